/*
 * Shows a two-item list dialog for the gender and reports the choice to an optional listener.
 */
package com.yunos.childwatch.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yunos.childwatch.model.utils.GenderUtils;

/**
 * Asks for the baby's gender: the listener gets 0 for a girl, 1 for a boy (GenderUtils' indexes),
 * or -1 when the dialog is cancelled.
 */
public class GenderSelectDlg {

    public interface onGenderSelectListener {
        void select(int index);
    }

    private final Context mContext;
    private onGenderSelectListener mListener;

    public GenderSelectDlg(Context context) {
        mContext = context;
    }

    public void setGenderSelectListener(onGenderSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        // Items follow GenderUtils' indexes, so the list position passed as which is the gender
        // index.
        String[] items = new String[]{GenderUtils.getGenderName(0), GenderUtils.getGenderName(1)};
        new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is read at click time, so one set after show still gets the answer;
                // with none set, the choice is dropped.
                if (mListener != null) {
                    mListener.select(which);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.select(-1);
                }
            }
        }).show();
    }
}
