/*
 * Hour and minute picker view that inflates its own layout and sets up two NumberPickers, showing
 * each value zero-padded through its own format method. Only the two-argument constructor inflates
 * the layout and configures the pickers. The one- and three-argument constructors leave both
 * picker fields null, so the getters return null for views built that way.
 */
package com.yunos.childwatch.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.yunos.childwatch.R;

public class SettingsCustomTimePicker2 extends RelativeLayout implements
		NumberPicker.Formatter {
	private NumberPicker hourNumberPicker;
	private NumberPicker minuteNumberPicker;

	public NumberPicker getHourNumberPicker() {
		return hourNumberPicker;
	}

	public NumberPicker getMinuteNumberPicker() {
		return minuteNumberPicker;
	}

	public SettingsCustomTimePicker2(Context context) {
		super(context);
	}

	/**
	 * Adds one leading zero to values below 10, so 7 is shown as "07" and 23 as "23"; the pickers
	 * use this for every value they display.
	 */
	public String format(int value) {
		String Str = String.valueOf(value);
		if (value < 10) {
			Str = "0" + Str;
		}
		return Str;
	}

	public SettingsCustomTimePicker2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mLayout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLayout.inflate(R.layout.settings_custom_time_picker, this);

		hourNumberPicker = (NumberPicker) findViewById(R.id.class_disable_hour_number_picker);
		hourNumberPicker.setFormatter(this);
		// Hours are limited to 12 through 23 on the 24-hour scale, so the picker offers twelve
		// values.
		hourNumberPicker.setMinValue(12);
		hourNumberPicker.setMaxValue(23);
		minuteNumberPicker = (NumberPicker) findViewById(R.id.class_disable_minute_number_picker);
		minuteNumberPicker.setFormatter(this);
		minuteNumberPicker.setMinValue(0);
		minuteNumberPicker.setMaxValue(59);
	}

	public SettingsCustomTimePicker2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
