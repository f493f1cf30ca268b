/*
 * Holds one device's profile and its related settings: identity, phone, avatar and background
 * paths, switches, parent list, groups and fences. The Device constructor copies id and phone,
 * maps the device type to a parent type, and parses the JSON property string for the profile
 * fields. Collection setters store the caller's list reference without copying, so add and update
 * calls later change that same list. The guard-group and class-time getters create an empty object
 * the first time they find the field null and keep it.
 */
package com.yunos.childwatch.devicedata;

import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.GroupInfo;

import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.settings.ClassNoCallActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyInfoModel {

    public String baby_id; // 宝贝id

    public String photo_path;//头像

    public String babybgPath;//宝贝背景

    public String name; // 宝贝昵称

    public String secrity_info;//安全提醒

    public String local_info;//宝贝所在地

    public int class_switch;//上课时间禁止拨打

    private ClassNoCallActivity.ClassBanTime classtime;//上课禁止时间段

    public String weather_info;//天气信息

    /**
     * Starts as "100" and stays so until setElectric is called, so a freshly built model never
     * reports an empty charge value.
     */
    public String electric = "100";//电量

    public int sexy; // 性别

    public String birth; // 生日

    public String qrcode = "";//设备二维码

    public String phonenumber;//设备电话号码

    public String time = "";//更新时间

    private List<FenceData> fences = new ArrayList<FenceData>();//电子栅栏列表

    private List<UserInfoModel> parents = new ArrayList<UserInfoModel>();//家长列表

    private List<GroupInfo> groupsInfo = new ArrayList<GroupInfo>();//宝贝所属群组信息

    private GroupInfo guard_group;//宝贝所属守护群组信息

    /**
     * Set only by the Device constructor or setParent_type; a device type that is neither "admin"
     * nor "observer" leaves it at the int default 0.
     */
    private int parent_type;//用户身份 admin：0，observer：1

    public int warn_switch;//告警开关

    private int offAnyone;

    /**
     * Holds this fixed default until setBrand replaces it; the Device constructor does not touch
     * it.
     */
    public String brand = "中国联通";//设备sim卡运营商

    public BabyInfoModel() {
    }

    /**
     * A null device leaves every field at its default. The JSON keys are read in order and
     * getString/getInt throw on a missing key, so one absent key stops the rest: if "birth" is
     * missing, name and qrcode are set while sexy, photo_path and babybgPath keep their defaults.
     * The exception is only printed, so construction always completes.
     */
    public BabyInfoModel(Device device) {
        if (device != null) {
            baby_id = device.getId();
            phonenumber = device.getPhone();
            if ("admin".equals(device.getType())) {
                parent_type = Contant.TYPE_ADMIN;
            } else if ("observer".equals(device.getType())) {
                parent_type = Contant.TYPE_NORMAL;
            }
            try {
                JSONObject object = new JSONObject(device.getProperty());
                name = object.getString("name");
                qrcode = object.getString("qrcode");
                birth = object.getString("birth");
                sexy = object.getInt("sexy");
                photo_path = object.getString("avatar");
                babybgPath = object.getString("main_bg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



    public void setParent_type(int parent_type) {
        this.parent_type = parent_type;
    }

    public int getParent_type() {
        return this.parent_type;
    }

    public int getClass_switch() {
        return class_switch;
    }

    public void setClass_switch(int class_switch) {
        this.class_switch = class_switch;
    }

    public void setGuard_group(GroupInfo guard_group) {
        this.guard_group = guard_group;
    }

    /**
     * The first group in the list becomes the guard group. A null or empty list is still stored,
     * but the previous guard group is kept, so getGuard_group can return a group that no longer
     * appears in getGroupsInfo.
     */
    public void setGroupsInfo(List<GroupInfo> groupsInfo) {
        this.groupsInfo = groupsInfo;
        if (groupsInfo != null && groupsInfo.size() > 0) {
            this.guard_group = groupsInfo.get(0);
        }
    }

    public List<GroupInfo> getGroupsInfo() {
        return groupsInfo;
    }


    public List<UserInfoModel> getParents() {
        return parents;
    }

    public void setParents(List<UserInfoModel> parents) {
        this.parents = parents;
    }

    /**
     * Builds a fresh list, converting each entry with UserInfoModel.from in the original order,
     * then swaps it in. A null argument throws from the for-each loop before the current parents
     * are touched.
     */
    public void setParentsWithBindUserInfo(List<BindUserInfo> parents) {
        List<UserInfoModel> p = new ArrayList<UserInfoModel>();
        for (BindUserInfo bp : parents) {
            p.add(UserInfoModel.from(bp));
        }
        this.parents = p;
    }

    /**
     * Never returns null: when no group has been set, an empty GroupInfo is created and stored, so
     * later calls return that same instance until a setter replaces it.
     */
    public GroupInfo getGuard_group() {
        if (guard_group == null) {
            guard_group = new GroupInfo();
        }
        return guard_group;
    }


    /**
     * Stores the given reference itself, so addFencenList and updateFenceList afterwards write
     * into the caller's list, and a null or unmodifiable list makes addFencenList fail.
     */
    public void setFenceInfo(List<FenceData> fenceinfos) {
        fences = fenceinfos;
    }

    public List<FenceData> getFenceInfo() {
        return fences;
    }

    public List<FenceData> addFencenList(FenceData data) {
        fences.add(data);
        return fences;
    }

    /**
     * Replaces only the first fence whose getId() matches with ==; with no match the list is
     * returned unchanged. If the field is null, null is returned.
     */
    public List<FenceData> updateFenceList(FenceData data) {
        if (fences != null) {
            for (int i = 0; i < fences.size(); i++) {
                if (fences.get(i).getId() == data.getId()) {
                    fences.set(i, data);
                    break;
                }
            }
        }
        return fences;
    }

    /**
     * @return the baby_id
     */
    public String getBaby_id() {
        return baby_id;
    }

    /**
     * @param baby_id
     *            the baby_id to set
     */
    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    /**
     * @return the photo_path
     */
    public String getPhoto_path() {
        return photo_path;
    }

    /**
     * @param photo_path
     *            the photo_path to set
     */
    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }


    public void setBabybgPath(String babybgPath) {
        this.babybgPath = babybgPath;
    }

    public String getBabybgPath() {
        return babybgPath;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }


    public String getSecrityInfo() {
        return secrity_info;
    }

    public void setSecrityInfo(String secrityinfo) {
        this.secrity_info = secrityinfo;
    }

    public String getLoacalInfo() {
        return local_info;
    }

    public void setLocalInfo(String localinfo) {
        this.local_info = localinfo;
    }

    public String getWeather_info() {
        return weather_info;
    }

    public void setWeather_info(String weather_info) {
        this.weather_info = weather_info;
    }


    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    /**
     * @return the sexy
     */
    public int getSexy() {
        return sexy;
    }

    /**
     * @param sexy
     *            the sexy to set
     */
    public void setSexy(int sexy) {
        this.sexy = sexy;
    }

    /**
     * @return the birth
     */
    public String getBirth() {
        return birth;
    }

    /**
     * @param birth
     *            the birth to set
     */
    public void setBirth(String birth) {
        this.birth = birth;
    }



    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getWarn_switch() {
        return warn_switch;
    }

    public void setWarn_switch(int warn_switch) {
        this.warn_switch = warn_switch;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Same lazy creation as getGuard_group: the first call with no time set stores a new
     * ClassBanTime, so callers can edit the returned object and the model keeps the change.
     */
    public ClassNoCallActivity.ClassBanTime getClasstime() {
        if(classtime==null){
            classtime=new ClassNoCallActivity.ClassBanTime();
        }
        return classtime;
    }

    public void setClasstime(ClassNoCallActivity.ClassBanTime classtime) {
        this.classtime = classtime;
    }

    public int getOffAnyone() {
        return offAnyone;
    }

    public void setOffAnyone(int offAnyone) {
        this.offAnyone = offAnyone;
    }
}
