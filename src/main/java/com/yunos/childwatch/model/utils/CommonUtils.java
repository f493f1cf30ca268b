package com.yunos.childwatch.model.utils;

import java.util.regex.Pattern;

public class CommonUtils {

    // A mainland mobile number: 11 digits starting with 13 to 19.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
