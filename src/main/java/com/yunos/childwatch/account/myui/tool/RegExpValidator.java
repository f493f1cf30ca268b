package com.yunos.childwatch.account.myui.tool;

import com.yunos.childwatch.model.utils.CommonUtils;

/**
 * Checks of typed-in text.
 */
public class RegExpValidator {

	/** A mobile (handset) number, by the app's one rule in CommonUtils. */
	public static boolean isHandset(String str) {
		return CommonUtils.isMobileNumber(str);
	}
}
