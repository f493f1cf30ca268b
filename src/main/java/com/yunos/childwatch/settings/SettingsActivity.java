/*
 * Settings screen with a no-calls switch and rows that open the class-disable, remote-shutdown,
 * bill, message-center and equipment-settings screens. onCreate looks up the views and wires the
 * click listeners. onResume shows the red point from a stored flag and, when a current child is
 * loaded, fills every label and state from the child's cached values; otherwise it shows two
 * toasts. Turning the switch sends the new OFFANYONE value to the server, and the offAnyone field
 * is shared between the switch handler and the request callbacks.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.util.SingleToast;

import com.yunos.childwatch.R;
import com.yunos.childwatch.ReqSerCallbackErrorMsg;
import com.yunos.childwatch.devicedata.SharePreferenceUtil;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.nofication.ui.activity.NotificationMainActivity;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.ToastUtils;

public class SettingsActivity extends Activity implements View.OnClickListener,
															CompoundButton.OnCheckedChangeListener {
	Context mContext;
	private SettingsCustomBtnView mEquipmentSettingBtn;
	private SettingsCustomBtnView mWatch_billBtn;
	private SettingsCustomBtnView mMessageCenterBtn;
	
	private SettingsCustomBtnView nClassDisabledBtn;
	private SettingsCustomBtnView mRemoteShutdownBtn;
	ImageView mIvRedPoint;
	private SettingsCustomSwitchBtnView mNoCallBtn;
	private ToggleButton mSettingsNoCallSwitchBtn;
	/**
	 * 1 means calls are blocked and 0 means they are allowed. It follows the switch and is reset
	 * from the cached child when the server rejects a change.
	 */
	public int offAnyone = 0;
	/**
	 * Class-time flag of the current child: 1 selects the "open" state text and 0 the other text.
	 * Any other value leaves the state text as it was.
	 */
	int abandonInClass = 0;
	public int onCallBackResult;
	ImageButton mSettingClassBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mContext = this;
        
		// 禁止接打电话
		mNoCallBtn=(SettingsCustomSwitchBtnView)findViewById(R.id.settings_no_calls_btn);
		// 上课禁用
		nClassDisabledBtn = (SettingsCustomBtnView) findViewById(R.id.setting_class_disabled_btn);
		// Clicks on each row go to onClick, which chooses the target screen by view id.
		nClassDisabledBtn.setOnClickListener(this);
		//远程关机
		mRemoteShutdownBtn = (SettingsCustomBtnView) findViewById(R.id.setting_remote_shutdown);
		mRemoteShutdownBtn.setOnClickListener(this);
		//返回
		mSettingClassBack=(ImageButton)findViewById(R.id.setting_class_back);
		mSettingClassBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsActivity.this.finish();
				
			}
		});
        //账单
		mWatch_billBtn=(SettingsCustomBtnView)this.findViewById(R.id.setting_watch_bill_btn);
		mWatch_billBtn.setOnClickListener(this);
		//消息中心
	    mMessageCenterBtn=(SettingsCustomBtnView)this.findViewById(R.id.setting_message_center_btn);
	    mMessageCenterBtn.setOnClickListener(this);
        mIvRedPoint=(ImageView)findViewById(R.id.iv_red_point);
		//设备设置
		mEquipmentSettingBtn=(SettingsCustomBtnView)this.findViewById(R.id.setting_equipment_setting_btn);
		mEquipmentSettingBtn.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored flag defaults to 0 when absent, so the red point shows only when the stored
		// value is exactly 1.
		int informationkey = SharePreferenceUtil.getIntValue(SettingsActivity.this, "informationkey", 0);
    	LogUtils.d("sample_setting", "informationkey="+informationkey);
    	if(informationkey==1){
    	    mIvRedPoint.setVisibility(View.VISIBLE);
    	}else{
    	    mIvRedPoint.setVisibility(View.GONE);
    	}
		// The row labels are set and the switch listener is attached only inside this branch. With
		// no child loaded, the rows keep their layout text and turning the switch sends nothing.
		if (GlobalEnv.getCurrentbaby()!=null) {
			offAnyone = GlobalEnv.getCurrentbaby().getOffAnyone();
			abandonInClass = GlobalEnv.getCurrentbaby().getClasstime().isOpen();
			mNoCallBtn.setSwitchBtnName(getResources().getString(R.string.setting_custom_switch_button_no_call));
			mNoCallBtn.setSwitchBtnIconDrawable(R.drawable.ic_forbidden_to_answer);
			mSettingsNoCallSwitchBtn=mNoCallBtn.getSwitchBtn();
			// The switch is checked when the cached value is 1 and unchecked for any other value.
			mSettingsNoCallSwitchBtn.setChecked(offAnyone==1);
			mSettingsNoCallSwitchBtn.setOnCheckedChangeListener(this);
			// 课堂禁用
			nClassDisabledBtn.setButtonName(getResources().getString(R.string.setting_custom_button_class_disabled));
			nClassDisabledBtn.setButtonBottomLineVisibility(false);
			nClassDisabledBtn.setButtonIconDrawable(R.drawable.ic_disable_the_watch);
			if(abandonInClass == 1) {
				nClassDisabledBtn.setButtonStates(getResources().getString(R.string.setting_custom_button_class_disabled_states_open));
			}else
			   if(abandonInClass == 0){
				nClassDisabledBtn.setButtonStates(getResources().getString(R.string.setting_custom_button_class_disabled_states));
			
			}
			//远程关机
			mRemoteShutdownBtn.setButtonName(getResources().getString(R.string.setting_custom_button_class_remote));
			mRemoteShutdownBtn.setButtonStates(getResources().getString(R.string.setting_custom_button_class_remote_states));
			mRemoteShutdownBtn.setButtonBottomLineVisibility(false);
			mRemoteShutdownBtn.setButtonIconDrawable(R.drawable.off);
			//账单
			mWatch_billBtn.setButtonName(getResources().getString(R.string.setting_custom_button_watch_bill));
			mWatch_billBtn.setButtonStates(getResources().getString(R.string.setting_custom_button_message_center_states));
			mWatch_billBtn.setButtonBottomLineVisibility(false);
			mWatch_billBtn.setButtonIconDrawable(R.drawable.ic_watch_setting);
			//消息中心
			mMessageCenterBtn.setButtonName(getResources().getString(R.string.setting_custom_button_message_center));
			mMessageCenterBtn.setButtonStates(getResources().getString(R.string.setting_custom_button_message_center_states));
			mMessageCenterBtn.setButtonBottomLineVisibility(false);
			mMessageCenterBtn.setButtonIconDrawable(R.drawable.ic_message_setting);
			//设备设置 
			mEquipmentSettingBtn.setButtonName(getResources().getString(R.string.setting_custom_button_equipment_setting));
			mEquipmentSettingBtn.setButtonStates(getResources().getString(R.string.setting_custom_button_equipment_setting_states));
			mEquipmentSettingBtn.setButtonIconDrawable(R.drawable.ic_setting_gray);
			
		}else {
			// Two toasts are shown, a fixed network hint and then the localized update-failed
			// string.
			SingleToast.show(getApplicationContext(),"GlobalEnv.allbabys=null, please check your network ");
			SingleToast.show(getApplicationContext(),getString(R.string.updatefail));
		}
	}

	
	@Override
	public void onClick(View v) {
		// Each case starts a screen by view id. Unknown ids reach default and do nothing.
		switch (v.getId()) {
        //跳转到课堂禁用界面	
		case R.id.setting_class_disabled_btn:
		    Intent startClassDisabledIntent=new Intent(this, ClassNoCallActivity.class);
			startActivity(startClassDisabledIntent);
			break;
        //跳转到远程关机界面
		case R.id.setting_remote_shutdown:
		    Intent startRemoteShutdownIntent = new Intent(this, RemoteShutdownActivity.class);
			startActivity(startRemoteShutdownIntent);
			break;
        //跳转到账单界面
		case R.id.setting_watch_bill_btn:
		    Intent startWatchBillIntent=new Intent(this,WatchBillActivity.class);
			startActivity(startWatchBillIntent);
			break;
        //跳转到消息列表
		case R.id.setting_message_center_btn:
			Intent msgcenter = new Intent(this,NotificationMainActivity.class);
			startActivity(msgcenter);
			break;
        //设备设置	
		case R.id.setting_equipment_setting_btn:
		    Intent startequipmentSettingsIntent=new Intent(this,EquipmentSettingsActivity.class);
		    startActivity(startequipmentSettingsIntent);
		// The equipment-settings case has no break and runs into default, which only breaks, so
		// nothing extra happens.
		default:
			break;
		}
	}
    //禁接听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Converts the switch state to the 1/0 value the server and cache use, for example checked
		// becomes 1.
		if(isChecked) {
			offAnyone = 1;
		}else {
			offAnyone = 0;
		}
			// The value is sent as the string "1" or "0". The cached baby is updated, and the
			// guard group told with a "once" push, only after the server accepts it. On failure
			// the cached baby keeps its old value, the switch goes back to it and the user is told.
			DeviceManager.getInstance().setDeviceAttr(GlobalEnv.getCurrentbaby().getBaby_id(), "OFFANYONE", offAnyone+"", new HttpCallback<Object>() {
				@Override
				public void onSuccess(Object data) {
					// The cache is updated before the push so that the push and later onResume
					// calls read the new value.
					GlobalEnv.getCurrentbaby().setOffAnyone(offAnyone);
					// Both push callbacks are empty, so a failed push does not undo the setting
					// the server already accepted.
					MessageUtil.pushOffAnyoneMessage(SettingsActivity.this,GlobalEnv.getCurrentbaby().getGuard_group().getId(), "once",offAnyone,new PushManager.messagePushCallback() {

						@Override
						public void onSuccess() {
						}

						@Override
						public void onFail(String des, int err_code) {
						}
						
					});
				}

				@Override
				public void onFail(int err_code, String des) {
					// The toast text is looked up from the server error code.
					ToastUtils.showShort(ReqSerCallbackErrorMsg.getErrorString(err_code));
					// The switch is reverted on the UI thread, because the failure callback runs
					// outside this activity's control.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							offAnyone = GlobalEnv.getCurrentbaby().getOffAnyone();
							// The listener is removed while the switch is reset so that the revert
							// does not call onCheckedChanged and send another request. For
							// example, if the user turns the switch on, the cache still holds 0,
							// the server fails, and the switch goes back to off without a new
							// request.
							mSettingsNoCallSwitchBtn.setOnCheckedChangeListener(null);
							mSettingsNoCallSwitchBtn.setChecked(offAnyone == 1);
							mSettingsNoCallSwitchBtn.setOnCheckedChangeListener(SettingsActivity.this);
						}
					});
				}
			});
	}
	
	
}
