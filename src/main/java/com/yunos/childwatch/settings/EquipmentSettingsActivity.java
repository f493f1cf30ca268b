/*
 * Equipment settings hub for the current child's watch. onCreate binds each row and routes all
 * clicks to one onClick switch that opens a detail screen, shows a toast or raises the logout
 * dialog. onResume fills the row labels from the current baby held in GlobalEnv; when there is
 * none, the rows keep their layout defaults. The auto-answer switch is backed by a local
 * preference and mirrored to the device via DeviceManager. A failed server write rolls back both
 * the preference and the switch. Logout builds a bottom-aligned dialog whose confirm button signs
 * out and restarts at the login screen.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.ReqSerCallbackErrorMsg;
import com.yunos.childwatch.account.myui.MyloginActivity;
import com.yunos.childwatch.devicedata.SharePreferenceUtil;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.utils.ToastUtils;

/**
 * Acts as its own click listener for every row and as the check listener for the auto-answer
 * switch.
 */
public class EquipmentSettingsActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Preference key shared with other code that reads whether calls are auto-accepted; public so
     * callers use the same string.
     */
    public static final String AUTO_ACCEPT_KEY = "AUTO_ACCEPT_KEY";
    private final String TAG = EquipmentSettingsActivity.class.getSimpleName();
    /**
     * Carrier names split from the baby's brand string; only the first entry is shown.
     */
    private String[] brand;
    private ImageButton finishBtn;
    private SettingsCustomBtnView equipmentWatchOperatorBtn;
    private SettingsCustomBtnView equipmentWatchVersionBtn;
    private SettingsCustomBtnView equipmentWatchModelBtn;
    private SettingsCustomBtnView equipmentWatchAboutBtn;
    private SettingsCustomBtnView equipmentSettingsUpdateBtn;
    private SettingsCustomBtnView equipmentSettingsAlertsBtn;
    private SettingsCustomBtnView equipmentSettingsProblemAndFeedbackBtn;
    private SettingsCustomBtnView equipmentSettingsCheckUpdateBtn;
    private Button equipmentSettingsLogoutBtn;
    private SettingsCustomSwitchBtnView equipmentAutoAnswerBtn;
    private Button logoutBtn;
    private Button cancelBtn;
    private AlertDialog logoutDialog;

    /**
     * Inner toggle of equipmentAutoAnswerBtn, cached so the failure callback can reset it.
     */
    private ToggleButton autoAnswer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_equipment_settings);

        // The auto-answer row gets no click listener; only its inner switch reacts, through
        // onCheckedChanged.
        equipmentAutoAnswerBtn = (SettingsCustomSwitchBtnView) findViewById(R.id.equipment_auto_answer_btn);
        finishBtn = (ImageButton) findViewById(R.id.activity_equipment_settings_finish);
        finishBtn.setOnClickListener(this);

        equipmentWatchOperatorBtn = (SettingsCustomBtnView) findViewById(R.id.equipment_watch_operator_btn);
        equipmentWatchOperatorBtn.setOnClickListener(this);

        equipmentWatchVersionBtn = (SettingsCustomBtnView) findViewById(R.id.equipment_watch_version_btn);
        equipmentWatchVersionBtn.setOnClickListener(this);

        equipmentWatchModelBtn = (SettingsCustomBtnView) findViewById(R.id.equipment_watch_model_btn);
        equipmentWatchModelBtn.setOnClickListener(this);

        equipmentWatchAboutBtn = (SettingsCustomBtnView) findViewById(R.id.equipment_watch_about_btn);
        equipmentWatchAboutBtn.setOnClickListener(this);

        equipmentSettingsUpdateBtn = (SettingsCustomBtnView) findViewById(R.id.equipment_settings_update_btn);
        equipmentSettingsUpdateBtn.setOnClickListener(this);

        equipmentSettingsAlertsBtn = (SettingsCustomBtnView) findViewById(R.id.equipment_settings_alerts_btn);
        equipmentSettingsAlertsBtn.setOnClickListener(this);

        equipmentSettingsProblemAndFeedbackBtn = (SettingsCustomBtnView) findViewById(R.id.equipment_settings_problem_and_feedback_btn);
        equipmentSettingsProblemAndFeedbackBtn.setOnClickListener(this);

        equipmentSettingsCheckUpdateBtn = (SettingsCustomBtnView) findViewById(R.id.equipment_settings_check_update_btn);
        equipmentSettingsCheckUpdateBtn.setOnClickListener(this);

        equipmentSettingsLogoutBtn = (Button) findViewById(R.id.equipment_settings_logout_btn);
        equipmentSettingsLogoutBtn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels and the auto-answer switch are set up here rather than in onCreate, so they
        // refresh each time the screen returns to the front.
        if (GlobalEnv.getCurrentbaby() != null) {

            // Splits on the ideographic comma: a brand of "A、B" gives {"A", "B"}, and the operator
            // row shows "A".
            brand = GlobalEnv.getCurrentbaby().getBrand().split("、");

            equipmentAutoAnswerBtn.setSwitchBtnName(getResources().getString(
                    R.string.equipment_settings_activity_auto_answer));
            equipmentAutoAnswerBtn.setSwitchBtnIcon(false);

            autoAnswer = equipmentAutoAnswerBtn.getSwitchBtn();
            // The checked state is restored before the listener is attached, so on the first
            // resume restoring it does not trigger a server write; the default is off.
            autoAnswer.setChecked(SharePreferenceUtil
                   .getBooleanValue(this,AUTO_ACCEPT_KEY,false));
            autoAnswer.setOnCheckedChangeListener(this);

            equipmentWatchOperatorBtn.setButtonName(getResources().getString(
                    R.string.equipment_settings_activity_watch_operator));
            // String.split always returns at least one element, so this check holds even for an
            // empty brand, which yields {""}.
            if(brand.length > 0){
            	equipmentWatchOperatorBtn.setButtonStates(brand[0]);	
            }
            // The operator row hides both its icon and its forward arrow, while the other rows
            // hide only the icon.
            equipmentWatchOperatorBtn.SetButtonIconIsVisible(false);
            equipmentWatchOperatorBtn.setButtonGoIconVisibility(false);

            equipmentWatchVersionBtn.setButtonName(getResources().getString(
                    R.string.equipment_settings_activity_watch_version));
            equipmentWatchVersionBtn.setButtonStates("");
            equipmentWatchVersionBtn.SetButtonIconIsVisible(false);

            equipmentWatchModelBtn.setButtonName(getResources().getString(
                    R.string.equipment_settings_activity_watch_model));
            equipmentWatchModelBtn.setButtonStates("");
            equipmentWatchModelBtn.SetButtonIconIsVisible(false);

            equipmentWatchAboutBtn.setButtonName(getResources().getString(
                    R.string.equipment_settings_activity_watch_about));
            equipmentWatchAboutBtn.setButtonStates("");
            equipmentWatchAboutBtn.SetButtonIconIsVisible(false);

            equipmentSettingsUpdateBtn.setButtonName(getResources().getString(
                    R.string.equipment_settings_activity_watch_update));
            equipmentSettingsUpdateBtn.setButtonStates("");
            equipmentSettingsUpdateBtn.SetButtonIconIsVisible(false);
            // The bottom divider is hidden on the update row only.
            equipmentSettingsUpdateBtn.setButtonBottomLineVisibility(false);

            equipmentSettingsAlertsBtn.setButtonName(getResources().getString(
                    R.string.equipment_settings_activity_watch_alerts));
            equipmentSettingsAlertsBtn.setButtonStates("");
            equipmentSettingsAlertsBtn.SetButtonIconIsVisible(false);

            equipmentSettingsProblemAndFeedbackBtn.setButtonName(getResources().getString(
                    R.string.equipment_settings_activity_watch_problem_and_feedback));
            equipmentSettingsProblemAndFeedbackBtn.setButtonStates("");
            equipmentSettingsProblemAndFeedbackBtn.SetButtonIconIsVisible(false);

            equipmentSettingsCheckUpdateBtn.setButtonName(getResources().getString(
                    R.string.equipment_settings_activity_watch_check_update));
            equipmentSettingsCheckUpdateBtn.setButtonStates("");
            equipmentSettingsCheckUpdateBtn.SetButtonIconIsVisible(false);

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, so each row's id must match one case; unmatched ids fall
        // through to default and do nothing.
        switch (v.getId()) {

            case R.id.activity_equipment_settings_finish:
                finish();
                break;
            case R.id.equipment_watch_operator_btn:

                Intent equipmentSettingsIntent = new Intent(this,
                        EquipmentWatchOperatorActivity.class);
                startActivity(equipmentSettingsIntent);
                break;
            case R.id.equipment_watch_version_btn:
                Intent equipmentFirmwareVersionIntent = new Intent(this,
                        EquipmentWatchFirmwareActivity.class);
                startActivity(equipmentFirmwareVersionIntent);
                break;
            case R.id.equipment_watch_model_btn:
                Intent equimentWatchModelIntent = new Intent(this, EquimentWatchModelActivity.class);
                startActivity(equimentWatchModelIntent);
                break;
            case R.id.equipment_watch_about_btn:
                Intent equipmentWatchAboutIntent = new Intent(this,
                        EquipmentWatchAboutActivity.class);
                startActivity(equipmentWatchAboutIntent);
                break;
            case R.id.equipment_settings_update_btn:
                // The system-update row only shows a fixed toast and opens no screen.
                Toast.makeText(this, "Watch the system update",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.equipment_settings_alerts_btn:
                Intent equipmentSettingsAlertsIntent = new Intent(this,
                        EquipmentSettingsAlertsActivity.class);
                startActivity(equipmentSettingsAlertsIntent);
                break;
            case R.id.equipment_settings_problem_and_feedback_btn:
                Intent equipmentSettingsProblemFeedbackIntent = new Intent(this,
                        EquipmentSettingsProblemAndFeedbackActivity.class);
                startActivity(equipmentSettingsProblemFeedbackIntent);
                break;
            case R.id.equipment_settings_check_update_btn:
                Intent checkUpdateIntent = new Intent(this,
                        CheckUpdateActivity.class);
                startActivity(checkUpdateIntent);
                break;
            // Builds a new dialog on every tap and replaces the dialog and button fields.
            case R.id.equipment_settings_logout_btn:
                onCreateLogoutDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the switch to the wire value: checked gives 1, unchecked 0, sent to the device as
        // "1" or "0".
        int value = 0;
        if (isChecked) {
            // The local preference is written before the server call; a failed call changes it
            // and the switch back.
            SharePreferenceUtil.saveBooleanValue(this,AUTO_ACCEPT_KEY,true);
            value = 1;
        } else {
            SharePreferenceUtil.saveBooleanValue(this,AUTO_ACCEPT_KEY,false);
            value = 0;
        }
        // Final copy so both callbacks can read it; the failure path flips it, so autoAccept 1
        // restores false.
        final int autoAccept = value;
        // Store the setting on the device, then notify the guard group
        DeviceManager.getInstance().setDeviceAttr(
                GlobalEnv.getCurrentbaby().getBaby_id(), "AUTOACCEPT", "" + value,
                new HttpCallback<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        // After a successful device write, the new value is pushed to the baby's
                        // guard group; push success and failure are both ignored.
                        MessageUtil.pushAutoAcceptMessage(EquipmentSettingsActivity.this,
                                GlobalEnv.getCurrentbaby().getGuard_group().getId(), "again",
                                autoAccept, new PushManager.messagePushCallback() {

                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFail(String error, int code) {
                                    }
                                });


                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Writes the opposite of the attempted value, restoring the preference to
                        // what it held before this change.
                        SharePreferenceUtil.saveBooleanValue(EquipmentSettingsActivity.this, AUTO_ACCEPT_KEY, autoAccept != 1);
                        ToastUtils.showShort(ReqSerCallbackErrorMsg.getErrorString(code));
                        // The reset is posted to the UI thread because the callback is not assumed
                        // to run on it, and views must be touched there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is detached while the switch is reverted; otherwise
                                // setChecked would call onCheckedChanged again and send the old
                                // value back to the server.
                                autoAnswer.setOnCheckedChangeListener(null);
                                autoAnswer.setChecked(autoAccept != 1);
                                autoAnswer.setOnCheckedChangeListener(EquipmentSettingsActivity.this);
                            }
                        });
                    }
                });
    }

    // 退出登录对话框
    public void onCreateLogoutDialog() {
        // Shows the dialog before replacing its content, because AlertDialog installs its own
        // layout when first shown and would overwrite a view set earlier.
        logoutDialog = new AlertDialog.Builder(this).create();
        logoutDialog.show();

        Window mWindow = logoutDialog.getWindow();
        mWindow.setContentView(R.layout.activity_equipment_settings_login_out_dialog);
        // Zero decor padding plus the match-parent width below lets the custom layout span the
        // full screen width.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
        // Bottom gravity with wrap-content height makes the dialog a sheet anchored to the bottom
        // edge.
        mWindow.setGravity(Gravity.BOTTOM);

        // Buttons are looked up in the dialog window, not the activity, because they live in the
        // dialog's own layout.
        logoutBtn = (Button) mWindow.findViewById(R.id.equipment_settings_logout_dialog_done_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed after the logout call, and the login page replaces the app's screens.
                UserManger.getInstance().userLoginout();
                logoutDialog.dismiss();
                // NEW_TASK with CLEAR_TASK empties the task, so back from the login screen cannot
                // return to these settings.
                startActivity(new Intent(EquipmentSettingsActivity.this, MyloginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });

        // Cancel only dismisses; no state was changed before confirmation.
        cancelBtn = (Button) mWindow.findViewById(R.id.equipment_settings_logout_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
    }

    /**
     * Adds nothing beyond the base behaviour; none of this screen's launches use
     * startActivityForResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
