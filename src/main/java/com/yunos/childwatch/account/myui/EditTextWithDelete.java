package com.yunos.childwatch.account.myui;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.childwatch.view.widget.ClearEditText;

/**
 * The edit box of the name and phone edit pages: a text field whose clear mark empties it.
 */
public class EditTextWithDelete extends ClearEditText {

	public EditTextWithDelete(Context context) {
		super(context);
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
