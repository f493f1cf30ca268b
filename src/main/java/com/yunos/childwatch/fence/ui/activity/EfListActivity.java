/*
 * Lists the saved electronic fences and links to the distance and new-fence screens. Fences are
 * loaded once in onCreate: every key from SharedPreferencesUtils is read and the fence stored
 * under it is added to mData, which EfListAdapter displays. initData therefore runs before
 * initView, so the adapter is built on a filled list. A distance chosen in EfDistanceActivity
 * comes back through onActivityResult and is written to the distance label.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.adapter.EfListAdapter;
import com.yunos.childwatch.fence.model.ElectronicFence;
import com.yunos.childwatch.fence.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @class description 电子围栏设置
 * 
 */
public class EfListActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	private static final String TAG = "EfListActivity";
	/**
	 * Request code for EfDistanceActivity, matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_DISTANCE = 0;
	/**
	 * Must equal the extra key EfDistanceActivity writes its choice under.
	 */
	public static final String DATA_DISTANCE = "ef_distance";
	private EfListAdapter mAdapter;
	private List<ElectronicFence> mData;
	private TextView mTitleView;
	private RelativeLayout mBackBtn;
	private RelativeLayout mDistanceLayout;
	private ListView mEfListView;
	private Button mAddBtn;
	private TextView mDistanceView;
	private SharedPreferencesUtils mSpUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ef_safe_area_list_layout);

		initData();
		initView();
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.title_view);
		mTitleView.setText(R.string.ef_electronic_fence);

		mBackBtn = (RelativeLayout) findViewById(R.id.back_icon);
		mBackBtn.setOnClickListener(this);

		mDistanceLayout = (RelativeLayout) findViewById(R.id.distance_layout);
		
		mDistanceView = (TextView)findViewById(R.id.distance_view);
		
		mDistanceLayout.setOnClickListener(this);
		
		mEfListView = (ListView) findViewById(R.id.ef_list);
		mAdapter = new EfListAdapter(this, mData);
		mEfListView.setAdapter(mAdapter);
		mEfListView.setOnItemClickListener(this);
		
		mAddBtn = (Button) findViewById(R.id.add_electronic_fence_btn);
		mAddBtn.setOnClickListener(this);
	}

	private void initData() {
		if (mData == null) {
			mData = new ArrayList<ElectronicFence>();
		}
		
		if (mSpUtils == null) {
			mSpUtils = SharedPreferencesUtils.getInstance(EfListActivity.this);
		}
		String[] keys  = mSpUtils.getKeys();
		// A null or empty key array leaves mData empty, giving an empty list. Fences are added in
		// the order getKeys returns them.
		if (keys != null && keys.length > 0) {
			int length = keys.length;
			for (int i = 0; i < length; i++) {
				ElectronicFence fence = mSpUtils.getData(keys[i]);
				mData.add(fence);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.distance_layout:
			startActivityForResult(new Intent(this,EfDistanceActivity.class), REQUEST_CODE_DISTANCE);
			break;
		case R.id.add_electronic_fence_btn:
			// This screen finishes after launching the new-fence screen, so leaving that screen
			// does not land back here. A later launch reloads the fences from preferences in
			// onCreate.
			startActivity(new Intent(this, NewEfActivity.class));
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult ---requestCode = " + requestCode);
		// Only the presence of data is checked, not resultCode. EfDistanceActivity sends data only
		// when a distance is chosen, so backing out of it leaves the label unchanged.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_DISTANCE:
				String distance = data.getStringExtra(DATA_DISTANCE);
				mDistanceView.setText(distance);
				break;

			default:
				break;
			}
		}
	}
}
