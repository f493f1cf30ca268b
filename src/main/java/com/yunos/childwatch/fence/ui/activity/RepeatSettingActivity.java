/*
 * Lets the user pick the weekdays a fence repeats on, one list row per day, and hands the choice
 * back as an int bitmask. The "ef_repeat" extra arrives as a mask and initData unpacks it into one
 * boolean per row. The adapter holds those checks while the user taps rows. returnWeekInt packs
 * the adapter's array back into a mask and sets it as the activity result with code 3, before
 * either back path finishes the activity.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.adapter.RepeatListAdapter;

public class RepeatSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    
    private static final String TAG = "RepeatSettingActivity";
    private TextView mTitleView;

	private ListView mRepeatList;
	
    private String[] mRepeatData;
    private RepeatListAdapter mAdapter;

    private RelativeLayout mBackBtn;

    private boolean[] checkArray;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ef_safe_area_repeat_layout);
        // initData must run first because initView builds the adapter from checkArray.
        initData();
        initView();
    }
   
    /**
     * description:根据初始化数据进行UI布局
     */
    private void initView(){
    	mTitleView = (TextView)findViewById(R.id.title_view);
    	mTitleView.setText(R.string.ef_safe_area_repeat);
    	
        mBackBtn = (RelativeLayout) findViewById(R.id.back_icon);
        mBackBtn.setOnClickListener(this);

        mRepeatList=(ListView) this.findViewById(R.id.repeat_list);
        mAdapter = new RepeatListAdapter(this,checkArray);
        mRepeatList.setAdapter(mAdapter);
        mRepeatList.setOnItemClickListener(this);
    }

    /**
     * description:进行呈现数据的初始化
     */
    private void initData(){
        mRepeatData=getResources().getStringArray(R.array.ef_repeat_array);
        int week=getIntent().getIntExtra("ef_repeat", 0);
        checkArray = new boolean[mRepeatData.length];
        // Bit i of the mask marks row i; for example a mask of 5 (binary 101) checks rows 0 and 2
        // and leaves the others unchecked.
        for (int i = 0; i < 7; i++) {
            if ((1<<i&week) != 0) {
                checkArray[i] = true;
            }else{
                checkArray[i] = false;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                returnWeekInt();
                finish();
                break;
        }
    }
    
    /**
     * 返回当前用户选择的数据，每一位对应一天
     */
    private void returnWeekInt(){
    	boolean[] isChecked=mAdapter.getCheckedArray();
    	int result=0;
        for (int i=0;i < isChecked.length;i++) {
            if(isChecked[i]){
                // Each bit is added at most once, so the sum equals an OR; rows 0 and 2 checked
                // give 1 + 4 = 5.
                result+=1<<i;
            }
        }
    	Intent intent=new Intent();
    	intent.putExtra("ef_repeat", result);
    	setResult(3, intent);
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position goes to the adapter, whose checked array returnWeekInt reads when
        // the screen is left.
        mAdapter.updateChecked(position);
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed(){
    	// The result is set before super.onBackPressed finishes the activity, so it is in place
    	// when the activity closes.
    	returnWeekInt();
        super.onBackPressed();
    }
}
