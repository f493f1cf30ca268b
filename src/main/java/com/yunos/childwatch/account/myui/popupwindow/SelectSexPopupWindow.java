package com.yunos.childwatch.account.myui.popupwindow;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.yunos.childwatch.R;

/**
 * Bottom popup for the baby's gender: male or female go to the caller's listener.
 */
public class SelectSexPopupWindow extends BottomPopupWindow {

    public SelectSexPopupWindow(Activity context, OnClickListener itemsOnClick) {
        super(context, R.layout.select_sex_dialog);
        getContentView().findViewById(R.id.btn_male).setOnClickListener(itemsOnClick);
        getContentView().findViewById(R.id.btn_female).setOnClickListener(itemsOnClick);
    }
}
