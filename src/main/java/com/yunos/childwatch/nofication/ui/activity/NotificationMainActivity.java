/*
 * Lists received notifications grouped by type and opens the matching screen when a group is
 * tapped. initData runs on every onResume and rebuilds two shared collections from
 * NoticeOperateHelper: types, which gives the row order, and notifications, which maps each type
 * to its notices. It then switches between the empty view and the list. The "receive_notification"
 * receiver updates the same two collections for a single type. NotificationListAdapter is built
 * once over both collections, so later changes only need notifyDataSetChanged. onItemClick uses a
 * row position as an index into types.
 */
package com.yunos.childwatch.nofication.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yunos.childwatch.R;
import com.yunos.childwatch.nofication.TestActivity;
import com.yunos.childwatch.nofication.adapter.NotificationListAdapter;
import com.yunos.childwatch.nofication.database.NoticeOperateHelper;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.nofication.utils.AnalyzeUtils;
import com.yunos.childwatch.settings.WatchBillActivity;
import com.yunos.childwatch.welcome.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class NotificationMainActivity extends Activity implements AdapterView.OnItemClickListener {

    private final static String TAG = NotificationMainActivity.class.getSimpleName();
    private RelativeLayout mActionBar_Ic_Back;
    private LinearLayout mEmptyView;
    private ListView mNotificationListView;
    private Map<String,List<WarningInfo>> notifications;
    private NotificationListAdapter mNotificationAdapter;
    private NoticeOperateHelper mHelper;
    private List<String> types;
    /**
     * These keys are shared with NotificationDetailActivity, which reads them in initData. They
     * are also put into the bundles sent to MainActivity.
     */
    public static final String INTENT_KEY_TITLE = "key_title";
    public static final String INTENT_KEY_TYPE = "key_type";
    private final static int TYPE_CODE_FENCE_STRATEGY = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_main);
        if (mHelper == null) {
            mHelper = NoticeOperateHelper.getInstance(this);
        }
        initView();
        registerReceiver();
        initTestBtn();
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
        mActionBar_Ic_Back = (RelativeLayout)findViewById(R.id.back_icon);
        mActionBar_Ic_Back.setOnClickListener(mOnClickListener);
        mNotificationListView = (ListView) findViewById(R.id.notification_listView);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_icon:
                    NotificationMainActivity.this.finish();
                    break;
                default:
                    break;
                }
        }
    };
    /**
     * Both collections are cleared and refilled rather than replaced, because the adapter holds
     * references to these same objects.
     */
    private void initData() {
        if (types == null) {
            types = new ArrayList<String>();
        }else {
            types.clear();
        }
        if (notifications == null) {
            notifications = new HashMap<String, List<WarningInfo>>();
        }else {
            notifications.clear();
        }
        // The order returned by getTypes sets the row order, and onItemClick relies on that order
        // to turn a position into a type.
        types.addAll(mHelper.getTypes());
        notifications.putAll(mHelper.getNoticesAllType(types));
        // An empty map means the helper returned no groups. In that case the empty view replaces
        // the list and no adapter is created.
        if (notifications == null || notifications.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mNotificationListView.setVisibility(View.GONE);
        }else {
            mEmptyView.setVisibility(View.GONE);
            mNotificationListView.setVisibility(View.VISIBLE);
            // The adapter is created only once. Later reloads reuse the cleared and refilled
            // collections, so a notify is enough.
            if (mNotificationAdapter == null) {
                mNotificationAdapter = new NotificationListAdapter(types, notifications, this);
                mNotificationListView.setAdapter(mNotificationAdapter);
            }else {
                mNotificationAdapter.notifyDataSetChanged();
            }
            mNotificationListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is an index into types because the adapter was built over that list. For
        // example, with types ["warning.sos", "notification.sms"], tapping the second row gives
        // "notification.sms".
        String type = types.get(position);
        // For the sos type, MainActivity is opened with key_from set to true and the details of
        // the first notice in the group, including its coordinates. This screen then finishes. An
        // empty or missing group does nothing.
        if ("warning.sos".equals(type)) {
            Intent sosIntent = new Intent(this, MainActivity.class);
            sosIntent.putExtra("key_from", true);
            List<WarningInfo> infos = notifications.get(type);
            if (infos != null && infos.size() >0) {
                WarningInfo info = infos.get(0);
                sosIntent.putExtra("key_cmd", info.getmCmd());
                Bundle bundle = new Bundle();
                bundle.putString(INTENT_KEY_TITLE, info.getmTitle());
                bundle.putString("key_msg", info.getmMsg());
                bundle.putString("key_time", info.getmOccurTime());
                bundle.putString(INTENT_KEY_TYPE, info.getmType());
                bundle.putDouble("key_lat", info.getmCoordinate().latitude);
                bundle.putDouble("key_lng", info.getmCoordinate().longitude);
                sosIntent.putExtras(bundle);
                startActivity(sosIntent);
                finish();
            }
        }else if ("notification.fence.enter".equals(type) || "notification.fence.leave".equals(type)) {
            Intent fenceIntent = new Intent(this, MainActivity.class);
            fenceIntent.putExtra("key_from", true);
            List<WarningInfo> infos = notifications.get(type);
            if (infos != null && infos.size() >0) {
                WarningInfo info = infos.get(0);
                fenceIntent.putExtra("key_cmd", info.getmCmd());
                Bundle bundle = new Bundle();
                bundle.putString(INTENT_KEY_TITLE, info.getmTitle());
                bundle.putString("key_msg", info.getmMsg());
                bundle.putString("key_time", info.getmOccurTime());
                bundle.putString(INTENT_KEY_TYPE, info.getmType());
                fenceIntent.putExtras(bundle);
                startActivity(fenceIntent);
                finish();
            }
        }else if ("notification.sms".equals(type)) {
            Intent startWatchBillIntent = new Intent(this, WatchBillActivity.class);
            startActivity(startWatchBillIntent);
        }else {
            // Any other type opens the detail screen with the first notice's title and the type
            // key. Nothing opens if the group has no notices.
            Intent intent = new Intent(this, NotificationDetailActivity.class);
            List<WarningInfo> list = notifications.get(type);
            if (list != null && list.size()>0) {
                intent.putExtra(INTENT_KEY_TITLE, list.get(0).getmTitle());
                intent.putExtra(INTENT_KEY_TYPE, type);
                startActivity(intent);
            }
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
                // The broadcast's cmd is mapped to a type. A known type has its entry replaced. A
                // new type is appended to types, so it becomes the last row.
                String type = AnalyzeUtils.judgeMsgType(cmd);
                if (types.contains(type)) {
                    notifications.remove(type);
                }else {
                    types.add(type);
                }
                // Only this type's notices are reloaded from the helper; the other groups keep
                // what initData loaded.
                List<WarningInfo> list = mHelper.getNoticeByType(type);
                notifications.put(type, list);
                // A notice has just arrived, so the list is shown even if initData had shown the
                // empty view.
                mEmptyView.setVisibility(View.GONE);
                mNotificationListView.setVisibility(View.VISIBLE);
                // The adapter is still null if initData found no groups. It is built here over the
                // same two collections.
                if (mNotificationAdapter == null) {
                    mNotificationAdapter = new NotificationListAdapter(types, notifications, NotificationMainActivity.this);
                    mNotificationListView.setAdapter(mNotificationAdapter);
                }else {
                    mNotificationAdapter.notifyDataSetChanged();
                }
                mNotificationListView.setOnItemClickListener(NotificationMainActivity.this);
            }
        }
    };

    //测试按钮
    private void initTestBtn() {
        Button pushBtn = (Button) findViewById(R.id.testBtn);
        pushBtn.setVisibility(View.GONE);
        pushBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WarningInfo info = TestActivity.getSosInfo();
                AnalyzeUtils.changeDaoToJson(info);//测试通知存储
            }
        });
    }
    /**
     * Each handled message shows a long toast that prints msg.arg1 as the result code.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NotificationMainActivity.this, "resultCode = "+msg.arg1, Toast.LENGTH_LONG).show();
        }
    };
}
