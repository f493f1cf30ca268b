/*
 * Shows one guardian of the current baby, passed in the "parent" extra, and lets an admin change
 * that guardian's name, photo or membership. onCreate reads the extras and picks a layout by the
 * viewer's own parent type: admins get the editable layout wired by initView, everyone else the
 * read-only one wired by initView2. onResume copies the photo path held for that guardian in the
 * current baby's parent list into the model, then redraws through the matching initData method.
 * Edits go out through popups and other activities. A renamed guardian comes back through
 * onActivityResult, which sends the new card name to the baby's guard group, while a captured
 * photo is passed on to ActivityAddTags.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.GroupManger;

import com.yunos.childwatch.MyImageLoader;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.carmer.ActivityAddTags;
import com.yunos.childwatch.account.carmer.ActivityCapture;
import com.yunos.childwatch.account.myui.popupwindow.SelectDeletePopupWindow;
import com.yunos.childwatch.account.myui.popupwindow.SelectPicPopupWindow;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.myui.tool.Record;
import com.yunos.childwatch.account.photo.MyPhotoActivity;
import com.yunos.childwatch.devicedata.GroupInfoDao;
import com.yunos.childwatch.devicedata.UserInfoDao;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.model.GlobalEnv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentInfoActivity extends Activity {
	/**
	 * Used as the request code when the name editor is opened, but onActivityResult tests it only
	 * as a result code.
	 */
	public static final int RESULT_CODE = 10003;
	/**
	 * Result code whose data carries a new phone number under "editContent"; no request in this
	 * class starts an activity with it.
	 */
	public static final int RESULT_CODE2 = 10004;
	/**
	 * Request code for ActivityCapture; its RESULT_OK reply is the only case matched on both the
	 * request and the result code.
	 */
	public static final int CameraRequestCode = 100086;
	Activity activity;
	Handler handler;
	private ImageView other_parent_head;
	private TextView other_parent_name;
	private TextView other_parent_phone;
	private TextView other_parent_power;
	UserInfoDao dao;
	UserInfoModel model;
	private Context context;
	/**
	 * Baby id from the Contant.BABY_ID extra; it keys the dao lookup and goes with the delete
	 * request.
	 */
	String uuid;
	GroupInfoDao groupInfoDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this.getApplicationContext();
		Intent intent = getIntent();
		// The guardian on screen. onResume, the edit handlers and the delete request all
		// dereference it, so the extra must be present.
		model = (UserInfoModel) intent.getParcelableExtra("parent");
		uuid = intent.getStringExtra(Contant.BABY_ID);
		// onResume repeats this same test to choose between initData and initData2. The two must
		// agree, because initData touches views that only initView assigns.
		if (GlobalEnv.getCurrentbaby().getParent_type() == Contant.TYPE_ADMIN) {// 如果是管理员可以点击查看编辑
			setContentView(R.layout.parent_info);
			initView();
		} else {// 如果不是管理员只能查看
			setContentView(R.layout.parent_info_show);
			initView2();
		}
		// Message 1 reloads the guardian from dao by user id and baby id and redraws the editable
		// view.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 刷新数据
				case 1:
					UserInfoModel newModel = dao.getUserInfobyId(model.getUser_id(), uuid);
					initData(newModel);
					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both views redraw the guardian of the "parent" extra on every resume, with the photo the
		// admin may have just given him.
		for (UserInfoModel parent : GlobalEnv.getCurrentbaby().getParents()) {
			// Guardians are matched by user id. With no match the model keeps its old path; with
			// several matches the last one wins.
			if (parent.getUser_id().equals(model.getUser_id())) {
				model.setUser_photo_path(parent.getUser_photo_path());
			}
		}
		if (GlobalEnv.getCurrentbaby().getParent_type() == Contant.TYPE_ADMIN) {
			UserInfoModel newModel = this.model;
			initData(newModel);
		} else {
			initData2(this.model);
		}
	}

	private void initView2() {
		other_parent_head = (ImageView) findViewById(R.id.other_parent_head);
		other_parent_name = (TextView) findViewById(R.id.other_parent_name);
		other_parent_phone = (TextView) findViewById(R.id.other_parent_phone);
		other_parent_power = (TextView) findViewById(R.id.other_parent_power);
		TextView center_title = (TextView) findViewById(R.id.head_center_text);
		View headImageView = findViewById(R.id.head_TitleBackBtn);
		center_title.setText(getResources().getString(R.string.parent_info_title2));
		headImageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A synthetic back key goes through onKeyDown before the finish. The listener acts
				// on any touch event, so the first ACTION_DOWN already closes the screen.
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
				activity.finish();
				return true;
			}
		});
	}

	private void initData2(UserInfoModel mmodel) {
		if (mmodel != null) {
			other_parent_name.setText(mmodel.getUser_name());
			// The phone label resource followed directly by the number, e.g. label +
			// "13800000000".
			StringBuffer sb = new StringBuffer(getResources().getString(R.string.phone));
			sb.append(mmodel.getPhone_number());
			other_parent_phone.setText(sb.toString());
			// Only TYPE_ADMIN reads as administrator; every other power type is shown as family
			// member.
			if (mmodel.getPower_type() == Contant.TYPE_ADMIN) {// 管理员
				other_parent_power.setText(getResources().getString(R.string.power_type1));
			} else {// 家庭成员
				other_parent_power.setText(getResources().getString(R.string.power_type2));
			}

			// The path must be non-null, since equals is called on it.
			String picpath = mmodel.getUser_photo_path();
			// An empty path keeps the layout's default image.
			if (!picpath.equals("")) {
				MyImageLoader.loadImage(activity, picpath, other_parent_head);
			}
		}
	}

	/**
	 * The editable layout shows only name, number and photo; the role text belongs to the
	 * read-only layout alone.
	 */
	private void initData(UserInfoModel mmodel) {
		if (mmodel != null) {
			my_name.setText(mmodel.getUser_name());
			my_num.setText(mmodel.getPhone_number());

			String picpath = mmodel.getUser_photo_path();
			// Same rule as the read-only view: an empty path leaves the current image.
			if (!picpath.equals("")) {
				MyImageLoader.loadImage(activity, picpath, my_head);
			}
		}
	}

	private View my_info_head;
	private View my_info_name;
	private View delete_parent;
	ImageView my_head;
	TextView my_name;
	TextView my_num;
	SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	SelectDeletePopupWindow selectDelete;

	private void initView() {
		my_info_head = findViewById(R.id.my_info_head);
		my_info_name = findViewById(R.id.my_info_name);
		delete_parent = findViewById(R.id.delete_parent);
		my_head = (ImageView) findViewById(R.id.my_head);
		my_name = (TextView) findViewById(R.id.my_name);
		my_num = (TextView) findViewById(R.id.my_num);

		my_info_head.setOnClickListener(onClickListener);
		my_info_name.setOnClickListener(onClickListener);
		delete_parent.setOnClickListener(onClickListener);

		TextView center_title = (TextView) findViewById(R.id.head_center_text);
		View headImageView = findViewById(R.id.head_TitleBackBtn);
		// Title is the guardian's name followed by the suffix resource; it is set once here, so a
		// later rename does not change it.
		String title = model.getUser_name();
		StringBuffer sb = new StringBuffer(title);
		center_title.setText(sb.append(getResources().getString(R.string.parent_info_title)).toString());
		headImageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike initView2, this back handler finishes without sending a synthetic back
				// key.
				activity.finish();
				return true;
			}
		});
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_info_head:// 点击修改头像
				// A new popup is built on each tap; the field keeps it so that itemsOnClick1 can
				// dismiss it.
				menuWindow = new SelectPicPopupWindow(ParentInfoActivity.this, itemsOnClick1);
				// 显示窗口
				menuWindow.showAtLocation((View) findViewById(R.id.my_info_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.my_info_name:// 点击修改名字
				// 传值
				Intent intent = new Intent(getApplicationContext(), EditParentInfoNameActivity.class);
				intent.putExtra("userName", model.getUser_name());
				ParentInfoActivity.this.startActivityForResult(intent, RESULT_CODE);// 修改名称结果码

				break;
			case R.id.delete_parent:// 删除家长
				// Kept in a field for the same reason as menuWindow: itemsOnClick4 dismisses it.
				selectDelete = new SelectDeletePopupWindow(ParentInfoActivity.this, itemsOnClick4);
				// 显示窗口
				selectDelete.showAtLocation((View) findViewById(R.id.delete_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			}
		}
	};

	// 确认删除家长
	private OnClickListener itemsOnClick4 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed before the switch, so the popup closes whichever button was pressed.
			selectDelete.dismiss();

			switch (v.getId()) {
			case R.id.btn_ok:
				// This activity is passed to a new Record's addActivity before the confirmation
				// dialog opens.
				Record rc = new Record();
				rc.addActivity(ParentInfoActivity.this);
				// DialogActivity is opened in its dialog_type3 mode with the baby id and the
				// guardian's user id.
				Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
				intent.putExtra(DialogActivity.dialog_name, DialogActivity.dialog_type3);
				intent.putExtra(Contant.BABY_ID, uuid);
				intent.putExtra(Contant.ID, model.getUser_id());
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The model takes the new name first, so both the card JSON below and the next onResume
		// redraw use it.
		if (resultCode == RESULT_CODE) {
			String editContent = data.getExtras().getString("editContent");
			model.setUser_name(editContent);
			// The card JSON carries all three fields, with the two that did not change copied from
			// the model: {"cardName": new name, "phoneNumber": model's number, "headImgUrl":
			// model's path}.
			JSONObject json = new JSONObject();
			try {
				json.put("cardName", editContent);
				json.put("phoneNumber", model.getPhone_number());
				json.put("headImgUrl", model.getUser_photo_path());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The guardian's card in the watch's guard group keeps the new name.
			GroupManger.getInstance().updateGroupClientProperty(GlobalEnv.getCurrentbaby().getGuard_group().getId(),
					model.getUser_id(), json.toString(), new HttpCallback<Object>() {
						@Override
						public void onSuccess(Object data) {
						}

						@Override
						public void onFail(int code, String msg) {
						}
					});

		}

		// Builds a card JSON with the new number and a request of the form
		// {"cmd":"SPHONE","data":[{"phoneNumber":new,"cardName":name}]}; the model's own number is
		// left unchanged here.
		if (resultCode == RESULT_CODE2) {
			String editContent = data.getExtras().getString("editContent");
			JSONObject json = new JSONObject();
			JSONObject requestJson = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			JSONObject phoneJson = new JSONObject();
			try {

				json.put("cardName", model.getUser_name());
				json.put("phoneNumber", editContent);
				json.put("headImgUrl", model.getUser_photo_path());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				requestJson.put("cmd", "SPHONE");
				phoneJson.put("phoneNumber", editContent);
				phoneJson.put("cardName", model.getUser_name());
				jsonArray.put(phoneJson);
				requestJson.put("data", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The capture path goes to ActivityAddTags with the guardian's id, name, number and mode
		// 2, the same 2 that the album branch passes as Contant.PHOTO.
		if (requestCode == CameraRequestCode && resultCode == Activity.RESULT_OK) {
			final String path = data.getStringExtra(Contant.PATH);
			ActivityAddTags.open(this, path, model.getUser_id(), model.getUser_name(), model.getPhone_number(), 2);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 照相
	private OnClickListener itemsOnClick1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// The camera is started for a result, so its path comes back through onActivityResult
			// under CameraRequestCode.
			case R.id.btn_take_photo:// 照相
				Intent intent = new Intent(ParentInfoActivity.this, ActivityCapture.class);
				ParentInfoActivity.this.startActivityForResult(intent, CameraRequestCode);
				break;
			// The album is started without a result, so nothing returns here; the onResume refresh
			// from the parent list is what redraws the photo.
			case R.id.btn_pick_photo:// 去相册选图
				Intent intent1 = new Intent(ParentInfoActivity.this, MyPhotoActivity.class);
				intent1.putExtra(Contant.ID, model.getUser_id());
				intent1.putExtra(Contant.CARDNAME, model.getUser_name());
				intent1.putExtra(Contant.PHONENUMBER, model.getPhone_number());
				intent1.putExtra(Contant.PHOTO, 2);
				startActivity(intent1);
				break;
			}
		}
	};
}
