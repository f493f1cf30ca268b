package cn.syderia.sdk.socket.model;

/**
 * A file to push: its URL on the cloud (file) and its kind (type).
 */
public class FileMessage {

    private String file;
    private String type;

    public FileMessage(String file, String type) {
        this.file = file;
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public String getType() {
        return type;
    }
}
