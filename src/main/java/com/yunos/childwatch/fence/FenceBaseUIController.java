/*
 * Installs a custom title bar layout into a support ActionBar, wires its back area to finish the
 * given activity, and keeps the title TextView in a static field. setCustomActionBar must run
 * before setHeaderTitle has any effect. Each setup call replaces the stored title view, so only
 * the most recent bar can be retitled.
 */
package com.yunos.childwatch.fence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;

public class FenceBaseUIController {

    @SuppressLint("NewApi")
    public static void setCustomActionBar(android.support.v7.app.ActionBar actionBar, int resId, final Activity activity) {

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Setting the options to DISPLAY_SHOW_CUSTOM alone replaces the whole flag set, so only
        // the custom view remains shown.
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        // Inflated with a null root, so the explicit MATCH_PARENT by WRAP_CONTENT params below set
        // its size.
        View actionBarTitle = ((LayoutInflater)(activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.ef_titile_bar_layout, null);

        android.support.v7.app.ActionBar.LayoutParams param = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT);

        actionBar.setCustomView(actionBarTitle, param);

        RelativeLayout back = (RelativeLayout)actionBar.getCustomView().findViewById(R.id.back_icon);
        headerTitle = (TextView)actionBar.getCustomView().findViewById(R.id.title_view);
        // resId is read as a string resource id.
        headerTitle.setText(resId);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private static TextView headerTitle;
    public static void setHeaderTitle(String title) {
        // Before any setup call the field is null and the call does nothing.
        if (null != headerTitle) {
            headerTitle.setText(title);
        }
    }
}
