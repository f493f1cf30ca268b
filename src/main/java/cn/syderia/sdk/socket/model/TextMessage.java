/*
 * Holds four strings, each with a getter and setter, and checks nothing, so fields stay null until
 * set; toString gives "type:value", e.g. type "text" and value "hi" give "text:hi".
 */
package cn.syderia.sdk.socket.model;

/**
 * A received text message: its type and value, from and to.
 */
public class TextMessage {

    private String type;
    private String value;
    private String from_uuid;
    private String to_uuid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFrom_uuid() {
        return from_uuid;
    }

    public void setFrom_uuid(String from_uuid) {
        this.from_uuid = from_uuid;
    }

    public String getTo_uuid() {
        return to_uuid;
    }

    public void setTo_uuid(String to_uuid) {
        this.to_uuid = to_uuid;
    }

    @Override
    public String toString() {
        // A null field prints as "null", e.g. "null:hi" when type is unset.
        return type + ":" + value;
    }
}
