package com.yunos.childwatch.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.syderia.sdk.InwatchCloud;

import com.yunos.childwatch.R;
import com.yunos.childwatch.model.GlobalEnv;

/**
 * The app's Application: keeps the app context and the main thread's handler, and starts the
 * cloud SDK.
 */
public class BaseApplication extends Application {

    private static Context mContext;
    private static Handler mMainThreadHandler;
    // Set by the bind page from the watch's bind state: true when this user becomes its admin.
    private static boolean mIsAdmin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        InwatchCloud.asyncInit(getString(R.string.cloud_app_id), getString(R.string.cloud_app_key), this,
                new InwatchCloud.CloudKitInitResultCallback() {
                    @Override
                    public void onSuccess() {
                        GlobalEnv.setInitStatus(GlobalEnv.INIT_SUCCEED);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        GlobalEnv.setInitStatus(GlobalEnv.INIT_FAILED);
                    }
                });
    }

    public static Context getAppContext() {
        return mContext;
    }

    /** Not getMainThreadHandler: Context already has an instance method of that name, which a static one can't hide. */
    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static boolean getIsAdmin() {
        return mIsAdmin;
    }

    public static void setIsAdmin(boolean isAdmin) {
        mIsAdmin = isAdmin;
    }
}
