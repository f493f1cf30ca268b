package cn.syderia.sdk.bean;

/**
 * A watch as one user sees it: type is that user's role on it ("admin" or "observer").
 */
public class Device {

    private String id;
    private String phone;
    private String type;
    private String nickname;
    private String property;

    public String getId() {
        return id;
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
}
