/*
 * Key-value pair with a string key and an untyped value; readers must cast getmValue to the type
 * they expect.
 */
package com.yunos.childwatch.nofication.model;

public class SettingInfo {
	private String mKey;
	private Object mValue;

	public void setmKey(String mKey) {
		this.mKey = mKey;
	}

	public void setmValue(Object mValue) {
		this.mValue = mValue;
	}

	public String getmKey() {
		return mKey;
	}

	public Object getmValue() {
		return mValue;
	}
}
