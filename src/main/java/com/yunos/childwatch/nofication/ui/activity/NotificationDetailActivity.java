/*
 * Shows the stored notices of one kind as a list. onCreate binds the views, gets the shared
 * NoticeOperateHelper and registers a receiver for "receive_notification". onResume re-reads the
 * type and title from the launching intent every time the screen comes forward, then reloads the
 * list through refreshData. onDestroy unregisters the receiver. mNotices is the single list object
 * handed to NoticeDetailListAdapter, so refreshData and the receiver both refill it in place and
 * call notifyDataSetChanged instead of building a new adapter.
 */
package com.yunos.childwatch.nofication.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.nofication.adapter.NoticeDetailListAdapter;
import com.yunos.childwatch.nofication.database.NoticeOperateHelper;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.nofication.utils.AnalyzeUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationDetailActivity extends Activity implements View.OnClickListener {

    private final static String TAG = NotificationDetailActivity.class.getSimpleName();
    private final static String ALI_PAY_PACKAGE_NAME = "";//TODO 支付宝包名待定
    private RelativeLayout mActionBar_Ic_Back;
    private TextView mTitleView;
    private ListView mNoticeList;
    private LinearLayout mBottomBar;
    private NoticeOperateHelper mHelper;
    private String mCurrentCmd;
    private NoticeDetailListAdapter mAdapter;
    private List<WarningInfo> mNotices;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_listview_item_detail);
        // A new instance always has a null mHelper, so the helper is fetched once per activity
        // instance.
        if (mHelper == null) {
            mHelper = NoticeOperateHelper.getInstance(this);
        }
        initView();
        // Registration here pairs with unregistration in onDestroy, so the receiver stays live for
        // the whole lifetime, even while the screen is paused.
        registerReceiver();
    }
    @Override
    protected void onResume(){
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }
    /**
     * 初始化View
     */
    private void initView() {
        mTitleView = (TextView)findViewById(R.id.title_view);
        mActionBar_Ic_Back = (RelativeLayout) findViewById(R.id.back_icon);
        mActionBar_Ic_Back.setOnClickListener(this);
        mNoticeList = (ListView) findViewById(R.id.cmd_notice_list);
        mBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
    }
    /**
     * 初始化数据
     */
    private void initData() {
        Intent it = getIntent();
        // Both extras are put by NotificationMainActivity.onItemClick: the group's type and the
        // title of its first notice.
        mCurrentCmd =it.getStringExtra(NotificationMainActivity.INTENT_KEY_TYPE);
        String title = it.getStringExtra(NotificationMainActivity.INTENT_KEY_TITLE);
        mTitleView.setText(title);
        // With a null or empty type nothing is loaded, and the bottom bar keeps the visibility set
        // in the layout.
        if (!TextUtils.isEmpty(mCurrentCmd)) {
            // Only the two sms kinds, charge and dataflow, show the bottom bar; every other type
            // hides it.
            if ("notification.sms.charge".equals(mCurrentCmd) || "notification.sms.dataflow".equals(mCurrentCmd)) {
                mBottomBar.setVisibility(View.VISIBLE);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
            // The query runs on the type that AnalyzeUtils.judgeMsgType derives from the stored
            // value, not on the raw value.
            String type = AnalyzeUtils.judgeMsgType(mCurrentCmd);
            refreshData(type);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 注册BroadcastReceiver
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_notification");
        registerReceiver(mReceiver, filter);
    }
    /**
     * 反注册BroadcastReceiver
     */
    private void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }
    /**
     * 绑定BroadcastReceiver
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("receive_notification".equals(action)) {
                String cmd = intent.getStringExtra("key_cmd");
                // Only a broadcast whose "key_cmd" extra is of this screen's type reloads the
                // list. It reloads by type through getNoticeByType.
                if (mCurrentCmd.equals(AnalyzeUtils.judgeMsgType(cmd))) {
                    // mNotices and mAdapter are first created by refreshData, which runs from
                    // onResume, so this branch relies on initData having loaded a type first.
                    mNotices.clear();
                    List<WarningInfo> message = mHelper.getNoticeByType(mCurrentCmd);
                    mNotices.addAll(message);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Clears and refills the same list rather than replacing it, because the adapter keeps a
     * reference to that list. The first call creates the adapter and attaches it; later calls only
     * notify it.
     */
    private void refreshData(String type) {
        if (mNotices == null) {
            mNotices = new ArrayList<WarningInfo>();
        }else {
            mNotices.clear();
        }
        mNotices.addAll(mHelper.getNoticeByType(type));
        if (mAdapter == null) {
            mAdapter = new NoticeDetailListAdapter(this, mNotices);
            mNoticeList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
