/*
 * Mutable holder for a child's name, photo, phone number, integer mSexy code and QR code string.
 * Each setter stores its argument as given and each getter returns it unchanged; fields stay null,
 * or 0 for mSexy, until set.
 */
package com.yunos.childwatch.nofication.model;

public class BabyInfo {
	private String mName;
	private String mPhoto;
	private String mPhoneNumber;
	private int mSexy;
	private String mQrCode;

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}

	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public void setmSexy(int mSexy) {
		this.mSexy = mSexy;
	}

	public void setmQrCode(String mQrCode) {
		this.mQrCode = mQrCode;
	}

	public String getmName() {
		return mName;
	}

	public String getmPhoto() {
		return mPhoto;
	}

	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	public int getmSexy() {
		return mSexy;
	}

	public String getmQrCode() {
		return mQrCode;
	}
}
