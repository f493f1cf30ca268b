/*
 * Shows the current baby's QR code with a caption naming the baby. The name comes from the
 * "baby_info_name" extra and sits between two string resources. The image is built by
 * Utils.createQRImage from the qrcode value of GlobalEnv's current baby. Touching the title back
 * view finishes the activity.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.utils.Utils;

public class QrcodeActivity extends Activity {

	Activity activity;
	ImageView mQrImage;
	TextView mTvBabyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcode_info);

		String name=getIntent().getStringExtra("baby_info_name");

		mTvBabyName=(TextView) findViewById(R.id.tv_baby_info_name);
		// If the extra is missing, name is null, and string concatenation puts the text "null"
		// into the caption.
		mTvBabyName.setText(getString(R.string.qrcode_info_text2)+name+getString(R.string.qrcode_info_text3));

		TextView center_title = (TextView) findViewById(R.id.head_center_text);
		View headImageView = findViewById(R.id.head_TitleBackBtn);

		headImageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activity.finish();
				return true;
			}
		});
		Log.i("elink_wenxy_qrcode", "Contant.currentbaby.getQrcode(): " + GlobalEnv.getCurrentbaby().getQrcode());
		mQrImage = (ImageView) findViewById(R.id.qrcode_img);
		mQrImage.setImageBitmap(Utils.createQRImage(GlobalEnv.getCurrentbaby().getQrcode()));
	}
}
