/*
 * Thin wrappers over android.util.Log that add a fixed prefix to each tag and log only when a
 * compile-time flag is set. Most methods check INTERNAL_DEBUG_ENABLED and use the "[APP_DEBUG]"
 * prefix. The s methods check EXTERNAL_DEBUG_ENABLED and use LOG_TAG_INTERNAL's prefix at debug
 * level. state logs under the fixed tag "activity_state" and puts the caller's tag into the
 * message instead.
 */
package com.yunos.childwatch.utils;

import android.util.Log;

/**
 * Util to print logging.
 * <p/>
 * <b>Note: </b>Instead of {@link Log}
 */
public class LogUtils {
    /**
     * All three flags are constant finals; setting one to false means the calls it guards never
     * run.
     */
    private static final boolean EXTERNAL_DEBUG_ENABLED = true;
    private static final boolean INTERNAL_DEBUG_ENABLED = true;
    private static final boolean SHOW_ACTIVITY_STATE = true;
    public static final String LOG_TAG = "[APP_DEBUG]";
    /**
     * Used only by the s methods, which are gated by EXTERNAL_DEBUG_ENABLED rather than the
     * internal flag.
     */
    public static final String LOG_TAG_INTERNAL = "[APP_DEBUG_EXTERNAL]";

    /**
     * The caller's tag is appended to the prefix, so TAG "Net" logs under the Android tag
     * "[APP_DEBUG]Net".
     */
    public static void i(String TAG, String msg) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.i(LOG_TAG + TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.d(LOG_TAG + TAG, msg);
        }
    }

    public static void d(String TAG, String msg, Throwable tr) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.d(LOG_TAG + TAG, msg, tr);
        }
    }

    public static void e(String TAG, String msg) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.e(LOG_TAG + TAG, msg);
        }
    }

    public static void e(String TAG, String msg, Throwable tr) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.e(LOG_TAG + TAG, msg, tr);
        }
    }

    public static void v(String TAG, String msg) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.v(LOG_TAG + TAG, msg);
        }
    }

    /**
     * The two-argument x logs at verbose level like v, while the three-argument form logs at debug
     * level.
     */
    public static void x(String TAG, String msg) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.v(LOG_TAG + TAG, msg);
        }
    }

    public static void x(String TAG, String msg, Throwable tr) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.d(LOG_TAG + TAG, msg, tr);
        }
    }

    public static void w(String TAG, String msg) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.w(LOG_TAG + TAG, msg);
        }
    }

    public static void w(String TAG, String msg, Throwable tr) {
        if (INTERNAL_DEBUG_ENABLED) {
            Log.w(LOG_TAG + TAG, msg, tr);
        }
    }

    public static void s(String TAG, String msg) {
        if (EXTERNAL_DEBUG_ENABLED) {
            Log.d(LOG_TAG_INTERNAL + TAG, msg);
        }
    }

    public static void s(String TAG, String msg, Throwable tr) {
        if (EXTERNAL_DEBUG_ENABLED) {
            Log.d(LOG_TAG_INTERNAL + TAG, msg, tr);
        }
    }

    /**
     * 用于输出Activity的状态，指定Tag为activity_state，方便过滤。
     *
     * @param TAG
     * @param state
     */
    public final static void state(String TAG, String state) {
        if (SHOW_ACTIVITY_STATE) {
            // Tag and state are joined with no separator, so TAG "Main" and state "onResume" log
            // the message "MainonResume".
            Log.d("activity_state", TAG + state);
        }
    }
}
