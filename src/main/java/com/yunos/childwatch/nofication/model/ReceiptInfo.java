/*
 * Mutable receipt record carrying the same cuuid and notice id fields as Notice, plus from, tag
 * and device token strings stored as given. mNoticeId defaults to 0 and the strings to null until
 * set.
 */
package com.yunos.childwatch.nofication.model;

/**
 * 接收到通知,回执
 */
public class ReceiptInfo {
	private String mCuuid;
	private int mNoticeId;
	private String mFrom;
	private String mTag;
	private String mDeviceToken;

	public String getmTag() {
		return mTag;
	}

	public String getmCuuid() {
		return mCuuid;
	}

	public int getmNoticeId() {
		return mNoticeId;
	}

	public String getmFrom() {
		return mFrom;
	}

	public String getmDeviceToken() {
		return mDeviceToken;
	}

	public void setmTag(String mTag) {
		this.mTag = mTag;
	}

	public void setmCuuid(String mCuuid) {
		this.mCuuid = mCuuid;
	}

	public void setmNoticeId(int mNoticeId) {
		this.mNoticeId = mNoticeId;
	}

	public void setmFrom(String mFrom) {
		this.mFrom = mFrom;
	}

	public void setmDeviceToken(String mDeviceToken) {
		this.mDeviceToken = mDeviceToken;
	}
}
