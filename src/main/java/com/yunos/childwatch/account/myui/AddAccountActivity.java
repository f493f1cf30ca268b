/*
 * Shows a single text box with a save button that starts disabled. The button's state is driven
 * through a handler: message 0 enables it with the normal background colour, and message 1
 * disables and greys it. That handler is passed to an EditChangedListener attached to the text
 * box. Tapping save, or touching the back button, closes the screen.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.yunos.childwatch.R;

public class AddAccountActivity extends Activity {
	public EditText edit_content;
	public TextView account_save_but; // 保存按钮
	/**
	 * Any what value other than 0 or 1 is ignored, leaving the button as it is.
	 */
	private Handler handler = new Handler() { // 处理传递的消息
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 控制保存按钮的状态
				account_save_but.setBackgroundColor(getResources().getColor(R.color.textview_background_color));
				account_save_but.setEnabled(true);
				break;
			case 1:
				account_save_but.setBackgroundColor(getResources().getColor(R.color.gray));
				account_save_but.setEnabled(false);
				break;
			}
		}
	};
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_account);
        account_save_but = (TextView) findViewById(R.id.account_save_but);

		edit_content = (EditText) findViewById(R.id.edit_content); // 获取账号文本输入框
        // Stays disabled until a what=0 message reaches the handler.
        account_save_but.setEnabled(false);

        // 对账号输入框添加文本改变监听器
		edit_content.addTextChangedListener(new EditChangedListener( handler));

		account_save_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView centerTextView = (TextView)findViewById(R.id.head_center_text);
		View titleBackBtn = findViewById(R.id.head_TitleBackBtn);
		titleBackBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finishes on the first touch event of the back view, consuming the gesture.
				activity.finish();
				return true;
			}
		});
	}

}
