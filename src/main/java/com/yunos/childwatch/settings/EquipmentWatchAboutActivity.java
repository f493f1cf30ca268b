/*
 * Static about page: its only behaviour is closing when the back button, routed through onClick,
 * is pressed.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.yunos.childwatch.R;

public class EquipmentWatchAboutActivity extends Activity implements View.OnClickListener {

    private ImageButton mAboutFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_about);
        mAboutFinish = (ImageButton) findViewById(R.id.equipment_watch_about_finish);
        mAboutFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so the default branch is not reached by this
        // screen's own views.
        switch (v.getId()) {
            case R.id.equipment_watch_about_finish:
                finish();
                break;
            default:
                break;
        }
    }
}
