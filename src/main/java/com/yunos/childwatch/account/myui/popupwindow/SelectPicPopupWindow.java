package com.yunos.childwatch.account.myui.popupwindow;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.yunos.childwatch.R;

/**
 * Bottom popup for a new picture: take a photo or pick one from the album; both go to the caller's listener.
 */
public class SelectPicPopupWindow extends BottomPopupWindow {

    public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
        super(context, R.layout.select_pic_dialog);
        getContentView().findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        getContentView().findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
    }
}
