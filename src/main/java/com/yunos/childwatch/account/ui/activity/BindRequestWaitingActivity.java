/*
 * Waits for a device admin to answer this user's request to bind the scanned watch. On creation it
 * registers answerListener for bind messages and sends the request. The request looks up the bind
 * status by IMEI to get the admin and device ids, then pushes the user's relation, phone and id to
 * that admin. A successful push posts MSG_WHAT_SEND_OK, which keeps the device id and updates the
 * tip. An answer from MessageCenter posts MSG_WHAT_RECEIVE_ADMIN_BIND_MESSAGE, which toasts the
 * result and opens ApplyConfirmedActivity with the device id and state; onDestroy removes the
 * listener.
 */
package com.yunos.childwatch.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.sdk.bean.BindState;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.message.MessageCenter;
import com.yunos.childwatch.message.MessageType;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.utils.StringUtils;
import com.yunos.childwatch.utils.ToastUtils;

/**
 * 请求界面
 */
public class BindRequestWaitingActivity extends BaseActivity {
	private final String TAG = "WaitingActivity";
	private TextView mTvTitleBar;
	private ImageView mIvBack;
	private View btnRequest;
	private View btnExitGroup;

	private TextView mTvTip;
    /**
     * Posted after the ask-bind push succeeds, with the device id; handleMsg keeps it and shows
     * that the request went out.
     */
    private final int MSG_WHAT_SEND_OK = -1;
    /**
     * handleMsg expects msg.obj to be the device id String and arg1 the answer (1 agreed, 2
     * refused). answerListener posts it when GroupHelper.receiveGroupAddResponse has the answer.
     */
    private final int MSG_WHAT_RECEIVE_ADMIN_BIND_MESSAGE = -2;
	private String mDeviceId;
	private final MessageCenter.MessageListener answerListener = new MessageCenter.MessageListener() {
		@Override
		public <T> void onMessageChange(MessageType type, T data) {
			// data is cast to Integer and unboxed into arg1, so a payload of another type throws
			// ClassCastException and a null one throws NullPointerException. mDeviceId is read at
			// the moment the answer arrives, so it is still null if no push has succeeded yet.
			handler.obtainMessage(MSG_WHAT_RECEIVE_ADMIN_BIND_MESSAGE, (Integer) data, 0, mDeviceId).sendToTarget();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under the bind type and TAG before the first request is sent. onDestroy
		// removes it with the same pair.
		MessageCenter.registerListener(MessageType.bind, TAG, answerListener);
        sendBindRequestToAdmin();
    }

	

	@Override
	public void performViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_request:
			// Each tap repeats the whole bind status lookup and push, with no check for a request
			// already sent.
			sendBindRequestToAdmin();
			break;
		case R.id.btn_exit_group:
			sendExitGroup();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			Intent intent = new Intent(this, ApplyConfirmedActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_waiting);
		mTvTitleBar = (TextView)findViewById(R.id.tv_title);
		mTvTitleBar.setText(StringUtils.getResourceString(R.string.waiting));
        mIvBack = (ImageView)findViewById(R.id.iv_back);

		btnRequest = findViewById(R.id.btn_request);
		btnExitGroup = findViewById(R.id.btn_exit_group);

		mTvTip = (TextView)findViewById(R.id.tv_tip);
		getResources().getString(R.string.send_request);
	}

	@Override
    protected void initListeners() {
		mIvBack.setOnClickListener(this);
		btnRequest.setOnClickListener(this);
		btnExitGroup.setOnClickListener(this);
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
			case MSG_WHAT_SEND_OK:
				// Kept in the field so that answerListener can attach the device id to any later
				// answer.
				mDeviceId = (String) msg.obj;
				mTvTip.setText(R.string.send_request);
				break;
			case MSG_WHAT_RECEIVE_ADMIN_BIND_MESSAGE:
				// Only arg1 equal to 1 counts as agreed; any other value shows the refusal text,
				// and the state is passed on unchanged.
				ToastUtils.showShort(StringUtils.getResourceString(msg.arg1 == 1 ? R.string.apply_confirmed : R.string.apply_refused));
				Intent intent = new Intent(this, ApplyConfirmedActivity.class);
				intent.putExtra("device_id", (String)msg.obj);
				intent.putExtra("requestState", msg.arg1);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

    /**
     * Looks up the admin by the scanned IMEI, then pushes the ask-bind message to that admin. A
     * failed lookup or push shows the bind failure; the request button tries again.
     */
    private void sendBindRequestToAdmin() {
		//send bind admin request message via helper
		String bindrelatioon = GlobalEnv.BindRelation;
		// getUserInfo is called twice here, once for the phone and once for the id. Both values go
		// into the ask-bind bean together with the chosen relation.
		String myphone = UserManger.getInstance().getUserInfo().getPhone();
		String my_uuid = UserManger.getInstance().getUserInfo().getId();

		final MessageUtil.AskBindBean askbind = new MessageUtil.AskBindBean();
		askbind.setRelation(bindrelatioon);
		askbind.setPhone(myphone);
		askbind.setUuid(my_uuid);

		DeviceManager.getInstance().getDeviceBindStatusByImei(ShowScanActivity.device_imei, new HttpCallback<BindState>() {
			@Override
			public void onSuccess(final BindState data) {
				// The push is addressed to the admin id from the bind status, for that status's
				// device id, with the mode "again".
				MessageUtil.pushAskBindDeviceMessage(BindRequestWaitingActivity.this, data.getAdmin_id(), data.getDevice_id(),
									"again", askbind, new PushManager.messagePushCallback() {

					@Override
					public void onSuccess() {
						// The tip text is set in handleMsg, so the push callback only hands the
						// device id to the handler.
						Message msg = handler.obtainMessage();
						msg.what = MSG_WHAT_SEND_OK;
						msg.obj = data.getDevice_id();
						handler.sendMessage(msg);
					}

									@Override
									public void onFail(String s, int i) {
										ToastUtils.showShort(StringUtils.getResourceString(R.string.bind_fail));
									}
								}
				);
			}

			@Override
			public void onFail(int i, String s) {
				ToastUtils.showShort(StringUtils.getResourceString(R.string.bind_fail));
			}
		});
    }

	private void sendExitGroup() {
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops further answers from being posted to this
		// activity once it is being destroyed.
		MessageCenter.unRegisterListener(MessageType.bind, TAG);
		super.onDestroy();
	}
}
