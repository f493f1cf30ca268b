/*
 * Initializes the SDK in one synchronous call. asyncInit keeps the app id, key, context and result
 * callback in static fields, then creates the push manager singleton and passes the credentials to
 * HttpManager and the context to HttpUrlConfig and StoreUtil. It then copies a stored user's token
 * into user_token and reports success.
 */
package cn.syderia.sdk;

import android.content.Context;

import cn.syderia.sdk.http.HttpManager;
import cn.syderia.sdk.http.HttpUrlConfig;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;
import cn.syderia.sdk.util.StoreUtil;

/**
 * 入口类
 */

public class InwatchCloud {

    public static String appId;
    public static String appKey;
    public static String uuid;
    public static String user_token;

    private static Context mContext;

    private static CloudKitInitResultCallback callback;

    static InwatchCloud sInstance;

    public static InwatchCloud getInstance() {
        if (sInstance == null) {
            sInstance = new InwatchCloud();
        }
        return sInstance;
    }


    //初始化cloudKit
    public static synchronized void asyncInit(String app_id, String app_key, Context context, CloudKitInitResultCallback cloud_callback) {


        appId = app_id;
        appKey = app_key;
        callback = cloud_callback;
        mContext = context;
        //初始化
        pushManagerInit(mContext);
        HttpManager.getInstance().init(app_id, app_key);
        HttpUrlConfig.init(context);
        StoreUtil.init(context);

        // The stored user is read only after the helpers above have the context; with no stored
        // user, user_token keeps whatever value it already held.
        if (UserManger.getInstance().getUserInfo() != null) {
            user_token = UserManger.getInstance().getUserInfo().getToken();
        }
        // Every step runs on the caller's thread, so onSuccess fires before asyncInit returns;
        // this method never calls onFailure.
        callback.onSuccess();

    }

    //初始化 推送管理器
    private static void pushManagerInit(Context context) {
        //实例化单例
        PushManager.getInstance(context);
    }

    public interface CloudKitInitResultCallback {
        int SDK_INIT_FAIL = 12001;  //sdk 初始化失败
        //cloudkit SDK 初始化成功
        void onSuccess();

        //cloudkit SDK 初始化失败
        void onFailure(String message, int code);
    }

}
