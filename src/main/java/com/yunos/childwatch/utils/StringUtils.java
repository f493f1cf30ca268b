package com.yunos.childwatch.utils;

import com.yunos.childwatch.application.BaseApplication;

public class StringUtils {

    public static String getResourceString(int resId) {
        return BaseApplication.getAppContext().getString(resId);
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
