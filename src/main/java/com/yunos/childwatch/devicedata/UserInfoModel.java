package com.yunos.childwatch.devicedata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.UserInfo;
import com.yunos.childwatch.account.myui.tool.Contant;

/**
 * A guardian of a baby: one row of tbl_userinfo.
 */
public class UserInfoModel implements Parcelable {

    private String baby_id;
    private String user_id;
    private String user_photo_path;
    private String user_photo_pid;
    private String user_name;
    private String phone_number;
    // 0 for the watch's admin, 1 for another guardian (the ParentAdapter labels)
    private int power_type = Contant.TYPE_NORMAL;

    public UserInfoModel() {
    }

    public UserInfoModel(String baby_id, String user_id, String user_photo_path, String user_photo_pid,
                         String user_name, String phone_number) {
        this.baby_id = baby_id;
        this.user_id = user_id;
        this.user_photo_path = user_photo_path;
        this.user_photo_pid = user_photo_pid;
        this.user_name = user_name;
        this.phone_number = phone_number;
    }

    /** The signed-in user; name and avatar come from the user's extra property when it has them. */
    public static UserInfoModel from(UserInfo user) {
        return fromProperty(user.getId(), user.getUsername(), user.getPhone(), user.getProperty());
    }

    /** A user bound to a watch. */
    public static UserInfoModel from(BindUserInfo user) {
        UserInfoModel model = fromProperty(user.getId(), user.getUsername(), user.getPhone(), user.getProperty());
        model.power_type = "admin".equals(user.getType()) ? 0 : 1;
        return model;
    }

    private static UserInfoModel fromProperty(String id, String name, String phone, String property) {
        UserInfoModel model = new UserInfoModel(null, id, "", "", name, phone);
        if (!TextUtils.isEmpty(property)) {
            try {
                JSONObject json = new JSONObject(property);
                model.user_name = json.optString("name", name);
                model.user_photo_path = json.optString("avatar", "");
            } catch (JSONException e) {
                // not a property of this app: keep the account's own name
            }
        }
        return model;
    }

    public String getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_photo_path() {
        return user_photo_path;
    }

    public void setUser_photo_path(String user_photo_path) {
        this.user_photo_path = user_photo_path;
    }

    public String getUser_photo_pid() {
        return user_photo_pid;
    }

    public void setUser_photo_pid(String user_photo_pid) {
        this.user_photo_pid = user_photo_pid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getPower_type() {
        return power_type;
    }

    public void setPower_type(int power_type) {
        this.power_type = power_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baby_id);
        dest.writeString(user_id);
        dest.writeString(user_photo_path);
        dest.writeString(user_photo_pid);
        dest.writeString(user_name);
        dest.writeString(phone_number);
        dest.writeInt(power_type);
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            UserInfoModel model = new UserInfoModel(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
            model.power_type = in.readInt();
            return model;
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };
}
