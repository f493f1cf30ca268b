package com.yunos.childwatch.devicedata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (ring, vibration, auto answer, unread notice flag): one prefs file for every
 * key.
 */
public class SharePreferenceUtil {

    private static final String PREFS_NAME = "childwatch_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
