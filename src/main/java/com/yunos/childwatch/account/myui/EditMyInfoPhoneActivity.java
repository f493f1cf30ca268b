/*
 * Lets the user type a phone number and hands it back to the activity that started it. On save,
 * empty text, or text that RegExpValidator.isHandset rejects, opens DialogActivity with
 * dialog_type4 and leaves this screen open. An accepted number goes into the "editContent" extra,
 * is returned with MyInfoActivity.RESULT_CODE_PHONE_NUM, and the screen finishes. The title-bar
 * back view finishes the screen without setting a result.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.RegExpValidator;

public class EditMyInfoPhoneActivity extends Activity {

	private Activity activity;
	EditTextWithDelete edit_content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_myinfo_phone);

		edit_content = (EditTextWithDelete) findViewById(R.id.edit_content);
		TextView save_but = (TextView) findViewById(R.id.save_but);
		save_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check runs first so the validator only sees non-empty text; both
				// failure paths show the same dialog type.
				if (edit_content.getText().toString().equals("")) {
					Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
					intent.putExtra(DialogActivity.dialog_name, DialogActivity.dialog_type4);
					startActivity(intent);
				} else {
					// 添加判断电话号码是否合法的地方
					boolean flag = RegExpValidator.isHandset(edit_content.getText().toString());
					if (flag) {
						Intent intent = new Intent();
						intent.putExtra("editContent", edit_content.getText().toString());
						// The result code is MyInfoActivity's constant rather than RESULT_OK, so a
						// caller must compare against that constant to pick up the number.
						activity.setResult(MyInfoActivity.RESULT_CODE_PHONE_NUM, intent);
						activity.finish();
					} else {
						Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
						intent.putExtra(DialogActivity.dialog_name, DialogActivity.dialog_type4);
						startActivity(intent);
					}
				}
			}
		});

		// 设置标题
		TextView head_center_text = (TextView) findViewById(R.id.head_center_text);
		View head_TitleBackBtn = findViewById(R.id.head_TitleBackBtn);
		head_center_text.setText(getResources().getString(R.string.edit_myinfo_phone));
		// The listener reacts to any touch event and returns true, so the screen finishes on the
		// first press (ACTION_DOWN), not on release.
		head_TitleBackBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activity.finish();
				return true;
			}
		});

	}


}
