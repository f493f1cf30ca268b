package com.yunos.childwatch.account.photo;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The size of the window's visible part.
 */
public class ScreenUtil {

	/** {width, height} of the visible window frame, or of the display while the window has none. */
	public static int[] getScreenVisiableBounds(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		if (rect.width() > 0 && rect.height() > 0) {
			return new int[] { rect.width(), rect.height() };
		}
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
