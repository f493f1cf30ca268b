/*
 * Mutable record for a top-up result. NotificationService gets it from
 * AnalyzeUtils.analyzeResultInfo, sets mCmd and mOccurTime, stores it through NoticeOperateHelper
 * and broadcasts mOriginalmsg.
 */
package com.yunos.childwatch.nofication.model;

/**
 *充值信息
 */
public class ChargeDataInfo {
	/**
	 * 状态
	 */
	private String mType;

	/**
	 * 原始返回
	 */
	private String mOriginalmsg;

	/**
	 * cmd
	 */
	private String mCmd;

	/**
	 * 发送时间
	 */
	private String mOccurTime;

	public void setmType(String mType) {
		this.mType = mType;
	}

	public void setmOriginalmsg(String mOriginalmsg) {
		this.mOriginalmsg = mOriginalmsg;
	}

	public String getmType() {
		return mType;
	}

	public String getmOriginalmsg() {
		return mOriginalmsg;
	}

	public void setmCmd(String mCmd) {
		this.mCmd = mCmd;
	}

	public String getmCmd() {
		return mCmd;
	}

	/**
	 * NotificationService passes its received occurTime through unchanged, so no parsing or format
	 * check happens here.
	 */
	public void setmOccurTime(String mOccurTime) {
		this.mOccurTime = mOccurTime;
	}

	public String getmOccurTime() {
		return mOccurTime;
	}
}
