/*
 * Builds an ExtraProperty from a UserInfoModel, copying only the user's name, phone number and
 * photo path, the last one as the avatar.
 */
package com.yunos.childwatch.model.beans;

import com.yunos.childwatch.devicedata.UserInfoModel;

public class UserInfoExtraProperty extends ExtraProperty {

	public static UserInfoExtraProperty from(UserInfoModel userInfo) {
		UserInfoExtraProperty userextra = new UserInfoExtraProperty();
		userextra.setName(userInfo.getUser_name());
		userextra.setPhonenumber(userInfo.getPhone_number());
		userextra.setAvatar(userInfo.getUser_photo_path());
		return userextra;
	}

}
