package cn.syderia.sdk.bean;

/**
 * A user bound to a watch; type is the role ("admin" or "observer"), nickname the relation name.
 */
public class BindUserInfo {

    private String id;
    private String username;
    private String phone;
    private String email;
    private String type;
    private String nickname;
    private String property;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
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
