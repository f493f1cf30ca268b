package cn.syderia.sdk.bean;

/**
 * A watch as one user sees it: type is that user's role on it ("admin" or "observer").
 */
public class Device {

    private String id;
    private String imei;
    private String phone;
    private String type;
    private String nickname;
    private String property;
    private String admin;

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProperty() {
        return property;
    }

    public String getAdmin() {
        return admin;
    }
}
