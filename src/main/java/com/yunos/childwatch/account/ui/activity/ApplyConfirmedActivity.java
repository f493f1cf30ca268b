/*
 * Shows the outcome of a request to bind a watch, taken from the "requestState" and "device_id"
 * intent extras. State 1 shows the confirmed text and icon, and three seconds later asks the cloud
 * for the device's bound users; if the signed-in user is among them, the main activity opens and
 * this one finishes. State 2 shows the refused text and icon. Any other state changes nothing set
 * up in initViews.
 */
package com.yunos.childwatch.account.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.utils.ActivitiesUtils;
import com.yunos.childwatch.utils.StringUtils;

import java.util.List;

public class ApplyConfirmedActivity extends BaseActivity {

    private TextView mTvTitleBar;
    private ImageView mIvBack;
    private TextView mTvResult;
    private ImageView mIvIcon;
    private static List<Device> mtDevice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The result views are the ones initViews assigns, so initViews must have run by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 2, so it is shown as refused.
        int requestState = getIntent().getIntExtra("requestState", 2);
        String device_id = getIntent().getStringExtra("device_id");
        if (requestState == 1) {//confirmed
            mTvResult.setText(R.string.apply_confirmed);
            mTvResult.setTextColor(getResources().getColor(R.color.bind_success_color));
            mIvIcon.setImageResource(R.drawable.ic_agree);
            showNext(device_id);
        }
        if (requestState == 2) {//refused
            mTvResult.setText(R.string.apply_refused);
            mTvResult.setTextColor(getResources().getColor(R.color.bind_fail_color));
            mIvIcon.setImageResource(R.drawable.ic_refused);
        }

    }

    @Override
    public void performViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_apply_confirmed);
        mTvTitleBar = (TextView) findViewById(R.id.tv_title);
        mTvTitleBar.setText(StringUtils.getResourceString(R.string.waiting));
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvResult = (TextView) findViewById(R.id.tv_reslut);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        // The back arrow is hidden, so the result screen offers no back button of its own.
        mIvBack.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    private void showNext(final String device_id) {
        // The bound-user lookup starts after a 3000 ms delay on the base class handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceManager.getInstance().getDeviceBindUsers(device_id,
                        new HttpCallback<List<BindUserInfo>>() {
                            @Override
                            public void onSuccess(List<BindUserInfo> data) {
                                // Each bound user's id is compared with the signed-in user's id.
                                // When none match, or when the request fails, nothing happens and
                                // the screen stays open.
                                for (BindUserInfo bindUserInfo : data){
                                    if (bindUserInfo.getId().equals(GlobalEnv.userInfomodel.getUser_id())) {
                                        // runOnUiThread makes the switch to the main screen run on
                                        // the UI thread, whatever thread delivers this callback.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ActivitiesUtils.showMainActivity(ApplyConfirmedActivity.this);
                                                finish();
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {

                            }
                        });
            }
        }, 3000);
    }
    private void getParentInfoFromServer(String cuuid,int babyindex) {
    }
}
