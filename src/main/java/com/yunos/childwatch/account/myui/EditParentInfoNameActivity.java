/*
 * Edits a name passed in the "userName" extra and returns the edited text to the caller. The field
 * starts filled with that name, with the cursor after its last character. Save returns the text
 * under "editContent" with ParentInfoActivity.RESULT_CODE and finishes. Empty text makes save do
 * nothing. The title-bar back view finishes without setting a result.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yunos.childwatch.R;

public class EditParentInfoNameActivity extends Activity{

	private Activity activity;
	EditTextWithDelete edit_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_info);


		edit_content = (EditTextWithDelete) findViewById(R.id.edit_content);
		Intent launchIntent = getIntent();
		// The launch intent must carry "userName": the setSelection call below calls length() on
		// it, so a missing extra throws a NullPointerException here.
		String lastUserName = launchIntent.getStringExtra("userName");
		edit_content.setText(lastUserName);
		edit_content.setSelection(lastUserName.length()); // 光标停在编辑框末尾
		TextView save_but = (TextView) findViewById(R.id.save_but);
		save_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text gives no feedback; the button press is simply ignored and the screen
				// stays open.
				if (!edit_content.getText().toString().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("editContent", edit_content.getText().toString());
					activity.setResult(ParentInfoActivity.RESULT_CODE, intent);
					activity.finish();
				}
			}
		});

		// 设置标题
		TextView head_center_text = (TextView) findViewById(R.id.head_center_text);
		View head_TitleBackBtn = findViewById(R.id.head_TitleBackBtn);
		head_center_text.setText(getResources().getString(R.string.edit_myinfo_name));
		// Any touch event on the back view, including the first ACTION_DOWN, runs this, so the
		// screen closes on press.
		head_TitleBackBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A synthetic back key goes through onKeyDown before finish().
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
				activity.finish();
				return true;
			}
		});
	}
}
