package com.yunos.childwatch.account.myui.popupwindow;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.yunos.childwatch.R;

/**
 * Bottom popup that asks before a guardian is deleted: the confirm button goes to the caller's listener.
 */
public class SelectDeletePopupWindow extends BottomPopupWindow {

    public SelectDeletePopupWindow(Activity context, OnClickListener itemsOnClick) {
        super(context, R.layout.select_delete_dialog);
        getContentView().findViewById(R.id.btn_ok).setOnClickListener(itemsOnClick);
    }
}
