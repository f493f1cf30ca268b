package com.yunos.childwatch.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.syderia.sdk.manager.PushManager;

import com.yunos.childwatch.R;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.utils.ToastUtils;
import com.yunos.childwatch.widget.CustomDialog;

/**
 * Asks before a fast call (mode 1: dial the watch's number) or a fast monitor (mode 2: the watch
 * calls this user's phone back) to the current baby, and shows itself when made.
 */
public class FastCallMonitorDialog {

    public static final int MODE_CALL = 1;
    public static final int MODE_MONITOR = 2;

    private CustomDialog mDialog;

    public FastCallMonitorDialog(final Activity activity, final int mode, String babyName) {
        String message = activity.getString(mode == MODE_CALL ? R.string.sh_fast_call_ask
                : R.string.sh_fast_monitor_ask, babyName);
        mDialog = new CustomDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.choose_dialog_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        if (mode == MODE_CALL) {
                            activity.startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + GlobalEnv.getCurrentbaby().getPhonenumber())));
                        } else {
                            monitor(activity);
                        }
                    }
                }).create();
        mDialog.show();
    }

    private void monitor(final Activity activity) {
        MessageUtil.pushPhoneMonitorMessage(activity, GlobalEnv.getCurrentbaby().getGuard_group().getId(),
                "once", GlobalEnv.userInfomodel.getPhone_number(), new PushManager.messagePushCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showShort(activity.getString(R.string.sh_fast_monitor_sent));
                    }

                    @Override
                    public void onFail(String msg, int code) {
                        ToastUtils.showShort(activity.getString(R.string.sh_fast_monitor_failed));
                    }
                });
    }
}
