/*
 * Holds the string constants shared by the notification code: cmd values that AnalyzeUtils matches
 * exactly, broadcast action names, Intent extra keys, table names and a few ints. In
 * analyzeNotice, the text before the first dot of a cmd picks its parser. The warning and
 * notification values therefore go to the warning parser, and the result values go to the result
 * parser.
 */
package com.yunos.childwatch.nofication.utils;

public class Contants {
    public static final String ACTION_RECEIVE_NOTIFICATION = "receive_notification";

    /**
     * idc.sms.pushPhone starts with idc, a category that analyzeNotice does not parse, so its
     * content keeps only the cmd.
     */
    public static final String NOTIFICATION_PHONE_PUSH = "idc.sms.pushPhone";

    public static final String NOTIFICATION_SMS = "notification.sms";

    /**
     * edu is likewise not a category that analyzeNotice parses, yet isWarningInfo still counts
     * this cmd as a warning.
     */
    public static final String NOTIFICATION_EDU_PUSH = "edu.push";

    /**
     * This value and the leave value below are outputs of judgeMsgType. Both fixed and moving
     * fence entries map to this one, and both leaves map to the leave value.
     */
    public static final String NOTIFICATION_FENCE_ENTER = "notification.fence.enter";//围栏连续短信

    public static final String NOTIFICATION_FENCE_LEAVE = "notification.fence.leave";//围栏连续短信

    public static final String NOTIFICATION_WARNING_FENCE_ENTER = "warning.fence.enter";//无线围栏

    public static final String NOTIFICATION_WARNING_FENCE_LEAVE = "warning.fence.leave";

    public static final String NOTIFICATION_WARNING_OFFWRIST = "warning.offwrist";//脱落

    public static final String NOTIFICATION_WARNING_BATTERY = "warning.battery";//电量报警

    public static final String NOTIFICATION_WARNING_ONWRIST = "warning.onwrist";//手表一装上就提示合法

    public static final String NOTIFICATION_WARNING_SOS = "warning.sos";//SOS报警

    public static final String NOTIFICATION_SMS_CHARGE = "notification.sms.charge";//余额通知

    public static final String NOTIFICATION_SMS_DATAFLOW = "notification.sms.dataflow";//流量通知

    /**
     * Unlike the warning.fence pair, these share the notification prefix. For them,
     * analyzeWarningInfo reads cardName, userId, lat and lng from the top level of data.
     */
    public static final String NOTIFICATION_WARNING_MOVINGFENCE_ENTER = "notification.movingfence.enter";//移动围栏通知"{"cardName":"张三","lat":123.12300,"lng":124.12300}"

    public static final String NOTIFICATION_WARNING_MOVINGFENCE_LEAVE = "notification.movingfence.leave";//移动围栏通知

    public static final String NOTIFICATION_SMS_CHARGE_DATAFLOW = "notification.sms.charge.dataflow";//余额流量通知

    /**
     * Its result prefix routes it to analyzeResultInfo, which builds a ChargeDataInfo.
     * judgeMsgType maps it to the charge-dataflow type above.
     */
    public static final String NOTIFICATION_SMS_CHAEGE_DATAFLOW_RESULT = "result.device.mobilePackage";//余额通知

    public static final String NOTIFICATION_RESULT_DEVICE_PHONENUMBER = "result.device.phonenumber";//simid返回

    public static final String NOTIFICATION_RESULT_POSITION_GET = "result.position.get";//位置返回

    public static final String NOTIFICATION_TB_NAME = "notification";//notification表名

    public static final String NOTIFICATION_TB_CHARGE_DATA_NAME = "tbchargedata";//余额流量表名

    public static final String ACTION_RECEIVE_SETTING_NOTIFICATION = "receive_notification_setting";

    public static final String NOTIFICATION_SETTINGS_FENCE = "settings.fence";

    public static final String NOTIFICATION_SETTINGS_FENCE_TIME = "settings.fence.time";

    public static final String NOTIFICATION_SETTINGS_BABY = "settings.baby";

    public static final String NOTIFICATION_SETTINGS_TIME = "settings.time";

    public static final String NOTIFICATION_SETTINGS_CLOCK = "settings.clock";

    public static final String INTENT_KEY_DATA = "key_data";

    public static final String INTENT_KEY_TITLE = "key_title";

    public static final String INTENT_KEY_MSG = "key_msg";

    public static final String INTENT_KEY_FROM = "key_from";

    public static final String INTENT_KEY_CMD = "key_cmd";

    public static final String INTENT_KEY_LAT = "key_lat";

    public static final String INTENT_KEY_LNG = "key_lng";

    public static final String INTENT_KEY_STRATEGY_ID = "key_strategy_id";

    public static final String INTENT_KEY_CARD_NAME = "card_name";

    public static final int MAX_COUNT = 21;

    public static final String INTENT_KEY_TIME = "key_time";

    public static final String INTENT_KEY_TYPE = "key_type";

    public static final String INTENT_KEY_USER_ID = "user_id";

    public static final int SEXY_GIRL = 0;

    public static final int SEXY_BOY = 1;

    public static final String ACTION_RECEIVE_BABY_CHANGE = "receive_baby_change";

}
