/*
 * Records which admin a device is bound to and a bind state code, with three shared constants for
 * that code.
 */
package cn.syderia.sdk.bean;

public class BindState  {

    /**
     * The three codes are 0, 1 and 2, but nothing ties the bind field to them.
     */
    public static int BIND_NONE=0;

    public static int BIND_ME=1;

    public static int BIND_OTHER=2;


    private String device_id;

    private String admin;

    private int bind;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * The accessors are named Admin_id while the field is admin, so field-based and accessor-based
     * mapping see different names.
     */
    public String getAdmin_id() {
        return admin;
    }

    public void setAdmin_id(String admin) {
        this.admin = admin;
    }

    public int getBind() {
        return bind;
    }

    /**
     * Stores any int unchecked, including values outside the three BIND_ codes.
     */
    public void setBind(int bind) {
        this.bind = bind;
    }
}
