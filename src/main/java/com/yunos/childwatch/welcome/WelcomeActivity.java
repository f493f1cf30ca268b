/*
 * Chooses on launch between the loading layout with its login button and a direct jump to login,
 * based on the boolean isNext in the private setting preferences. Because onPause writes that
 * flag, every launch after the first pause goes straight to login.
 */
package com.yunos.childwatch.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.yunos.childwatch.R;
import com.yunos.childwatch.model.utils.ActivitiesUtils;

//Welcome page shown on first launch; later launches go straight to the login activity.
public class WelcomeActivity extends Activity {

    private Context mContext;
    //login entrance
    private RelativeLayout mImmediateLogin;
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        //Check whether this activity has been shown before. If so, skip the welcome activity and directly
        // goto login activity.
        boolean isNext = preferences.getBoolean("isNext",false);
        // finish does not end onCreate, so the layout and views below are still set up before the
        // activity closes.
        if(isNext == true) {
            ActivitiesUtils.showLoginActivity(WelcomeActivity.this);
            finish();
        }
        setContentView(R.layout.loading);
        initViews();
    }
    //initialise views
    private void initViews() {
        mImmediateLogin = (RelativeLayout) findViewById(R.id.immediat_login);
        mImmediateLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitiesUtils.showLoginActivity(WelcomeActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Set on any pause, not only after the login button, so leaving the page by any route
        // marks it as seen; commit writes synchronously.
        editor.putBoolean("isNext", true);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void scan() {
    }
}
