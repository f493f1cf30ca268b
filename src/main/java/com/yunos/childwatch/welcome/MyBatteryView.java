/*
 * Draws a battery gauge scaled to the view's size; setPower clamps the level and asks for a
 * redraw.
 */
package com.yunos.childwatch.welcome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small battery: an outline with a cap, filled to the power level (0-100); red at 20 and below.
 */
public class MyBatteryView extends View {

    private int mPower = 100;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        // Values outside 0 to 100 are clamped, so 150 shows full and -5 shows empty.
        mPower = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything scales with the view: a 100 by 40 view gets a cap 10 wide and strokes 4
        // thick.
        float w = getWidth(), h = getHeight(), cap = w / 10, stroke = h / 10;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.DKGRAY);
        // The outline is inset by half a stroke because a stroke straddles its edge; for a 100 by
        // 40 view it spans 2 to 88 across.
        canvas.drawRect(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The cap is drawn in the same dark grey as the outline, filled, over the middle third of
        // the height.
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, mPaint);
        mPaint.setColor(mPower <= 20 ? Color.RED : Color.rgb(0x43, 0xA0, 0x47));
        // The fill starts 1.5 strokes in and spans the inner width times power/100: for 100 by 40
        // at 50, it runs from 6 to 6 + 78 * 50 / 100 = 45.
        canvas.drawRect(stroke * 1.5f, stroke * 1.5f,
                stroke * 1.5f + (w - cap - stroke * 3) * mPower / 100, h - stroke * 1.5f, mPaint);
    }
}
