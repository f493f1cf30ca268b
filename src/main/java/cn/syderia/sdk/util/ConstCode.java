/*
 * Shared keys for response fields and storage, the login token lifetime and the system error code.
 */
package cn.syderia.sdk.util;

public class ConstCode {
    public static String STATUS = "status";
    public static String MESSAGE = "message";
    public static String CODE = "code";
    public static String ERROR = "error";
    public static String DATA = "data";
    public static String TOKEN = "token";
    public static String LOGIN_TIME = "login_time";
    /**
     * The 1000L literal makes the product long: 1000 * 60 * 60 * 2 = 7,200,000 ms, which is two
     * hours.
     */
    public static Long LOGIN_TOKEN_TIMEOUT = 1000L * 60 * 60 * 2;//固定2小时
    public static String STORAGE_USERINFO_KEY = "USERINFO";
    public static final int SYSTEM_ERROR_CODE = 110500;//系统异常
}
