/*
 * Replaces a support action bar's standard content with the fence_custom_actionbar layout, sets
 * its title from a string resource and makes its back icon finish the given activity.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;

public class FenceBaseUIController {


    @SuppressLint("NewApi")
    public static void setCustomActionBar(ActionBar bar, int titleResId, final Activity activity) {
        // Disable the default and enable the custom
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        // Setting the options to DISPLAY_SHOW_CUSTOM alone clears every other display flag,
        // including the default title.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        
        // Inflate your custom view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.fence_custom_actionbar, null);
        // The bar view fills the width and is 120 pixels tall, since these layout params are in
        // pixels.
        bar.setCustomView(customView, new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, 120));
        
        // Set up your ActionBar to respond to touches
        final ImageView ic_back = (ImageView) bar.getCustomView().findViewById(R.id.fence_actionbar_ic_back);
        TextView headerTitle = (TextView) bar.getCustomView().findViewById(R.id.fence_actionbar_header_title);
        headerTitle.setText(titleResId);       
        // Back only finishes the activity and sets no result.
        ic_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

}
