package cn.syderia.sdk.bean;

/**
 * A member of a group: a user or a device ("client_type"), with its role and property.
 */
public class GroupClient {

    private String client_id;
    private String groupid;
    private String client_type;
    private String role;
    private String property;

    public String getClient_id() {
        return client_id;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getClient_type() {
        return client_type;
    }

    public String getRole() {
        return role;
    }

    public String getProperty() {
        return property;
    }
}
