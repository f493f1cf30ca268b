/*
 * Holds an incoming socket message: a type string, either MSG or RE, plus the MsgBody in data, so
 * callers can branch on the type before reading the body.
 */
package cn.syderia.sdk.socket.model;

import java.io.Serializable;

/**
 * 接受处理信息
 */
public class ReceiveMsgBean implements Serializable {
    public static final String R_MSG_TYPE_MSG = "MSG";
    public static final String R_MSG_TYPE_RE = "RE";

    /**
     * A received object keeps MSG as its type unless setType replaces it.
     */
    private String type = R_MSG_TYPE_MSG;

    private MsgBody data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MsgBody getData() {
        return data;
    }

    public void setData(MsgBody data) {
        this.data = data;
    }
}
