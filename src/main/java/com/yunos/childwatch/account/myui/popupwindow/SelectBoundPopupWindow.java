/*
 * Shows a bottom-anchored confirmation popup whose message depends on the signed-in user's role.
 * The constructor inflates select_bound_dialog and chooses the label from global state. It wires
 * the cancel button to dismiss and the OK button to the caller's listener, then installs a touch
 * handler that closes the popup on a tap above its content. The caller is responsible for showing
 * the window and for dismissing it after OK.
 */
package com.yunos.childwatch.account.myui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.syderia.sdk.bean.Device;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.model.GlobalEnv;

import java.util.List;

public class SelectBoundPopupWindow extends PopupWindow {

    private TextView btn_ok, btn_cancel;
    private static List<Device> mtDevice = null;
    private View mMenuView;
    private TextView mTvUnbound;

    public SelectBoundPopupWindow(Activity context, OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_bound_dialog, null);
        btn_ok = (TextView) mMenuView.findViewById(R.id.btn_ok);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        mTvUnbound = (TextView) mMenuView.findViewById(R.id.tv_unbound);


       // Requires GlobalEnv.userInfomodel and the current baby to be non-null with a non-null baby
       // id. The first label is used only when the user is an administrator and the current baby's
       // id equals the user's own baby id; otherwise the second is used.
       if (GlobalEnv.userInfomodel.getPower_type() == Contant.TYPE_ADMIN && GlobalEnv.getCurrentbaby().getBaby_id().equals(GlobalEnv.userInfomodel.getBaby_id())){
            mTvUnbound.setText(R.string.select_bound_dialog_bound);
        }else {
            mTvUnbound.setText(R.string.baby_info_baby_administor_unbound);
        }

        // 取消按钮
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        btn_ok.setOnClickListener(itemsOnClick);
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
        ColorDrawable dw = new ColorDrawable(0x50000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The pop_layout top marks where the visible panel begins within the full-width content
        // view. For example, with that top at 800 px, a finger lifted at y = 300 dismisses the
        // popup, while one lifted at y = 900 does not.
        mMenuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // 销毁弹出框
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including the down and
                // move events that never trigger dismissal.
                return true;
            }
        });
    }
}
