/*
 * Firmware version screen that fills its text view from the "osVersion" key of a JSONObject logged
 * just before. A JSONException is caught and printed, leaving the text view with its layout text.
 * The back button closes the screen; initView must run before initData.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunos.childwatch.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentWatchFirmwareActivity extends Activity {

    TextView mFirmware;
    ImageButton mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_watch_firmware_version);

        initView();
        initData();
    }

    /**
     * Wires the back button before the JSON read, so it still works when that read throws.
     */
    private void initData() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            JSONObject json = new JSONObject();
            Log.e("brave", "json ==" + json);
            String osVersion = json.getString("osVersion");
            mFirmware.setText(osVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        mFirmware = (TextView) findViewById(R.id.brand_content);
        mBack = (ImageButton) findViewById(R.id.equipment_watch_operator_finish);
    }
}
