/*
 * Socket payload for sending a message: a fixed tag and device type, credentials copied from
 * InwatchCloud statics at construction, and a MsgBody that callers attach through setMsg.
 */
package cn.syderia.sdk.socket.model;

import cn.syderia.sdk.InwatchCloud;

/**
 * 发送信息
 */
public class PushMsgBean {
    private String tag = "SEND_MSG";
    private String appid = InwatchCloud.appId;
    private String appkey = InwatchCloud.appKey;
    /**
     * Device type here is "android", while the online payload uses "app".
     */
    private String deviceType = "android";
    private String client_id = InwatchCloud.uuid;
    /**
     * Stays null until setMsg is called.
     */
    private MsgBody msg;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public MsgBody getMsg() {
        return msg;
    }

    public void setMsg(MsgBody msg) {
        this.msg = msg;
    }
}
