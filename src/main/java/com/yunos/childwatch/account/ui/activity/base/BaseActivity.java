package com.yunos.childwatch.account.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.yunos.childwatch.account.ui.activity.manager.ActivityManager;

/**
 * Base of the account and bind pages: onCreate runs initParams, initViews and initListeners in
 * that order, clicks go to performViewClick, and messages sent to handler reach handleMsg on the
 * main thread. Every page is tracked by ActivityManager while it lives.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.instance().addActivity(this);
        initParams();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        ActivityManager.instance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        performViewClick(v);
    }

    protected void initParams() {
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void handleMsg(Message msg);

    public abstract void performViewClick(View v);
}
