package com.yunos.childwatch.utils;

import android.widget.Toast;

import com.yunos.childwatch.application.BaseApplication;

/**
 * Util for toast in app
 */
public class ToastUtils {

    private static Toast sToast;

    /**
     * Show toast with long duration.
     *
     * @param text Toast text
     * @see #showShort(String)
     */
    public static void showLong(String text) {
        showBase(text, Toast.LENGTH_LONG);
    }

    /**
     * Show toast with short duration.
     *
     * @param text Toast text
     * @see #showLong(String)
     */
    public static void showShort(String text) {
        showBase(text, Toast.LENGTH_SHORT);
    }

    private static void showBase(final String text, final int length) {
        // Posted to the main thread so callers on any thread can show a toast.
        BaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // One Toast is reused. The first call fixes the duration, and later calls change
                // only the text, so showLong after showShort still shows briefly.
                if (sToast == null) {
                    sToast = Toast.makeText(BaseApplication.getAppContext(), text, length);
                }
                sToast.setText(text);
                sToast.show();
            }
        });
    }
}
