package com.yunos.childwatch.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a message, shown while a cloud call runs.
 */
public class WaitDlg {

    private final ProgressDialog mDialog;

    public WaitDlg(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
    }

    public void show(String message) {
        mDialog.setMessage(message);
        mDialog.show();
    }

    public void hide() {
        mDialog.dismiss();
    }
}
