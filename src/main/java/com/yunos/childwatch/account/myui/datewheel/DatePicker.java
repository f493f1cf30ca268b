package com.yunos.childwatch.account.myui.datewheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Three wheels, year, month and day; the day wheel follows the month's length. getDate gives the
 * chosen day as yyyy-MM-dd.
 */
public class DatePicker extends LinearLayout {

	private final NumberPicker yearWheel;
	private final NumberPicker monthWheel;
	private final NumberPicker dayWheel;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		yearWheel = addWheel(context, 1900, Calendar.getInstance().get(Calendar.YEAR));
		monthWheel = addWheel(context, 1, 12);
		dayWheel = addWheel(context, 1, 31);
		NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearWheel.setOnValueChangedListener(follow);
		monthWheel.setOnValueChangedListener(follow);
		setCalendar(Calendar.getInstance());
	}

	private NumberPicker addWheel(Context context, int min, int max) {
		NumberPicker wheel = new NumberPicker(context);
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
		dayWheel.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setCalendar(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		if (year > yearWheel.getMaxValue()) {
			yearWheel.setMaxValue(year);
		}
		if (year < yearWheel.getMinValue()) {
			yearWheel.setMinValue(year);
		}
		yearWheel.setValue(year);
		monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
		updateDays();
		dayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public String getDate() {
		return String.format("%04d-%02d-%02d", yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
	}
}
