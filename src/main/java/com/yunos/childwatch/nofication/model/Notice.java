/*
 * Serializable notice record that pairs an id, a name and a cuuid with a NotificationInfo content
 * object and an occurrence time string, all set and read through plain accessors.
 */
package com.yunos.childwatch.nofication.model;

import java.io.Serializable;

/**
 * 通知
 */
public class Notice implements Serializable{
	/**
	 * 消息ID
	 */
	private int mNoticeId;

	/**
	 * 消息名称
	 */
	private String mNoticeName;

	/**
	 * cuuid
	 */
	private String mCuuid;

	/**
	 * 内容:
	 * Content[cmd：发送时对应的 cmd；
	 * data：收到的返回的 data]  Content
	 */
	private NotificationInfo mContent;

	/**
	 * 发送时间
	 */
	private String mOccurTime;

	public int getmNoticeId() {
		return mNoticeId;
	}

	public String getmNoticeName() {
		return mNoticeName;
	}

	public String getmCuuid() {
		return mCuuid;
	}

	public NotificationInfo getmContent() {
		return mContent;
	}

	public String getmOccurTime() {
		return mOccurTime;
	}

	public void setmNoticeId(int mNoticeId) {
		this.mNoticeId = mNoticeId;
	}

	public void setmNoticeName(String mNoticeName) {
		this.mNoticeName = mNoticeName;
	}

	public void setmCuuid(String mCuuid) {
		this.mCuuid = mCuuid;
	}

	/**
	 * Serializing a Notice also serializes this object and its untyped mData, so the runtime mData
	 * value must be serializable or writeObject throws NotSerializableException.
	 */
	public void setmContent(NotificationInfo mContent) {
		this.mContent = mContent;
	}

	public void setmOccurTime(String mOccurTime) {
		this.mOccurTime = mOccurTime;
	}
}
