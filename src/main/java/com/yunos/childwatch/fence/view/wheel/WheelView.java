package com.yunos.childwatch.fence.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.yunos.childwatch.fence.view.wheel.adapters.WheelViewAdapter;

/**
 * A vertical wheel of adapter items with the current one in the middle. Dragging turns it one
 * item per item height (down shows earlier items); a cyclic wheel wraps around its ends.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private boolean mIsCyclic;
    private float mDownY, mLastY, mScrolled;
    private boolean mScrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        buildItems();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        buildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mIsCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            mCurrentItem = index;
            buildItems();
        }
    }

    /** The adapter index shown at offset from the middle row, or -1 for an empty slot. */
    private int itemAt(int offset) {
        int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
        int index = mCurrentItem + offset;
        if (count == 0) {
            return -1;
        }
        if (mIsCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void buildItems() {
        removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = itemAt(offset);
            View item = index < 0 ? mViewAdapter.getEmptyItem(null, this) : mViewAdapter.getItem(index, null, this);
            item.setAlpha(offset == 0 ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mScrolled = 0;
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling && Math.abs(y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mScrolling = true;
                }
                if (mScrolling) {
                    int itemHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
                            : Math.max(1, getHeight() / VISIBLE_ITEMS);
                    mScrolled += y - mLastY;
                    while (mScrolled >= itemHeight) {
                        mScrolled -= itemHeight;
                        setCurrentItem(mCurrentItem - 1);
                    }
                    while (mScrolled <= -itemHeight) {
                        mScrolled += itemHeight;
                        setCurrentItem(mCurrentItem + 1);
                    }
                }
                mLastY = y;
                break;
        }
        return true;
    }
}
