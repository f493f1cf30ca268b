package com.yunos.childwatch.nofication.utils;

/**
 * NotificationList界面用到的建值 key
 * 
 */
public class Keys {

    /**
     * noticeId
     */
    public static final String KEY_NOTICE_ID = "noticeId";

    /**
     * occurTime
     */
    public static final String KEY_OCCUR_TIME = "occurTime";

    /**
     * noticeName
     */
    public static final String KEY_NOTICE_NAME = "noticeName";

    /**
     * cuuid
     */
    public static final String KEY_CUUID = "cuuid";

    /**
     * content
     */
    public static final String KEY_CONTENT = "content";

    /**
     * cmd
     */
    public static final String KEY_CMD = "cmd";

    /**
     * strategyid
     */
    public static final String KEY_STRATEGY_ID = "strategyid";

    /**
     * tag
     */
    public static final String KEY_TAG = "tag";

    /**
     * from
     */
    public static final String KEY_FROM = "from";

    /**
     * deviceToken
     */
    public static final String KEY_DEVICE_TOKEN = "deviceToken";

    /**
     * cardName
     */
    public static final String KEY_CARD_NAME = "cardName";

    /**
     * userId
     */
    public static final String KEY_USER_ID = "userId";

    /**
     * title
     */
    public static final String KEY_TITLE = "title";

    /**
     * msg
     */
    public static final String KEY_MSG = "msg";

    /**
     * coordinate
     */
    public static final String KEY_COORDINATE = "coordinate";

    /**
     * data
     */
    public static final String KEY_DATA = "data";

    /**
     * key
     */
    public static final String KEY_KEY = "key";

    /**
     * value
     */
    public static final String KEY_VALUE = "value";

    /**
     * fence
     */
    public static final String KEY_FENCE = "fence";

    /**
     * lat
     */
    public static final String KEY_COORDINATE_LAT = "lat";

    /**
     * lng
     */
    public static final String KEY_COORDINATE_LNG = "lng";

    /**
     * warning
     */
    public static final String KEY_WARNING = "warning";

    /**
     * notification
     */
    public static final String KEY_NOTIFICATION = "notification";

    /**
     * setting
     */
    public static final String KEY_SETTING = "setting";

    /**
     * name
     */
    public static final String KEY_NAME = "name";

    /**
     * photo
     */
    public static final String KEY_PHOTO = "photo";

    /**
     * phonenumber
     */
    public static final String KEY_PHONE_NUMBER = "phonenumber";

    /**
     * sexy
     */
    public static final String KEY_SEXY = "sexy";

    /**
     * qrcode
     */
    public static final String KEY_QR_CODE = "qrcode";

    /**
     * babyinfo
     */
    public static final String KEY_BABY_INFO = "babyinfo";

    /**
     * end
     */
    public static final String KEY_END = "end";

    /**
     * weeks
     */
    public static final String KEY_WEEKS = "weeks";

    /**
     * start
     */
    public static final String KEY_START = "start";

    /**
     * date
     */
    public static final String KEY_DATE = "date";

    /**
     * classinfo
     */
    public static final String KEY_CLASS_INFO = "classinfo";

    /**
     * clockinfo
     */
    public static final String KEY_CLOCK_INFO = "clockinfo";

    /**
     * type
     */
    public static final String KEY_TYPE = "type";

    /**
     * originalmsg
     */
    public static final String KEY_ORIGINALMSG = "originalmsg";

    /**
     * simid
     */
    public static final String KEY_SIMID = "simid";

    /**
     * result
     */
    public static final String KEY_RESULT = "result";

    /**
     * address
     */
    public static final String KEY_ADDRESS = "address";
}
