/*
 * Turns JSON pushed from the server into the notification model objects, and builds JSON back from
 * them. analyzeNotice reads the envelope and takes the text before the first dot of content.cmd as
 * a category. It hands the content data string to analyzeWarningInfo, analyzeSettingInfo or
 * analyzeResultInfo, and analyzeSettingInfo in turn calls analyzeBabyInfo or analyzeClassTime.
 * Each parser returns null on a JSONException, and a null from a nested parser is stored as the
 * payload rather than failing the outer one. The other static helpers classify cmd strings against
 * Contants, serialize ReceiptInfo and WarningInfo, and trim message text; none of them keep state.
 */
package com.yunos.childwatch.nofication.utils;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.yunos.childwatch.nofication.model.BabyInfo;
import com.yunos.childwatch.nofication.model.ChargeDataInfo;
import com.yunos.childwatch.nofication.model.ClassInfo;
import com.yunos.childwatch.nofication.model.Notice;
import com.yunos.childwatch.nofication.model.NotificationInfo;
import com.yunos.childwatch.nofication.model.PhoneInfo;
import com.yunos.childwatch.nofication.model.PositionInfo;
import com.yunos.childwatch.nofication.model.ReceiptInfo;
import com.yunos.childwatch.nofication.model.SettingInfo;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析notice，setting，warning信息的工具类
 * 
 */
public class AnalyzeUtils {

    /**
     * 用于分割cmd类别的标志字符
     */
    private static final String POINT = ".";

    /**
     * strategyid中需要去掉的字符
     */
    private static final String POUND_SIGN = "#";

    /**
     * 解析从服务器拿到的notification
     * 
     * @param obj
     * @return Notice，为null时表示解析错误
     */
    public static Notice analyzeNotice(JSONObject obj) {
        // A null obj skips parsing and returns null. So does any missing required key, because
        // each get call throws JSONException and lands in the catch.
        if (obj != null) {
            try {
                Notice notice = new Notice();
                // 得到noticeId
                int noticeId = obj.getInt(Keys.KEY_NOTICE_ID);
                notice.setmNoticeId(noticeId);
                // 得到noticeName
                String noticeName = obj.getString(Keys.KEY_NOTICE_NAME);
                notice.setmNoticeName(noticeName);
                // 得到cuuid
                String cuuid = obj.getString(Keys.KEY_CUUID);
                notice.setmCuuid(cuuid);
                // 得到occurTime
                long occurTime = obj.getLong(Keys.KEY_OCCUR_TIME);
                // occurTime is epoch milliseconds and is stored as formatted yyyy/MM/dd HH:mm:ss
                // text, not as a number.
                notice.setmOccurTime(DateUtils.formatDate(occurTime));

                // 处理content
                NotificationInfo info = new NotificationInfo();
                JSONObject infoObj = obj.getJSONObject(Keys.KEY_CONTENT);
                String cmd = infoObj.getString(Keys.KEY_CMD);
                info.setmCmd(cmd);
                // org.json getString coerces a nested object to its JSON text, so data reaches the
                // sub-parsers as a string that they parse again.
                String data = infoObj.getString(Keys.KEY_DATA);
                // noti data : {"title":"安全卫士","msg":"试试短信提醒功能123"}
                if (!TextUtils.isEmpty(cmd) && (cmd.contains(POINT))) {
                    int firstIndex = cmd.indexOf(POINT);
                    String cmdTitle = cmd.substring(0, firstIndex);
                    if (!TextUtils.isEmpty(cmdTitle)) {

                        // 提示内容
                        if (Keys.KEY_WARNING.equals(cmdTitle)
                                || Keys.KEY_NOTIFICATION.equals(cmdTitle)) {
                            if (Contants.NOTIFICATION_WARNING_SOS.equals(cmd)) {
                            }
                            // The warning and notification categories share the warning parser,
                            // which needs the full cmd to choose how coordinates are read.
                            WarningInfo warningInfo = AnalyzeUtils.analyzeWarningInfo(
                                    data, cmd);
                            info.setmData(warningInfo);
                        }
                        // 设置类
                        if (Keys.KEY_SETTING.equals(cmdTitle)) {
                            SettingInfo setting = AnalyzeUtils
                                    .analyzeSettingInfo(data);
                            info.setmData(setting);
                        }
                        if (Keys.KEY_RESULT.equals(cmdTitle)) {
                            Object result = AnalyzeUtils.analyzeResultInfo(cmd,
                                    data);
                            info.setmData(result);
                        }

                    }
                }
                // A null payload from a sub-parser is still attached; the notice is only dropped
                // when the envelope itself fails to parse.
                notice.setmContent(info);
                return notice;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析报警信息
     * 
     * @param str
     * @return 弹窗所需的WarningInfo，为null时表示解析错误
     */
    public static WarningInfo analyzeWarningInfo(String str, String cmd) {
        // Null or empty data returns null. title and msg are optional and stay unset when absent,
        // but a moving-fence or SOS cmd requires its coordinate keys.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                WarningInfo info = new WarningInfo();
                // 得到title
                if (obj.has(Keys.KEY_TITLE)) {
                    String title = obj.getString(Keys.KEY_TITLE);
                    info.setmTitle(title);
                }
                // 得到msg
                if (obj.has(Keys.KEY_MSG)) {
                    String msg = obj.getString(Keys.KEY_MSG);
                    info.setmMsg(msg);
                }
                // 得到移动围栏信息 notification.movingfence.enter,notification.movingfence.leave
                if (Contants.NOTIFICATION_WARNING_MOVINGFENCE_LEAVE
                        .equals(cmd)
                        || Contants.NOTIFICATION_WARNING_MOVINGFENCE_ENTER
                                .equals(cmd)) {
                    // Moving-fence data keeps cardName, userId, lat and lng flat in the data
                    // object, unlike SOS below. If any one is missing, the read throws and the
                    // whole warning is null.
                    String cardName = obj.getString(Keys.KEY_CARD_NAME);
                    info.setmCardName(cardName);
                    int userId = obj.getInt(Keys.KEY_USER_ID);
                    info.setmUserId(userId);
                    double lat = obj.getDouble(Keys.KEY_COORDINATE_LAT);
                    double lng = obj.getDouble(Keys.KEY_COORDINATE_LNG);
                    LatLng latLng = new LatLng(lat, lng);
                    info.setmCoordinate(latLng);
                } else if (Contants.NOTIFICATION_WARNING_SOS.equals(cmd)) {
                    // SOS nests lat and lng inside a coordinate object, the same shape that
                    // changeDaoToJson writes back.
                    JSONObject coordinateObj = obj
                            .getJSONObject(Keys.KEY_COORDINATE);
                    // 得到纬度
                    double lat = coordinateObj.getDouble(Keys.KEY_COORDINATE_LAT);
                    // 得到经度
                    double lng = coordinateObj.getDouble(Keys.KEY_COORDINATE_LNG);
                    LatLng latLng = new LatLng(lat, lng);
                    info.setmCoordinate(latLng);

                } else {
                    // Every other cmd carries no position, so the coordinate is set to null, and
                    // changeDaoToJson then omits it.
                    info.setmCoordinate(null);
                }
                // 得到strategyId
                boolean isFromStrategy = false;
                if (obj.has(Keys.KEY_STRATEGY_ID)) {
                    // strategyid may arrive as a JSON number that parses to Integer, or as text.
                    // Any other type, such as a fractional number, leaves isFromStrategy false.
                    Object idObj = obj.get(Keys.KEY_STRATEGY_ID);
                    if (idObj instanceof Integer) {
                        int id = (int) idObj;
                        info.setmStrategyId(id);
                        isFromStrategy = true;
                    } else if (idObj instanceof String) {
                        String idStr = (String) idObj;
                        if (!TextUtils.isEmpty(idStr)) {
                            // A pound sign is stripped before parsing, so "#12" becomes 12. An
                            // empty string is skipped and counts as not from a strategy.
                            if (idStr.contains(POUND_SIGN)) {
                                idStr = idStr.replace(POUND_SIGN, "");
                            }
                            info.setmStrategyId(Integer.parseInt(idStr));
                            isFromStrategy = true;
                        }
                    }
                }
                // changeDaoToJson writes strategyid only when this flag is true, so an absent id
                // stays absent when the warning is serialized again.
                info.setIsFromStrategy(isFromStrategy);

                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析设置信息
     * 
     * @param str
     * @return 弹窗所需的SettingInfo，为null时表示解析错误
     */
    public static SettingInfo analyzeSettingInfo(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                SettingInfo info = new SettingInfo();
                // 得到key
                String key = obj.getString(Keys.KEY_KEY);
                // key and value are both required. value is read as a string even when the server
                // sends a nested object, and the baby and class parsers then parse it again.
                info.setmKey(key);
                // 得到value
                String valueObj = obj.getString(Keys.KEY_VALUE);

                // Only fence, babyinfo and classinfo set a value, and fence keeps the raw string.
                // Any other key returns a SettingInfo with a key and no value.
                if (Keys.KEY_FENCE.equals(key)) {
                    info.setmValue(valueObj);
                }
                if (Keys.KEY_BABY_INFO.equals(key)) {
                    BabyInfo babyInfo = analyzeBabyInfo(valueObj);
                    info.setmValue(babyInfo);
                }
                if (Keys.KEY_CLASS_INFO.equals(key)) {
                    ClassInfo classInfo = analyzeClassTime(valueObj);
                    info.setmValue(classInfo);
                }
                if (Keys.KEY_CLOCK_INFO.equals(key)) {
                }
                // A nested parser that fails returns null, and that null becomes the value while
                // the SettingInfo itself is still returned.
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析上课时间
     */
    public static ClassInfo analyzeClassTime(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // 上课时间
                JSONObject obj = new JSONObject(str);
                ClassInfo info = new ClassInfo();
                // 开始
                String start = obj.getString(Keys.KEY_START);
                // start and end are required and kept as the server's text, with no time parsing.
                info.setmStart(start);
                // 结束
                String end = obj.getString(Keys.KEY_END);
                info.setmEnd(end);
                // A weeks array marks a repeating schedule. Each element must be an int, or getInt
                // throws and the whole ClassInfo is null. An empty array still yields a
                // zero-length weeks array and sets repeat.
                if (obj.has(Keys.KEY_WEEKS)) {
                    JSONArray array = obj.getJSONArray(Keys.KEY_WEEKS);
                    int length = array.length();
                    int[] weeks = new int[length];
                    for (int i = 0; i < length; i++) {
                        weeks[i] = array.getInt(i);
                    }
                    info.setWeeks(weeks);
                    info.setIsRepeat(true);
                }
                // date is checked after weeks, so when both are present the weeks stay set but
                // isRepeat ends false. With neither, isRepeat is left at ClassInfo's default.
                if (obj.has(Keys.KEY_DATE)) {
                    String date = obj.getString(Keys.KEY_DATE);
                    info.setDate(date);
                    info.setIsRepeat(false);
                }

                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析baby信息
     */
    public static BabyInfo analyzeBabyInfo(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                BabyInfo info = new BabyInfo();
                // All five fields are required and sexy must be numeric; a missing or mistyped
                // field makes the whole BabyInfo null.
                String name = obj.getString(Keys.KEY_NAME);
                info.setmName(name);
                String photo = obj.getString(Keys.KEY_PHOTO);
                info.setmPhoto(photo);
                String phoneNumber = obj.getString(Keys.KEY_PHONE_NUMBER);
                info.setmPhoneNumber(phoneNumber);
                int sexy = obj.getInt(Keys.KEY_SEXY);
                info.setmSexy(sexy);
                String qrCode = obj.getString(Keys.KEY_QR_CODE);
                info.setmQrCode(qrCode);
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the payload for result cmds by exact cmd match, returning a ChargeDataInfo, PhoneInfo
     * or PositionInfo. A cmd that matches none of the three returns null, as do empty data and any
     * parse failure.
     */
    public static Object analyzeResultInfo(String cmd, String str) {
        Object object = null;
        LogUtils.d("elink_baogang_analye", "cmd=" + cmd + "str=" + str);
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                if (Contants.NOTIFICATION_SMS_CHAEGE_DATAFLOW_RESULT.equals(cmd)) {
                    ChargeDataInfo cdi = new ChargeDataInfo();
                    String type = obj.getString(Keys.KEY_TYPE);
                    cdi.setmType(type);
                    String originalmsg = obj.getString(Keys.KEY_ORIGINALMSG);
                    cdi.setmOriginalmsg(originalmsg);
                    object = cdi;
                    LogUtils.d("elink_baogang_analye", "type=" + type
                            + "originalmsg=" + originalmsg);
                }
                if (Contants.NOTIFICATION_RESULT_DEVICE_PHONENUMBER.equals(cmd)) {
                    PhoneInfo pi = new PhoneInfo();
                    String simid = obj.getString(Keys.KEY_SIMID);
                    pi.setmSimid(simid);
                    // object is assigned before phonenumber is read. If that read fails, control
                    // jumps to the catch and returns null, so a half-filled PhoneInfo never
                    // escapes.
                    object = pi;
                    String phonenumber = obj.getString(Keys.KEY_PHONE_NUMBER);
                    pi.setmPhoneNumber(phonenumber);
                }

                if (Contants.NOTIFICATION_RESULT_POSITION_GET.equals(cmd)) {
                    PositionInfo pi = new PositionInfo();
                    String address = obj.getString(Keys.KEY_ADDRESS);
                    pi.setmAddress(address);
                    object = pi;
                    // PositionInfo keeps lat and lng as separate doubles read from the top level
                    // of data, not as a LatLng.
                    double lat = obj.getDouble(Keys.KEY_COORDINATE_LAT);
                    pi.setmLat(lat);
                    double lng = obj.getDouble(Keys.KEY_COORDINATE_LNG);
                    pi.setmLng(lng);
                }
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将ReceiptInfo对象转成Json字符串
     */
    public static String changeReceiptInfoToJSON(ReceiptInfo receivePushInfo) {
        // Writes the five receipt fields into a flat JSON string, using the same cuuid and
        // noticeId keys that analyzeNotice reads. A null receipt gives null.
        if (receivePushInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Keys.KEY_TAG, receivePushInfo.getmTag());
                jsonObject.put(Keys.KEY_CUUID, receivePushInfo.getmCuuid());
                jsonObject.put(Keys.KEY_NOTICE_ID,
                        receivePushInfo.getmNoticeId());
                jsonObject.put(Keys.KEY_FROM, receivePushInfo.getmFrom());
                jsonObject.put(Keys.KEY_DEVICE_TOKEN,
                        receivePushInfo.getmDeviceToken());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Collapses related cmds into one display type. The sms charge and dataflow cmds become
     * notification.sms; fixed and moving fence entries become notification.fence.enter, and leaves
     * become notification.fence.leave. result.device.mobilePackage becomes
     * notification.sms.charge.dataflow, and any other cmd, null included, is returned unchanged.
     */
    public static String judgeMsgType(String cmd) {
        String type = cmd;
        if (Contants.NOTIFICATION_SMS_CHARGE.equals(cmd)
                || Contants.NOTIFICATION_SMS_DATAFLOW.equals(cmd)) {
            type = Contants.NOTIFICATION_SMS;
        }
        if (Contants.NOTIFICATION_WARNING_MOVINGFENCE_ENTER.equals(cmd)
                || Contants.NOTIFICATION_WARNING_FENCE_ENTER.equals(cmd)) {
            type = Contants.NOTIFICATION_FENCE_ENTER;
        }
        if (Contants.NOTIFICATION_WARNING_MOVINGFENCE_LEAVE.equals(cmd)
                || Contants.NOTIFICATION_WARNING_FENCE_LEAVE.equals(cmd)) {
            type = Contants.NOTIFICATION_FENCE_LEAVE;
        }
        if (Contants.NOTIFICATION_SMS_CHAEGE_DATAFLOW_RESULT.equals(cmd)) {
            type = Contants.NOTIFICATION_SMS_CHARGE_DATAFLOW;
        }

        return type;
    }

    /**
     * True only for the eleven cmds listed, which include the sms and edu push cmds as well as the
     * warning ones; null gives false.
     */
    public static boolean isWarningInfo(String cmd) {
        return Contants.NOTIFICATION_WARNING_FENCE_ENTER.equals(cmd)
                || Contants.NOTIFICATION_WARNING_FENCE_LEAVE.equals(cmd)
                || Contants.NOTIFICATION_WARNING_BATTERY.equals(cmd)
                || Contants.NOTIFICATION_WARNING_OFFWRIST.equals(cmd)
                || Contants.NOTIFICATION_WARNING_ONWRIST.equals(cmd)
                || Contants.NOTIFICATION_WARNING_SOS.equals(cmd)
                || Contants.NOTIFICATION_SMS_CHARGE.equals(cmd)
                || Contants.NOTIFICATION_SMS_DATAFLOW.equals(cmd)
                || Contants.NOTIFICATION_WARNING_MOVINGFENCE_ENTER.equals(cmd)
                || Contants.NOTIFICATION_WARNING_MOVINGFENCE_LEAVE.equals(cmd)
                || Contants.NOTIFICATION_EDU_PUSH.equals(cmd);
    }

    /**
     * True for exactly the five settings cmds listed. Matching is exact, not by prefix, and null
     * gives false.
     */
    public static boolean isSettingInfo(String cmd) {

        return Contants.NOTIFICATION_SETTINGS_BABY.equals(cmd)
                || Contants.NOTIFICATION_SETTINGS_CLOCK.equals(cmd)
                || Contants.NOTIFICATION_SETTINGS_FENCE.equals(cmd)
                || Contants.NOTIFICATION_SETTINGS_FENCE_TIME.equals(cmd)
                || Contants.NOTIFICATION_SETTINGS_TIME.equals(cmd);
    }

    /**
     * Rebuilds the cmd-plus-data envelope from a WarningInfo. title and msg are always written, a
     * nested coordinate object only when the coordinate is non-null, and strategyid only when
     * isFromStrategy is true. dao must be non-null. A JSONException is printed and the partly
     * filled object is still returned.
     */
    public static JSONObject changeDaoToJson(WarningInfo dao) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(Keys.KEY_CMD, dao.getmCmd());
            JSONObject dataObj = new JSONObject();
            dataObj.put(Keys.KEY_TITLE, dao.getmTitle());
            dataObj.put(Keys.KEY_MSG, dao.getmMsg());
            if (dao.getmCoordinate() != null) {
                JSONObject coordinatObj = new JSONObject();
                coordinatObj.put(Keys.KEY_COORDINATE_LAT, dao.getmCoordinate().latitude);
                coordinatObj.put(Keys.KEY_COORDINATE_LNG,
                        dao.getmCoordinate().longitude);
                dataObj.put(Keys.KEY_COORDINATE, coordinatObj);
            }
            if (dao.isFromStrategy()) {
                dataObj.put(Keys.KEY_STRATEGY_ID, dao.getmStrategyId());
            }
            jsonObj.put(Keys.KEY_DATA, dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Returns the text before the first marker, or the whole string when no marker occurs; null or
     * empty input gives an empty string. split drops trailing empty pieces, so input made only of
     * markers yields an empty array and falls back to the whole string.
     */
    public static String getMsgContentBySplit(String data) {
        String result = "";
        if (!TextUtils.isEmpty(data)) {
            String[] dataArray = data.split("@@sfcaddr@");
            if (dataArray.length > 0) {
                result = dataArray[0];
            } else {
                result = data;
            }
        }

        return result;
    }
}
