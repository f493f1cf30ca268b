/*
 * Shows a progress dialog while a power-off push is sent to the current child's guard group, then
 * shows the result and returns to SettingsActivity. initData starts a CloseThread, which sends the
 * push and reports back by posting a code to the activity's handler: 1 on success, 3 when no child
 * is loaded or the push fails. handleMessage hides the progress bar, sets an icon and text for the
 * code, and one second later opens SettingsActivity and finishes this activity. The thread also
 * makes RemoteShutdownActivity's static shutdown button clickable again.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syderia.sdk.manager.PushManager;

import com.yunos.childwatch.R;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;

public class RemoteShutdownDialogActivity extends Activity {

	private ImageView mRemoteShutdownDialogImag;
	private TextView mRemoteShutdownDialogText;
	private ProgressBar mRemoteShutdownMyprogressbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside the dialog does not close it, so the activity ends through the
		// handler's delayed redirects.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_remoteshutdowndialog);
		// initView must run before initData, because initData uses the progress bar and text view
		// that initView looks up.
		initView();
		initData();
	}
	private void initView(){
		mRemoteShutdownDialogImag=(ImageView)findViewById(R.id.remote_shutdown_dialog_img);
		mRemoteShutdownDialogText=(TextView)findViewById(R.id.remote_shutdown_dialog_text);
		mRemoteShutdownMyprogressbar=(ProgressBar)findViewById(R.id.remote_shutdown_myprogressbar);
	}
	private void initData(){
		mRemoteShutdownMyprogressbar.setVisibility(View.VISIBLE);
		mRemoteShutdownDialogText.setText(getResources().getString(R.string.remote_shutdown_dialog_start));
		// The worker thread gets the handler so that results reach handleMessage instead of
		// changing views from the background.
		new CloseThread(handler).start();
	}
	/**
	 * One-shot worker: run sends a single "once" power-off push and turns its outcome into handler
	 * code 1 or 3.
	 */
	class CloseThread extends Thread {
		private Handler handler;
		Message msg = new Message();
		private static final int CATEGORY_ANYCALL = 1000;
		public CloseThread(Handler handler) {
			this.handler = handler;
		}
		@Override
		public void run() {
			super.run();
            // The shutdown button on RemoteShutdownActivity is made clickable again before
            // anything is sent, so it is re-enabled whatever the outcome.
            RemoteShutdownActivity.mWatchRemoteShutdownBtn.setClickable(true);
            // With no child loaded (e.g. no network) nothing can be sent: shown as not reached.
            if (GlobalEnv.getCurrentbaby() == null) {
                handler.sendEmptyMessage(3);
                return;
            }
            // The callbacks only post codes to the handler, so all view changes happen in
            // handleMessage.
            MessageUtil.pushPowerOffMessage(RemoteShutdownDialogActivity.this,GlobalEnv.getCurrentbaby().getGuard_group().getId(), "once", new PushManager.messagePushCallback() {
				
				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(1);
				}
				
				@Override
				public void onFail(String des, int err_code) {
					// The push server answers "offline" when no receiver got it.
					handler.sendEmptyMessage(3);
				}
			});
		}
	}
	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper. Codes
	 * 2 and 3 share the failure icon and differ only in the message text.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		    switch (msg.what) {
			case 1:
				mRemoteShutdownMyprogressbar.setVisibility(View.GONE);
				mRemoteShutdownDialogImag.setBackgroundResource(R.drawable.ic_done_white);
				mRemoteShutdownDialogText.setText(getResources().getString(R.string.remote_shutdown_dialog_success));
				mRemoteShutdownDialogText.setGravity(Gravity.CENTER);
				// A new Handler made here is also bound to the main looper, because handleMessage
				// runs there. The 1000 ms delay leaves the result on screen for one second before
				// the redirect.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(RemoteShutdownDialogActivity.this,SettingsActivity.class);
						RemoteShutdownDialogActivity.this.startActivity(intent);
						// finish comes after startActivity so this dialog does not stay on the
						// back stack behind the settings screen.
						RemoteShutdownDialogActivity.this.finish();
						
					}
				}, 1000);
				break;
			case 2:
			    mRemoteShutdownMyprogressbar.setVisibility(View.GONE);
			    mRemoteShutdownDialogImag.setBackgroundResource(R.drawable.upload_nook);
			    mRemoteShutdownDialogText.setText(getResources().getString(R.string.remote_shutdown_dialog_updateing));
			    mRemoteShutdownDialogText.setGravity(Gravity.CENTER);
			    Handler handler2 = new Handler();
			    handler2.postDelayed(new Runnable() {
				    
				    @Override
				     public void run() {
					     Intent intent = new Intent(RemoteShutdownDialogActivity.this,SettingsActivity.class);
					     RemoteShutdownDialogActivity.this.startActivity(intent);
					     RemoteShutdownDialogActivity.this.finish();
					     
				     }
			     }, 1000);
			    break;
			case 3:
			        mRemoteShutdownMyprogressbar.setVisibility(View.GONE);
				mRemoteShutdownDialogImag.setBackgroundResource(R.drawable.upload_nook);
				mRemoteShutdownDialogText.setText(getResources().getString(R.string.remote_shutdown_dialog_device_offline));
				mRemoteShutdownDialogText.setGravity(Gravity.CENTER);
				Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(RemoteShutdownDialogActivity.this,SettingsActivity.class);
						RemoteShutdownDialogActivity.this.startActivity(intent);
						RemoteShutdownDialogActivity.this.finish();
						
					}
				}, 1000);
				break;
			}
		};
	};

}
