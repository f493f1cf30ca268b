/*
 * Mutable holder for a class-time rule: start and end strings, a weeks int array, a date string
 * and a repeat flag.
 */
package com.yunos.childwatch.nofication.model;

/**
 * 上下课规则
 */
public class ClassInfo {
	private String mStart;
	private String mEnd;
	private int[] weeks;
	private String date;
	private boolean isRepeat;

	public String getmStart() {
		return mStart;
	}

	public String getmEnd() {
		return mEnd;
	}

	public int[] getWeeks() {
		return weeks;
	}

	public String getDate() {
		return date;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	public void setmStart(String mStart) {
		this.mStart = mStart;
	}

	public void setmEnd(String mEnd) {
		this.mEnd = mEnd;
	}

	/**
	 * The array reference is stored as given and getWeeks returns that same reference, so a change
	 * made through either side is visible to both.
	 */
	public void setWeeks(int[] weeks) {
		this.weeks = weeks;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIsRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

}
