/*
 * Shows a bind success title with the back arrow hidden. initViews schedules a delayed message on
 * the base class handler. When it arrives one second later, handleMsg opens FirstMemberActivity
 * and finishes this screen.
 */
package com.yunos.childwatch.account.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.utils.StringUtils;

/**
 * 绑定结果显示
 *
 */
public class BindResultActivity extends BaseActivity {
    protected static final int HANDLER_CONST_FINISH_AFTER_ONE_SEC = 1;
    /**
     * One second, written as 1 * 1000 milliseconds. handleMsg acts only on message code 1 and
     * ignores every other code.
     */
    protected static final int DELAY_MILLIS = 1 * 1000;

    private TextView mTvTitleBar;
    private ImageView mIvBack;

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case HANDLER_CONST_FINISH_AFTER_ONE_SEC:
                Intent intent_jump = new Intent(this, FirstMemberActivity.class);
                startActivity(intent_jump);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void performViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_bind_result);

        mTvTitleBar = (TextView) findViewById(R.id.tv_title);
        mTvTitleBar.setText(StringUtils.getResourceString(R.string.device_binded_success));

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // The arrow is hidden, so this screen normally leaves only through the timed jump. The
        // click listener set in initListeners is still attached to it.
        mIvBack.setVisibility(View.GONE);

        // Scheduled from initViews, so the one-second delay counts from view setup rather than
        // from when the screen becomes visible.
        handler.sendEmptyMessageDelayed(HANDLER_CONST_FINISH_AFTER_ONE_SEC, DELAY_MILLIS);
    }

    @Override
    protected void initListeners() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }
}
