/*
 * Builds the JSON push messages that the app sends to a watch or to a family group, and defines
 * the beans and key enums they carry. Most methods fill a SettingMessageValue with a key taken
 * from an AttrType or MsgType constant's name, a value and a device id. They turn it into a string
 * with Gson and hand it to PushManager.pushMsgToOne with an addressee, a MessageType and the
 * caller's strategy and callback. The bind-init and unbind pushes send a BindInitMessage as is
 * instead. Gson writes private fields by name, so the bean field names and enum constant names
 * form the wire format.
 */
package com.yunos.childwatch.message;

import android.content.Context;

import cn.syderia.sdk.manager.PushManager;

import com.google.gson.Gson;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.settings.ClassNoCallActivity;

import java.util.List;

/**
 * All methods are static and build a new body and Gson per call; the only shared state they touch
 * is GlobalEnv's current baby and PushManager's instance.
 */
public class MessageUtil {

    /**
     * Every push that builds a SettingMessageValue, but the ask-bind one, reads the current baby's id.
     * GlobalEnv.setDevices must have run first, or getCurrentbaby() is null and getBaby_id()
     * throws NullPointerException.
     */
    public static void pushOffClassMessage(Context context, String group_id, String strategy, int value,
            PushManager.messagePushCallback callback) {
        // Gson skips null fields by default, so this body becomes an object with device_id, key
        // and value, for example key "OFFCLASS" and value 1 when value is 1.
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.OFFCLASS.name());
        // The int is boxed into the Object field, and Gson writes it as a JSON number.
        body.setValue(value);
        // getCurrentbaby() indexes GlobalEnv.allbabys with MainActivity.babyIndex, so the id is
        // that of whichever watch that index currently points at.
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        // Attribute settings go out as MessageType.attr. The MsgType pushes further down use
        // MessageType.msg, but ASK_BIND and NEW_BIND, which use askBind and bind.
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    /**
     * Same steps as pushOffClassMessage, as are the next four int pushes; only the AttrType key
     * differs, so the receiver can tell these settings apart by key alone.
     */
    public static void pushOffAnyoneMessage(Context context, String group_id, String strategy, int value,
            PushManager.messagePushCallback callback) {
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.OFFANYONE.name());
        body.setValue(value);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    public static void pushFenceOnOffMessage(Context context, String group_id, String strategy, int value,
            PushManager.messagePushCallback callback) {
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.FENCE.name());
        body.setValue(value);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);

    }

    public static void pushAutoAcceptMessage(Context context, String group_id, String strategy, int value,
            PushManager.messagePushCallback callback) {
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.AUTOACCEPT.name());
        body.setValue(value);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    public static void pushDevicePositionUploadStepMessage(Context context, String group_id, String strategy,
            int value, PushManager.messagePushCallback callback) {
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.SUPLOAD.name());
        body.setValue(value);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    public static void pushLowPowerMessage(Context context, String group_id, String strategy, int value,
            PushManager.messagePushCallback callback) {
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.SLOWBAT.name());
        body.setValue(value);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    /**
     * The list is written under value as a JSON array with one element per entry; an empty list
     * gives [] and a null list leaves value out.
     */
    public static void pushClassTimeSettingsMessage(Context context, String group_id, String strategy,
            List<ClassNoCallActivity.ClassBanTime.StartEndTime> values, PushManager.messagePushCallback callback) {
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.CLASS_TIMES.name());
        body.setValue(values);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    public static void pushFenceSettingsMessage(Context context, String group_id, String strategy,
            List<FenceSettings> values, PushManager.messagePushCallback callback) {
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.FENCE_TIMES.name());
        body.setValue(values);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    /**
     * Each FamilyNum is written with its four private fields as keys; null fields among them are
     * left out.
     */
    public static void pushFamilyNums(Context context, String group_id, String strategy, List<FamilyNum> values,
            PushManager.messagePushCallback callback) {
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(AttrType.SPHONE.name());
        body.setValue(values);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.attr.toString(), strategy,
                new Gson().toJson(body), callback);
    }


    /**
     * 监听号码
     */
    public static void pushPhoneMonitorMessage(Context context, String group_id, String strategy, String number,
            PushManager.messagePushCallback callback) {
        // The number goes out as a JSON string under value, keyed by the MsgType name rather than
        // an AttrType one.
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(MsgType.SMONITOR_NUMBER.name());
        body.setValue(number);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.msg.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    /**
     * 请求绑定设备
     */
    public static void pushAskBindDeviceMessage(Context context, String admin_id, String device_id, String strategy,
            AskBindBean bindRelation, PushManager.messagePushCallback callback) {
        // This goes to a single admin_id rather than a group id. The bean's uuid, relation and
        // phone travel as the value object, about the scanned watch device_id.
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(MsgType.ASK_BIND.name());
        body.setValue(bindRelation);
        body.setDevice_id(device_id);
        PushManager.getInstance(context).pushMsgToOne(admin_id, MessageType.askBind.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    /**
     * 绑定状态
     */
    public static void pushBindStateMessage(Context context, String guard_group_id, String strategy,
            AskBindBean bindRelation, PushManager.messagePushCallback callback) {
        // A null bindRelation leaves value out of the JSON, and
        // GroupHelper.receiveGroupAddResponse reads that missing value as a refusal; any non-null
        // bean counts as agreement there.
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(MsgType.NEW_BIND.name());
        body.setValue(bindRelation);
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(guard_group_id, MessageType.bind.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    /**
     * 建立家人关系
     */
    public static void pushBindInitMessage(Context context, String device_id, String strategy, BindInitMessage data,
            PushManager.messagePushCallback callback) {
        // Unlike the other pushes, the BindInitMessage is serialized directly, without a
        // SettingMessageValue wrapper, so the payload has no key field and is addressed straight
        // to the device id.
        PushManager.getInstance(context).pushMsgToOne(device_id, MessageType.msg.toString(), strategy,
                new Gson().toJson(data), callback);
    }
    
    /**
     * 解绑设备
     */
    public static void pushUnbindDeviceMessage(Context context, String device_id, String strategy, BindInitMessage data,
            PushManager.messagePushCallback callback) {
        // Same send as pushBindInitMessage; the two differ only in the BindInitMessage the caller
        // fills in.
        PushManager.getInstance(context).pushMsgToOne(device_id, MessageType.msg.toString(), strategy,
                new Gson().toJson(data), callback);
    }
    
    
    /**
     * 关机
     */
    public static void pushPowerOffMessage(Context context, String group_id, String strategy, PushManager.messagePushCallback callback){
        // No value is set, so Gson leaves it out and the payload carries just device_id and key.
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(MsgType.SOFF.name());
        body.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
        PushManager.getInstance(context).pushMsgToOne(group_id, MessageType.msg.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    /**
     * 查询话费、流量: value says what is asked; the watch answers with a result.device.mobilePackage notice
     */
    public static void pushMobilePackageMessage(Context context, String device_id, String strategy, String value,
            PushManager.messagePushCallback callback) {
        // The device id is both the addressee and the body's device_id, so this push, unlike most
        // here, does not read GlobalEnv.
        SettingMessageValue body = new SettingMessageValue();
        body.setKey(MsgType.SMOBILE_PACKAGE.name());
        body.setValue(value);
        body.setDevice_id(device_id);
        PushManager.getInstance(context).pushMsgToOne(device_id, MessageType.msg.toString(), strategy,
                new Gson().toJson(body), callback);
    }

    /**
     * Constant names are sent verbatim as keys, so renaming one changes what the receiver sees.
     */
    public enum AttrType {
        OFFCLASS, OFFANYONE, FENCE, AUTOACCEPT, SUPLOAD, SLOWBAT, CLASS_TIMES, FENCE_TIMES, SPHONE;

        /**
         * Linear case-insensitive scan over the constants: has("fence") is true, has("FENCE_TIME")
         * false, and has(null) false because equalsIgnoreCase returns false for null.
         */
        public static boolean has(String name) {
            for (AttrType f : values()) {
                if (f.name().equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Keys for the MsgType-typed pushes; has works the same way as AttrType.has.
     */
    public enum MsgType {
        NEW_BIND, ASK_BIND, SMONITOR_NUMBER, SOFF, SMOBILE_PACKAGE;
        public static boolean has(String name) {
            for (MsgType f : values()) {
                if (f.name().equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Carried as the value of the ask-bind and new-bind pushes; Gson writes uuid, relation and
     * phone under those names.
     */
    public static class AskBindBean {
        private String uuid;
        private String relation;
        private String phone;

        public String getUuid() {
            return uuid;
        }

        public String getRelation() {
            return relation;
        }

        public String getPhone() {
            return phone;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

    }

    /**
     * Has no accessors; Gson reads and writes its private fields by reflection, using the field
     * names as JSON keys.
     */
    public static class FamilyNum {
        private String cardName;
        private String uuid;
        private String phoneNumber;
        private String role;
    }

    /**
     * Common envelope of the setting and command pushes. value is an Object, so its runtime type
     * decides the JSON shape: a number for an int, a string, an array for a List, or an object for
     * a bean; there is no getter for device_id.
     */
    public static class SettingMessageValue {
        private String device_id;
        private String key;
        private Object value;

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }

    /**
     * One fence entry for pushFenceSettingsMessage. Its int fields are primitives, so Gson always
     * writes them, 0 included, while null start or end strings are left out.
     */
    public static class FenceSettings {

        private int fence_id;
        private String start;
        private String end;
        private int weeks;
        private int fence_switch;

        public int getFence_switch() {
            return fence_switch;
        }

        public void setFence_switch(int fence_switch) {
            this.fence_switch = fence_switch;
        }

        public int getFence_id() {
            return fence_id;
        }

        public void setFence_id(int fence_id) {
            this.fence_id = fence_id;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public int getWeeks() {
            return weeks;
        }

        public void setWeeks(int weeks) {
            this.weeks = weeks;
        }

    }
    
    
    /**
     * Payload of the bind-init and unbind pushes; it has setters only, and value, being an int, is
     * written even when left at 0.
     */
    public static class BindInitMessage{
        private String groupid;
        private String timezone;
        private int value;
        private String device_id;
        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }
        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }
        public void setValue(int value) {
            this.value = value;
        }
        
    }


}
