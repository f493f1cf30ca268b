/*
 * Serializable pair of a command string and an untyped data payload; readers must cast mData to
 * the type they expect.
 */
package com.yunos.childwatch.nofication.model;

import java.io.Serializable;

public class NotificationInfo implements Serializable{
	private String mCmd;
	private Object mData;

	public void setmCmd(String mCmd) {
		this.mCmd = mCmd;
	}

	public void setmData(Object mData) {
		this.mData = mData;
	}

	public String getmCmd() {
		return mCmd;
	}

	public Object getmData() {
		return mData;
	}
}
