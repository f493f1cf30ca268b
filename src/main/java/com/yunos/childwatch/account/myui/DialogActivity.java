/*
 * Shows a one-screen progress and result dialog for a single action, picked by the "dialog" extra:
 * unbinding the current watch, uploading a baby photo, a user photo or a baby background, removing
 * a guardian, or just showing a message for a second. Each upload first sends the local file
 * through DeviceManager.uploadFile, then writes the returned URL into a server-side property
 * record. Most flows pass a true or false outcome, plus the handler field, to UpLoadingThread. The
 * handler's message codes switch the icon and text, then close the dialog after 1000 ms. Callbacks
 * read the fields set in onCreate (type, path, id, baby_uuid) and change the current baby and user
 * models in GlobalEnv.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.FileReturn;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.GroupManger;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;
import cn.syderia.sdk.util.SingleToast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.myui.tool.Record;
import com.yunos.childwatch.devicedata.GroupInfoDao;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.beans.BabyInfoExtraProperty;
import com.yunos.childwatch.model.beans.UserInfoExtraProperty;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.welcome.MainActivity;

import java.io.File;
import java.util.List;

public class DialogActivity extends Activity {
	/**
	 * Key of the extra whose value picks the action; onCreate compares it with the dialog_typeN
	 * strings below, whose numbers don't follow their declaration order.
	 */
	public static String dialog_name = "dialog";
	public static String dialog_type1 = "bound";
	public static String dialog_type2 = "upload_baby_photo";
	public static String dialog_type5 = "upload_user_photo";
	public static String dialog_type6 = "upload_babybg_photo";
	public static String dialog_type3 = "delete";
	public static String dialog_type4 = "phone";
	private ImageView dialog_img;
	private TextView dialog_text;
	BabyInfoExtraProperty info;
	String type;
	Intent intent;
	String id;
	String baby_uuid;
	String path;
	String cardName;
	String phoneNumber;
	private static List<Device> mtDevice = null;
	String pid;
	private final String TAG = DialogActivity.class.getSimpleName();
	private Context mContext;
	private ProgressBar myprogtessBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Touches outside the window don't dismiss it, so the activity stays until one of the
		// flows calls finish.
		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.mydialog);
		info = new BabyInfoExtraProperty();
		initview();
		intent = getIntent();
		type = intent.getStringExtra(dialog_name);
		// The unbind request uses the current baby's id from GlobalEnv; the baby_uuid extra is
		// only handed on to UpLoadingThread.
		if (type.equals(dialog_type1)) {
			
			baby_uuid = intent.getStringExtra(Contant.BABY_ID);
			intent.getStringExtra(Contant.ID);
			myprogtessBar.setVisibility(View.VISIBLE);
			// Without a login the branch stops after the toast: no request is made and nothing in
			// it finishes the activity.
			if (!UserManger.getInstance().isLogin()) {
				SingleToast.show(this, "需要先登录帐号");
				return;
			} else {
				LogUtils.d("elink_devA_elinkbaby", "2");
              DeviceManager.getInstance().getDeviceBindUsers(GlobalEnv.getCurrentbaby().getBaby_id(), new HttpCallback<List<BindUserInfo>>() {
				
				@Override
				public void onSuccess(List<BindUserInfo> list) {
					
					// Only the entry whose id equals the current user's id acts, and any type
					// other than "admin" takes the guard route. For example, with entries {A,
					// admin} and {B, guard} and current user B, UserGuardUnbindDevice runs. If no
					// entry matches, no further request is made.
					for (BindUserInfo bindUserInfo : list) {
						// 先通过id判断是否是当前用户
						if (GlobalEnv.userInfomodel.getUser_id().equals(bindUserInfo.getId())) {
							//type为guard时调用UserGuardUnbindDevice（）
                           if(!bindUserInfo.getType().equals("admin")){
                        	   UserGuardUnbindDevice();
                           }else{
                        	   UserAdminUnbindDevice();// 当用户设备为Admin: 设备解绑;	
                           }
							
						}
					}
					
				}

				@Override
				public void onFail(int code, String msg) {
					// A failed fetch of the bound users is reported exactly like a failed unbind.
					DeviceUnbindFailed();
				}
			});
			}

		} else if (type.equals(dialog_type2)) {
			baby_uuid = intent.getStringExtra(Contant.BABY_ID);
			path = intent.getStringExtra(Contant.PATH);
			myprogtessBar.setVisibility(View.VISIBLE);
			dialog_text.setText(getResources().getString(
					R.string.dialog_type2));
			UplaodBabyHead();
		} else if (type.equals(dialog_type5)) {
			id = intent.getStringExtra(Contant.ID);
			cardName = intent.getStringExtra(Contant.CARDNAME);
			phoneNumber = intent.getStringExtra(Contant.PHONENUMBER);
			path = intent.getStringExtra(Contant.PATH);
			myprogtessBar.setVisibility(View.VISIBLE);
			dialog_text.setText(getResources().getString(
					R.string.dialog_type2));
			UploadUserHead();
		} else if (type.equals(dialog_type6)) {
			
			path = intent.getStringExtra(Contant.PATH);
			baby_uuid = intent.getStringExtra(Contant.BABY_ID);
			myprogtessBar.setVisibility(View.VISIBLE);
			dialog_text.setText(getResources().getString(
					R.string.dialog_type2));
			UploadBabybg();
		} else if (type.equals(dialog_type3)) {
			id = intent.getStringExtra(Contant.ID);
			baby_uuid = intent.getStringExtra(Contant.BABY_ID);
			deleteGroupMember(baby_uuid, id);
		} else if (type.equals(dialog_type4)) {
			// Only a message is shown: the icon is hidden, no request is made, and the activity
			// closes after 1000 ms.
			dialog_img.setVisibility(View.GONE);
			dialog_text.setText(getResources().getString(
					R.string.dialog_type6));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1 * 1000);
		} else {
			// An unrecognised type closes the dialog at once.
			finish();
		}
	}

	// 修改头像
	private void UploadUserHead() {
		// Two routes follow the upload, picked by the id extra: another guardian's card in the
		// guard group, or the current user's own profile.
		File file = new File(path);
		Log.d("elink_bdialog", "file==>>>" + file);
		DeviceManager.getInstance().uploadFile(file, new HttpCallback<FileReturn>() {
			 

			@Override
			public void onSuccess(FileReturn data) {
				data.getUrl();
				Log.i(TAG, "上传图片到服务器 onSuccess");
				// Another guardian's photo goes on his card in the watch's guard group, as his new name does.
				if (id != null && !id.equals(GlobalEnv.userInfomodel.getUser_id())) {
					JsonObject card = new JsonObject();
					card.addProperty("cardName", cardName);
					card.addProperty("phoneNumber", phoneNumber);
					card.addProperty("headImgUrl", data.getUrl());
					GroupManger.getInstance().updateGroupClientProperty(GlobalEnv.getCurrentbaby().getGuard_group().getId(),
							id, card.toString(), new HttpCallback<Object>() {
								public void onSuccess(Object o) {
									// Cached parent entries with the same user id take the new
									// URL, so views built from the current baby show it without a
									// reload.
									for (UserInfoModel parent : GlobalEnv.getCurrentbaby().getParents()) {
										if (id.equals(parent.getUser_id())) {
											parent.setUser_photo_path(data.getUrl());
										}
									}
									new UpLoadingThread(getApplicationContext(), id, true, path, pid, handler).start();
								}

								public void onFail(int code, String msg) {
									new UpLoadingThread(getApplicationContext(), id, false, path, pid, handler).start();
								}
							});
					// Returning here keeps the own-profile update below from also running for
					// another guardian.
					return;
				}
				 // The new avatar is set on a copy built from the user model; the model itself
				 // changes only in the success callback.
				 final UserInfoExtraProperty info = UserInfoExtraProperty.from(GlobalEnv.userInfomodel);
				 info.setAvatar(data.getUrl());
				UserManger.getInstance().updateUserExtraProperty(new Gson().toJson(info), new HttpCallback<Object>() {
					
					@Override
					public void onSuccess(Object data) {
						Log.i(TAG, "deviceUpdateProperty  onSuccess");
						// Only after the server accepts the URL does the local model take it.
						GlobalEnv.userInfomodel.setUser_photo_path(info.getAvatar());
						new UpLoadingThread(getApplicationContext(),id,true,path,pid,handler).start();
					}
					
					@Override
					public void onFail(int code, String msg) {
						Log.i(TAG, "deviceUpdateProperty onFail");
						new UpLoadingThread(getApplicationContext(),id,false,path,pid,handler).start();
					}
				});
			}

			@Override
			public void onFail(int code, String msg) {
				// The outcome goes to UpLoadingThread, and the toast goes through runOnUiThread so
				// it is shown from the main thread whatever thread the callback runs on.
				new UpLoadingThread(getApplicationContext(),id,false,path,pid,handler).start();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SingleToast.show(getApplicationContext(), "Edit baby photo fail: "+msg);
					}
				});
			}
		});

	}
	
	// 修改头像
		private void UplaodBabyHead() {
			File file = new File(path);
			Log.d("elink_dialog", file+"baby_uuid="+baby_uuid);
			DeviceManager.getInstance().uploadFile(file, new HttpCallback<FileReturn>() {
				 

				@Override
				public void onSuccess(FileReturn data) {
					//拿到图片上传到服务器后的路径
					GlobalEnv.getCurrentbaby().setPhoto_path(data.getUrl());//上传服务器成功后的头像路径
					//然后再更新远程服务器头像路径
					BabyInfoExtraProperty info = BabyInfoExtraProperty.from(GlobalEnv.getCurrentbaby());
					// The server record is keyed by the current baby's id; baby_uuid only goes
					// along to UpLoadingThread.
					DeviceManager.getInstance().deviceUpdateProperty(GlobalEnv.getCurrentbaby().getBaby_id(),
						new Gson().toJson(info), new HttpCallback<Object>() {

							@Override
							public void onSuccess(Object data) {
								Log.i(TAG, "上传图片到服务器 onSuccess");
								new UpLoadingThread(getApplicationContext(),baby_uuid,true,path,pid,handler).start();

							}

							@Override
							public void onFail(int code, String msg) {
								new UpLoadingThread(getApplicationContext(),baby_uuid,false,path,pid,handler).start();
								Log.i(TAG, "deviceUpdateProperty onFail");
							}
						});
						
				   
				}

				@Override
				public void onFail(int code, String msg) {
					new UpLoadingThread(getApplicationContext(),baby_uuid,false,path,pid,handler).start();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							SingleToast.show(getApplicationContext(), "Edit baby photo fail: "+msg);
						}
					});
				}
			});

		}
		
		// 修改页面背景
		private void UploadBabybg() {
			// Unlike the other uploads, this flow never uses UpLoadingThread or the handler: only
			// a successful property update closes the dialog, and failures just log or toast.
			File file = new File(path);
			Log.d("elink_bdialog", "file=="+file);
			DeviceManager.getInstance().uploadFile(file, new HttpCallback<FileReturn>() {
				 

				@Override
				public void onSuccess(FileReturn data) {
					// The URL must be set before from() serializes the baby.
					GlobalEnv.getCurrentbaby().setBabybgPath(data.getUrl());//上传服务器成功后的背景路径
					BabyInfoExtraProperty info = BabyInfoExtraProperty.from(GlobalEnv.getCurrentbaby());
						DeviceManager.getInstance().deviceUpdateProperty(GlobalEnv.getCurrentbaby().getBaby_id(),
							new Gson().toJson(info), new HttpCallback<Object>() {

								@Override
								public void onSuccess(Object data) {
									Log.i(TAG, "上传图片到服务器 onSuccess");
									finish();
								}

								@Override
								public void onFail(int code, String msg) {
									Log.i(TAG, "deviceUpdateProperty onFail");
								}
							});
							
					   
					}
					@Override
					public void onFail(int code, String msg) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								SingleToast.show(getApplicationContext(), "Edit baby photo fail: "+msg);
							}
						});
					}
				});

			}
		// 处理上传和解绑的结果：1 成功，2 失败
		Handler handler = new Handler() {
			// Needs the type field set in onCreate, since both cases branch on it.
			public void handleMessage(Message msg) {
				LogUtils.d("elink_devB_dialog", "msg==" + msg.what + dialog_type1);
				switch (msg.what) {
				// Success: the icon becomes a tick. An unbind also starts DeviceUnbindComplete,
				// whose own one-second delay races with the finish posted below.
				case 1:
					myprogtessBar.setVisibility(View.GONE);
					dialog_img.setBackgroundResource(R.drawable.ic_done_white);
					if (type.equals(dialog_type1)) {
						dialog_text.setText(getResources().getString(
								R.string.dialog_type1));
						DeviceUnbindComplete();
					} else {
						dialog_text.setText(getResources().getString(
								R.string.dialog_type3));
					}
					
				
					
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();

						}
					}, 1 * 1000);

					break;
				// Failure: unbind and guardian removal share one text, and the upload types share
				// another. Both cases close the dialog after 1000 ms.
				case 2:
					myprogtessBar.setVisibility(View.GONE);
					dialog_img.setBackgroundResource(R.drawable.upload_nook);
					if (type.equals(dialog_type1) || type.equals(dialog_type3)) {
						dialog_text.setText(getResources().getString(
								R.string.dialog_type7));
					} else {
						dialog_text.setText(getResources().getString(
								R.string.dialog_type4));
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();

						}
					}, 1 * 1000);

					break;

				}
			}
		};

		/**
		 * Runs two requests in order: the user leaves the guard group, and only once that succeeds
		 * is the device unbound, with an empty user id. If leaving the group fails, only a toast
		 * follows; UpLoadingThread is not started, so the handler never hears of it.
		 */
		private void UserGuardUnbindDevice() {

			GroupManger.getInstance().removeGroupClient(GlobalEnv.getCurrentbaby().getGuard_group().getId(),
					GlobalEnv.userInfomodel.getUser_id(), new HttpCallback<Object>() {

						@Override
						public void onSuccess(Object data) {
							// 再调用设备解绑
							DeviceManager.getInstance().deviceUnbind(GlobalEnv.getCurrentbaby().getBaby_id(), "",
									new HttpCallback<Object>() {

										@Override
										public void onSuccess(Object data) {
											Log.i(TAG, "onSuccess)");
											new UpLoadingThread(getApplicationContext(),
													GlobalEnv.userInfomodel.getUser_id(), true, handler, baby_uuid)
															.start();
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													SingleToast.show(DialogActivity.this, "监护人解绑成功");
												}
											});

										}

										@Override
										public void onFail(int code, String msg) {
											new UpLoadingThread(getApplicationContext(),
													GlobalEnv.userInfomodel.getUser_id(), false, handler, baby_uuid)
															.start();
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													SingleToast.show(DialogActivity.this, "监护人解绑失败");
												}
											});
											Log.i(TAG, " deviceUnbind  code:" + code + "    msg:" + msg);

										}
									});
						}

						@Override
						public void onFail(int code, String msg) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									SingleToast.show(DialogActivity.this, "监护人解绑失败");
								}
							});
							Log.i(TAG, " removeGroupClient  code:" + code + "    msg:" + msg);
						}
					});
		}

	private void UserAdminUnbindDevice() {
			// The admin route unbinds every user of the current baby in one request.
			DeviceManager.getInstance().deviceUnbindAll(GlobalEnv.getCurrentbaby().getBaby_id(), new HttpCallback<Object>() {

				@Override
				public void onSuccess(Object data) {
					Log.i(TAG, "onSuccess)");
					new UpLoadingThread(getApplicationContext(), GlobalEnv.userInfomodel.getUser_id(), true, handler,
							baby_uuid).start();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SingleToast.show(DialogActivity.this, "解绑设备成功");
						}
					});
					// After the unbind succeeds, a BindInitMessage for this device and guard group
					// is pushed to it. The push result is ignored either way.
					MessageUtil.BindInitMessage msg = new MessageUtil.BindInitMessage();
					msg.setDevice_id(GlobalEnv.getCurrentbaby().getBaby_id());
					msg.setGroupid(GlobalEnv.getCurrentbaby().getGuard_group().getId());// 群组id
					msg.setTimezone("8");
					msg.setValue(0);
					MessageUtil.pushUnbindDeviceMessage(mContext,
							GlobalEnv.getCurrentbaby().getBaby_id(), "again", msg, new PushManager.messagePushCallback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onFail(String error, int code) {
								}
							});
				}

				@Override
				public void onFail(int code, String msg) {
					DeviceUnbindFailed();
					Log.i(TAG, " deviceUnbind  code:" + code + "    msg:" + msg);
				}
			});
		}

	
	/** The device stays bound: the dialog shows the failure and a toast says so. */
	private void DeviceUnbindFailed() {
		// Reports failure for the current user and baby_uuid through UpLoadingThread, then toasts
		// on the main thread.
		new UpLoadingThread(getApplicationContext(), GlobalEnv.userInfomodel.getUser_id(), false, handler,
				baby_uuid).start();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SingleToast.show(DialogActivity.this, "解绑设备失败");
			}
		});
	}

	private void DeviceUnbindComplete() {
		 // After 1000 ms, every activity in Record's list is finished, then the user's devices are
		 // fetched again. The next screen is chosen only when that fetch succeeds.
		 new Handler().postDelayed(new Runnable() {
		 @Override
		 public void run() {
			 
			 if (Record.getActivityList() != null) {
			 for (int i = 0; i < Record.getActivityList().size(); i++) {
				 Log.d("devA_DialogActivity", "Record.getActivityList().get(i)="+Record.getActivityList().get(i));
				 Record.getActivityList().get(i).finish();
			} 
			}
			 //每次更新设备需要有success才跳转，否则不跳
		        DeviceManager.getInstance().getUserDevices(new HttpCallback<List<Device>>() {
		        	@Override
		    		public void onSuccess(final List<Device> data) {
		        		// The fetched list replaces the global device list before the next screen
		        		// is chosen.
		        		GlobalEnv.setDevices(data);
		                runOnUiThread(new Runnable() {		
						@Override
						public void run() {
							// With no devices left, the login screen opens with
							// FLAG_ACTIVITY_CLEAR_TASK; otherwise MainActivity opens. Either way
							// this activity finishes.
							if (data.size() ==0) {	
								LogUtils.d(TAG, "hasDevices:getAllDevices is null");
								Intent intent = new Intent(DialogActivity.this, MyloginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							} else {
								LogUtils.d(TAG, "hasDevices:getAllDevices");
								Intent intent = new Intent(DialogActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						}
					});
		        	}
					// If the fetch fails, nothing navigates.
					@Override
					public void onFail(int code, String msg) {
					}				 	
				});	        
			 	        
				   
			
		   		
		 }
		 }, 1 * 1000);
		 
		 }
	/**
	 * Must run after setContentView and before any branch in onCreate touches these views.
	 */
	private void initview() {
		dialog_img = (ImageView) findViewById(R.id.dialog_img);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		myprogtessBar = (ProgressBar) findViewById(R.id.myprogtessBar);
	}

	/**
	 * The guardian leaves the watch's guard group (no more of its pushes) and is unbound. The
	 * unbind's outcome is shown: on success the local record goes too, on failure it stays.
	 */
	private void deleteGroupMember(final String device_id, final String user_id) {
		// The group removal and the unbind are sent one after the other without waiting; the group
		// result is ignored, and only the unbind decides what is shown.
		GroupManger.getInstance().removeGroupClient(GlobalEnv.getCurrentbaby().getGuard_group().getId(), user_id,
				new HttpCallback<Object>() {
					public void onSuccess(Object data) {
					}

					public void onFail(int code, String msg) {
					}
				});
		DeviceManager.getInstance().deviceUnbind(device_id, user_id, new HttpCallback<Object>() {
			public void onSuccess(Object data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GroupInfoDao dao = new GroupInfoDao(getApplicationContext());
						// The local guardian record is deleted on the main thread, only after the
						// server confirms the unbind.
						dao.deleteParentInfo(device_id, user_id);
						dialog_img.setBackgroundResource(R.drawable.ic_done_white);
						dialog_text.setText(getResources().getString(
								R.string.dialog_type5));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
								// One second after the success text appears, this dialog and every
								// activity in Record's list are finished.
								if (Record.getActivityList() != null) {
									for (int i = 0; i < Record.getActivityList().size(); i++) {
										Record.getActivityList().get(i).finish();
									}
								}

							}
						}, 1 * 1000);
					}
				});
			}

			public void onFail(int code, String msg) {
				// A failed unbind goes through handler code 2, which shows the text shared by
				// unbind and removal failures.
				handler.sendEmptyMessage(2);
			}
		});
	}

}
