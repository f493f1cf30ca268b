/*
 * Prefills the field from the user model and, on save, changes that model in memory only; this
 * screen sends no request to a server.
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
import com.yunos.childwatch.model.GlobalEnv;

/**
 * Edits the user's own name and writes it straight into GlobalEnv.userInfomodel. The caller gets
 * the name back with result code MyInfoActivity.RESULT_CODE_NAME under "editContent".
 */
public class EditMyInfoNameActivity extends Activity {
	private Activity activity;
	EditTextWithDelete edit_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_info);
		edit_content = (EditTextWithDelete) findViewById(R.id.edit_content);
		String myname = GlobalEnv.userInfomodel.getUser_name();
		edit_content.setText(myname);
		// The cursor goes to the end of the model's name, the text just placed in the field.
		edit_content.setSelection(myname.length());
		TextView save_but = (TextView) findViewById(R.id.save_but);
		save_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is ignored, so the model never takes an empty name from this screen.
				if (!edit_content.getText().toString().equals("")) {
					GlobalEnv.userInfomodel.setUser_name(edit_content.getText()
							.toString());
					activity.setResult(MyInfoActivity.RESULT_CODE_NAME,
							new Intent().putExtra("editContent", edit_content.getText().toString()));
					activity.finish();
				}

			}
		});
		TextView textView = (TextView) findViewById(R.id.head_center_text);
		View titleBackBtn = findViewById(R.id.head_TitleBackBtn);
		textView.setText(getResources()
				.getString(R.string.edit_myinfo_name));
		// Any touch on the back view closes the screen with no result, leaving the model
		// unchanged.
		titleBackBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activity.finish();
				return true;
			}

		});
	}

}
