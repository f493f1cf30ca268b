/*
 * Shows the profile of the baby held in GlobalEnv.getCurrentbaby() and lets the user change the
 * head photo, name, sex and birth date, open the QR code screen, or start unbinding. Each row
 * click opens either a popup window or another activity. The name, sex and birth edits write the
 * new value into the current baby object, turn it into a BabyInfoExtraProperty, serialize that
 * with Gson and send it through DeviceManager.deviceUpdateProperty. On success the callback posts
 * message 1 to handler, which re-runs initData to refresh the views; onResume also calls initData,
 * and a failure only shows a toast.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;

import com.google.gson.Gson;
import com.yunos.childwatch.MyImageLoader;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.carmer.ActivityAddTags;
import com.yunos.childwatch.account.carmer.ActivityCapture;
import com.yunos.childwatch.account.myui.popupwindow.SelectBoundPopupWindow;
import com.yunos.childwatch.account.myui.popupwindow.SelectDatePopupWindow;
import com.yunos.childwatch.account.myui.popupwindow.SelectPicPopupWindow;
import com.yunos.childwatch.account.myui.popupwindow.SelectSexPopupWindow;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.myui.tool.Record;
import com.yunos.childwatch.account.photo.MyPhotoActivity;
import com.yunos.childwatch.devicedata.BabyInfoDao;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.beans.BabyInfoExtraProperty;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.ToastUtils;

import java.util.Calendar;

/**
 * 此Activity用来展示并管理孩子的信息、二维码
 *
 */
public class ElinkBabyInfoActivity extends Activity {
	private final String TAG = "ElinkBabyInfoActivity";
	public View baby_info_head;
	public View baby_info_name;
	public View baby_info_sex;
	public View baby_info_birth;
	public View baby_info_qrcode;
	public TextView release_bound;
    public TextView baby_name;
    public TextView baby_sex;
    public TextView baby_birth;
    public TextView baby_num;
    public ImageView baby_head;
    public ImageView ic_next2;
	Activity activity;
	SelectPicPopupWindow menuWindow;
	SelectSexPopupWindow selectSex;
	SelectDatePopupWindow selectDate;
	SelectBoundPopupWindow selectBound;
	/**
	 * Used as the request code when starting the name editor, and onActivityResult applies a new
	 * name only when resultCode equals 10001, so the editor has to return this value as its result
	 * code.
	 */
	public static final int RESULT_CODE = 10001;
	public static final int RESULT_CODE2 = 10002;
	BabyInfoDao babyInfoDao;
	BabyInfoExtraProperty info;
	/**
	 * Birth string cached by the last initData and given to SelectDatePopupWindow as its starting
	 * value; it stays null until initData has run with a current baby.
	 */
	String birth;
	/**
	 * Request code for ActivityCapture; onActivityResult acts on it only together with RESULT_OK.
	 */
	public static final int REQUEST_CODE_CAMERA = 100086;
	private Context context;
	/**
	 * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
	 * Looper. HTTP callbacks post message 1 here so that initData touches the views on that
	 * thread, whatever thread the callback arrives on.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;

		context = getApplicationContext();
		setContentView(R.layout.baby_info);

		// This must follow setContentView, because setTitle looks up header views from the
		// inflated layout and would get null before it.
		setTitle();
		info = new BabyInfoExtraProperty();
		getIntent();

		initView();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message 1 is handled; it re-checks that a current baby exists before
				// refreshing, and any other what value is ignored.
				switch (msg.what) {
					case 1:
                            if (GlobalEnv.getCurrentbaby() != null) {
							initData();
						}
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
        initData();
    }

    /**
     * Reads the current baby anew on each call and does nothing if there is none. Sexy 0 shows
     * female, 1 shows male, and any other value clears the text. The photo is loaded only when its
     * path is non-empty, so an empty path leaves the previous image in place.
     */
    private void initData() {
        if (GlobalEnv.getCurrentbaby() != null) {
            baby_name.setText(GlobalEnv.getCurrentbaby().getName());
            if (GlobalEnv.getCurrentbaby().getSexy() == 0) {
                baby_sex.setText(R.string.female);
            } else if (GlobalEnv.getCurrentbaby().getSexy() == 1) {
                baby_sex.setText(R.string.male);
            } else {
                baby_sex.setText("");
            }
            Log.i("elink_dev_elinkbaby", "mmodel.getBirth(): " + GlobalEnv.getCurrentbaby().getBirth());
            baby_birth.setText(GlobalEnv.getCurrentbaby().getBirth());
            birth = GlobalEnv.getCurrentbaby().getBirth();
            baby_num.setText(GlobalEnv.getCurrentbaby().getPhonenumber());
            if(!TextUtils.isEmpty(GlobalEnv.getCurrentbaby().getPhoto_path())){
				MyImageLoader.loadImage(activity,GlobalEnv.getCurrentbaby().getPhoto_path(),baby_head);
			}
        }
    }

	// 设置标题
	private void setTitle() {
		TextView head_center_text = (TextView) findViewById(R.id.head_center_text);
		View head_TitleBackBtn = findViewById(R.id.head_TitleBackBtn);
		head_center_text.setText(getResources().getString(R.string.baby_info));
		// The back view sends a synthetic back-key down to onKeyDown and then finishes, on any
		// touch event including the first press.
		head_TitleBackBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
				activity.finish();
				return true;
			}
		});
	}

	// 初始化View的代码写在这个地方
    private void initView() {
        baby_info_head = findViewById(R.id.baby_info_head);
        baby_info_name = findViewById(R.id.baby_info_name);
        baby_info_sex = findViewById(R.id.baby_info_sex);
        baby_info_birth = findViewById(R.id.baby_info_birth);
        baby_info_qrcode = findViewById(R.id.baby_info_qrcode);
        release_bound = (TextView) findViewById(R.id.release_bound);
        baby_name = (TextView) findViewById(R.id.baby_name);
        baby_sex = (TextView) findViewById(R.id.baby_sex);
        baby_birth = (TextView) findViewById(R.id.baby_birth);
        baby_num = (TextView) findViewById(R.id.baby_num);
        baby_head = (ImageView) findViewById(R.id.baby_head);
        ic_next2 = (ImageView) findViewById(R.id.ic_next2);

        // All six clickable rows share one listener, which tells them apart by view id.
        baby_info_head.setOnClickListener(onClickListener);
        baby_info_name.setOnClickListener(onClickListener);
        baby_info_sex.setOnClickListener(onClickListener);
        baby_info_birth.setOnClickListener(onClickListener);
        baby_info_qrcode.setOnClickListener(onClickListener);
        release_bound.setOnClickListener(onClickListener);   //解绑手表

    }



	// implement the OnClickListener form boby here
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.baby_info_head:
					// 头像
					//showAtLocation(View parent, int gravity, int x, int y)
					//showAtLocation(parent, gravity, x, y) 指相对于父窗口的位置,有了gravity参数.
					//showAsDropDown(anchor, xoff, yoff)用来指定相对于view的偏移量.
					menuWindow = new SelectPicPopupWindow(activity, itemsOnClick1);
					menuWindow.showAtLocation((View) activity.findViewById(R.id.baby_info_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;

				case R.id.baby_info_name:
					// 修改姓名
					Intent intent = new Intent(getApplicationContext(), EditInfoNameActivity.class);
					//	Intent.putExtra --> String name, String value-- 添加额外的数据到目的 Intent
                    intent.putExtra("baby_info_name", GlobalEnv.getCurrentbaby().getName());
					startActivityForResult(intent, RESULT_CODE);
					break;
				case R.id.baby_info_sex:
					// 性别设置
					selectSex = new SelectSexPopupWindow(activity, itemsOnClick2);
					selectSex.showAtLocation((View) activity.findViewById(R.id.baby_info_sex), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;

				case R.id.baby_info_birth:
					// 出生年月
					selectDate = new SelectDatePopupWindow(activity, itemsOnClick3, birth);
					selectDate.showAtLocation((View) activity.findViewById(R.id.baby_info_birth), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;

				case R.id.baby_info_qrcode:
					// 二维码
					Intent intent1 = new Intent(getApplicationContext(), QrcodeActivity.class);
					intent1.putExtra("baby_info_name", GlobalEnv.getCurrentbaby().getName());
					startActivity(intent1);
					break;

				case R.id.release_bound:
					// 解除绑定
					selectBound = new SelectBoundPopupWindow(activity, itemsOnClick4);
					selectBound.showAtLocation((View) activity.findViewById(R.id.release_bound), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;

				default:
					break;
			}
		}

	};

	/**
	 * Handles the date popup. The popup is dismissed first, and only the textview_dialog_album id
	 * acts. selectDate.getTime() must give at least three dash-separated integers, or the split or
	 * Integer.valueOf throws. For example "2015-3-8" sets YEAR 2015, MONTH 2 (Calendar months
	 * count from zero) and DATE 8.
	 */
	private View.OnClickListener itemsOnClick3 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectDate.dismiss();
			switch (v.getId()) {
				case R.id.textview_dialog_album:
					Calendar now = Calendar.getInstance();
					// The clone keeps now's time of day, so only the date fields differ. Picking
					// today gives a compare of 0 and is accepted; picking tomorrow gives a value
					// above 0 and is rejected.
					Calendar birthOld = (Calendar) now.clone();
					Log.i("ElinkBabyInfoActivity", "now..." + now);
					Log.i("ElinkBabyInfoActivity", "birthOld..." + birthOld);
					String aa[] = selectDate.getTime().split("-");
					Log.e("brave", "birth:" + aa[0] + aa[1] + aa[2]);
					birthOld.set(Calendar.YEAR, Integer.valueOf(aa[0]));
					birthOld.set(Calendar.DATE, Integer.valueOf(aa[2]));
					birthOld.set(Calendar.MONTH, Integer.valueOf(aa[1]) - 1);
					Log.e("ElinkBabyInfoActivity", "now..." + now);
					Log.e("ElinkBabyInfoActivity", "birthOld..." + birthOld);
					// A date after now shows a toast and opens a fresh picker anchored on the
					// birth row, and is not kept.
					if (birthOld.compareTo(now) > 0) {
						String content = getResources().getString(R.string.input_birth);
						Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
						selectDate = new SelectDatePopupWindow(activity, itemsOnClick3, birth);
						selectDate.showAtLocation((View) activity.findViewById(R.id.baby_info_birth), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						break;
					}
                    // The raw picker string is stored, not a value rebuilt from the Calendar, so
                    // its format is whatever getTime() returns.
                    GlobalEnv.getCurrentbaby().setBirth(selectDate.getTime());

                    // This local info shadows the field, so the field set in onCreate is never
                    // what gets sent.
                    BabyInfoExtraProperty info = BabyInfoExtraProperty.from(GlobalEnv.getCurrentbaby());
                    DeviceManager.getInstance().deviceUpdateProperty(GlobalEnv.getCurrentbaby().getBaby_id(),
                            new Gson().toJson(info), new HttpCallback<Object>() {

                                @Override
                                public void onSuccess(Object data) {
                                    Log.i("DialogActivity", "deviceUpdateProperty  onSuccess");
                                    handler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    Log.i("DialogActivity", "deviceUpdateProperty onFail");
                                    ToastUtils.showShort("selectDate fail: " + msg);
                                }
                            });

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Only btn_ok acts. It passes this activity to Record.addActivity and opens DialogActivity
	 * with dialog_type1, the baby id and the user id; the unbinding request is not made in this
	 * class.
	 */
	private View.OnClickListener itemsOnClick4 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectBound.dismiss();
			switch (v.getId()) {
				case R.id.btn_ok:
					LogUtils.d("elink_dev_elinkbaby", "jiebang");
					String id = GlobalEnv.userInfomodel.getUser_id();
					LogUtils.d("elink_dev_elinkbaby", "tiaozhuang");
					Record record = new Record();
					record.addActivity(activity);
					Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
					intent.putExtra(DialogActivity.dialog_name, DialogActivity.dialog_type1);
					intent.putExtra(Contant.BABY_ID, GlobalEnv.getCurrentbaby().getBaby_id());
					intent.putExtra(Contant.ID, id);
					startActivity(intent);
					break;

				default:
					break;
			}
		}

	};

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss(); // 关闭dialog
			switch (v.getId()) {
				case R.id.btn_take_photo:
					// 拍照
					Intent intent1 = new Intent(activity, ActivityCapture.class);
					//	开启一个Activity 并返回返回值
					//	REQUEST_CODE_CAMERA ：开启Activity的请求码
					startActivityForResult(intent1, REQUEST_CODE_CAMERA);
					break;
				case R.id.btn_pick_photo:
					// 从相册中选择
					Intent intent = new Intent(activity, MyPhotoActivity.class);
					intent.putExtra(Contant.BABY_ID, GlobalEnv.getCurrentbaby().getBaby_id());
					intent.putExtra(Contant.PHOTO, 1);
					startActivity(intent);
					break;

				default:
					break;
			}

		}

	};

	// 为性别弹出窗口实现监听类
	private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectSex.dismiss();
			switch (v.getId()) {
				case R.id.btn_male: {
                    GlobalEnv.getCurrentbaby().setSexy(1);
                    BabyInfoExtraProperty info = BabyInfoExtraProperty.from(GlobalEnv.getCurrentbaby());
                    DeviceManager.getInstance().deviceUpdateProperty(GlobalEnv.getCurrentbaby().getBaby_id(),
                            new Gson().toJson(info), new HttpCallback<Object>() {

                                @Override
                                public void onSuccess(Object data) {
                                    Log.i("DialogActivity", "deviceUpdateProperty  onSuccess");
                                    handler.sendEmptyMessage(1);
                                }


                                @Override
                                public void onFail(int code, String msg) {
                                    Log.i("DialogActivity", "deviceUpdateProperty onFail");
                                    ToastUtils.showShort("selectDate fail: " + msg);
                                }
                            });

                    Log.d("elink_dev_elinkbaby", "onResult sexy1== 111");
					break;
				}

				case R.id.btn_female: {
                    GlobalEnv.getCurrentbaby().setSexy(0);
                    BabyInfoExtraProperty info = BabyInfoExtraProperty.from(GlobalEnv.getCurrentbaby());
                    DeviceManager.getInstance().deviceUpdateProperty(GlobalEnv.getCurrentbaby().getBaby_id(),
                            new Gson().toJson(info), new HttpCallback<Object>() {

                                @Override
                                public void onSuccess(Object data) {
                                    Log.i("DialogActivity", "deviceUpdateProperty  onSuccess");
                                    handler.sendEmptyMessage(1);
                                }


                                @Override
                                public void onFail(int code, String msg) {
                                    Log.i("DialogActivity", "deviceUpdateProperty onFail");
                                    ToastUtils.showShort("selectDate fail: " + msg);
                                }
                            });

                    Log.d("elink_dev_elinkbaby", "onResult sexy0== 000");
					break;
				}
				default:
					break;

			}
		}

	};

	// 改变姓名
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE) {
			Bundle bundle = data.getExtras();
			String content = bundle.getString("editContent");//返回值为更改后的名字
            GlobalEnv.getCurrentbaby().setName(content);
            BabyInfoExtraProperty info = BabyInfoExtraProperty.from(GlobalEnv.getCurrentbaby());
            DeviceManager.getInstance().deviceUpdateProperty(GlobalEnv.getCurrentbaby().getBaby_id(),
                    new Gson().toJson(info), new HttpCallback<Object>() {

                        @Override
                        public void onSuccess(Object data) {
                            Log.i("DialogActivity", "deviceUpdateProperty  onSuccess");
                            handler.sendEmptyMessage(1);
                        }


                        @Override
                        public void onFail(int code, String msg) {
                            Log.i("DialogActivity", "deviceUpdateProperty onFail");
                            ToastUtils.showShort("selectDate fail: " + msg);
                        }
                    });
		}
		// 拍照回来
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			// The path comes back from ActivityCapture under Contant.PATH; data must be non-null
			// here as well.
			String path = data.getStringExtra(Contant.PATH);
			ActivityAddTags.open(activity, path, GlobalEnv.getCurrentbaby().getBaby_id(), 1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
