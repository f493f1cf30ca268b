/*
 * Home screen after login. It starts the message service and wraps the layout in a DecorView with
 * a camera bar on top and a map bar at the bottom. It then builds one pager page and one strip
 * item per baby in GlobalEnv.allbabys and fetches each baby's groups. Selecting a page updates the
 * static babyIndex and the user's role for that baby. Broadcasts from the bars open the camera or
 * the map for a result, and those results hide the bars again. An alert carried by the starting
 * intent is shown over the page.
 */
package com.yunos.childwatch.welcome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.carmer.ActivityAddTags;
import com.yunos.childwatch.account.carmer.ActivityCapture;
import com.yunos.childwatch.account.myui.AccountMainActivity;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.common.ViewPagerAdapter;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.fence.ui.activity.FenceFixedListActivity;
import com.yunos.childwatch.fence.ui.activity.FenceMainActivity;
import com.yunos.childwatch.message.MessageService;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.nofication.ui.activity.NotificationMainActivity;
import com.yunos.childwatch.nofication.utils.DateUtils;
import com.yunos.childwatch.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：每个宝贝一页（天气、位置、背景、快速呼叫/监听），宝贝条带电量，下拉顶部栏拍背景照片，
 * 上拉底部栏打开地图；从告警打开时显示该告警。
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /** 当前宝贝在GlobalEnv.allbabys中的位置 */
    public static int babyIndex = 0;
    /**
     * Request code of the map screen; finishActivity uses it to close the map on CLOSE_MAP.
     */
    private static final int REQUEST_MAP = 1;

    private DecorView mDecorView;
    private ViewPager mViewPager;
    private HorizontalListViewAdapter mStripAdapter;
    private LinearLayout mStrip;

    /**
     * Registered for OPEN_CAMERA, OPEN_MAP and CLOSE_MAP only, so the else branch handles
     * CLOSE_MAP.
     */
    private BroadcastReceiver mBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("OPEN_CAMERA".equals(intent.getAction())) {
                startActivityForResult(new Intent(MainActivity.this, ActivityCapture.class),
                        ActivityAddTags.mCameraRequestCode);
            } else if ("OPEN_MAP".equals(intent.getAction())) {
                startActivityForResult(new Intent(MainActivity.this, FenceMainActivity.class), REQUEST_MAP);
            } else {
                finishActivity(REQUEST_MAP);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user is logged in here: the push messages are taken from now on.
        startService(new Intent(this, MessageService.class));
        mDecorView = new DecorView(this);
        mDecorView.setContentView(R.layout.activity_main);
        mDecorView.setStatusBar(View.inflate(this, R.layout.main_camera_bar, null));
        mDecorView.setBottomBar(View.inflate(this, R.layout.main_map_bar, null));
        setContentView(mDecorView);

        List<BabyInfoModel> babys = GlobalEnv.allbabys;
        // babyIndex is static and outlives this screen; if the list shrank, for example index 2
        // with two babies, it falls back to 0.
        if (babyIndex >= babys.size()) {
            babyIndex = 0;
        }
        ArrayList<View> pages = new ArrayList<View>();
        for (BabyInfoModel baby : babys) {
            pages.add(View.inflate(this, R.layout.main_baby_page, null));
            // Group requests run side by side and fill each baby model whenever they answer; a
            // failed one leaves that baby's groups unset.
            loadGroups(baby);
        }
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mViewPager.setAdapter(new ViewPagerAdapter(this, this, pages, babys));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectBaby(position);
            }
        });
        // The strip adapter must exist before the first selectBaby, which fills the strip from it.
        mStripAdapter = new HorizontalListViewAdapter(this, babys);
        mStrip = (LinearLayout) findViewById(R.id.main_baby_strip);
        mViewPager.setCurrentItem(babyIndex);
        // setCurrentItem fires onPageSelected only when the page changes, so this explicit call
        // covers index 0 and sets the strip and role in every case.
        selectBaby(babyIndex);

        findViewById(R.id.main_account).setOnClickListener(this);
        findViewById(R.id.main_fence_list).setOnClickListener(this);
        findViewById(R.id.main_settings).setOnClickListener(this);
        findViewById(R.id.main_notification).setOnClickListener(this);

        IntentFilter filter = new IntentFilter("OPEN_CAMERA");
        filter.addAction("OPEN_MAP");
        filter.addAction("CLOSE_MAP");
        // Paired with unregisterReceiver in onDestroy; without that call the registration would
        // outlive the activity.
        registerReceiver(mBarReceiver, filter);
        showAlert(getIntent());
    }

    /** 宝贝条：每个宝贝一项（名字、电量），选中当前宝贝，点击切换到该宝贝的页 */
    private void selectBaby(int position) {
        babyIndex = position;
        // the signed-in user's role is the one the cloud gives him for this baby
        GlobalEnv.userInfomodel.setBaby_id(GlobalEnv.getCurrentbaby().getBaby_id());
        GlobalEnv.userInfomodel.setPower_type(GlobalEnv.getCurrentbaby().getParent_type());
        mStripAdapter.setSelectIndex(position);
        // The strip is rebuilt from scratch on each selection, so the selected item is redrawn
        // with its new state.
        mStrip.removeAllViews();
        for (int i = 0; i < mStripAdapter.getCount(); i++) {
            final int item = i;
            View view = mStripAdapter.getView(i, null, mStrip);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the page fires onPageSelected, which calls selectBaby and rebuilds
                    // this strip.
                    mViewPager.setCurrentItem(item);
                }
            });
            // Width 0 with weight 1 gives each item an equal share: a third each for three babies.
            mStrip.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** 宝贝的守护群组（推送设置和监听消息的接收方） */
    private void loadGroups(final BabyInfoModel baby) {
        DeviceManager.getInstance().getDeviceGroups(baby.getBaby_id(), new HttpCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> groups) {
                baby.setGroupsInfo(groups);
            }

            @Override
            public void onFail(int status, String msg) {
            }
        });
    }

    /** 从告警（通知服务或消息中心）打开时显示告警内容，SOS附带位置 */
    private void showAlert(Intent intent) {
        // Only intents marked with key_from carry an alert; any other start shows nothing.
        if (!intent.getBooleanExtra("key_from", false)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append(intent.getStringExtra("key_title")).append('\n')
                .append(intent.getStringExtra("key_msg")).append('\n')
                .append(DateUtils.formatDay(this, intent.getStringExtra("key_time")));
        // Only an SOS adds the place line; a missing coordinate defaults to 0.
        if ("warning.sos".equals(intent.getStringExtra("key_cmd"))) {
            text.append('\n').append(getString(R.string.sh_alert_place,
                    intent.getDoubleExtra("key_lat", 0), intent.getDoubleExtra("key_lng", 0)));
        }
        TextView alert = (TextView) findViewById(R.id.main_alert);
        alert.setText(text);
        alert.setVisibility(View.VISIBLE);
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the alert hides it; only a new onCreate shows an alert again.
                v.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_account:
                startActivity(new Intent(this, AccountMainActivity.class));
                break;
            case R.id.main_fence_list:
                startActivity(new Intent(this, FenceFixedListActivity.class));
                break;
            case R.id.main_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.main_notification:
                startActivity(new Intent(this, NotificationMainActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityAddTags.mCameraRequestCode) {
            // The camera bar is hidden whether or not a photo was taken.
            mDecorView.hideStatusBar();
            // 拍照回来：作为宝贝背景照片（ActivityAddTags的默认样式 -> DialogActivity type 6）
            if (resultCode == RESULT_OK) {
                // When a photo was taken, its path from Contant.PATH and the current baby's id are
                // handed to ActivityAddTags.
                ActivityAddTags.open(this, data.getStringExtra(Contant.PATH),
                        GlobalEnv.getCurrentbaby().getBaby_id(), 3);
            }
        } else if (requestCode == REQUEST_MAP) {
            // The map bar is hidden whether the map was closed by the user or by a CLOSE_MAP
            // broadcast.
            mDecorView.hideBottomBar();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBarReceiver);
        super.onDestroy();
    }
}
