/*
 * Mutable record for one watch warning or notice. AnalyzeUtils.analyzeWarningInfo builds it, then
 * NotificationService sets mCmd, mOccurTime and mType, stores it and copies its fields into
 * broadcast, dialog and activity extras. Until set, strings and the coordinate are null, ids are 0
 * and the flag is false.
 */
package com.yunos.childwatch.nofication.model;

import com.amap.api.maps.model.LatLng;

/**
 * 警告信息
 */
public class WarningInfo {

	/**
	 * 类型
	 */
	private String mType;
	/**
	 * 命令
	 */
	private String mCmd;
	/**
	 * 标题
	 */
	private String mTitle;
	/**
	 * 标题内容
	 */
	private String mMsg;
	/**
	 * 坐标
	 */
	private LatLng mCoordinate;
	/**
	 * 发送时间
	 */
	private String mOccurTime;

	/**
	 * 原始信息
	 */
	private String mOriginalmsg;

	public String getmOriginalmsg() {
		return mOriginalmsg;
	}

	public void setmOriginalmsg(String mOriginalmsg) {
		this.mOriginalmsg = mOriginalmsg;
	}

	/**
	 * 策略ID
	 */
	private int mStrategyId;


	/**
	 * The service forwards mCardName and mUserId only for the two notification.movingfence
	 * commands; other commands leave both out of the broadcast.
	 */
	public String getmCardName() {
		return mCardName;
	}

	public void setmCardName(String mCardName) {
		this.mCardName = mCardName;
	}

	/**
	 * 卡片名字
	 */
	private String mCardName;

	/**
	 * 用户ID
	 */
	private int mUserId;

	/**
	 * mStrategyId goes into extras only when this flag is true; with false the id is dropped even
	 * if it was set.
	 */
	public void setIsFromStrategy(boolean isFromStrategy) {
		this.isFromStrategy = isFromStrategy;
	}

	/**
	 * 是否属于策略
	 */
	private boolean isFromStrategy;

	public void setmType(String mType) {
		this.mType = mType;
	}

	public void setmCmd(String mCmd) {
		this.mCmd = mCmd;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setmMsg(String mMsg) {
		this.mMsg = mMsg;
	}

	/**
	 * Must be set for warning.sos and moving-fence commands, because the service reads its
	 * latitude and longitude directly.
	 */
	public void setmCoordinate(LatLng mCoordinate) {
		this.mCoordinate = mCoordinate;
	}

	public void setmOccurTime(String mOccurTime) {
		this.mOccurTime = mOccurTime;
	}

	public void setmStrategyId(int mStrategyId) {
		this.mStrategyId = mStrategyId;
	}


	public String getmCmd() {
		return mCmd;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmMsg() {
		return mMsg;
	}

	public LatLng getmCoordinate() {
		return mCoordinate;
	}

	public String getmOccurTime() {
		return mOccurTime;
	}

	public String getmType() {
		return mType;
	}

	public int getmStrategyId() {
		return mStrategyId;
	}

	public boolean isFromStrategy() {
		return isFromStrategy;
	}

	public int getmUserId() {
		return mUserId;
	}

	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}
}
