/*
 * Holds one tbl_groupinfo row (baby_id, parent_id, power_type) as public fields with matching
 * getters and setters, which GroupInfoDao fills from cursors. It implements Parcelable so a row
 * can be written into and rebuilt from a Parcel.
 */
package com.yunos.childwatch.devicedata;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfoModel implements Parcelable{

	public String baby_id;
	public String parent_id;
	public int power_type;
	
	public GroupInfoModel(){}
	
	public GroupInfoModel(String baby_id,
	String parent_id,int power_type){
		this.baby_id = baby_id;
		this.parent_id = parent_id;
		this.power_type = power_type;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public int getPower_type() {
		return power_type;
	}

	public void setPower_type(int power_type) {
		this.power_type = power_type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel.
		dest.writeString(baby_id);
		dest.writeString(parent_id);
		dest.writeInt(power_type);
	}
	public static final Parcelable.Creator<GroupInfoModel> CREATOR = new Parcelable.Creator<GroupInfoModel>() {

		public GroupInfoModel createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readString fills baby_id and
			// the second fills parent_id, matching writeToParcel.
			return new GroupInfoModel(source.readString(), source.readString(),
					source.readInt());
		}

		public GroupInfoModel[] newArray(int size) {
			return new GroupInfoModel[size];
		}
	};
}
