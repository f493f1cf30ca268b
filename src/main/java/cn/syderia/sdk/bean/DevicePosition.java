package cn.syderia.sdk.bean;

/**
 * One reported position of a watch; time in seconds.
 */
public class DevicePosition {

    private String device_id;
    private double lat;
    private double lng;
    private long time;

    public String getDevice_id() {
        return device_id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getTime() {
        return time;
    }
}
