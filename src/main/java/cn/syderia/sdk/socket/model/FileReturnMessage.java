/*
 * Holds four strings, each with a getter and setter; nothing is checked, so any field stays null
 * until set. Unlike FileMessage, which takes its values in the constructor, it adds from_uuid and
 * to_uuid and can be changed after it is built.
 */
package cn.syderia.sdk.socket.model;

/**
 * A received file message: the file's URL and kind, from and to.
 */
public class FileReturnMessage {

    private String file;
    private String type;
    private String from_uuid;
    private String to_uuid;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
