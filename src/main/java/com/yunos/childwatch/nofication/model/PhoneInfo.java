/*
 * Mutable holder pairing a SIM id string with a phone number string; both stay null until their
 * setters run.
 */
package com.yunos.childwatch.nofication.model;

/**
 * 手环号码
 */
public class PhoneInfo {
	private String mSimid;
	private String mPhoneNumber;

	public String getmSimid() {
		return mSimid;
	}

	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	public void setmSimid(String mSimid) {
		this.mSimid = mSimid;
	}

	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
}
