/*
 * Alert settings screen with two switches, ring and vibration, each mirrored into a boolean
 * preference under its own public key. Listeners are attached in onCreate and every toggle writes
 * immediately; onResume relabels the rows and restores both switches from the preferences,
 * defaulting to off. No server call is made here, so the values are local to this phone.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.yunos.childwatch.R;
import com.yunos.childwatch.devicedata.SharePreferenceUtil;

public class EquipmentSettingsAlertsActivity extends Activity {

    /**
     * Public so other code can read the same ring preference; the key string must match exactly.
     */
    public static final String RING_KEY = "RING_KEY";
    public static final String VIBRATION_KEY = "VIBRATION_KEY";
    private ImageButton finishBtn;
    private SettingsCustomSwitchBtnView ringBtn;
    private SettingsCustomSwitchBtnView vibrationBtn;
    private ToggleButton ringSBtn;
    private ToggleButton vibrationSBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_settings_alerts);

        finishBtn = (ImageButton) findViewById(R.id.activity_equipment_settings_alerts_finish);
        finishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ringBtn = (SettingsCustomSwitchBtnView) findViewById(R.id.equipment_alerts_rings_btn);
        ringSBtn = ringBtn.getSwitchBtn();
        // Saves the new state at once, so there is no save step and leaving by the back button
        // keeps every change.
        ringSBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharePreferenceUtil.saveBooleanValue(EquipmentSettingsAlertsActivity.this,RING_KEY,true);
                } else {
                    SharePreferenceUtil.saveBooleanValue(EquipmentSettingsAlertsActivity.this,RING_KEY,false);
                }
            }
        });

        vibrationBtn = (SettingsCustomSwitchBtnView) findViewById(R.id.equipment_alerts_vibration_btn);
        vibrationSBtn = vibrationBtn.getSwitchBtn();
        vibrationSBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharePreferenceUtil.saveBooleanValue(EquipmentSettingsAlertsActivity.this,VIBRATION_KEY,true);
                } else {
                    SharePreferenceUtil.saveBooleanValue(EquipmentSettingsAlertsActivity.this,VIBRATION_KEY,false);
                }

            }
        });

    }

    /**
     * Because the listeners are already attached, restoring a switch whose state differs from the
     * preference fires the listener, which writes back the same value.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ringBtn.setSwitchBtnName(getResources().getString(
                R.string.equipment_settings_alerts_rings_btn));
        ringBtn.setSwitchBtnIcon(false);
        ringSBtn.setChecked(SharePreferenceUtil.getBooleanValue(this, RING_KEY, false));
        vibrationBtn.setSwitchBtnName(getResources().getString(
                R.string.equipment_settings_alerts_vibration_btn));
        vibrationBtn.setSwitchBtnIcon(false);
        vibrationSBtn.setChecked(SharePreferenceUtil.getBooleanValue(this, VIBRATION_KEY, false));

    }

}
