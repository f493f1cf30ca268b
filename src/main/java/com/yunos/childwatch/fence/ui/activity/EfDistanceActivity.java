/*
 * Shows the list of safety distances and lets the user pick one; item clicks only move the
 * adapter's check mark. Pressing the close row commits the choice. It takes the string from
 * ef_distance_array at the adapter's current position, stores it in shared preferences and returns
 * it under "ef_distance", where EfListActivity reads it. The back icon finishes with no result
 * data.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.adapter.DistanceListAdapter;
import com.yunos.childwatch.fence.utils.SharedPreferencesUtils;

public class EfDistanceActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private static final String TAG = "EfDistanceActivity";
	private TextView mTitleView;
	private RelativeLayout mBackBtn;
	private ListView mDistanceList;
	private DistanceListAdapter mAdapter;
	private RelativeLayout mCloseView;
	private String[] mDistanceArray;
	private SharedPreferencesUtils mSpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ef_guardian_distance_list_layout);

		initView();
		initData();
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.title_view);
		mTitleView.setText(R.string.ef_guardian_safety_distance);

		mBackBtn = (RelativeLayout) findViewById(R.id.back_icon);
		mBackBtn.setOnClickListener(this);
		
		mDistanceList = (ListView) findViewById(R.id.guardian_distance_list);
		mAdapter = new DistanceListAdapter(this);
		mDistanceList.setAdapter(mAdapter);
		mDistanceList.setOnItemClickListener(this);
		
		mCloseView = (RelativeLayout)findViewById(R.id.ef_close);
		mCloseView.setOnClickListener(this);
	}

	private void initData() {
		// The close handler indexes this array with the adapter's current position, so a position
		// past its end would throw.
		mDistanceArray = getResources().getStringArray(R.array.ef_distance_array);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.ef_close:
			// The preferences helper is fetched lazily, only the first time a choice is saved.
			if (mSpUtils == null) {
				mSpUtils = SharedPreferencesUtils.getInstance(this);
			}
			// Saving comes before finishing, so the choice persists even if the caller ignores the
			// returned data.
			mSpUtils.saveSafeDistance(mDistanceArray[mAdapter.getCurrentPos()]);
			Intent data = new Intent();
			data.putExtra("ef_distance",mDistanceArray[mAdapter.getCurrentPos()]);
			setResult(0, data);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAdapter.updateChecked(position);
	}
}
