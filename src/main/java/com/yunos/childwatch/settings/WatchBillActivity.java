/*
 * Chat-like screen listing balance and data queries sent to the current baby's watch, together
 * with the answers that come back. onCreate fills mDatas from stored answers in the notice
 * database and registers a receiver for new answers. onResume wraps that same list in the adapter,
 * so rows appended later appear after notifyDataSetChanged. The query buttons push a command to
 * the watch and add the sent row only when the push succeeds. The recharge button hands off to an
 * external app through a URI.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.syderia.sdk.manager.PushManager;

import com.yunos.childwatch.R;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.nofication.database.NoticeOperateHelper;
import com.yunos.childwatch.nofication.model.ChargeDataInfo;
import com.yunos.childwatch.nofication.utils.Contants;
import com.yunos.childwatch.nofication.utils.DateUtils;
import com.yunos.childwatch.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchBillActivity extends Activity {
	private Button mQueryCalls;//查询通话记录
	private Button mQueryTraffic;//查询流量
	private Button mPrepaidRecharge;//话费充值
	private ImageButton mFinishBtn;//关闭账单界面

	private ListView messageList;
	WatchBillBean mWatchBillBean;
	/**
	 * Rows in display order; the adapter holds this same list by reference, so appending here and
	 * notifying the adapter updates the screen.
	 */
	List<WatchBillBean> mDatas;
	List<ChargeDataInfo> list;
	private MessageAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_bill);

		mWatchBillBean=new WatchBillBean();
		mDatas=new ArrayList<WatchBillBean>();
		mQueryCalls = (Button) findViewById(R.id.watch_bill_query_calls_btn);
		mQueryTraffic = (Button) findViewById(R.id.watch_bill_query_traffic_btn);
		mPrepaidRecharge = (Button) findViewById(R.id.watch_bill_prepaid_recharge_btn);
		mFinishBtn = (ImageButton) findViewById(R.id.activity_watch_bill_finish);

		messageList = (ListView) findViewById(R.id.watch_bill_dialogue_list_view);

		// the watch's stored answers, oldest first, then those that come while the bill is open
		list = NoticeOperateHelper.getInstance(this).getChargeDataByCmd(Contants.NOTIFICATION_SMS_CHAEGE_DATAFLOW_RESULT);
		// The loop runs from the last index down to 0, so rows are added in reverse of the order
		// the database call returns; with three stored answers, index 2 is added first and index 0
		// last.
		for (int i = list.size() - 1; i >= 0; i--) {
			addMessage(WatchBillBean.messageGetKey, list.get(i).getmOriginalmsg(), list.get(i).getmOccurTime());
		}
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(mChargeReceiver, new IntentFilter(Contants.NOTIFICATION_SMS_CHAEGE_DATAFLOW_RESULT));
	}

	private BroadcastReceiver mChargeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the answer text and time from the "key_msg" and "key_time" extras. mAdapter is
			// first assigned in onResume, so a broadcast is expected only after the first resume.
			addMessage(WatchBillBean.messageGetKey, intent.getStringExtra("key_msg"), intent.getStringExtra("key_time"));
			mAdapter.notifyDataSetChanged();
		}
	};

	/** A row: an answer of the watch (messageGetKey) or a query sent to it (messageSendKey). */
	private void addMessage(int key, String text, String time) {
		WatchBillBean bean = new WatchBillBean();
		bean.setMessageKey(key);
		if (key == WatchBillBean.messageGetKey) {
			bean.setMessageGet(text);
		} else {
			bean.setMessageSend(text);
		}
		// The raw time string is turned into display text by DateUtils.formatDay; sent queries
		// pass the current epoch milliseconds as a string.
		bean.setMessageDate(DateUtils.formatDay(this, time));
		mDatas.add(bean);
	}

	/** Asks the baby's watch by push; the button's text is listed as what was asked. */
	private void query(final Button button, String what) {
		// The baby id is read with no null check here; the click listener checks getCurrentbaby
		// before calling this.
		MessageUtil.pushMobilePackageMessage(this, GlobalEnv.getCurrentbaby().getBaby_id(), "again", what,
				new PushManager.messagePushCallback() {
					@Override
					public void onSuccess() {
						// The sent row is appended only on success, so a failed push leaves the
						// list unchanged and shows only a network error toast.
						addMessage(WatchBillBean.messageSendKey, button.getText().toString(), System.currentTimeMillis() + "");
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(String msg, int code) {
						ToastUtils.showShort(getString(R.string.network_error_tip));
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners and a new adapter are set on every resume; the new adapter wraps the same
		// mDatas, so no rows are lost across resumes.
		WatchBillBtnListener wbbl= new WatchBillBtnListener();
		mQueryCalls.setOnClickListener(wbbl);
		mQueryTraffic.setOnClickListener(wbbl);
		mPrepaidRecharge.setOnClickListener(wbbl);
		mFinishBtn.setOnClickListener(wbbl);

		mAdapter = new MessageAdapter(this, mDatas);

		messageList.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mChargeReceiver);
		super.onDestroy();
	}


	/**
	 * Adapter over the list it is given, used by reference rather than copied; an item's id is
	 * simply its position.
	 */
	public class MessageAdapter extends BaseAdapter {
		private List<WatchBillBean> beans;
		private LayoutInflater mInflater;

		public MessageAdapter(Context context, List<WatchBillBean> mBeans) {
			mInflater=LayoutInflater.from(context);
			beans=mBeans;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DisplayMetrics outMetrics = new DisplayMetrics();
			final ItemViewHolder holderView;
			// A row is inflated only when no recycled view is offered, and its three TextViews are
			// cached in a holder stored as the view's tag so reused rows skip findViewById.
			if (convertView == null) {

				holderView = new ItemViewHolder();
				convertView = mInflater
						.inflate(R.layout.watch_bill_list_item, null);
				holderView.messageGetTV = (TextView) convertView
						.findViewById(R.id.message_get);
				holderView.messageSendTV = (TextView) convertView
						.findViewById(R.id.message_send);
				holderView.messageDateTV = (TextView) convertView
                        .findViewById(R.id.message_date);
				convertView.setTag(holderView);

			} else {
				holderView = (ItemViewHolder) convertView.getTag();
			}
			// Visibility is set both ways on every bind because recycled views keep the previous
			// row's state. A received answer shows only the answer text, and a sent query shows
			// only the query text. A key matching neither constant leaves the recycled view's old
			// contents.
			if (beans.get(position).getMessageKey() == WatchBillBean.messageGetKey) {
				holderView.messageSendTV.setVisibility(View.GONE);
				holderView.messageGetTV.setVisibility(View.VISIBLE);
				holderView.messageGetTV.setText(beans.get(position).getMessageGet());
                holderView.messageDateTV.setText(beans.get(position).getMessageDate());

			} else if (beans.get(position).getMessageKey() == WatchBillBean.messageSendKey) {
				holderView.messageSendTV.setVisibility(View.VISIBLE);
				holderView.messageGetTV.setVisibility(View.GONE);
				holderView.messageSendTV.setText(beans.get(position).getMessageSend());
                holderView.messageDateTV.setText(beans.get(position).getMessageDate());
			}
			return convertView;
		}

	}

	/**
	 * Caches the three text views of one list row.
	 */
	public final class ItemViewHolder {
		TextView messageSendTV;
		TextView messageGetTV;
		TextView messageDateTV;

	}

	class WatchBillBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Both query buttons first check for a current baby; if none is set they show a short
			// error toast and send nothing.
			switch (v.getId()){
				case R.id.activity_watch_bill_finish:
					WatchBillActivity.this.finish();
					break;
				case R.id.watch_bill_query_calls_btn:
					if(GlobalEnv.getCurrentbaby() == null){
						Toast.makeText(WatchBillActivity.this, "error, 1", Toast.LENGTH_SHORT).show();
						break;
					}
					query(mQueryCalls, "charge");
					break;
				case R.id.watch_bill_query_traffic_btn:
					if(GlobalEnv.getCurrentbaby() == null){
						Toast.makeText(WatchBillActivity.this, "error, 2", Toast.LENGTH_SHORT).show();
						break;
					}
					query(mQueryTraffic, "dataflow");
					break;
				case R.id.watch_bill_prepaid_recharge_btn:
					// The recharge is handed to whichever installed app handles this URI scheme,
					// through a plain VIEW intent.
					final String kAlipayUrl = "alipays://platformapi/startApp?appId=10000003";
					Intent intent = new Intent();
					Uri uri = Uri.parse(kAlipayUrl);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					WatchBillActivity.this.startActivity(intent);
					break;
			}
		}

	}
}
