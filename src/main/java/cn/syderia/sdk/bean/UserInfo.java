/*
 * Holds a cloud user's id, username, password, email, phone, login token and extra property text,
 * with a getter and setter for every field; it validates nothing, so any field stays null until
 * set.
 */
package cn.syderia.sdk.bean;

/**
 * A cloud user. token is issued at login; property is the user's extra property JSON.
 */
public class UserInfo {

    private String id;
    private String username;
    private String password;
    private String email;
    private String phone;
    private String token;
    /**
     * Kept as a raw JSON string that this class never parses or checks, so callers read and build
     * its content themselves.
     */
    private String property;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
