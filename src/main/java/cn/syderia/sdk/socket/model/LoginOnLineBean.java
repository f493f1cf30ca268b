/*
 * Socket login payload that marks this client online, with a fixed tag and device type; app id,
 * key and client id are copied from InwatchCloud's static fields when each instance is built.
 */
package cn.syderia.sdk.socket.model;

import cn.syderia.sdk.InwatchCloud;

/**
 * 登录socket状态
 */
public class LoginOnLineBean {
    private String tag = "ONLINE";
    private String appid = InwatchCloud.appId;
    private String appkey = InwatchCloud.appKey;
    private String deviceType = "app";
    private String client_id = InwatchCloud.uuid;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }
}
