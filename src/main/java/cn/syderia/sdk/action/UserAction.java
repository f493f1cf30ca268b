/*
 * Wraps the user account, friend and third-party login endpoints. Each method fills a string map
 * from its arguments and sends it with HttpManager.post2 or get2 and a Gson TypeToken for the
 * BaseModel envelope. It then forwards the parsed payload, or the failure code and message, to the
 * caller's HttpCallback. updateClientPushToken instead uses the plain post and passes its
 * CallCloudCallback straight through. Only ThirdUserLogin changes local state: on success it saves
 * the user through UserManger and then asks PushManager to log in. Failure reporting differs by
 * method; some read the model's top-level code and message, others its nested error object.
 */
package cn.syderia.sdk.action;

import cn.syderia.sdk.bean.BaseModel;
import cn.syderia.sdk.bean.ThirdUserInfo;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.CallCloudCallback;
import cn.syderia.sdk.callback.CallCloudCallback2;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.http.HttpManager;
import cn.syderia.sdk.http.HttpUrlConfig;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与用户相关的操作
 */

public class UserAction {

    // 注册
    public void userRegister(UserInfo userInfo, final HttpCallback<UserInfo> callback){
        // Copies all four fields whether or not they are set; HashMap accepts null values, so an
        // unset email or phone reaches HttpManager as a null entry.
        Map<String, String> map = new HashMap<>();
        map.put("username", userInfo.getUsername());
        map.put("password", userInfo.getPassword());
        map.put("email", userInfo.getEmail());
        map.put("phone", userInfo.getPhone());

        // 请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_USER_REGISTER, map,
                new TypeToken<BaseModel<UserInfo>>(){}.getType(), new CallCloudCallback2<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<UserInfo> model) {
                        // Registration failures are reported from the model's own code and
                        // message, not from getError() as in userLogin.
                        callback.onFail(model.getCode(), model.getMessage());
                    }
                });
    }

    //用户登录
    public void userLogin(UserInfo userInfo, final HttpCallback<UserInfo> callback){

        // Sends the same four fields as userRegister, so one UserInfo can drive both calls; the
        // password is sent exactly as given.
        Map<String, String> map = new HashMap<>();
        map.put("username", userInfo.getUsername());
        map.put("password", userInfo.getPassword());
        map.put("email", userInfo.getEmail());
        map.put("phone", userInfo.getPhone());

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_USER_LOGIN, map,
                new TypeToken<BaseModel<UserInfo>>(){}.getType(), new CallCloudCallback2<UserInfo>() {
                    // Unlike ThirdUserLogin, success here stores nothing through UserManger and
                    // does not touch PushManager; the caller receives the UserInfo and handles it.
                    @Override
                    public void onSuccess(UserInfo data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<UserInfo> model) {
                        // A failure with no error object produces no callback at all.
                        if (model.getError() != null){
                            callback.onFail(model.getError().getCode(), model.getError().getMessage());
                        }
                    }
                });
    }

    //取得验证码
    public void sendVerifyCode(String email, String phone, final HttpCallback<String> callback){

        // Both keys are always put, so passing only one contact leaves the other as a null entry.
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("phone", phone);

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_SEND_VERIFY, map,
                new TypeToken<BaseModel<String>>(){}.getType(), new CallCloudCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<String> model) {
                        // As in userRegister, the top-level code and message are used on failure.
                        callback.onFail(model.getCode(), model.getMessage());
                    }
                });
    }

    //重置密码 根据输入老密码
    public void resetPassword(String password, String oldPassword, final HttpCallback<Object> callback){

        // Only the new and the current password are sent; no account id is part of the request.
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("oldPassword", oldPassword);

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_USER_RESET_PASSWORD, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }


    //department:更新客户端推送token
    public void updateClientPushToken(String pushType, String pushToken, CallCloudCallback callback){

        // Uses the older post overload: there is no TypeToken, and the CallCloudCallback goes to
        // HttpManager unchanged, so parsing and the error shape follow that callback's contract.
        Map<String, String> map = new HashMap<>();
        map.put("push_type", pushType);
        map.put("push_token", pushToken);

        //请求
         HttpManager.getInstance().post(HttpUrlConfig.URL_USER_UPDATE_CLIENT, map, callback);

    }

    //用户登出
    public void userLoginout(final HttpCallback<Object> callback){

        // Logout sends an empty parameter map, and this method leaves the UserManger record and
        // InwatchCloud.user_token as they are.
        Map<String, String> map = new HashMap<>();

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_USER_LOGOUT, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    //使用HttpCallback 返回解析
    //添加好友
    public void addFriend(String owerId, String friendId, boolean addanothor, final HttpCallback<String> callback){

        // String concatenation turns the boolean into "true" or "false"; owerId is sent under the
        // key "owner".
        Map<String, String> map = new HashMap<>();
        map.put("friend", friendId);
        map.put("owner", owerId);
        map.put("add_another", ""+addanothor);

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_ADD_FRIEND, map,
                new TypeToken<BaseModel<String>>(){}.getType(), new CallCloudCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<String> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });

    }

    //department:获取好友列表
    public void getFriend(String userId, final HttpCallback<List<UserInfo>> callback){

        // The user id goes under "owner", the same key addFriend and delFriend use.
        Map<String, String> map = new HashMap<>();
        map.put("owner", userId);

        //请求
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_FRIEND, map,
                new TypeToken<BaseModel<List<UserInfo>>>(){}.getType(), new CallCloudCallback2<List<UserInfo>>() {
                    @Override
                    public void onSuccess(List<UserInfo> data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<List<UserInfo>> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    //department:删除好友
    public void delFriend(String userId, String friendId, final HttpCallback<Boolean> callback){

        // Same owner and friend pair as addFriend, without the add_another flag; the payload is
        // parsed as a Boolean.
        Map<String, String> map = new HashMap<>();
        map.put("friend", friendId);
        map.put("owner", userId);

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_DEL_FRIEND, map,
                new TypeToken<BaseModel<Boolean>>(){}.getType(), new CallCloudCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Boolean> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    //department:重置密码根据验证码 带email或phone参数
    public void resetPasswordByVerify(final String email, final String phone, String verify, String password, final HttpCallback<Object> callback){

        // All four keys are put even when email or phone is null.
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("phone", phone);
        map.put("verify", verify);
        map.put("password", password);

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_RESET_PASSWORD_BY_VERIFY, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        // As in userLogin, a failure without an error object reaches no callback.
                        if (model.getError() != null){
                            callback.onFail(model.getError().getCode(), model.getError().getMessage());
                        }
                    }
                });

    }

    //department: 更新extra_property中的内容
    public void updateUserExtraProperty(String extraProperty, final HttpCallback<Object> callback){

        // The extra property is sent as one string under the key "property"; any structure inside
        // it is the caller's to encode.
        Map<String, String> map = new HashMap<>();
        map.put("property", extraProperty);

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_UPDATE_USER_EXTRA_PROPERTY, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    //第三方登录
    public void ThirdUserLogin(String uuid, String type, String property, int isCreate_User, final HttpCallback<ThirdUserInfo> callback){

        // create_user is the int rendered as text, so 1 becomes "1"; uuid here is the parameter,
        // not InwatchCloud.uuid.
        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("type", type);
        map.put("property", property);
        map.put("create_user", ""+isCreate_User);

        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_THIRD_USER_LOGIN, map,
                new TypeToken<BaseModel<ThirdUserInfo>>(){}.getType(), new CallCloudCallback2<ThirdUserInfo>() {
                    // The user is saved before onSuccess is called, so a caller that reads
                    // UserManger inside its callback already sees the new login; the push login
                    // runs only after the caller's onSuccess returns.
                    @Override
                    public void onSuccess(ThirdUserInfo data) {

                        //保存登录信息
                        UserManger.getInstance().saveLoginInfo(data.getUser());
                        callback.onSuccess(data);

                        // InwatchCloud.asyncInit calls PushManager.getInstance(context)
                        // beforehand; if the no-argument getInstance returns null, the push alias
                        // step is skipped while the login itself has already been reported as
                        // successful.
                        if (PushManager.getInstance() != null){
                            //调用设置别名接口
                            PushManager.getInstance().login();
                        }
                    }

                    @Override
                    public void onFail(BaseModel<ThirdUserInfo> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    /**
     * Listener with one hook for a completed login and one for logout; the methods of this class
     * report through HttpCallback instead.
     */
    public interface UserActionCallback {
        //登录成功
        public void loginSuccess(UserInfo user);

        //用户登出
        public void userLoginout();
    }
}
