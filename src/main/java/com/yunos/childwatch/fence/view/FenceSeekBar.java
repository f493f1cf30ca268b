/*
 * A SeekBar that shows a popup bubble above its thumb while the user drags it. A touch down shows
 * the bubble and a touch up dismisses it. Between them, each onDraw works out the bubble's width
 * from its text and moves it to follow the thumb. The bubble text comes from outside through
 * setSeekBarText, and redraws only reposition the popup.
 */
package com.yunos.childwatch.fence.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.utils.Utils;

/*
 * 自定义SeekBar(带气泡图标）
 */
public class FenceSeekBar extends SeekBar {
    private LayoutInflater mInflater;                                           // 布局解析器
    private View mView;                                                         // 弹窗视图
    private PopupWindow mPopupWindow;                                           // 滑动条上弹窗的气泡
    private TextView mTvProgress;                                               // 气泡中的文字

    /**
     * Filled by getLocationOnScreen, with x at index 0 and y at index 1.
     */
    private int[] mPosition;                                                    // 滑动条在屏幕的位置
    /**
     * 18dp in pixels, used as the thumb width in the position math in onDraw.
     */
    private int mThumbWidth;                                                    // 滑动点的宽

    /**
     * Bubble side padding in dp, doubled and converted to pixels in onDraw.
     */
    private int padding;
    private int thumbHeight;
    private int thumbWidth;


    public FenceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);

        mView = mInflater.inflate(R.layout.popwindow_layout,null);

        mTvProgress = (TextView) mView.findViewById(R.id.tvPop);

        // A focusable popup around the inflated bubble; its real size is set later by update in
        // onDraw from measured values.
        mPopupWindow = new PopupWindow(mView,mView.getWidth(),mView.getHeight(),true);

        mPosition = new int[2];

        mThumbWidth = Utils.dip2px(getContext(),18);

        padding = 5;

    }


    public void setSeekBarText(String str){
        // Appends the unit "m", so "350" shows as "350m".
        mTvProgress.setText(str + "m");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // A disabled bar never shows the bubble and only gets the default handling.
        if (!isEnabled()) {
            result = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.getLocationOnScreen(mPosition);
                    // Anchored below this bar, shifted right by the touch x and down by the bar's
                    // screen y. The next onDraw replaces this position.
                    mPopupWindow.showAsDropDown(FenceSeekBar.this,(int)event.getX(),mPosition[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    mPopupWindow.dismiss();
                    break;
                default:break;
            }
            // Called for every enabled action so the normal seek behaviour and the change
            // callbacks still run.
            result = super.onTouchEvent(event);
        }

        return result;

    }

    private int getViewWidth(View view){
        // UNSPECIFIED specs let the bubble report its natural size whatever its parent.
        int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        view.measure(w,h);
        return view.getMeasuredWidth();
    }

    private int getViewHeight(View view){
        int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        view.measure(w,h);
        return view.getMeasuredHeight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Thumb's left edge in pixels. For width 600, mThumbWidth 54, progress 450 and max 900, it
        // is 450 * 546 / 900 = 273. Multiplying first keeps the fraction from being lost in
        // integer math.
        int thumbLeft =  getProgress() * (getWidth() - mThumbWidth) / getMax();
        Rect rect = getThumb().getBounds();

        super.onDraw(canvas);
        // The bubble only moves while it is showing after a touch down and the bar is enabled.
        if(mPopupWindow != null && mPopupWindow.isShowing() && isEnabled()) {
            try {

                int viewWidth;
                String txt = mTvProgress.getText().toString();
                viewWidth = Utils.getStringHeightWidth(getContext(),txt)[0];

                // Text under 30dp wide gets a fixed 40dp bubble, and longer text gets its own
                // width plus 10dp of padding.
                if (Utils.px2dip(getContext(),viewWidth) <= 30){
                    viewWidth = Utils.dip2px(getContext(),40);
                }else{
                    viewWidth += Utils.dip2px(getContext(),padding * 2);
                }

                getLocationOnScreen(mPosition);
                // x centres the bubble on the thumb (thumbLeft + mThumbWidth / 2 - viewWidth / 2)
                // plus a 70dp offset. y adds 80dp, the thumb height, the bubble height and 10
                // pixels. The size passed is the measured bubble, so viewWidth only shifts x. Any
                // exception leaves the bubble where it was.
                mPopupWindow.update( Utils.dip2px(getContext(),70) + thumbLeft - viewWidth / 2 + mThumbWidth / 2,
                        Utils.dip2px(getContext(),80) + rect.height() + getViewHeight(mView) + 10, getViewWidth(mView), getViewHeight(mView));
            } catch (Exception ex) {
            }
        }
    }
}
