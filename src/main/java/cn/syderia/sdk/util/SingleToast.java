package cn.syderia.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one still showing.
 */
public class SingleToast {

    private static Toast toast;

    public static void show(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
