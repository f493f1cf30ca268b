package com.yunos.childwatch.fence.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.yunos.childwatch.fence.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter items with the current one in the middle. Dragging turns it one
 * item per item height (down shows earlier items); a cyclic wheel wraps around its ends. A tap
 * that does not drag reports the tapped item.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private boolean mIsCyclic;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
    private float mDownY, mLastY, mScrolled;
    private boolean mScrolling;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        buildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        buildItems();
    }

    public boolean isCyclic() {
        return mIsCyclic;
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
            int old = mCurrentItem;
            mCurrentItem = index;
            buildItems();
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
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
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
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
            case MotionEvent.ACTION_UP:
                if (mScrolling) {
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        int index = itemAt(i - VISIBLE_ITEMS / 2);
                        if (y >= child.getTop() && y < child.getBottom() && index >= 0) {
                            for (OnWheelClickedListener listener : mClickingListeners) {
                                listener.onItemClicked(this, index);
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }
}
