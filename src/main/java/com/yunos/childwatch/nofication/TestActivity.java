/*
 * Drives NoticeOperateHelper by hand from a screen of buttons. Seven buttons each store one canned
 * WarningInfo built by the static factories below, and the others show the stored row count, list
 * the stored types, dump each type's notices to the log, or delete the oldest notice. The types
 * list ties two buttons together: getCmdBtn fills it, and getListByCmdBtn logs nothing until it
 * has been filled. Each factory stamps the current time in milliseconds and derives the type from
 * the command through AnalyzeUtils.judgeMsgType.
 */
package com.yunos.childwatch.nofication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.yunos.childwatch.R;
import com.yunos.childwatch.nofication.database.NoticeOperateHelper;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.nofication.utils.AnalyzeUtils;
import com.yunos.childwatch.nofication.utils.Contants;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = "TestActivity";
	private NoticeOperateHelper mHelper;
	private Button insertBtn01, insertBtn02, insertBtn03, insertBtn04, insertBtn05, insertBtn06,
			insertBtn07, getCountBtn, getCmdBtn, getListByCmdBtn, deleteOldestBtn;

	private TextView countView;
	/**
	 * Null until getCmdBtn is first pressed; later presses clear and refill this same list instead
	 * of replacing it.
	 */
	private List<String> types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// mHelper is fetched before any listener is attached, so every click finds it set.
		initData();
		initView();
	}

	private void initData() {
		mHelper = NoticeOperateHelper.getInstance(this);
	}

	private void initView() {
		insertBtn01 = (Button) findViewById(R.id.insertBtn01);
		insertBtn02 = (Button) findViewById(R.id.insertBtn02);
		insertBtn03 = (Button) findViewById(R.id.insertBtn03);
		insertBtn04 = (Button) findViewById(R.id.insertBtn04);
		insertBtn05 = (Button) findViewById(R.id.insertBtn05);
		insertBtn06 = (Button) findViewById(R.id.insertBtn06);
		insertBtn07 = (Button) findViewById(R.id.insertBtn07);

		getCountBtn = (Button) findViewById(R.id.getCountBtn);
		getCmdBtn = (Button) findViewById(R.id.getCmdBtn);
		getListByCmdBtn = (Button) findViewById(R.id.getListByCmdBtn);
		deleteOldestBtn = (Button) findViewById(R.id.deleteTheOldestNotice);

		countView = (TextView) findViewById(R.id.countView);

		// Every button routes to this activity's onClick, which tells them apart by view id.
		insertBtn01.setOnClickListener(this);
		insertBtn02.setOnClickListener(this);
		insertBtn03.setOnClickListener(this);
		insertBtn04.setOnClickListener(this);
		insertBtn05.setOnClickListener(this);
		insertBtn06.setOnClickListener(this);
		insertBtn07.setOnClickListener(this);

		getCountBtn.setOnClickListener(this);
		getCmdBtn.setOnClickListener(this);
		getListByCmdBtn.setOnClickListener(this);
		deleteOldestBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insertBtn01:
			// After each insert the count is checked against Contants.MAX_COUNT, and
			// deleteOldNotice is called once when the count exceeds it; the six insert cases below
			// follow the same pattern.
			mHelper.insertNotice(getSosInfo());
			if (mHelper.getDbCount() > Contants.MAX_COUNT) {
				mHelper.deleteOldNotice();
			}
			break;
		case R.id.insertBtn02:
			mHelper.insertNotice(getSmsChargeInfo());
			if (mHelper.getDbCount() > Contants.MAX_COUNT) {
				mHelper.deleteOldNotice();
			}
			break;
		case R.id.insertBtn03:
			mHelper.insertNotice(getDataFlowInfo());
			if (mHelper.getDbCount() > Contants.MAX_COUNT) {
				mHelper.deleteOldNotice();
			}
			break;
		case R.id.insertBtn04:
			mHelper.insertNotice(getEnterInfo());
			if (mHelper.getDbCount() > Contants.MAX_COUNT) {
				mHelper.deleteOldNotice();
			}
			break;
		case R.id.insertBtn05:
			mHelper.insertNotice(getLeaveInfo());
			if (mHelper.getDbCount() > Contants.MAX_COUNT) {
				mHelper.deleteOldNotice();
			}
			break;
		case R.id.insertBtn06:
			mHelper.insertNotice(getOffWristInfo());
			if (mHelper.getDbCount() > Contants.MAX_COUNT) {
				mHelper.deleteOldNotice();
			}
			break;
		case R.id.insertBtn07:
			mHelper.insertNotice(getBattryInfo());
			if (mHelper.getDbCount() > Contants.MAX_COUNT) {
				mHelper.deleteOldNotice();
			}
			break;
		case R.id.getCountBtn:
			// Concatenating with "" turns the int into text; passing the int straight to setText
			// would make it be looked up as a string resource id.
			int count = mHelper.getDbCount();
			countView.setText(count + "");
			break;
		case R.id.getCmdBtn:
			// Clearing an existing list keeps repeated presses from appending duplicates; each
			// type is then logged with its index.
			if (types == null) {
				types = new ArrayList<String>();
			} else {
				types.clear();
			}
			types.addAll(mHelper.getTypes());
			int size = types.size();
			for (int i = 0; i < size; i++) {
				Log.d(TAG, types.get(i) + "    " + i);
			}
			break;
		case R.id.getListByCmdBtn:
			// Does nothing unless getCmdBtn has filled types; it then queries and logs the notices
			// type by type, in that list's order.
			if (types != null && types.size() > 0){
				int cmdSize = types.size();
				for (int i = 0; i < cmdSize; i++) {
					Log.d(TAG, "-----------------" + types.get(i) + "    "
							+ (i) + "---------------");
					List<WarningInfo> infos = mHelper
							.getNoticeByType(types.get(i));
					if (infos != null && infos.size() > 0) {
						int infoSize = infos.size();
						for (int j = 0; j < infoSize; j++) {
							WarningInfo warningInfo = infos.get(j);
							Log.d(TAG, "cmd = " + warningInfo.getmCmd());
							Log.d(TAG, "title = " + warningInfo.getmTitle());
							Log.d(TAG, "msg = " + warningInfo.getmMsg());
							Log.d(TAG,
									"occurTime = "
											+ warningInfo.getmOccurTime());
							// Only warning.sos notices have their coordinate logged, and among the
							// factories here, getSosInfo is the only one that sets a coordinate.
							if ("warning.sos".equals(types.get(i))) {
								Log.d(TAG, "lat = "
										+ warningInfo.getmCoordinate().latitude);
								Log.d(TAG, "lng = "
										+ warningInfo.getmCoordinate().longitude);
							}
						}
					}
				}
			}
			break;
		case R.id.deleteTheOldestNotice:
			// Unlike the insert buttons, this calls deleteOldNotice with no count check.
			mHelper.deleteOldNotice();
			break;
		default:
			break;
		}
	}

	public static WarningInfo getBattryInfo() {
		WarningInfo info = new WarningInfo();
		info.setmCmd("warning.battery");
		// The occur time is the current epoch milliseconds, stored as a decimal string.
		info.setmOccurTime("" + System.currentTimeMillis());
		info.setmTitle("低电信息");
		info.setmMsg("宝贝手表已经电量低，部分功能将被禁用，电量为4%");
		// The type is derived from the command set just above, so setmCmd must come first; every
		// factory below keeps that order.
		info.setmType(AnalyzeUtils.judgeMsgType(info.getmCmd()));
		return info;
	}

	public static WarningInfo getEnterInfo() {
		WarningInfo info = new WarningInfo();
		info.setmCmd("warning.fence.enter");
		info.setmOccurTime("" + System.currentTimeMillis());
		info.setmTitle("进入围栏");
		info.setmMsg("宝贝已经进入围栏，地址。。。。。。");
		info.setmType(AnalyzeUtils.judgeMsgType(info.getmCmd()));
		return info;
	}

	public static WarningInfo getLeaveInfo() {
		WarningInfo info = new WarningInfo();
		info.setmCmd("warning.fence.leave");
		info.setmOccurTime("" + System.currentTimeMillis());
		info.setmTitle("出围栏");
		info.setmMsg("宝贝已经出围栏，地址。。。。。。");
		info.setmType(AnalyzeUtils.judgeMsgType(info.getmCmd()));
		return info;
	}

	public static WarningInfo getOffWristInfo() {
		WarningInfo info = new WarningInfo();
		info.setmCmd("warning.offwrist");
		info.setmOccurTime("" + System.currentTimeMillis());
		info.setmTitle("脱腕提醒");
		info.setmMsg("宝贝在x号x点x分时脱下了手表。");
		info.setmType(AnalyzeUtils.judgeMsgType(info.getmCmd()));
		return info;
	}

	public static WarningInfo getSosInfo() {
		WarningInfo info = new WarningInfo();
		info.setmCmd("warning.sos");
		info.setmOccurTime("" + System.currentTimeMillis());
		info.setmTitle("SOS求救");
		info.setmMsg("宝贝正在发出SOS求救，地址xxxxx");
		// LatLng takes latitude first, so this sample point is latitude 20.01 and longitude
		// 50.003, and these are the values the SOS branch of onClick logs back.
		info.setmCoordinate(new LatLng(20.01, 50.003));
		info.setmType(AnalyzeUtils.judgeMsgType(info.getmCmd()));
		return info;
	}

	public static WarningInfo getSmsChargeInfo() {
		WarningInfo info = new WarningInfo();
		info.setmCmd("notification.sms.charge");
		info.setmOccurTime("" + System.currentTimeMillis());
		info.setmTitle("话费提醒");
		info.setmMsg("运营商发送的话费提醒短信内容");
		info.setmType(AnalyzeUtils.judgeMsgType(info.getmCmd()));
		return info;
	}

	public static WarningInfo getDataFlowInfo() {
		WarningInfo info = new WarningInfo();
		info.setmCmd("notification.sms.dataflow");
		info.setmOccurTime("" + System.currentTimeMillis());
		info.setmTitle("数据流量提醒");
		info.setmMsg("运营商发送的数据流量提醒短信内容");
		info.setmType(AnalyzeUtils.judgeMsgType(info.getmCmd()));
		return info;
	}

}
