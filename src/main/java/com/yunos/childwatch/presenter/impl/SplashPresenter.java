/*
 * Decides where the splash screen goes, checking in a fixed order: SDK initialised, then logged
 * in, then the user's device list from the cloud. Each outcome is one call on ISplashView, and the
 * device results are posted to the main looper before the view is touched.
 */
package com.yunos.childwatch.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.presenter.ISplashPresenter;
import com.yunos.childwatch.view.activity.ISplashView;

import java.util.List;

/**
 * 启动页逻辑：SDK未就绪或网络失败时再检查一次；未登录去欢迎页（首次之后由欢迎页转登录）；
 * 已登录时按用户的设备去绑定页或主页。
 */
public class SplashPresenter implements ISplashPresenter {

    private ISplashView mView;
    /**
     * Bound to the main looper, so view calls made from the network callbacks run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SplashPresenter(ISplashView view) {
        mView = view;
    }

    @Override
    public void checkInitStatus() {
        if (!GlobalEnv.isInitSucceed()) {
            mView.setNextCheckTimer();
            return;
        }
        if (!GlobalEnv.isLogin()) {
            mView.showWelcomView();
            return;
        }
        // The logged-in user's info is put in GlobalEnv before devices load;
        // MainActivity.selectBaby later writes the baby id and role into this same object.
        GlobalEnv.userInfomodel = UserInfoModel.from(UserManger.getInstance().getUserInfo());
        mView.getDeviceList();
        DeviceManager.getInstance().getUserDevices(new HttpCallback<List<Device>>() {
            @Override
            public void onSuccess(final List<Device> devices) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list means no watch is bound yet, so the bind page is
                        // shown instead of the main page.
                        if (devices == null || devices.isEmpty()) {
                            mView.showBindView();
                        } else {
                            GlobalEnv.setDevices(devices);
                            mView.showMainView();
                        }
                    }
                });
            }

            @Override
            public void onFail(int status, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch is handled like an SDK that is not ready yet: the view
                        // sets its timer to check again.
                        mView.setNextCheckTimer();
                    }
                });
            }
        });
    }
}
