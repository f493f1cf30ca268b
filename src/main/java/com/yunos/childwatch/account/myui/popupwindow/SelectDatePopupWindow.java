/*
 * Shows a bottom popup with a date wheel set to a given birth date and lets the caller read the
 * chosen date back. The constructor inflates choose_dialog, wires cancel to dismiss and confirm to
 * the caller's listener, parses the birth string into a Calendar and passes it to the DatePicker.
 * The caller's confirm listener is expected to call getTime() while the picker still exists, then
 * dismiss the popup itself.
 */
package com.yunos.childwatch.account.myui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.datewheel.DatePicker;

import java.util.Calendar;

public class SelectDatePopupWindow extends PopupWindow {
    Calendar mCalendar;
    private TextView determine, cacel;
    DatePicker datePicker;
    private View mMenuView;
    int year, month, day;

    public SelectDatePopupWindow(Activity context, OnClickListener itemsOnClick, String birth) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.choose_dialog, null);
        determine = (TextView) mMenuView.findViewById(R.id.textview_dialog_album);
        cacel = (TextView) mMenuView.findViewById(R.id.textview_dialog_cancel);
        // 取消按钮
        cacel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        determine.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Starts from the current time, so the hour, minute and second fields stay at their
        // current values after the date fields are set.
        mCalendar = Calendar.getInstance();
        datePicker = (DatePicker) mMenuView.findViewById(R.id.datePicker);
        // The birth string must be non-null and split on "-" into at least three numeric parts,
        // such as "2015-03-07".
        String [] aa = birth.split("-");
        // The log line already reads aa[1] and aa[2], so an input with fewer than three parts
        // fails here with ArrayIndexOutOfBoundsException before any field is set.
        Log.e("brave", "birth:"+birth + aa[0] + aa[1] + aa[2]);
        mCalendar.set(Calendar.YEAR, Integer.valueOf(aa[0]));
        mCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(aa[2]));
        // Calendar months are zero-based, so "03" becomes 2, meaning March; "2015-03-07" gives
        // year 2015, month 2 and day 7. A non-numeric part throws NumberFormatException.
        mCalendar.set(Calendar.MONTH, Integer.valueOf(aa[1]) - 1);
        datePicker.setCalendar(mCalendar);
        mMenuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap lifted above the panel's top edge dismisses the popup; taps on the
                    // panel itself are consumed without effect.
                    if (y < height) {
                        // 销毁弹出框
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns whatever text the DatePicker produces for its current selection; the format is set
     * by DatePicker, not by this class.
     */
    public String getTime() {
        String str = datePicker.getDate();
        return str;

    }
}
