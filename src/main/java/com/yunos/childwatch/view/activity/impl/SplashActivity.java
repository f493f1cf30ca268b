/*
 * Shows the startup screen and polls the presenter for the app's init status once a second until
 * it moves on. The presenter is given this activity as its view, so the ISplashView methods here
 * are the callbacks it can call: three of them start another screen and finish this one, one
 * reveals the login button, and setNextCheckTimer posts the same runnable again for another check.
 * The handler, runnable and count are shared across these calls; onStart resets the count and
 * onDestroy cancels any pending check. onCreate also stores fresh DAOs in static Contant fields.
 */
package com.yunos.childwatch.view.activity.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.devicedata.BabyInfoDao;
import com.yunos.childwatch.devicedata.GroupInfoDao;
import com.yunos.childwatch.devicedata.UserInfoDao;
import com.yunos.childwatch.model.utils.ActivitiesUtils;
import com.yunos.childwatch.presenter.ISplashPresenter;
import com.yunos.childwatch.presenter.impl.SplashPresenter;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.view.activity.ISplashView;
import com.yunos.childwatch.widget.CustomDialog;

/**
 * <ul>
 * <li>文件说明: SplashActivity的UI控制类</li>
 * <li>具体功能: 启动页UI</li>
 * </ul>
 */
public class SplashActivity extends Activity implements ISplashView, View.OnClickListener {

    private final String TAG = SplashActivity.class.getSimpleName();

    private TextView mBtnLogin;
    private CustomDialog mCallMonitorDialog;
    private CustomDialog.Builder mBuilder;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every check runs there.
     */
    private Handler handler = new Handler();
    /**
     * onCreate and setNextCheckTimer both post this single instance, so the one removeCallbacks in
     * onDestroy cancels whichever check is pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            presenter.checkInitStatus();
        }
    };
    /**
     * The field initializer runs before onCreate, so the presenter gets this activity before any
     * view exists.
     */
    private ISplashPresenter presenter = new SplashPresenter(this);
    private int count = 0; //已进行的检查次数

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.mBtnLogin = (TextView) findViewById(R.id.elink_btn_login);
        this.mBtnLogin.setOnClickListener(this);

        // The DAOs below are assigned after this post, but the runnable runs later on this same
        // thread, after onCreate returns, so they are set before the first check.
        handler.postDelayed(runnable, 1000);

        // The DAOs are built from the application context, not this activity, and the static
        // fields are replaced each time this screen is created.
        Contant.babyInfodao = new BabyInfoDao(getApplicationContext());
        Contant.userInfodao = new UserInfoDao(getApplicationContext());
        Contant.groupInfoDao = new GroupInfoDao(getApplicationContext());
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops a queued check so none runs after destruction; a check already running is handled
        // by the isDestroyed test in setNextCheckTimer.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void showLoginView() {
        // This only makes the button visible; its click handler just logs.
        mBtnLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMainView() {
        ActivitiesUtils.showMainActivity(this);
        // Finishing here means Back from the next screen does not return to the splash.
        this.finish();
    }

    @Override
    public void showBindView() {
        ActivitiesUtils.showBindActivity(this, false);
        this.finish();

    }

    @Override
    public void showWelcomView() {
        ActivitiesUtils.showWelcomActivity(this);
        this.finish();
    }

    @Override
    public void setNextCheckTimer() {
        // With one-second spacing, the 20th retry comes about 20 seconds in. The tip shows only on
        // that exact count, and checking goes on afterwards, until the screen is destroyed.
        if (isDestroyed()) {
            return;
        }
        count++;
        if (count == 20) { //检查20次后提示网络错误
            showTip();
        }
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.elink_btn_login:
                LogUtils.d(TAG, "to login...");
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getDeviceList() {
        LogUtils.d(TAG, "getDeviceList");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning to this screen, for example after the network settings opened from the tip,
        // starts from 0 again, giving 20 more checks before the tip shows.
        count = 0;
    }

    public void showTip() {
        // A new builder and dialog are made on each call; both buttons dismiss it, and only the
        // positive one also opens network settings.
        mBuilder = new CustomDialog.Builder(this)
                .setMessage(getString(R.string.network_error_tip))
                .setNegativeButton(R.string.choose_dialog_cancle,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mCallMonitorDialog.dismiss();
                            }
                        }).setPositiveButton(R.string.ok1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivitiesUtils.showNetWorkSettingActivity(SplashActivity.this);
                                mCallMonitorDialog.dismiss();
                            }

                        });
        mCallMonitorDialog = mBuilder.create();
        mCallMonitorDialog.show();
    }
}
