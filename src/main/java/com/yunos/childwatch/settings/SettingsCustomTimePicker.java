/*
 * Hour and minute picker built from two NumberPickers. The class is its own
 * NumberPicker.Formatter, so both wheels show two-digit values. The XML constructor inflates the
 * layout and sets the ranges, hours 0 to 12 and minutes 0 to 59. Callers read and set values
 * through the two getters.
 */
package com.yunos.childwatch.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.yunos.childwatch.R;

public class SettingsCustomTimePicker extends RelativeLayout implements NumberPicker.Formatter {
	private NumberPicker hourNumberPicker;
    private NumberPicker minuteNumberPicker;
    

	public NumberPicker getHourNumberPicker() {
		return hourNumberPicker;
	}


	public NumberPicker getMinuteNumberPicker() {
		return minuteNumberPicker;
	}


	public SettingsCustomTimePicker(Context context) {
		super(context);
	}


	@Override
	public String format(int value) {
		String Str = String.valueOf(value);
		if(value<10){
			Str = "0"+Str;
		}
		return Str;
	}
	
	public SettingsCustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.settings_custom_time_picker, this);
		this.hourNumberPicker = (NumberPicker) findViewById(R.id.class_disable_hour_number_picker);
		this.hourNumberPicker.setFormatter(this);
		this.hourNumberPicker.setMinValue(0);
		// This range gives 13 hour positions, 0 through 12.
		this.hourNumberPicker.setMaxValue(12);
		this.minuteNumberPicker = (NumberPicker) findViewById(R.id.class_disable_minute_number_picker);
		this.minuteNumberPicker.setFormatter(this);
		this.minuteNumberPicker.setMinValue(0);
		this.minuteNumberPicker.setMaxValue(59);
	}

	/**
	 * This constructor does not inflate, so both getters return null for instances made this way.
	 */
	public SettingsCustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
