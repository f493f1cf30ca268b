package cn.syderia.sdk.bean;

/**
 * A member of a group (a user or a device) with its property.
 */
public class GroupClient {

    private String client_id;
    private String property;

    public String getClient_id() {
        return client_id;
    }

    public String getProperty() {
        return property;
    }
}
