package cn.syderia.sdk.socket.model;

/**
 * One push message: its type, sender, receiver (a user, a watch or a group), strategy ("once" or
 * "again": kept for an offline receiver) and data.
 */
public class MsgBody {

    public static final String TYPE_FILE = "file";

    private String type;
    private String sender;
    private String reciver;
    private String strategy;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReciver() {
        return reciver;
    }

    public void setReciver(String reciver) {
        this.reciver = reciver;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
