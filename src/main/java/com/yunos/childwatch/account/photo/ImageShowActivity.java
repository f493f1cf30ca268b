/*
 * Shows one chosen image at full size with two actions: close, or use the image. onCreate reads
 * the position and path list from ImageActivity along with the identity extras, and initView
 * decodes the path at that position. Using the image opens DialogActivity with the file path and
 * then finishes every activity recorded in Record.
 */
package com.yunos.childwatch.account.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.carmer.BitmapUtil;
import com.yunos.childwatch.account.myui.DialogActivity;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.myui.tool.Record;
import com.yunos.childwatch.utils.LogUtils;

import java.util.ArrayList;

public class ImageShowActivity extends Activity {
	private ImageView imageshow;
	private int position;
	private TextView cancle_carmer,use_phone;
	/**
	 * Because the field is static and public, the list stays reachable after this activity is
	 * gone, and each new instance replaces it.
	 */
	public static ArrayList<String> filePathList;
	private Activity activity;
	String uuid;
	int photo_sytle;
	String model_id;
	String model_cardName;
	String model_phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageshow);
		activity=this;
		if(Record.getActivityList()!=null){
			Record.addActivity(this);
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		photo_sytle=intent.getIntExtra(Contant.PHOTO, 0);
		// Follows the caller's style rule: 1 reads a baby id, and any other value reads id, card
		// name and phone number.
		if(photo_sytle==1){
			uuid=intent.getStringExtra(Contant.BABY_ID);
		}else{
			model_id=intent.getStringExtra(Contant.ID);
			model_cardName=intent.getStringExtra(Contant.CARDNAME);
			model_phoneNumber=intent.getStringExtra(Contant.PHONENUMBER);
			LogUtils.d("elink_baogang_imageshow12", model_cardName+model_phoneNumber);
		}
		position = bundle.getInt("position");
		filePathList=bundle.getStringArrayList("filePathList");

		imageshow = (ImageView) findViewById(R.id.imageshow);
		cancle_carmer = (TextView) findViewById(R.id.cancle_carmer);
		use_phone = (TextView) findViewById(R.id.use_phone);
		cancle_carmer.setOnClickListener(onClickListener);
		use_phone.setOnClickListener(onClickListener);
		initView(position);
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancle_carmer:
				finish();
				break;
			case R.id.use_phone:
				goToEditFootprints();
				
				break;
			}
		}
	};
	/**
	 * The dialog type follows the style: type2 with the baby id, or type5 with the id, card name
	 * and phone number. In both cases the shown image's path is sent under PATH.
	 */
	private void goToEditFootprints() {
		Intent intent = new Intent(this.getApplicationContext(),
                DialogActivity.class);
		if(photo_sytle==1){
			intent.putExtra(DialogActivity.dialog_name,
					DialogActivity.dialog_type2);
			intent.putExtra(Contant.BABY_ID, uuid);
		}else{
			intent.putExtra(DialogActivity.dialog_name,
					DialogActivity.dialog_type5);
			intent.putExtra(Contant.ID, model_id);
			intent.putExtra(Contant.CARDNAME, model_cardName);
			intent.putExtra(Contant.PHONENUMBER, model_phoneNumber);
			LogUtils.d("elink_baogang_imageshow", model_cardName+model_phoneNumber);
		}
		intent.putExtra(Contant.PATH, filePathList.get(position));
		startActivity(intent);
		// Runs after startActivity, so the dialog opens while the folder list, the grid and this
		// screen are finished, as far as each registered in Record.
		if(Record.getActivityList()!=null){
			for (int i = 0; i < Record.getActivityList().size(); i++) {
				Record.getActivityList().get(i).finish();
			}
		}
	}

	private void initView(int position) {
		this.position = position;
		
		// post queues the decode on the view's message queue, so it runs on the UI thread after
		// onCreate returns rather than inside it.
		imageshow.post(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtil.loadBitmap(filePathList.get(position), activity);
				imageshow.setImageBitmap(bitmap);
			}
		});

	}


}
