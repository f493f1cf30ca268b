/*
 * Edits the weekday mask of the current baby's class time. onCreate turns the stored mask into
 * seven check rows, clicks toggle them, and onBackPressed folds them back into a mask. Only a
 * changed mask is stored and sent. The screen finishes at once while the cloud request runs, and
 * its success callback records the class time on the baby and notifies the guard group.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;

import com.yunos.childwatch.R;
import com.yunos.childwatch.ReqSerCallbackErrorMsg;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.utils.ToastUtils;

/**
 * Repeat days of the class-time no-call schedule, one check row per weekday, Monday first (bit 0
 * of the week mask, as RepeatSettingActivity does for fences). Leaving the screen stores the new
 * mask in the current baby's class time and sends it as CLASS_TIMES to the cloud and to the guard
 * group, the way ClassNoCallActivity sends the times.
 */
public class DateSelectionActivity extends Activity implements View.OnClickListener {

    private static final int[] DAY_IDS = {R.id.date_selection_monday, R.id.date_selection_tuesday,
            R.id.date_selection_wednesday, R.id.date_selection_thursday, R.id.date_selection_friday,
            R.id.date_selection_saturday, R.id.date_selection_sunday};
    /**
     * One row per entry of DAY_IDS; row i stands for bit i of the mask.
     */
    private final SettingCustomCheckBox[] mDays = new SettingCustomCheckBox[DAY_IDS.length];
    private ClassNoCallActivity.ClassBanTime bantime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_selection);
        bantime = GlobalEnv.getCurrentbaby().getClasstime();
        // The names are read by the same index, so the array must hold at least seven names in
        // Monday-first order.
        String[] names = getResources().getStringArray(R.array.ef_repeat_array);
        for (int i = 0; i < DAY_IDS.length; i++) {
            mDays[i] = (SettingCustomCheckBox) findViewById(DAY_IDS[i]);
            mDays[i].setText(names[i]);
            // Shift binds tighter than &, so this tests bit i: with a mask of 21 (binary 10101),
            // Monday, Wednesday and Friday start checked.
            mDays[i].setCheck((bantime.getWeek() & 1 << i) != 0);
            // Every row but the last draws its bottom divider.
            mDays[i].setBottomLineVisible(i < DAY_IDS.length - 1);
            mDays[i].setOnClickListener(this);
        }
        findViewById(R.id.date_selection_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.date_selection_back) {
            onBackPressed();
        } else {
            // Every other view that has this listener is a day row, so the cast holds; a click
            // just flips its check.
            SettingCustomCheckBox day = (SettingCustomCheckBox) v;
            day.setCheck(!day.getIsCheck());
        }
    }

    @Override
    public void onBackPressed() {
        int week = 0;
        // Rebuilds the mask from the rows: Tuesday and Sunday checked give 2 | 64 = 66.
        for (int i = 0; i < mDays.length; i++) {
            if (mDays[i].getIsCheck()) {
                week |= 1 << i;
            }
        }
        // Unchanged days send nothing.
        if (week != bantime.getWeek()) {
            // The mask is written into bantime before saving, so toServerString and toMsgString
            // carry the new days.
            bantime.setWeek(week);
            saveWeek();
        }
        // Runs without waiting for the request; its callbacks still arrive after the screen has
        // closed.
        finish();
    }

    private void saveWeek() {
        DeviceManager.getInstance().setDeviceAttr(GlobalEnv.getCurrentbaby().getBaby_id(), "CLASS_TIMES",
                bantime.toServerString(), new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only after the cloud accepts the change does the baby get the
                                // class time and the guard group get the "again" push; the push
                                // result is ignored.
                                GlobalEnv.getCurrentbaby().setClasstime(bantime);
                                MessageUtil.pushClassTimeSettingsMessage(DateSelectionActivity.this,
                                        GlobalEnv.getCurrentbaby().getGuard_group().getId(), "again",
                                        bantime.toMsgString(), new PushManager.messagePushCallback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onFail(String msg, int code) {
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The cloud's error code is turned into a message by
                        // ReqSerCallbackErrorMsg and shown as a short toast.
                        ToastUtils.showShort(ReqSerCallbackErrorMsg.getErrorString(code));
                    }
                });
    }
}
