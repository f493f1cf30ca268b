/*
 * Handles replies in the group join flow on the phone. receiveGroupAddRequest passes an incoming
 * join request's raw JSON and sender to GroupAddRequestDialog. receiveGroupAddResponse handles the
 * admin's answer and binds the watch in ShowScanActivity.device_imei with the relation in
 * GlobalEnv.BindRelation, so both must already be set by the scan flow. deleteLocalData removes
 * one stored user row through UserInfoDao.
 */
package com.yunos.childwatch.model;

import android.content.Context;
import android.content.Intent;

import cn.syderia.sdk.bean.BindDeviceReturn;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;

import com.google.gson.Gson;
import com.yunos.childwatch.account.ui.activity.ShowScanActivity;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.devicedata.UserInfoDao;
import com.yunos.childwatch.message.MessageCenter;
import com.yunos.childwatch.message.MessageType;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.view.dialog.GroupAddRequestDialog;

import java.util.List;

public class GroupHelper {

    private static final String TAG = GroupHelper.class.getSimpleName(); 
    
    public static void receiveGroupAddRequest(Context context, String resultJson, String cuuid) {
        LogUtils.d(TAG, "receiveGroupAddRequest");
        Intent alert = new Intent(context, GroupAddRequestDialog.class);
        alert.putExtra("data", resultJson);
        alert.putExtra("cuuid", cuuid);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // a service or receiver.
        alert.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alert);
    }

    /**
     * The admin's answer to this user's bind request (a NEW_BIND message from cuuid). It carries
     * the request back when agreed and nothing when refused. Agreed, this user binds the scanned
     * watch under the relation it asked with and loads its watches, the watch current. The
     * waiting page hears 1 (bound) or 2 (refused or the bind failed) through MessageCenter.
     */
    public static void receiveGroupAddResponse(Context context, String resultJson, String cuuid) {
        LogUtils.d(TAG, "receiveGroupAddResponse");
        // Only the presence of value is checked; its content is not read, since the relation used
        // comes from GlobalEnv.
        if (new Gson().fromJson(resultJson, MessageUtil.SettingMessageValue.class).getValue() == null) {
            MessageCenter.notifyMessage(MessageType.bind, 2);
            return;
        }
        // Read now, before the async calls, and kept final so the nested callbacks can compare
        // against it.
        final String device_id = ShowScanActivity.device_imei;
        DeviceManager.getInstance().bindDevice(device_id, "observer", GlobalEnv.BindRelation, new HttpCallback<BindDeviceReturn>() {
            @Override
            public void onSuccess(BindDeviceReturn data) {
                // The full list is fetched again so that the new watch is in allbabys before it is
                // made current.
                DeviceManager.getInstance().getUserDevices(new HttpCallback<List<Device>>() {
                    @Override
                    public void onSuccess(List<Device> devices) {
                        GlobalEnv.setDevices(devices);
                        // No break: with two ids equal to device_id the last one wins, and with
                        // none babyIndex stays as it was yet 1 is still sent.
                        for (BabyInfoModel b : GlobalEnv.allbabys) {
                            if (b.getBaby_id().equals(device_id)) {
                                GlobalEnv.setCurrentbaby(b);
                            }
                        }
                        MessageCenter.notifyMessage(MessageType.bind, 1);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        MessageCenter.notifyMessage(MessageType.bind, 2);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                MessageCenter.notifyMessage(MessageType.bind, 2);
            }
        });
    }

    public static void deleteLocalData(Context context, int userId,String cuuid) {
        UserInfoDao dao = new UserInfoDao(context);
        dao.deleteUserInfo(userId,cuuid);
    }
}
