package com.yunos.childwatch.fence.model;

/**
 * A guardian of a baby as stored in tbl_mfguardian: who, under which card name, and where.
 */
public class MFGuardian {
    private int mUserId;
    private String mCardName;
    private double mLat;
    private double mLng;
    private int mIsCurrentUser;
    private String mBabyId;

    public int getmUserId() {
        return mUserId;
    }

    public void setmUserId(int userId) {
        mUserId = userId;
    }

    public String getmCardName() {
        return mCardName;
    }

    public void setmCardName(String cardName) {
        mCardName = cardName;
    }

    public double getmLat() {
        return mLat;
    }

    public void setmLat(double lat) {
        mLat = lat;
    }

    public double getmLng() {
        return mLng;
    }

    public void setmLng(double lng) {
        mLng = lng;
    }

    public void setmIsCurrentUser(int isCurrentUser) {
        mIsCurrentUser = isCurrentUser;
    }

    public String getmBabyId() {
        return mBabyId;
    }

    public void setmBabyId(String babyId) {
        mBabyId = babyId;
    }
}
