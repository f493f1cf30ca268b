/*
 * Edits a name received in the "baby_info_name" extra. Saving non-empty text returns it under
 * "editContent" with ElinkBabyInfoActivity.RESULT_CODE; the back button closes the screen without
 * a result.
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

public class EditInfoNameActivity extends Activity {
	private Activity activity;
	EditTextWithDelete edit_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_info);
		edit_content = (EditTextWithDelete) findViewById(R.id.edit_content);
		String lastName = getIntent().getStringExtra("baby_info_name");
		edit_content.setText(lastName);
		// Puts the cursor after the last character of the prefilled name.
		edit_content.setSelection(edit_content.getText().length());
		TextView save_but = (TextView) findViewById(R.id.save_but);
		save_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text makes the save button do nothing, so the screen stays open.
				if (!edit_content.getText().toString().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("editContent", edit_content.getText()
							.toString());
					activity.setResult(ElinkBabyInfoActivity.RESULT_CODE, intent);
					activity.finish();
				}

			}
		});
		TextView textView = (TextView) findViewById(R.id.head_center_text);
		View titleBackBtn = findViewById(R.id.head_TitleBackBtn);
		textView.setText(getResources().getString(R.string.edit_info_name));
		// Any touch event, including the first press, finishes the screen; returning true consumes
		// the event.
		titleBackBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activity.finish();
				return true;
			}

		});
	}

}
