package com.yunos.childwatch.nofication.model;

/**
 * 位置信息: the watch's answer to result.position.get, an address with its latitude and longitude.
 */
public class PositionInfo {

	private String mAddress;

	private double mLat;

	private double mLng;

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public void setmLat(double mLat) {
		this.mLat = mLat;
	}

	public void setmLng(double mLng) {
		this.mLng = mLng;
	}
}
