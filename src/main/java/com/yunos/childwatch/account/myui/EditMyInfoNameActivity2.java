/*
 * Shows the current user's name from the global user model, read once when the screen is created,
 * with no way to edit it; the back view closes the screen.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.model.GlobalEnv;

public class EditMyInfoNameActivity2 extends Activity {
	private Activity activity;
	TextView my_name;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_myname_info);
		my_name = (TextView) findViewById(R.id.my_name);
		String myname = GlobalEnv.userInfomodel.getUser_name();
		// The text is set once in onCreate, so a name changed elsewhere appears only when this
		// screen is opened again.
		my_name.setText(myname);
		
		TextView textView = (TextView) findViewById(R.id.head_center_text);
		View titleBackBtn = findViewById(R.id.head_TitleBackBtn);
		// Reacts to any touch event, not just a tap, and consumes it.
		titleBackBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activity.finish();
				return true;
			}
		});
	}
}
