/*
 * Keeps the logged-in user's info and token and forwards account calls to a shared UserAction.
 * userLogin and saveLoginInfo put the returned user in memory, in StoreUtil as JSON and in
 * InwatchCloud.user_token. getUserInfo and isLogin read the memory copy and load it from storage
 * on first use. The friend calls check isLogin before using the user's id, and PushManager reads
 * the same state when it builds outgoing messages.
 */
package cn.syderia.sdk.manager;

import android.text.TextUtils;

import cn.syderia.sdk.InwatchCloud;
import cn.syderia.sdk.action.UserAction;
import cn.syderia.sdk.bean.ThirdUserInfo;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.CallCloudCallback;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.util.ConstCode;
import cn.syderia.sdk.util.StoreUtil;

import com.google.gson.Gson;

import java.util.List;

public class UserManger {


    private static UserManger instance;
    private UserAction userAction;
    /**
     * Cached user; null only until getUserInfo or isLogin first runs or saveLoginInfo is called.
     */
    private UserInfo userinfo;

    public UserManger() {

    }

    /**
     * Creates the instance on the first call and returns it on later calls; userAction is set only
     * here.
     */
    public static UserManger getInstance() {

        if (instance == null) {

            instance = new UserManger();
            instance.userAction = new UserAction();
        }

        return instance;

    }


    /**
     * 用户注册
     *
     * @param paramVO
     * @param callback
     */
    public void userRegister(UserInfo paramVO, final HttpCallback<UserInfo> callback) {
        userAction.userRegister(paramVO, callback);


    }


    /**
     * 用户登陆
     *
     * @param userVO
     * @param callback
     */
    public void userLogin(final UserInfo userVO, final HttpCallback<UserInfo> callback) {


        userAction.userLogin(userVO, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {

                //本地保存
                saveLoginInfo(data);

                // The user is saved before the caller's onSuccess runs, so isLogin and getUserInfo
                // already see the new token inside that callback.
                callback.onSuccess(data);


                // The push service is asked to log in only when PushManager was created earlier
                // with a context, and only after the token has been stored.
                if (PushManager.getInstance() != null) {
                    PushManager.getInstance().login();
                }


            }

            @Override
            public void onFail(int code, String msg) {

                // A failed login leaves the stored user and token unchanged.
                callback.onFail(code, msg);

            }
        });


    }

    public void saveLoginInfo(UserInfo data) {

        // Memory, storage and the static token are updated together, so later reads from any of
        // them agree.
        userinfo = data;
        StoreUtil.put(ConstCode.STORAGE_USERINFO_KEY, new Gson().toJson(userinfo));
        InwatchCloud.user_token = data.getToken();


    }


    /**
     * 发送验证码
     *
     * @param email
     * @param phone
     * @param callback
     */
    public void sendVerifyCode(String email, String phone, final HttpCallback<String> callback) {
        userAction.sendVerifyCode(email, phone, callback);


    }


    /**
     * 修改密码
     *
     * @param origin_pwd
     * @param new_pwd
     * @param callback
     */
    public void resetPassword(String origin_pwd, String new_pwd, final HttpCallback<Object> callback) {

        // The action receives new_pwd first and origin_pwd second, the reverse of this method's
        // parameter order.
        userAction.resetPassword(new_pwd, origin_pwd, callback);

    }


    /**
     * 设置推送信息
     *
     * @param push_type
     * @param push_token
     * @param callback
     */
    public void updateClientPushToken(final String push_type, final String push_token, final CallCloudCallback callback) {


        userAction.updateClientPushToken(push_type, push_token, callback);

    }


    /**
     * 注销登陆
     */
    public void userLoginout() {


        // Local state is cleared only when the server call succeeds; on failure nothing changes
        // and no caller is told.
        userAction.userLoginout(new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

                // Storing an empty string makes a later getUserInfo with an empty cache build a
                // fresh UserInfo instead of parsing.
                StoreUtil.put(ConstCode.STORAGE_USERINFO_KEY, "");

                InwatchCloud.user_token = "";

                // Clearing the cached token makes isLogin false at once, because isLogin checks
                // the memory copy without rereading storage.
                getUserInfo().setToken(null);


            }

            @Override
            public void onFail(int code, String msg) {


            }
        });

    }


    public boolean isLogin() {

        boolean islogin = false;
        if (userinfo == null) {
            //内存没有数据获取本地存储的sessionID

            userinfo = getUserInfo();
        }
        //判断session是否有数据
        if (userinfo != null && !TextUtils.isEmpty(userinfo.getToken())) islogin = true;
        // Example: a stored user with token "abc" gives true; after logout the cached token is
        // null and the result is false.
        return islogin;
    }

    public UserInfo getUserInfo() {

        // Loaded only once: later calls return the cached object even if storage changes.
        if (userinfo == null) {
            //内存没有数据获取本地存储的数据
            String usessjson = StoreUtil.getString(ConstCode.STORAGE_USERINFO_KEY, null);
            if (!TextUtils.isEmpty(usessjson)) {
                userinfo = new Gson().fromJson(usessjson, UserInfo.class);
            } else {
                // With nothing stored, an empty UserInfo is cached and returned, so callers get an
                // object with no token rather than null.
                userinfo = new UserInfo();
            }

        }


        return userinfo;
    }


    /**
     * 添加好友
     *
     * @param friendID
     * @param callback
     */
    public void addFriend(String friendID, boolean add_self, final HttpCallback<String> callback) {


        // The id comes from the cached user that isLogin has just loaded, so it is read only when
        // a token is present.
        if (isLogin()) {
            userAction.addFriend(getUserInfo().getId(), friendID, add_self, callback);
        } else {
            callback.onFail(-1, "not logged on");

        }

    }


    /**
     * 获取好友
     *
     * @param callback
     */
    public void getFriend(final HttpCallback<List<UserInfo>> callback) {

        if (isLogin()) {
            userAction.getFriend(getUserInfo().getId(), callback);
        } else {
            //回调未登陆结果
            callback.onFail(-1, "not logged on");

        }

    }

    /**
     * 删除指定好友
     *
     * @param friendID
     */
    public void delFriend(String friendID, HttpCallback<Boolean> callback) {

        if (isLogin()) {
            userAction.delFriend(getUserInfo().getId(), friendID, callback);
        } else {
            //回调未登陆结果
            callback.onFail(-1, "not logged on");

        }

    }

    /**
     * 重置密码通过验证码
     *
     * @param email
     * @param phone
     * @param code
     * @param new_password
     * @param callback
     */
    public void resetPasswordByVerify(String email, String phone, String code, String new_password, HttpCallback<Object> callback) {


        userAction.resetPasswordByVerify(email, phone, code, new_password, callback);


    }


    public void updateUserExtraProperty(String property, final HttpCallback<Object> callback) {
        userAction.updateUserExtraProperty(property, callback);


    }


    public void ThirdUserLogin(String uuid, String type, String property, int isCreate_User, HttpCallback<ThirdUserInfo> callback) {
        // The result goes straight to the caller; unlike userLogin, nothing is saved here and the
        // push service is not asked to log in.
        userAction.ThirdUserLogin(uuid, type, property, isCreate_User, callback);

    }


}
