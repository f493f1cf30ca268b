/*
 * Profile screen that shows the signed-in user's name, phone number and avatar from the shared
 * GlobalEnv.userInfomodel and lets them be edited. Name and phone edits happen in child
 * activities, and the text they return is written into that shared model. Avatar changes come from
 * a camera activity or the gallery; the file is uploaded and the returned URL is stored in the
 * model. Every edit ends in updateUserInfo, which serialises the model's extra properties to JSON,
 * sends them to the account service and reloads the avatar on success. onResume repaints from the
 * model each time the screen returns.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.sdk.bean.FileReturn;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.UserManger;

import com.google.gson.Gson;
import com.yunos.childwatch.MyImageLoader;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.carmer.ActivityCapture;
import com.yunos.childwatch.account.myui.popupwindow.SelectPicPopupWindow;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.beans.UserInfoExtraProperty;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.ToastUtils;

import java.io.File;

public class MyInfoActivity extends Activity {

	private View my_info_head;
	private View my_info_name;
	private View my_info_phone;
	ImageView my_head, ic_next2;
	TextView my_name, my_num;
	private Context context;
	Activity activity;
	UserInfoModel model,newModel;
	/**
	 * A message with what == 1 repaints from the shared model when it exists; other values are
	 * ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (GlobalEnv.userInfomodel != null) {
					initData(GlobalEnv.userInfomodel);
				}
				break;
			default:
				break;
			}
		};
	};;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_info);
		initView();

		// Must come after initView, because setOnClickListener there makes the row clickable
		// again. Admin users get the name row disabled and its arrow hidden.
		if(GlobalEnv.userInfomodel != null && GlobalEnv.userInfomodel.getPower_type() == Contant.TYPE_ADMIN){
			my_info_name.setClickable(false);
			ic_next2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GlobalEnv.userInfomodel != null) {
			initData(GlobalEnv.userInfomodel);
		}
	}

	/**
	 * Name and phone come from the argument, but the avatar URL is read from
	 * GlobalEnv.userInfomodel.
	 */
	private void initData(UserInfoModel mmodel) {
		if (mmodel != null) {

			LogUtils.d("elink_baogang_myinfo", "uuid=" + mmodel.getUser_name());
			LogUtils.d("elink_baogang_myinfo", "uuid=" + mmodel.getPhone_number());
			LogUtils.d("elink_baogang_myinfo", "uuid=" + mmodel.getUser_id());
			LogUtils.d("elink_baogang_myinfo", "uuid=" + mmodel.getBaby_id());
			my_name.setText(mmodel.getUser_name());
			my_num.setText(mmodel.getPhone_number());
			if(GlobalEnv.userInfomodel!=null) {
				MyImageLoader.loadImage(activity, GlobalEnv.userInfomodel.getUser_photo_path(), my_head);
			}
		}

	}

	private void initView() {
		my_info_head = findViewById(R.id.my_info_head);
		my_info_name = findViewById(R.id.my_info_name);
		my_info_phone = findViewById(R.id.my_info_phone);
		my_name = (TextView) findViewById(R.id.my_name);
		my_num = (TextView) findViewById(R.id.my_num);
		my_head = (ImageView) findViewById(R.id.my_head);
		ic_next2 = (ImageView) findViewById(R.id.ic_next2);
		my_info_head.setOnClickListener(onClickListener);
		my_info_name.setOnClickListener(onClickListener);
		my_info_phone.setOnClickListener(onClickListener);
		TextView headCenter = (TextView) this.findViewById(R.id.head_center_text);
		View headShare = this.findViewById(R.id.head_TitleBackBtn);
		// Finishes on the first touch event, usually the press, and returns true so the gesture is
		// consumed.
		headShare.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activity.finish();
				return true;
			}
		});

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.my_info_head:
				// The picker popup is anchored at the bottom centre of the window; its buttons are
				// handled by itemsOnClick1.
				menuWindow = new SelectPicPopupWindow(MyInfoActivity.this, itemsOnClick1);
				menuWindow.showAtLocation((View) findViewById(R.id.my_info_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.my_info_name:
				if (GlobalEnv.userInfomodel == null) {
					break;
				}
				LogUtils.d("elink_baogang_myinfo", GlobalEnv.userInfomodel.getUser_id()+"....");
				// Admins open EditMyInfoNameActivity2 with no result expected; other users open
				// EditMyInfoNameActivity for a result.
				if(GlobalEnv.userInfomodel.getPower_type() == Contant.TYPE_ADMIN){
					intent = new Intent(getApplicationContext(),
							EditMyInfoNameActivity2.class);
					startActivity(intent);
				}else {
					intent = new Intent(getApplicationContext(),
							EditMyInfoNameActivity.class);
					startActivityForResult(intent, RESULT_CODE_NAME);
				}

				break;
			case R.id.my_info_phone:
				intent = new Intent(getApplicationContext(),
						PhoneNumberActivity2.class);
				startActivityForResult(intent, RESULT_CODE_PHONE_NUM);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * These are sent as request codes, but onActivityResult matches the name and phone results on
	 * resultCode, so the child screens must return these same values as their result code.
	 */
	public static final int RESULT_CODE_NAME = 10003; // 修改onActivityResult的request码
	public static final int RESULT_CODE_PHONE_NUM = 10004; // 修改onActivityResult的request码
	public static final int RESULT_LOAD_IMAGE = 10005;
	SelectPicPopupWindow menuWindow;

	private void updateUserInfo(){
		// Builds the extra-property object from the shared model as already updated by the caller,
		// then sends it to the account service as Gson JSON.
		UserInfoExtraProperty userInfoExtraProperty = UserInfoExtraProperty.from(GlobalEnv.userInfomodel);
		UserManger.getInstance().updateUserExtraProperty(new Gson().toJson(userInfoExtraProperty), new HttpCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reloads the avatar only when the model holds a non-empty photo path.
						if(!TextUtils.isEmpty(GlobalEnv.userInfomodel.getUser_photo_path())) {
							MyImageLoader.loadImage(activity, GlobalEnv.userInfomodel.getUser_photo_path(), my_head);
						}
					}
				});
			}

			@Override
			public void onFail(int code, String msg) {
				ToastUtils.showShort("Edit my info fail: " + msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 处理结果

		if (resultCode == RESULT_CODE_NAME) {
			// Reads the edited text from the "editContent" extra and replaces the name in the
			// shared model before syncing.
			Bundle bundle = data.getExtras();
			String editContent = bundle.getString("editContent");
			/**
			 * 调用SDK中修改用户名称的接口
			 */
			GlobalEnv.userInfomodel.setUser_name(editContent);

			updateUserInfo();

		} else if (resultCode == RESULT_CODE_PHONE_NUM) {
			Bundle bundle = data.getExtras();
			String editContent = bundle.getString("editContent");

			/**
			 * 调用SDK中修改手机号的接口
			 */
			GlobalEnv.userInfomodel.setPhone_number(editContent);
			updateUserInfo();
		}
		else if (requestCode == CameraRequestCode && resultCode == Activity.RESULT_OK) {
			String path = data.getStringExtra(Contant.PATH);
			updatePhoto(path);
		}
		else if(requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// Asks the media store for the file path behind the picked URI. picturePath stays null
			// if the cursor is null, has no row or lacks the column, and then nothing is uploaded.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
				} finally {
					cursor.close();
				}
			}

			if (picturePath != null) {
				updatePhoto(picturePath);
			}
		}
		// Forwarded to the superclass for every result, after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}


	public static final int CameraRequestCode = 100086;

	/**
	 * A path whose file does not exist is skipped without a message. After an upload, the returned
	 * URL replaces the photo path in the shared model and updateUserInfo pushes it to the server.
	 */
	private void updatePhoto(String path){
		final File file = new File(path);
		if (file.exists()) {
			DeviceManager.getInstance().uploadFile(file, new HttpCallback<FileReturn>() {
				@Override
				public void onSuccess(FileReturn data) {

					GlobalEnv.userInfomodel.setUser_photo_path(data.getUrl());
					updateUserInfo();
				}

				@Override
				public void onFail(int code, String msg) {
					ToastUtils.showShort("Edit my info fail: " + msg);
				}
			});
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before either picker is launched, so it is gone when the
			// result returns.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent intent = new Intent(MyInfoActivity.this, ActivityCapture.class);
				startActivityForResult(intent, CameraRequestCode);
				break;
			case R.id.btn_pick_photo:
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMAGE);
				break;
			default:
				break;
			}
		}

	};

}
