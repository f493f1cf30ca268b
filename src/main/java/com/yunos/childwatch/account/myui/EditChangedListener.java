package com.yunos.childwatch.account.myui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the page's handler whether the watched input holds text: message 0 when it does (save
 * may be used), 1 when it is empty.
 */
public class EditChangedListener implements TextWatcher {

	private final Handler handler;

	public EditChangedListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		handler.sendEmptyMessage(s.toString().trim().length() > 0 ? 0 : 1);
	}
}
