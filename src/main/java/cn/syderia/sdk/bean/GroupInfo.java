/*
 * Holds a push group's id, name, type, owning device id and property text; only id and name have
 * setters, so the other fields are set only at construction or by reflection.
 */
package cn.syderia.sdk.bean;

/**
 * A push group (e.g. a watch's default guard group).
 */
public class GroupInfo {

    private String id;
    private String name;
    private String type;
    private String device_id;
    private String property;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getProperty() {
        return property;
    }
}
