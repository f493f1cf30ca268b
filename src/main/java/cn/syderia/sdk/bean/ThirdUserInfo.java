/*
 * Bundles sns_id, property, client_cid and is_update strings with a nested UserInfo. Each field
 * has a plain getter and setter with no validation or copying.
 */
package cn.syderia.sdk.bean;

public class ThirdUserInfo {

    String sns_id;

    String property;

    String client_cid;
    /**
     * Kept as a String, so callers compare text rather than a boolean.
     */
    String is_update;
    /**
     * Stays null until setUser is called.
     */
    UserInfo user;

    public String getSns_id() {
        return sns_id;
    }

    public void setSns_id(String sns_id) {
        this.sns_id = sns_id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getClient_cid() {
        return client_cid;
    }

    public void setClient_cid(String client_cid) {
        this.client_cid = client_cid;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
