package cn.syderia.sdk.bean;

/**
 * The answer to a bind: the watch's device id.
 */
public class BindDeviceReturn {

    private String device_id;

    public String getDevice_id() {
        return device_id;
    }
}
