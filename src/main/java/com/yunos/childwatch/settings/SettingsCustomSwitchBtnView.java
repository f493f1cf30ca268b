/*
 * Settings row with a name, an icon, a bottom divider and a ToggleButton. The two-argument
 * constructor inflates the layout, looks up these views and applies the switchButtonName attribute
 * from XML. The view keeps no checked state of its own. getSwitchBtn hands the toggle to the
 * caller, and SettingsActivity sets its checked state and change listener directly. The other
 * constructors do not inflate, so the setters and getSwitchBtn need an instance built from XML.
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
import android.widget.ToggleButton;

import com.yunos.childwatch.R;

/**
 * Custom View SettingsCustomSwitchBtnView(自定义Switch btn)
 */
public class SettingsCustomSwitchBtnView extends RelativeLayout {

    private TextView mSwitchBtnName; // switch按钮名字
    private ImageView mSwitchBtnIcon;// switch按钮图标
    private ImageView mSwitchBtnBottomLine;// switch按钮底部线条
    private ToggleButton mSwitchBtn; // switch按钮

    /*
     * 设置switch按钮名字
     * 
     * @param string - mSwitchBtnName
     */
    public void setSwitchBtnName(String string) {
        this.mSwitchBtnName.setText(string);
    }

    /*
     * 设置switch按钮图标是否可见
     * 
     * @param isVisible -- mSwitchBtnIcon
     */
    public void setSwitchBtnIcon(Boolean isVisible) {
        // True shows the icon and false removes it from layout; a null Boolean throws when it is
        // unboxed.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        if (visible == View.GONE)
            this.mSwitchBtnIcon.setVisibility(View.GONE);
        else {
            this.mSwitchBtnIcon.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 设置switch按钮底部线条是否可见
     * 
     * @param isVisible -- mSwitchBtnBottomLine
     */
    public void setSwitchBtnBottomLineVisibility(Boolean isVisible) {
        // Same mapping for the divider: true shows it and false removes it from layout.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        if (visible == View.GONE)
            this.mSwitchBtnBottomLine.setVisibility(View.GONE);
        else {
            this.mSwitchBtnBottomLine.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 设置按钮图标
     * 
     * @param drawable - 按钮图标
     */
    public void setSwitchBtnIconDrawable(int drawable) {
        this.mSwitchBtnIcon.setImageResource(drawable);
    }

    /*
     * 获取switch按钮
     */
    public ToggleButton getSwitchBtn() {
        // Returns the toggle found during inflation. Callers attach their own
        // OnCheckedChangeListener to it.
        return mSwitchBtn;
    }

    /*
     * 定义Custom构造器
     */
    public SettingsCustomSwitchBtnView(Context context) {
        super(context);
    }

    /*
     * 定义layout
     */
    public SettingsCustomSwitchBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's children are attached under this view, so the lookups below search this row
        // only.
        inflater.inflate(R.layout.settings_custom_switch_btn_view, this);
        // 填充控件
        this.mSwitchBtnName = (TextView) findViewById(R.id.settings_custom_switch_btn_name);
        this.mSwitchBtnIcon = (ImageView) findViewById(R.id.settings_custom_switch_btn_icon);
        this.mSwitchBtn = (ToggleButton) findViewById(R.id.setting_custom_switch_btn);
        this.mSwitchBtnBottomLine = (ImageView) findViewById(R.id.setting_custom_switch_btn_bottom_line);
        // 获取自定义属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.settingsCustomSwitchButtonAttrs);

        // 获取mSwitchBtnName属性
        CharSequence mSwitchBtnNameString = mTypedArray.getText(R.styleable.settingsCustomSwitchButtonAttrs_switchButtonName);

        // 设置按钮名字
        if (mSwitchBtnNameString != null) {
            this.mSwitchBtnName.setText(mSwitchBtnNameString);
        }

        // 回收资源
        mTypedArray.recycle();
    }

    /**
     * This constructor does not inflate, so getSwitchBtn returns null for instances made this way.
     */
    public SettingsCustomSwitchBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
