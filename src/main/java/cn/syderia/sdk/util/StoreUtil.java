package cn.syderia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store (login session, weather cache), in the app's shared preferences.
 */
public class StoreUtil {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("cloud_sdk", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return sp == null ? defValue : sp.getString(key, defValue);
    }
}
