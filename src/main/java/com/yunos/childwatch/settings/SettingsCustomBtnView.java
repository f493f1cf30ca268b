/*
 * Settings row showing a name, a state text, a left icon, a bottom divider and a "GO" arrow. The
 * two-argument constructor inflates the layout, looks up the child views and applies the name and
 * state text from XML attributes. After that the setters change text, icon and visibility. The
 * other constructors do not inflate anything, so the setters need an instance built from XML.
 * SettingsActivity fills its rows through these setters in onResume.
 */
package com.yunos.childwatch.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;

/**
 * Custom View SettingsCustomBtnView(课堂禁用、远程关机、账单、设备设置等)
 */
public class SettingsCustomBtnView extends RelativeLayout {

    private TextView mButtonName; // 按钮名字
    private TextView mButtonStates;// 按钮状态
    private ImageView mButtonIcon;// 按钮图标
    private ImageView mButtonBottomLine;// 按钮底部线条
    private ImageView mButtonGoIcon; // “GO”图标

    /*
     * 设置按钮名字
     * 
     * @param string - mButtonNameString
     */
    public void setButtonName(String string) {
        this.mButtonName.setText(string);
    }

    /*
     * 设置按钮状态
     * 
     * @param string - mButtonStatesString
     */
    public void setButtonStates(String string) {
        this.mButtonStates.setText(string);
    }

    /*
     * 设置按钮图标是否可见
     * 
     * @param isVisible -- mButtonIcon.setVisibility(isVisible ? View.VISIBLE :
     * View.GONE);
     */
    public void SetButtonIconIsVisible(Boolean isVisible) {
        // The ternary result is compared back to GONE, which gives the same result as using it
        // directly. A null Boolean throws when it is unboxed.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        if (visible == View.GONE)
            this.mButtonIcon.setVisibility(View.GONE);
        else {
            this.mButtonIcon.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 设置按钮图标
     * 
     * @param drawable - 按钮图标
     */
    public void setButtonIconDrawable(int drawable) {
        // Takes a drawable resource id, for example R.drawable.off as used for the remote-shutdown
        // row.
        this.mButtonIcon.setImageResource(drawable);
    }

    /*
     * 设置按钮底部线条是否可见
     * 
     * @param isVisible
     */
    public void setButtonBottomLineVisibility(Boolean isVisible) {
        // Same mapping as the icon: true shows the divider and false removes it from layout.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        if (visible == View.GONE)
            this.mButtonBottomLine.setVisibility(View.GONE);
        else {
            this.mButtonBottomLine.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 设置按钮GO图标是否可见, 不可见时将状态文字右对齐
     * 
     * @param isVisible
     */
    public void setButtonGoIconVisibility(Boolean isVisible) {
        // Hiding the arrow also moves the state text to the right edge. Showing the arrow again
        // only makes it visible and does not undo that rule or the padding, so the state text
        // stays right-aligned after it has been hidden once.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        if (visible == View.GONE) {
            this.mButtonGoIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mButtonStates
                    .getLayoutParams();
            // The changed params are set back on the view so the new right alignment takes effect.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.mButtonStates.setLayoutParams(lp);
            // The padding is cleared so the text reaches the edge where the arrow used to be.
            this.mButtonStates.setPadding(0, 0, 0, 0);
        } else {
            this.mButtonGoIcon.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 定义Custom构造器
     */
    public SettingsCustomBtnView(Context context) {
        super(context);
    }

    /*
     * 定义layout布局
     */
    public SettingsCustomBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly under this
        // RelativeLayout, so findViewById on this view finds them.
        inflater.inflate(R.layout.settings_custom_btn_view, this);
        // 填充控件
        this.mButtonName = (TextView) findViewById(R.id.settings_custom_button_name);
        this.mButtonStates = (TextView) findViewById(R.id.settings_custom_button_states);
        this.mButtonIcon = (ImageView) findViewById(R.id.settings_custom_btn_icon);
        this.mButtonBottomLine = (ImageView) findViewById(R.id.settings_custom_btn_bottom_line);
        this.mButtonGoIcon = (ImageView) findViewById(R.id.settings_custom_button_go);

        // 获取自定义属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.settingsCustomButtonAttrs);

        // 获取mButtonName属性
        CharSequence mButtonNameString = mTypedArray.getText(R.styleable.settingsCustomButtonAttrs_buttonName);

        // 获取mButtonStates属性
        CharSequence mButtonStatesString = mTypedArray.getText(R.styleable.settingsCustomButtonAttrs_buttonName);
        // 设置按钮名字
        if (mButtonNameString != null) {
            this.mButtonName.setText(mButtonNameString);
        }

        // 设置按钮状态
        if (mButtonStatesString != null) {
            this.mButtonStates.setText(mButtonStatesString);
        }
        // 回收资源
        mTypedArray.recycle();

    }

    /**
     * Like the one-argument constructor, this does not inflate, so the child view fields stay
     * null.
     */
    public SettingsCustomBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
