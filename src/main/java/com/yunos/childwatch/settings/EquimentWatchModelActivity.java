/*
 * Shows a screen whose back button closes it and whose text view is filled from the "deviceModel"
 * key of a JSONObject that is logged first. If reading the key throws a JSONException, the stack
 * trace is printed and the text view keeps its layout text. onCreate inflates the layout, binds
 * the views, then wires them.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EquimentWatchModelActivity extends Activity {

    private ImageButton mModelFinish;
    private TextView mTvModelContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_watch_model);
        initView();
        initData();
    }

    /**
     * Must run before initData, which dereferences both fields without null checks.
     */
    private void initView() {
        mModelFinish = (ImageButton) findViewById(R.id.equipment_watch_model_finish);
        mTvModelContent = (TextView) findViewById(R.id.model_content);
    }

    private void initData() {

        // Closing returns to whichever screen started this one, normally the equipment settings
        // list.
        mModelFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            JSONObject json = new JSONObject();
            LogUtils.d("elink_baogang_equipment", "json ==" + json);
            String model = json.getString("deviceModel");
            mTvModelContent.setText(model);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
