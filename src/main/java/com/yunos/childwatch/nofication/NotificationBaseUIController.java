/*
 * Replaces an ActionBar's standard content with a custom layout that holds a back icon and a
 * title, then wires the icon to finish the given activity. The two overloads run the same steps
 * and differ only in whether the title comes from a string resource id or a plain string.
 */
package com.yunos.childwatch.nofication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;

public class NotificationBaseUIController {

	@SuppressLint("NewApi")
	public static void setCustomActionBar(ActionBar ab, int resourceId, final Activity activity) {
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		// setDisplayOptions replaces every display flag at once, leaving only DISPLAY_SHOW_CUSTOM
		// set.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so its size comes from the LayoutParams given to setCustomView:
		// full width and a fixed 120 pixels high.
		View mCustomView = mInflater.inflate(R.layout.notification_custom_actionbar, null);

		ab.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 120));

		ImageView ic_back = (ImageView) ab.getCustomView().
				findViewById(R.id.fence_actionbar_ic_back);
		TextView headerTitle = (TextView) ab.getCustomView().
				findViewById(R.id.fence_actionbar_header_title);
		// The int overload of setText looks resourceId up as a string resource.
		headerTitle.setText(resourceId);

		// The listener holds the activity, and a tap on the back icon finishes it.
		ic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public static void setCustomActionBar(ActionBar ab, String title, final Activity activity) {
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mCustomView = mInflater.inflate(R.layout.notification_custom_actionbar, null);

		ab.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 120));

		ImageView ic_back = (ImageView) ab.getCustomView().
				findViewById(R.id.fence_actionbar_ic_back);
		TextView headerTitle = (TextView) ab.getCustomView().
				findViewById(R.id.fence_actionbar_header_title);
		headerTitle.setText(title);

		ic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

}
