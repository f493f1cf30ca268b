/*
 * Settings row made of a label, a check icon and a bottom divider. The two-argument constructor
 * inflates the layout and looks up these views; the other constructors do not, so the setters need
 * an instance built from XML. setCheck stores the flag and shows the icon with a bold label, or
 * hides it with a plain label, and getIsCheck reads the flag back.
 */
package com.yunos.childwatch.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;

public class SettingCustomCheckBox extends RelativeLayout {
	private TextView mText;
	private ImageView checkIcon;
	private ImageView bottomLine;
	private boolean isCheck;

	public void setText(String str) {
		this.mText.setText(str);
	}

	public void setCheck(Boolean isCheck) {
		// The assignment inside the condition stores the flag and tests it in one step; a null
		// Boolean throws when it is unboxed.
		if ((this.isCheck = isCheck)) {
			this.checkIcon.setVisibility(View.VISIBLE);
			this.mText.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			this.checkIcon.setVisibility(View.GONE);
			this.mText.setTypeface(Typeface.DEFAULT);
		}
	}

	public void setBottomLineVisible(Boolean isVisible) {
		if (isVisible) {
			this.bottomLine.setVisibility(View.VISIBLE);
		} else {
			this.bottomLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the value last passed to setCheck, or false if setCheck has not been called.
	 */
	public boolean getIsCheck() {
		return this.isCheck;
	}

	public SettingCustomCheckBox(Context context) {
		super(context);
	}

	public SettingCustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.settings_custom_check_box, this);
		this.mText = (TextView) findViewById(R.id.check_box_text);
		this.checkIcon = (ImageView) findViewById(R.id.check_box_on_and_off);
		this.bottomLine = (ImageView) findViewById(R.id.check_box_bottom_line);
	}

	public SettingCustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
