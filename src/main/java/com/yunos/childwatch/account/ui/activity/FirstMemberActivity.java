/*
 * Shows the member preview screen and, while building its views, starts two independent requests
 * for the current baby. One asks for the users bound to its device and the other for its groups.
 * Each stores its result on the object returned by GlobalEnv.getCurrentbaby(), and a failed
 * request leaves the stored data unchanged. The back icon closes the screen. Skip opens the main
 * screen and confirm opens the add-fence screen, and both then finish this one.
 */
package com.yunos.childwatch.account.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.sdk.L;
import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.GroupManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.utils.ActivitiesUtils;
import com.yunos.childwatch.utils.StringUtils;

import java.util.List;

/**
 * 成员预览页
 */
public class FirstMemberActivity extends BaseActivity {

    private static final String TAG = FirstMemberActivity.class.getSimpleName();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_first_member);
        mTvTitleBar = (TextView) findViewById(R.id.tv_title);
        mTvTitleBar.setText(StringUtils.getResourceString(R.string.create_elec_fence));
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnSkip = (Button) findViewById(R.id.btn_skip);
        //进入主页之前将家人的信息全部都获取过来刷新页面


        syncDevices();

    }

    @Override
    protected void initListeners() {
        mTvTitleBar.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Skip and confirm finish this screen right after starting the next one, so pressing back
     * there does not return here.
     */
    @Override
    public void performViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_skip:
                ActivitiesUtils.showMainActivity(this);
                finish();
                break;
            case R.id.btn_confirm:
                ActivitiesUtils.showAddFenceActivity(this);
                finish();
                break;
        }
    }

    private ImageView mIvBack;
    private TextView mTvTitleBar;
    private Button mBtnSkip;
    private Button mBtnConfirm;

    /**
     * Needs a current baby: if GlobalEnv has none, it logs and returns without sending either
     * request. The two requests are not ordered, so either list may arrive first, and the page is
     * shown without waiting for them.
     */
    private void syncDevices(){

        if(GlobalEnv.getCurrentbaby() == null){
            L.e("fail!!!!---------GlobalEnv.getCurrentbaby() == null");
            return;
        }

        DeviceManager.getInstance().getDeviceBindUsers(GlobalEnv.getCurrentbaby().getBaby_id(), new HttpCallback<List<BindUserInfo>>() {
            @Override
            public void onSuccess(List<BindUserInfo> data) {
                // Looks up the current baby again when the reply arrives, so the list is stored on
                // whichever baby is current at that moment, not necessarily the one it was
                // requested for.
                GlobalEnv.getCurrentbaby().setParentsWithBindUserInfo(data);
        }
            @Override
            public void onFail(int code, String msg) {

            }
        });


        GroupManger.getInstance().getGroups(GlobalEnv.getCurrentbaby().getBaby_id(), new HttpCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> data) {
                // Same late lookup as the bind-users reply; the group list replaces the stored
                // groups only on success.
                GlobalEnv.getCurrentbaby().setGroupsInfo(data);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

    }
}
