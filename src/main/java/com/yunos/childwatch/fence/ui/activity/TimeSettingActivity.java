/*
 * Shows two cyclic wheels for hour and minute and returns the picked time as a zero-padded "HH:mm"
 * string in the "ef_time" extra. The result code is the "request_code" extra the caller passed in,
 * or 1 if it is absent. Cancel finishes without setting a result. One NumberFormat pads both the
 * wheel labels and the returned string to two digits.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.view.wheel.WheelView;
import com.yunos.childwatch.fence.view.wheel.adapters.NumericWheelAdapter;

import java.text.NumberFormat;

public class TimeSettingActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "TimeSettingActivity";

    private RelativeLayout mMainLayout;
    
    private WheelView mHourView;
    
    private WheelView mMintView;

    private TextView mConfirmView;

    private TextView mCancelView;

    private NumericWheelAdapter mHourWheelAdapter;

    private NumericWheelAdapter mMintWheelAdapter;
    
    private NumberFormat nf;
    
    private int mCurrentCode;
    
    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ef_time_setting_layout);
        initView();
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onResume(){
        super.onResume();
        initData();
    }

    private void initView(){
    	mMainLayout = (RelativeLayout)findViewById(R.id.main);
    	// 100 of 255 leaves the background about 39% opaque.
    	mMainLayout.getBackground().setAlpha(100);	// 设置背景透明度，透明度范围：0~255
    	
    	mConfirmView = (TextView)findViewById(R.id.time_confirm);
    	mCancelView = (TextView)findViewById(R.id.time_cancel);
    	mConfirmView.setOnClickListener(this);
    	mCancelView.setOnClickListener(this);
        
    	mHourView = (WheelView)findViewById(R.id.time_hour);
    	mMintView = (WheelView)findViewById(R.id.time_mint);
    	mHourView.setCyclic(true);
    	mMintView.setCyclic(true);
    	nf=NumberFormat.getInstance();
    	nf.setGroupingUsed(false);
    	// A minimum and maximum of two integer digits turn 5 into "05"; grouping is off, so no
    	// separators appear.
    	nf.setMaximumIntegerDigits(2);
    	nf.setMinimumIntegerDigits(2);
        // Hours run from 0 through 23 with both ends included, giving 24 entries. Minutes run from
        // 0 through 59.
        mHourWheelAdapter = new NumericWheelAdapter(this, 0, 23,nf);
        mMintWheelAdapter = new NumericWheelAdapter(this, 0, 59,nf);
        mHourView.setViewAdapter(mHourWheelAdapter);
        mMintView.setViewAdapter(mMintWheelAdapter);
    }

    private void initData(){
    	// This is read in onResume rather than onCreate, so the value is taken again on each
    	// resume; it defaults to 1.
    	mCurrentCode=getIntent().getIntExtra("request_code", 1);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_confirm:{
            	// Both adapters start at 0, so the wheel index is the hour or minute itself; hour
            	// 7 and minute 5 give "07:05".
            	int hour=mHourView.getCurrentItem();
            	int mint=mMintView.getCurrentItem();
            	StringBuffer strBuf = new StringBuffer();
            	strBuf.append(nf.format(hour));
            	strBuf.append(":");
            	strBuf.append(nf.format(mint));
            	Intent intent=new Intent();
            	intent.putExtra("ef_time", strBuf.toString());
            	// The incoming request code is echoed back as the result code.
            	setResult(mCurrentCode, intent);
            	finish();
            }
                break;
            case R.id.time_cancel:
                finish();
                break;
        }
    }
}
