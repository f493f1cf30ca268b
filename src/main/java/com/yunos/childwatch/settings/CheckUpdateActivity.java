package com.yunos.childwatch.settings;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yunos.childwatch.R;

/**
 * Check-for-update row of the equipment settings: shows the installed version of the app. No
 * update service is known to the app, so the installed version is the latest one.
 */
public class CheckUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);
        findViewById(R.id.check_update_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.check_update_version)).setText(getString(R.string.sn_check_update_version, version));
        ((TextView) findViewById(R.id.check_update_state)).setText(R.string.sn_check_update_latest);
    }
}
