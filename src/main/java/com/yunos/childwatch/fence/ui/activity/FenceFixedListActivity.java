/*
 * Shows the current baby's geofences in a swipeable list, lets the user add, edit, delete and
 * switch each fence on or off, and shows the saved safe distance. The rows come from
 * mFenceInfoList, which getFenceList fills from the baby's in-memory list in GlobalEnv, from the
 * server, or from a serialized cache file when the request fails. Switching or deleting a fence
 * goes to the server through DeviceManager first. Only on success are the lists and the cache file
 * updated and the full set of fence settings pushed to the guard group through MessageUtil. Server
 * callbacks touch the adapter only through runOnUiThread, and getFenceList runs again on every
 * onResume.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.syderia.sdk.L;
import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager.messagePushCallback;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.utils.FenceDataUtil;
import com.yunos.childwatch.fence.utils.SharedPreferencesUtils;
import com.yunos.childwatch.fence.utils.Utils;
import com.yunos.childwatch.fence.view.swipemenulistview.SwipeMenu;
import com.yunos.childwatch.fence.view.swipemenulistview.SwipeMenuCreator;
import com.yunos.childwatch.fence.view.swipemenulistview.SwipeMenuItem;
import com.yunos.childwatch.fence.view.swipemenulistview.SwipeMenuListView;
import com.yunos.childwatch.fence.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.yunos.childwatch.fence.view.swipemenulistview.SwipeMenuListView.OnSwipeListener;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.message.MessageUtil.FenceSettings;
import com.yunos.childwatch.model.GlobalEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FenceFixedListActivity extends Activity {
	private final static String TAG_LOG = "FenceFixedListActivity";

	/**
	 * Intent extra key carrying the fence name to FenceEditMapActivity; both the row tap and the
	 * arrow icon use it.
	 */
	public static final String KEY_DATA_NAME = "fence_key_name";
	public static final String KEY_FROM_MAIN = "from_main";

	private SwipeMenuListView mListView;

	private TextView mTitleView;

	private RelativeLayout mBackBtn;

	public static ArrayList<Integer> strategyIds;

	private SharedPreferencesUtils mSpUtils;

	private FenceListAdapter mAdapter;
	private List<FenceData> mFenceStrategyList;

	/**
	 * Upper bound that the footer's add button checks against the size of the deduplicated rows:
	 * with 14 rows the add screen opens, with 15 a toast is shown instead.
	 */
	public final static int MAX_FENCE_NUM = 15;

	/**
	 * Index of the last tapped row, written by the item click listener just before
	 * FenceEditMapActivity starts; the arrow icon path leaves it unchanged.
	 */
	public static int clickPosition;

	/**
	 * Rows shown by FenceListAdapter. Each load reassigns it rather than clearing it, and every
	 * change is followed by notifyDataSetChanged.
	 */
	private List<FenceData> mFenceInfoList;
	private View mListViewFooterView;

	/**
	 * Request code that onActivityResult matches for the safe distance screen.
	 */
	private static final int REQUEST_COCE_DISTANCE_SETTING = 0;

	private RelativeLayout mIvNext;
	private TextView mTxtDistanceData;

	private int typeCode_Fence_Strategy;

	/**
	 * Localized unit suffix appended to every distance shown.
	 */
	String meter;

	/**
	 * Directory holding the cache_fence_list file, which getFenceList, updateFenceListCacheData
	 * and getFenceListCacheData read or write.
	 */
	private String mCacheDir;

	/**
	 * Baby id captured once here and passed to both the fetch request and the delete request.
	 */
	private String baby_device_uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fence_fixed_list);

		// GlobalEnv must already hold a current baby here, because a null baby throws before any
		// of the null checks in getFenceList run.
		baby_device_uuid = GlobalEnv.getCurrentbaby().getBaby_id();

		initTitile();
		meter = getResources().getString(R.string.ef_distance_meter);
		mCacheDir = this.getCacheDir().getPath();

		boolean ifFromMain = getIntent().getBooleanExtra(KEY_FROM_MAIN, false);
		View viewReturn = findViewById(R.id.relativeLayout1);

		if (ifFromMain) {
			viewReturn.setVisibility(View.GONE);

		} else {
			viewReturn.setVisibility(View.GONE);
		}

		// initData must run before the safe distance is read, because it creates mSpUtils.
		initData();

		mIvNext = (RelativeLayout) findViewById(R.id.relativeLayout1);
		mTxtDistanceData = (TextView) findViewById(R.id.fence_guarder_safe_distance_data);

		String safeDistance = mSpUtils
				.getSaseDistance(SharedPreferencesUtils.SAFE_DISTANCE_FILE_KEY);
		mTxtDistanceData.setText(safeDistance + meter);

		mListViewFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_fence_list_footer, null);

		Button newBtn = (Button) mListViewFooterView
				.findViewById(R.id.fence_add);
		newBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFenceInfoList.size() < MAX_FENCE_NUM) {
					Intent intent = new Intent(FenceFixedListActivity.this,
							FenceAddMapActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(
							FenceFixedListActivity.this,
							getResources().getString(
									R.string.fence_add_node_max15),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		getDeviceList();

		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		// The footer is added before setAdapter, which older ListView versions require, and it is
		// marked not selectable. With no header view, list positions equal adapter positions, so
		// the click listeners index mFenceInfoList directly.
		mListView.addFooterView(mListViewFooterView, null, false);
		mAdapter = new FenceListAdapter();
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		mIvNext.setOnClickListener(mOnCLickListener);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Every row gets exactly one menu item, so the click listener only acts on index
				// 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.ef_list_item_delete_bg)));
				// set item width
				deleteItem.setWidth(dp2px(70));
				// set title, no icon
				deleteItem.setText(R.string.ef_delete);
				deleteItem.setIcon(null);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listen for menu item clicks
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Index 0 is the delete item built by the creator above. The row is not removed
				// here; removeFence drops it only after the server confirms the delete.
				switch (index) {
				case 0:
					Log.i(TAG_LOG,"mFenceInfoList.get(position).getStrategyId()[0]="+mFenceInfoList.get(position).getId());
					removeFence(mFenceInfoList.get(position)
							.getId());
					break;
				default:
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// Returning false leaves long presses unconsumed, and no action is taken for them.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only fences that are switched on open the editor; a tap on a disabled row does
				// nothing.
				if (((FenceData) mAdapter.getItem(position)).getFence_switch() == 1) {
					Intent intent = new Intent(FenceFixedListActivity.this,
							FenceEditMapActivity.class);
					intent.putExtra(KEY_DATA_NAME, ((FenceData) mAdapter.getItem(position))
							.getName());
					clickPosition = position;
					startActivity(intent);
				}
			}
		});

		// On first start this runs, and then onResume runs it again right after.
		getFenceList();

	}

	@Override
	protected void onResume() {
		Log.i(TAG_LOG, "Activity Life Cycle onResume....");
		super.onResume();
		getDeviceList();
		// Reloads each time the screen comes back. When the baby's list is non-empty, no request
		// is made and the rows are only deduplicated again.
		getFenceList();
	}

	/**
	 * Handles taps on relativeLayout1 by opening the safe distance screen for a result; other ids
	 * are ignored.
	 */
	OnClickListener mOnCLickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.relativeLayout1:
				intent = new Intent(FenceFixedListActivity.this,
						EfDistanceActivity.class);
				FenceFixedListActivity.this.startActivityForResult(intent,
						REQUEST_COCE_DISTANCE_SETTING);
				break;
			default:
				break;
			}
		}
	};

	private void open(FenceData item) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置了数据
		if (data == null) {
			return;
		}
		// A null intent, as when the distance screen closes without setting a result, returns
		// early above. resultCode is not checked, so any returned intent updates the label: an
		// ef_distance of "300" shows as "300" followed by the meter suffix.
		switch (requestCode) {
		case REQUEST_COCE_DISTANCE_SETTING:
			String distance = data.getStringExtra("ef_distance");
			mTxtDistanceData.setText(distance + meter);
			break;
		}
	}

	/**
	 * Turns each fence into a FenceSettings with its start and end times, weekdays, id and switch
	 * value, then pushes the whole list in one message to the current baby's guard group. Both
	 * push callbacks are empty, so the push's outcome is not acted on.
	 */
	private void PushFenceSettingMessage(List<FenceData> fences) {
		// 发表消息
		List<FenceSettings> fenceSettingsList = new ArrayList<FenceSettings>();
		for (final FenceData fenceData : fences) {
			FenceSettings fenceSettings = new FenceSettings();
			fenceSettings.setStart(fenceData.getStart_time());
			fenceSettings.setEnd(fenceData.getEnd_time());
			fenceSettings.setWeeks(fenceData.getWeek());
			fenceSettings.setFence_id(fenceData.getId());
			fenceSettings.setFence_switch(fenceData.getFence_switch());
			fenceSettingsList.add(fenceSettings);
		}
		MessageUtil.pushFenceSettingsMessage(FenceFixedListActivity.this,
				GlobalEnv.getCurrentbaby().getGuard_group().getId(), "again",
				fenceSettingsList, new messagePushCallback() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFail(String msg, int code) {

					}
				});
	}

	/**
	 * Sends a fence whose switch is already toggled to the server. On success the baby's list is
	 * updated by id, written to the cache file and pushed in full. The toast names the new state:
	 * a switch of 1 shows fence_open, any other value shows fence_closed.
	 */
	private void FenceSwitchChange(final FenceData fenceData) {
		// 向服务器发送请求
		DeviceManager.getInstance().updateFenceData(fenceData,
				new HttpCallback<Object>() {
					@Override
					public void onSuccess(Object data) {
						GlobalEnv.getCurrentbaby().updateFenceList(fenceData);
						updateFenceListCacheData(GlobalEnv.getCurrentbaby()
								.getFenceInfo());
						PushFenceSettingMessage(GlobalEnv.getCurrentbaby()
								.getFenceInfo());
						// The toast is posted to the main thread because this callback may not run
						// on it.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (fenceData.getFence_switch() == 1) {
									Toast.makeText(
											FenceFixedListActivity.this,
											getResources().getText(
													R.string.fence_open),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											FenceFixedListActivity.this,
											getResources().getText(
													R.string.fence_closed),
											Toast.LENGTH_LONG).show();
								}
							}
						});
					}

					@Override
					public void onFail(int code, String msg) {
						// The server kept the old state: the row and the lists go back to it.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A fence just set to 1 goes back to 0, and one set to 0 goes back
								// to 1. The rebind then moves the toggle, and its listener sees no
								// change, so no request is sent; it does write the reverted value
								// into the baby's list.
								fenceData.setFence_switch(fenceData.getFence_switch() == 1 ? 0 : 1);
								mAdapter.notifyDataSetChanged();
								Toast.makeText(FenceFixedListActivity.this, "设置失败",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * Converts dp to pixels using the screen density and truncates: 70 dp at density 2.0 gives 140
	 * px, and at 1.5 gives 105.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Creates the prefs helper if needed and points mFenceInfoList at the baby's own list, so the
	 * rows and GlobalEnv share one list until getFenceList replaces it.
	 */
	private void initData() {

		if (mFenceInfoList == null) {
			mFenceInfoList = new ArrayList<FenceData>();
		}

		if (mSpUtils == null) {
			mSpUtils = SharedPreferencesUtils.getInstance(this);
		}

		mFenceInfoList = GlobalEnv.getCurrentbaby().getFenceInfo();

	}

	/**
	 * Sets the screen title and makes the back area finish the activity.
	 */
	private void initTitile() {

		mTitleView = (TextView) findViewById(R.id.title_view);
		mTitleView.setText(R.string.fence_label);

		mBackBtn = (RelativeLayout) findViewById(R.id.back_icon);
		mBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * When the current baby has a non-empty in-memory list, the rows are built from it without a
	 * request. Otherwise the server list is fetched, saved to the cache file, stored on the baby
	 * and deduplicated into the rows. If the request fails, the cache file is read instead.
	 */
	public void getFenceList() {
		if (GlobalEnv.getCurrentbaby() == null
				|| GlobalEnv.getCurrentbaby().getFenceInfo() == null
				|| GlobalEnv.getCurrentbaby().getFenceInfo().size() <= 0) {
			DeviceManager.getInstance().getFenceData(baby_device_uuid,
					new HttpCallback<List<FenceData>>() {
						@Override
						public void onSuccess(List<FenceData> data) {
							// The raw server list, duplicates included, goes to the cache file and
							// to the baby; only the rows are deduplicated.
							FenceDataUtil.saveObject(data, mCacheDir
									+ "/cache_fence_list"); // 保存服务器上的数据
							GlobalEnv.getCurrentbaby().setFenceInfo(data);
							Log.i(TAG_LOG,
									"++++++++++++++data.size():" + data.size());
							// The callback may run off the main thread, so the adapter's list is
							// changed and notified through runOnUiThread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mFenceInfoList = FenceDataUtil
											.getDistinctFenceInfoList(data);
									Log.i(TAG_LOG, "getFenceList_onSuccess mFenceInfoList.size():"+mFenceInfoList.size());
									mAdapter.notifyDataSetChanged();
									Log.i(TAG_LOG, "getFenceList_onSuccess mAdapter.notifyDataSetChanged");
								}
							});
						}

						@Override
						public void onFail(int code, String msg) {
							Log.i(TAG_LOG, "getFenceList_onFail="
									+ code);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A null or empty cache result leaves the rows as they were
									// before the request.
									getFenceListCacheData();
									mAdapter.notifyDataSetChanged();
									Log.i(TAG_LOG,"Activity Life Cycle getFenceList_onFail mAdapter.notifyDataSetChanged....");
									Log.i(TAG_LOG, "getFenceList_onFail mAdapter.notifyDataSetChanged");
								}
							});
						}
					});
		} else {
			mFenceInfoList = FenceDataUtil
					.getDistinctFenceInfoList(GlobalEnv.getCurrentbaby()
							.getFenceInfo());
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Overwrites the cache file with the given list. FenceSwitchChange passes the baby's full list
	 * here, and removeFence passes the current rows.
	 */
	private void updateFenceListCacheData(List<FenceData> fenceDataList) {
		FenceDataUtil.saveObject(fenceDataList, mCacheDir
				+ "/cache_fence_list");
	}
	
	private void getFenceListCacheData() {
		@SuppressWarnings("unchecked")
		List<FenceData> list = (List<FenceData>) FenceDataUtil
				.readObject(mCacheDir + "/cache_fence_list");
		// Only a non-empty cache replaces mFenceInfoList, and the baby's list as the server's would.
		if (list != null && list.size() > 0) {
			GlobalEnv.getCurrentbaby().setFenceInfo(list);
			mFenceInfoList = FenceDataUtil.getDistinctFenceInfoList(list);
		}
	}

	/**
	 * Binds one row per entry of mFenceInfoList. getCount and getItem read the field on each call,
	 * so replacing the list and calling notifyDataSetChanged is enough to refresh the view.
	 */
	class FenceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mFenceInfoList != null && mFenceInfoList.size() > 0) {
				return mFenceInfoList.size();
			}
			// A null list and an empty list both give zero rows, so no row is requested while
			// getItem would return null.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (mFenceInfoList != null && mFenceInfoList.size() > 0) {
				return mFenceInfoList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift when rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row view gets a ViewHolder, whose constructor stores itself as the view's tag.
			// A recycled view already carries one, so getTag below works in both cases.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.activity_fence_fixed_list_item, null);
				new ViewHolder(convertView);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			final FenceData item = (FenceData) getItem(position);
			holder.tv_scopeName.setText(item.getName());
			holder.tv_address.setText(item.getDescription());
			holder.tv_time.setText(item.getStart_time() + "-"
					+ item.getEnd_time());
			holder.tv_weeks.setText(Utils.formatFenceRepeat(item.getWeek(),
					FenceFixedListActivity.this));
			// Listeners are reattached on every bind, so a recycled view acts on this row's item
			// and not on the one it showed before.
			holder.iv_next.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(FenceFixedListActivity.this, "coming next",
							Toast.LENGTH_SHORT);
					if (item.getFence_switch() == 1) {
						Intent intent = new Intent(FenceFixedListActivity.this,
								FenceEditMapActivity.class);
						intent.putExtra(KEY_DATA_NAME, item.getName());
						startActivity(intent);
					}
				}
			});

			holder.tb_button
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							final int flag = item.getFence_switch();
							if (isChecked) {
								item.setFence_switch(1);
								mFenceInfoList.get(position)
										.setFence_switch(1);
							} else {
								item.setFence_switch(0);
								mFenceInfoList.get(position)
										.setFence_switch(0);
							}
							// The baby's list may hold duplicates the rows do not, so its entry is
							// found by id, not by row position.
							GlobalEnv.getCurrentbaby().updateFenceList(item);

							// flag holds the switch value before this change, so the server update
							// runs whenever the user moves the toggle. The setChecked call below
							// writes back the same value, so binding a row sends no request.
							if (flag != item.getFence_switch()) {
								FenceSwitchChange(item);
							}
						}
					});

			// The listener is attached before this call, so a recycled toggle whose state differs
			// fires it for this item. Because the value written equals the stored one, that path
			// only refreshes the baby's list.
			if (item.getFence_switch() == 1) {
				holder.tb_button.setChecked(true);
			} else {
				holder.tb_button.setChecked(false);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views, created once for each inflated row.
		 */
		class ViewHolder {
			public ViewHolder(View view) {
				tv_time = (TextView) view
						.findViewById(R.id.fence_list_item_time_start_end);
				tv_scopeName = (TextView) view
						.findViewById(R.id.fence_list_item_safe_area_name);
				tv_weeks = (TextView) view
						.findViewById(R.id.fence_list_item_time_weeks);
				tv_address = (TextView) view
						.findViewById(R.id.fence_list_item_address);
				iv_next = (ImageView) view
						.findViewById(R.id.fence_list_item_next);
				tb_button = (ToggleButton) view.findViewById(R.id.fence_switch_btn);
				view.setTag(this);
			}

			TextView tv_time;
			TextView tv_scopeName;
			TextView tv_weeks;
			TextView tv_address;
			ImageView iv_next;
			ToggleButton tb_button;
		}
	}

	/**
	 * Asks the server to delete the fence by id. On success, every row with that id is dropped,
	 * the remaining rows are written to the cache file and pushed as the full settings list, and
	 * the list refreshes. On failure only a debug log is written and the row stays.
	 */
	void removeFence(int fence_id) {
		Log.i(TAG_LOG, "Activity Life Cycle removeFence .... strategy id="+fence_id+"; cuuid="+baby_device_uuid);
		final int targetFenceId = fence_id;
		DeviceManager.getInstance().delFenceData(baby_device_uuid, fence_id,
				new HttpCallback<Object>() {
					@Override
					public void onSuccess(Object data) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The fence is removed from the adapter's list, on the main thread,
								// before the push, so the settings sent no longer include it.
								deleteFenceListCache(targetFenceId);
								updateFenceListCacheData(mFenceInfoList);
								PushFenceSettingMessage(mFenceInfoList);
								mAdapter.notifyDataSetChanged();
							}
						});

					}

					@Override
					public void onFail(int code, String msg) {
						L.d("删除失败");
					}
				});
	}
	
	/**
	 * Removes every entry with the given id, not just the first, through the iterator so the list
	 * is not changed under a running loop; a null list is left alone.
	 */
	private void deleteFenceListCache(int fence_id) {
		if (mFenceInfoList != null) {
			for (Iterator<FenceData> sListIterator = mFenceInfoList
					.iterator(); sListIterator.hasNext();) {
				FenceData e = sListIterator.next();
				if (fence_id == e.getId()) {
					sListIterator.remove();
				}
			}
		}
	}

	private void getDeviceList() {

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG_LOG,"Activity Life Cycle onStop....");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG_LOG,"Activity Life Cycle onDestroy....");
	}

}
