/*
 * Shows a short, centred toast with custom text from the bind_success_toast layout, through one
 * lazily created shared instance.
 */
package com.yunos.childwatch.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.childwatch.R;

/**
 * A centred toast telling the admin that a guardian's binding went through.
 */
public class BindSuccessToast {

    private static BindSuccessToast instance;

    public static BindSuccessToast createToastConfig() {
        if (instance == null) {
            instance = new BindSuccessToast();
        }
        return instance;
    }

    public void ToastShow(Context context, ViewGroup root, String text) {
        // attachToRoot is false: root only supplies layout parameters, and the view goes to the
        // toast rather than being added to root.
        View layout = LayoutInflater.from(context).inflate(R.layout.bind_success_toast, root, false);
        ((TextView) layout.findViewById(R.id.toast_text)).setText(text);
        // Each call builds a new Toast tied to the application context rather than to the caller's
        // context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
