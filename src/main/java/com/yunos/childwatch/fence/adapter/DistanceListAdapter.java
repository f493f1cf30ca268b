/*
 * Feeds a single-choice list of distances. Labels come from a string-array resource, each shown
 * with a unit suffix, and one row at a time shows its check icon. A caller moves the mark with
 * updateChecked, which redraws the list, and reads the choice back with getCurrentPos.
 */
package com.yunos.childwatch.fence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;

public class DistanceListAdapter extends BaseAdapter {
	private Context mContext;
	private String[] data;
	private String meter;
	/**
	 * Index of the marked row. It starts at 2, the third array entry, until updateChecked changes
	 * it.
	 */
	private int mCheckedPos;

	public DistanceListAdapter(Context context) {
		mContext = context;
		data = mContext.getResources().getStringArray(R.array.ef_distance_array);
		meter = mContext.getResources().getString(R.string.ef_distance_meter);
		mCheckedPos = 2;
	}

	@Override
	public Object getItem(int position) {
		return (data == null || data.length == 0) ? null : data[position];
	}

	@Override
	public int getCount() {
		return (data == null || data.length == 0) ? 0 : data.length;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ef_safe_area_repeat_list_item_layout, null);
			holder = new ViewHolder();
			holder.mText = (TextView) convertView.findViewById(R.id.repeat_name);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.repeat_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is the array entry with the unit string appended directly; no space is added
		// here.
		holder.mText.setText(data[position] + meter);
		if (mCheckedPos == position) {
			holder.mIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mText;
		ImageView mIcon;
	}

	public void updateChecked(int position) {
		mCheckedPos = position;
		notifyDataSetChanged();
	}

	public int getCurrentPos() {
		return mCheckedPos;
	}

}
