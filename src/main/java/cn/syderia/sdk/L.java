/*
 * Writes SDK lines to Android's debug or error log under the fixed tag "cloudsdk" or a tag the
 * caller passes.
 */
package cn.syderia.sdk;

import android.util.Log;

/**
 * The SDK's log.
 */
public class L {

    private static final String TAG = "cloudsdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
