package com.yunos.childwatch.account.myui.tool;

import java.util.regex.Pattern;

/**
 * Checks of typed-in text.
 */
public class RegExpValidator {

	// A mobile (handset) number: 11 digits starting with 13 to 19.
	private static final Pattern HANDSET = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isHandset(String str) {
		return str != null && HANDSET.matcher(str).matches();
	}
}
