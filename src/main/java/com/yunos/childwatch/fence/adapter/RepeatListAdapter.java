/*
 * Drives a multi-select list of weekdays named by the repeat string-array; a checked row shows its
 * icon and bold text. The boolean array passed in is kept by reference. updateChecked flips
 * entries in it and getCheckedArray hands back that same array, so the caller sees each change
 * without copying.
 */
package com.yunos.childwatch.fence.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;

public class RepeatListAdapter extends BaseAdapter {
	private Context mContext;
	private String[] data;
	private boolean[] isChecked;

	/**
	 * checkArray needs at least as many entries as the string-array, since getView indexes it by
	 * row position.
	 */
	public RepeatListAdapter(Context context, boolean[] checkArray) {
		mContext = context;
		data = mContext.getResources().getStringArray(R.array.ef_repeat_array);
		isChecked = checkArray;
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
		holder.mText.setText(data[position]);
		if (isChecked[position]) {
			holder.mText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.mIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mText.setTypeface(Typeface.DEFAULT);
			holder.mIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mText;
		ImageView mIcon;
	}

	/**
	 * Flips the flag for one row, redraws the list and returns the new state, so an unchecked row
	 * 3 becomes checked and true is returned.
	 */
	public boolean updateChecked(int position) {
		if (isChecked[position]) {
			isChecked[position] = false;
		} else {
			isChecked[position] = true;
		}
		notifyDataSetChanged();
		return isChecked[position];
	}

	public boolean[] getCheckedArray() {
		return isChecked;
	}

}
