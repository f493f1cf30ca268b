/*
 * An EditText that shows a clear icon as its right compound drawable whenever it holds text, and
 * empties itself when a touch is released over that icon. A text watcher toggles the icon and
 * onTouchEvent checks whether it is present, so both rely on slot 2 of the compound drawables.
 */
package com.yunos.childwatch.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.yunos.childwatch.R;

/**
 * A text field with a clear mark at its right end while it holds text; touching the mark empties
 * the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style so fields inflated from XML look like a plain
        // EditText.
        super(context, attrs, android.R.attr.editTextStyle);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(R.drawable.ic_clear_text);
        // Bounds are set once here because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws with the bounds the drawable already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone lies between the text area and the right padding: with width 300, right
        // padding 10 and total right padding 60, x must be strictly between 240 and 290.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // Returning true consumes the release so the normal text handling does not also get
            // it.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
