/*
 * Lists the device's image folders for picking a photo. MedialUtil.scannerDirs returns a map from
 * folder path to that folder's images, and each entry becomes one row map with the keys "images",
 * "desc" and "dirPath" that ImageDirAdapter displays. The Contant.PHOTO extra of the launching
 * intent picks which adapter constructor is used and which other extras are passed on. The back
 * arrow and the cancel text both send a synthetic back key through onKeyDown and then finish the
 * activity.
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
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.myui.tool.Record;
import com.yunos.childwatch.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyPhotoActivity extends Activity {
    private Context context;
    ListView photo_dir;
    private ImageDirAdapter imageDirAdapter;
    private HashMap<String, ArrayList<ImageInfo>> imagesDirMap;
    HashMap<String, Object> hashMap;
    ArrayList<ImageInfo> images;
    private ArrayList<HashMap<String, Object>> strList;
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners below can call finish on this activity.
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getApplicationContext();
        Record record = new Record();
        record.addActivity(this);
        setContentView(R.layout.myphoto_dir);
        photo_dir = (ListView) findViewById(R.id.photo_dir);
        TextView textView = (TextView) findViewById(R.id.title_text);
        TextView cancle = (TextView) findViewById(R.id.title_cancle);
        View title_back = findViewById(R.id.title_back);
        textView.setText(getResources().getString(R.string.my_photo_dir));
        // Reacts to the first touch event it gets, normally the press, and consumes it by
        // returning true; the back key event is only handed to this activity's onKeyDown, not
        // dispatched through the system.
        title_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                MyPhotoActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                activity.finish();
                return true;
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                MyPhotoActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                activity.finish();
            }
        });
        strList = new ArrayList<>();
        imagesDirMap = new HashMap<String, ArrayList<ImageInfo>>();
        // The empty map made on the line above is replaced by the scan result, whose keys are
        // folder paths.
        imagesDirMap = MedialUtil.scannerDirs(this);

        // Rows come out in HashMap key order, so folders are not sorted by name or path.
        for (String key : imagesDirMap.keySet()) {
            hashMap = new HashMap<String, Object>();
            images = new ArrayList<ImageInfo>();
            images = imagesDirMap.get(key);
            hashMap.put("images", images);
            File file = new File(key);
            int length = images.size();
            // The label is the last path segment, so a key of /sdcard/DCIM/Camera gives Camera.
            String desc = file.getName();
            hashMap.put("desc", desc);
            hashMap.put("dirPath", key);

            strList.add(hashMap);
        }
        Intent intent = getIntent();
        // A missing extra reads as 0, so only the value 1 takes the baby-id branch; every other
        // value uses the contact-card branch.
        int photo_sytle = intent.getIntExtra(Contant.PHOTO, 0);
        if (photo_sytle == 1){

            String uuid = intent.getStringExtra(Contant.BABY_ID);
            imageDirAdapter = new ImageDirAdapter(this, this,
                    uuid ,photo_sytle, strList );
        }else{
            String id = intent.getStringExtra(Contant.ID);
            String cardName = intent.getStringExtra(Contant.CARDNAME);
            String phoneNumber = intent.getStringExtra(Contant.PHONENUMBER);
            imageDirAdapter = new ImageDirAdapter(this, this,
                    id ,photo_sytle, cardName,phoneNumber, strList );
            LogUtils.d("elink_baogang_myphoto", cardName+phoneNumber);
        }


        photo_dir.setAdapter(imageDirAdapter);
    }

}
