/*
 * Shows every image of one folder in a grid and opens a full view of the tapped image. onCreate
 * reads the caller's extras and scans the media store through MedialUtil. It keeps the list for
 * the requested folder and builds a parallel list of file paths in the same order, so one grid
 * position indexes both. A tap forwards the position, the path list and the identity extras to
 * ImageShowActivity. The title bar either closes this screen or finishes every activity registered
 * in Record.
 */
package com.yunos.childwatch.account.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.myui.tool.Record;
import com.yunos.childwatch.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageActivity extends Activity {
	private GridView gridView1;
	private String dirPath;

	private HashMap<String, ArrayList<ImageInfo>> imagesDirMap;
	private ArrayList<ImageInfo> imageInfos;
	@SuppressWarnings("unused")
	private Context context;
	Activity activity;
	private ArrayList<String> filePathList;
	private ImageAdapter adapter;
	String uuid;
	int photo_sytle;
	String model_id;
	String model_cardName;
	String model_phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = getApplicationContext();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image);
		setTitle();
		// Registers with Record only when its list exists, so the cancel button and
		// ImageShowActivity can later finish this screen along with the rest of the recorded
		// chain.
		if(Record.getActivityList()!=null){
			Record.addActivity(this);
		}
		filePathList=new ArrayList<String>();
		gridView1 = (GridView) findViewById(R.id.gridView1);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A style of 1 means the caller passed a baby id. Any other value, including the default 0
		// when the extra is absent, means the caller passed an id, a card name and a phone number
		// instead.
		photo_sytle=intent.getIntExtra(Contant.PHOTO, 0);
		if(photo_sytle==1){
			uuid=intent.getStringExtra(Contant.BABY_ID);
		}else{
			model_id=intent.getStringExtra(Contant.ID);
			model_cardName=intent.getStringExtra(Contant.CARDNAME);
			model_phoneNumber=intent.getStringExtra(Contant.PHONENUMBER);
			LogUtils.d("elink_baogang_imageactivity12", model_cardName+model_phoneNumber);
		}
		// The folder key is used as a map key below, so it must equal a parent-directory path
		// exactly as MedialUtil builds it.
		dirPath = bundle.getString("dirPath"); // 目录

		imagesDirMap = new HashMap<String, ArrayList<ImageInfo>>();
		filePathList = new ArrayList<String>();
		imagesDirMap = MedialUtil.scannerDirs(ImageActivity.this);
		imageInfos = new ArrayList<ImageInfo>();
		imageInfos = imagesDirMap.get(dirPath);
		adapter = new ImageAdapter(ImageActivity.this, activity, imageInfos);
		gridView1.setAdapter(adapter);
		// Paths are copied in adapter order, so grid position 3 is both imageInfos.get(3) and
		// filePathList.get(3).
		for (ImageInfo imageInfo : imageInfos) {
			filePathList.add(imageInfo.getFilePath());
		}

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch forwards the same identity extras read in onCreate, under the same
				// keys and style, so ImageShowActivity can read them back the same way.
				if(photo_sytle==1){
					Intent intent = new Intent(ImageActivity.this
							.getApplication(), ImageShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putString(Contant.BABY_ID, uuid);
					bundle.putInt(Contant.PHOTO, photo_sytle);
					intent.putExtras(bundle);
					ImageActivity.this.startActivity(intent);
				}else{
					Intent intent = new Intent(ImageActivity.this
							.getApplication(), ImageShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putString(Contant.ID, model_id);
					bundle.putInt(Contant.PHOTO, photo_sytle);
					bundle.putString(Contant.CARDNAME, model_cardName);
					bundle.putString(Contant.PHONENUMBER, model_phoneNumber);
					LogUtils.d("elink_baogang_imageActivity", model_cardName+model_phoneNumber);
					intent.putExtras(bundle);
					ImageActivity.this.startActivity(intent);
				}
			}
		});
	}

	private void setTitle() {
		TextView title = (TextView) findViewById(R.id.title_text);
		TextView cancle = (TextView) findViewById(R.id.title_cancle);
		View title_back = findViewById(R.id.title_back);
		title.setText(getResources().getString(R.string.my_photo_dir));
		title_back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The synthetic back key goes to onKeyDown before finish. Any touch on the back
				// area closes the screen, and returning true consumes the event.
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
				activity.finish();
				return true;
			}
		});
		// Unlike the back area, cancel finishes every activity recorded in Record, not just this
		// one.
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
				if(Record.getActivityList()!=null){
					for (int i = 0; i < Record.getActivityList().size(); i++) {
						Record.getActivityList().get(i).finish();
					}
				}
			}
		});
	}
}
