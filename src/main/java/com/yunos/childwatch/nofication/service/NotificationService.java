/*
 * Receives watch messages as start intents and sorts them by cmd into stored records, broadcasts
 * and popups. onStartCommand passes cmd, data and occurTime to onReceiveData. idc.sms.pushPhone
 * fills the shared info field from the baby database. result.device.mobilePackage stores and
 * rebroadcasts a ChargeDataInfo, warning commands store a WarningInfo, prune the table and
 * broadcast receive_notification, and setting commands forward the raw data. Nine alert commands
 * also show a system dialog whose confirm button can open MainActivity, and onDestroy starts the
 * service again.
 */
package com.yunos.childwatch.nofication.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.yunos.childwatch.R;
import com.yunos.childwatch.devicedata.BabyInfoDao;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.devicedata.SharePreferenceUtil;
import com.yunos.childwatch.model.beans.BabyInfoExtraProperty;
import com.yunos.childwatch.nofication.database.NoticeOperateHelper;
import com.yunos.childwatch.nofication.model.ChargeDataInfo;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.nofication.utils.AnalyzeUtils;
import com.yunos.childwatch.nofication.utils.Contants;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.welcome.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
	private static final String TAG = "NotificationService";
	/**
	 * Obtained in onCreate; every store and prune call in onReceiveData goes through it, so
	 * onCreate must have run first.
	 */
	private NoticeOperateHelper mHelper;
	private static final int DEVICE_DATA_OBSERVER_TAG = 0;
	private static final int CATEGORY = 1000;
	/**
	 * Holds one alert dialog at a time; showDialog dismisses a showing one before creating the
	 * next, and the confirm handler reads this field.
	 */
	private AlertDialog mDialog;
	String cuuid,phone;

	/**
	 * Overwritten by each idc.sms.pushPhone message; the later branches declare a local info that
	 * hides this field.
	 */
	BabyInfoExtraProperty info;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		 info = new BabyInfoExtraProperty();
		Log.d("NotificationService", "---onCreate---");
		if(mHelper == null){
			mHelper = NoticeOperateHelper.getInstance(this);
		}
		// Registered here and unregistered in onDestroy; the pair must stay matched, because
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		IntentFilter filter = new IntentFilter("receive_baby_change");
		registerReceiver(mReceiver,filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("NotificationService", "--onStartCommand--");
		// MessageService starts this service with each watch notice it receives.
		if (intent != null && intent.hasExtra("cmd")) {
			onReceiveData(intent.getStringExtra("data"), intent.getStringExtra("cmd"), intent.getStringExtra("occurTime"));
		}
		// The default return is START_STICKY, so the system can restart the service with a null
		// intent, which the check above skips.
		return super.onStartCommand(intent, flags, startId);
	}

	public void onReceiveData(String data, int category) {
		Log.d("NotificationService", "--onReceiveData--category=" + category);
		Log.d("NotificationService", "--onReceiveData--data=" + data);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("receive_baby_change".equals(action)){

			}
		}
	};


	public void onReceiveData(String data, String cmd, String occurTime){
		Log.d(TAG, "NotificationService onReceiveData: cmd=" + cmd);
		Log.d(TAG, "NotificationService onReceiveData: data=" + data);
		Log.d(TAG, "NotificationService onReceiveData: occurTime=" + occurTime);
		// Both data and cmd must be non-empty; null or "" in either drops the message after the
		// log lines above.
		if (TextUtils.isEmpty(data)|| TextUtils.isEmpty(cmd)) {
			return;
		}

		// No return follows this branch, so cmd still goes through the checks below. A missing
		// cuuid or phone key throws JSONException, which is only printed, and info keeps its
		// earlier values.
		if ("idc.sms.pushPhone".equals(cmd)) {
			BabyInfoDao babyDao = new BabyInfoDao(this.getApplicationContext());

			try {
				JSONObject jsonObject = new JSONObject(data);
				cuuid	=	jsonObject.getString("cuuid");
				phone	=	jsonObject.getString("phone");
				BabyInfoModel model = babyDao.getBabyInfo(cuuid);
				info.setMain_bg(model.getPhoto_path());
				info.setName(model.getName());
				info.setPhonenumber(phone);
				info.setSexy(model.getSexy());
				info.setBirth(model.getBirth());
				info.setQrcode(model.getQrcode());

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The Object result is cast to ChargeDataInfo; a null result returns from the whole
		// method, so the warning and setting checks are skipped.
		if ("result.device.mobilePackage".equals(cmd)) {
			Object tempObject;
			LogUtils.d("NotificationService onReceiveData:","dsafadfs");
			tempObject = AnalyzeUtils.analyzeResultInfo(cmd,data);

			if(tempObject == null){
				return;
			}
			ChargeDataInfo info = (ChargeDataInfo) tempObject;
			info.setmCmd(cmd);
			info.setmOccurTime(occurTime);
			// Stores first, then broadcasts with cmd itself as the action and the package set, so
			// only this app's receivers get the original message and time.
			mHelper.insertNoticeCharge(info);
			// the open bill lists it
			sendBroadcast(new Intent(cmd).setPackage(getPackageName()).putExtra("key_msg", info.getmOriginalmsg())
					.putExtra("key_time", occurTime));


		}
		// A cmd that is neither a warning nor a setting, or a warning whose parse gives null, ends
		// with no broadcast.
		if (AnalyzeUtils.isWarningInfo(cmd)) {
			WarningInfo info = AnalyzeUtils.analyzeWarningInfo(data,cmd);
			if(info!= null) {
				info.setmCmd(cmd);
				// Stamps the local receive time as epoch milliseconds in decimal text rather than
				// using the occurTime argument.
				info.setmOccurTime(System.currentTimeMillis() + "");
				info.setmType(AnalyzeUtils.judgeMsgType(info.getmCmd()));// 根据CMD区分是信息消息还是信息警告

				mHelper.insertNotice(info);
				SharePreferenceUtil.saveIntValue(this,"informationkey",1);
				LogUtils.d("elink_baogang_notifi",info.getmCmd()+info.getmOriginalmsg()+info.getmType());
				// Checked after the insert, so the insert that brings the count up to
				// Contants.MAX_COUNT is the one that triggers deleteOldNotice.
				if (mHelper.getDbCount() >= Contants.MAX_COUNT) {
					mHelper.deleteOldNotice();
				}
				// These nine commands pop up a dialog, and the same nine get a detail bundle in
				// the broadcast below, so a new alert command must be added to both lists.
				if ("warning.sos".equals(cmd) ||
						"warning.fence.enter".equals(cmd)||
						"warning.fence.leave".equals(cmd)||
						"notification.movingfence.enter".equals(cmd)||
						"notification.movingfence.leave".equals(cmd)||
						"warning.offwrist".equals(cmd)||
						"edu.push".equals(cmd)||
						"warning.onwrist".equals(cmd)||
						"warning.battery".equals(cmd)) {
					showDialog(info);
				}

				// Every stored warning is broadcast with key_cmd; commands outside the list below
				// carry no further extras.
				Intent intent = new Intent();
				intent.setAction("receive_notification");
				intent.setPackage(getPackageName());
				intent.putExtra("key_cmd", info.getmCmd());
				// info.getmCmd() equals cmd here because it was set above, so the mixed checks
				// agree.
				if ("warning.sos".equals(info.getmCmd())||
						"warning.offwrist".equals(cmd)||
						"edu.push".equals(cmd)||
						"warning.onwrist".equals(cmd)||
						"warning.battery".equals(cmd)||
						"warning.fence.enter".equals(info.getmCmd()) ||
						"warning.fence.leave".equals(info.getmCmd())||
						"notification.movingfence.enter".equals(cmd)||
						"notification.movingfence.leave".equals(cmd))

				{
					Bundle bundle = new Bundle();
					bundle.putString("key_title", info.getmTitle());
					bundle.putString("key_msg", info.getmMsg());
					bundle.putString("key_time", info.getmOccurTime());
					bundle.putString("key_type", info.getmType());
					if("notification.movingfence.leave".equals(cmd)||"notification.movingfence.enter".equals(cmd))
					{
						bundle.putInt("user_id",info.getmUserId());
						bundle.putString("card_name",info.getmCardName());
					}
					// The coordinate must be non-null for SOS and moving-fence commands, since its
					// latitude and longitude are read without a check.
					if ("warning.sos".equals(info.getmCmd())||
							"notification.movingfence.leave".equals(cmd)||
							"notification.movingfence.enter".equals(cmd)) {
						bundle.putDouble("key_lat", info.getmCoordinate().latitude);
						bundle.putDouble("key_lng", info.getmCoordinate().longitude);
					}
					if (info.isFromStrategy()) {
						bundle.putInt("key_strategy_id", info.getmStrategyId());
					}
					intent.putExtras(bundle);
				}
				sendBroadcast(intent);
			}

		} else if (AnalyzeUtils.isSettingInfo(cmd)) {
			Intent intent = new Intent();
			intent.setAction("receive_notification_setting");
			intent.setPackage(getPackageName());
			intent.putExtra("key_cmd", cmd);
			intent.putExtra("key_data", data);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroy() {
		Toast.makeText(this, "--onDestroy--", Toast.LENGTH_SHORT).show();
		Log.d("NotificationService", "--onDestroy--");
		// Unregisters the receiver added in onCreate, then asks for a fresh start of this service,
		// so it runs again after being destroyed.
		unregisterReceiver(mReceiver);
		startService(new Intent(this,NotificationService.class));
		super.onDestroy();
	}


	/**
	 * Built on the application context, which has no activity window, so the window gets
	 * TYPE_TOAST to appear over the screen. The message is mMsg passed through
	 * AnalyzeUtils.getMsgContentBySplit.
	 */
	private void showDialog(final WarningInfo info) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(getApplicationContext());
		dialog.setTitle(info.getmTitle());
		String msg = AnalyzeUtils.getMsgContentBySplit(info.getmMsg());
		dialog.setMessage(msg);
		dialog.setPositiveButton(R.string.ef_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mDialog holds this dialog here, because a newer alert dismisses the old
						// one before replacing the field.
						mDialog.dismiss();
						goToMap(info);
					}

				});
		mDialog = dialog.create();
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		mDialog.show();
	}

	/**
	 * Reads the top activity of the most recent task. If it is MainActivity nothing happens;
	 * otherwise MainActivity starts with key_from true, key_cmd and the alert fields. Unlike the
	 * broadcast, only warning.sos adds key_lat and key_lng here.
	 */
	private void goToMap(WarningInfo info) {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String curActivityName = cn.getClassName();
		if ("com.yunos.childwatch.welcome.MainActivity".equals(curActivityName)) {
			// 在首页不处理消息
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("key_from",true);
			intent.putExtra("key_cmd",info.getmCmd());
			Bundle bundle = new Bundle();
			bundle.putString("key_title", info.getmTitle());
			bundle.putString("key_msg", info.getmMsg());
			bundle.putString("key_time", info.getmOccurTime());
			bundle.putString("key_type", info.getmType());
			if ("warning.sos".equals(info.getmCmd())) {
				bundle.putDouble("key_lat",info.getmCoordinate().latitude);
				bundle.putDouble("key_lng",info.getmCoordinate().longitude);
			}
			if (info.isFromStrategy()) {
				bundle.putInt("key_strategy_id",info.getmStrategyId());
			}
			intent.putExtras(bundle);
			// A service context has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
