package com.yunos.childwatch.account.myui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.childwatch.R;

/**
 * A toast drawn from the app's own layout (mytoast), one at a time.
 */
public class ToastCommon {

	private static ToastCommon toastCommon;
	private Toast toast;

	private ToastCommon() {
	}

	public static ToastCommon createToastConfig() {
		if (toastCommon == null) {
			toastCommon = new ToastCommon();
		}
		return toastCommon;
	}

	public void ToastShow(Context context, ViewGroup root, String tvString) {
		View layout = LayoutInflater.from(context).inflate(R.layout.mytoast, root, false);
		TextView text = (TextView) layout.findViewById(R.id.mytoast_text);
		text.setText(tvString);
		if (toast != null) {
			toast.cancel();
		}
		toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
