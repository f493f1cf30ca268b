/*
 * Maps a numeric gender code to a localized label from the app's string resources: 0 gives girl, 1
 * gives boy, and any other value gives "".
 */
package com.yunos.childwatch.model.utils;

import com.yunos.childwatch.R;
import com.yunos.childwatch.application.BaseApplication;

public class GenderUtils {

	public static String getGenderName(int gender) {
		String s;
		switch (gender) {
		case 0:
			s = BaseApplication.getAppContext().getString(R.string.girl);
			break;
		case 1:
			s = BaseApplication.getAppContext().getString(R.string.boy);
			break;
		default:
			s = "";
			break;
		}

		return s;
	}

}
