/*
 * Drives the phone-number pages through two cloud calls: getCode asks the user manager to send an
 * SMS code, and checkCode asks the device manager to verify the number with the typed code. Only
 * outcomes that change the screen reach the view: a failed send lets the user ask again, and the
 * verify answer picks the success or failure view.
 */
package com.yunos.childwatch.presenter.impl;

import cn.syderia.sdk.bean.BaseModel;
import cn.syderia.sdk.callback.CallCloudCallback;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.presenter.IPhoneNumberPresenter;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.view.activity.IPhoneNumberView;

/**
 * The cloud sends the SMS code to the number; the code typed in is checked by the cloud, and the
 * view is moved to the matching state.
 */
public class PhoneNumberPresenter implements IPhoneNumberPresenter {

    private static final String TAG = "PhoneNumberPresenter";
    private final IPhoneNumberView view;

    public PhoneNumberPresenter(IPhoneNumberView view) {
        this.view = view;
    }

    @Override
    public void getCode(String phoneNumber) {
        UserManger.getInstance().sendVerifyCode(null, phoneNumber, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(TAG, "code sent");
            }

            @Override
            public void onFail(int status, String msg) {
                LogUtils.d(TAG, "code not sent: " + status + " " + msg);
                view.canGetCodeView();
            }
        });
    }

    @Override
    public void checkCode(String phoneNumber, String code) {
        DeviceManager.getInstance().checkVerify(null, phoneNumber, code, new CallCloudCallback() {
            @Override
            public void onData(String json) {
                // The raw JSON answer is judged by BaseModel.isOk alone; any answer it rejects
                // counts as a wrong code.
                if (BaseModel.isOk(json)) {
                    view.checkCodeSuccessView();
                } else {
                    view.checkCodeFailedView();
                }
            }
        });
    }
}
