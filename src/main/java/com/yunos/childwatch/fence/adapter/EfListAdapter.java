/*
 * Shows a caller-supplied list of ElectronicFence entries, one row each with name, address, active
 * time span and a repeat summary. getView reads each fence's time block and hands its weekday
 * indices to checkRepeat, which turns them into a label using the repeat string-array as day
 * names.
 */
package com.yunos.childwatch.fence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.model.ElectronicFence;

import java.util.ArrayList;
import java.util.List;

public class EfListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Day names are looked up by index; checkRepeat treats indices 0 to 4 as weekdays and 5 and 6
	 * as the weekend.
	 */
	private String[] weekStrs;
	private List<ElectronicFence> data;

	public EfListAdapter(Context context, List<ElectronicFence> data) {
		this.mContext = context;
		this.data = data;
		weekStrs = mContext.getResources().getStringArray(R.array.ef_repeat_array);
	}

	@Override
	public int getCount() {
		return (data == null || data.size() == 0) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return (data == null || data.size() == 0) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ef_list_item_layout, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.ef_title);
			holder.address = (TextView) convertView.findViewById(R.id.ef_address);
			holder.time = (TextView) convertView.findViewById(R.id.ef_time);
			holder.repeat = (TextView) convertView.findViewById(R.id.ef_repeat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ElectronicFence ef = this.data.get(position);
		holder.title.setText(ef.getName());
		holder.address.setText(ef.getAddress());
		// Start and end are joined with a tilde, so a start of 08:00 and an end of 17:00 give
		// 08:00~17:00.
		holder.time.setText(ef.getTime().getStart() + "~" + ef.getTime().getEnd());
		holder.repeat.setText(checkRepeat(ef.getTime().getWeeks()));
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView address;
		TextView time;
		TextView repeat;
	}

	/**
	 * Returns the never-repeat label for null or empty input. Any five entries without 5 or 6,
	 * such as 0,1,2,3,4, give the working-day label, and any two entries without 0 to 4, such as
	 * 5,6, give the weekend label. Otherwise it returns the day names concatenated in input order
	 * with no separator, so 0,2 gives weekStrs[0] followed by weekStrs[2]. Entries are counted,
	 * not deduplicated, and an index outside weekStrs throws.
	 */
	private String checkRepeat(int[] repeatArg) {
		String result = "";
		if (repeatArg == null || repeatArg.length == 0) {
			result = mContext.getResources().getString(R.string.ef_safe_area_never_repeat);
		} else {
			List<Integer> repeat = new ArrayList<Integer>();
			for (int i = 0; i < repeatArg.length; i++) {
				repeat.add(repeatArg[i]);
			}
			if (repeat.size() == 5) {
				boolean isWorkingDay = !repeat.contains(6) && !repeat.contains(5);
				if (isWorkingDay) {
					return mContext.getResources().getString(R.string.ef_repeat_working_day);
				}
			}
			if (repeat.size() == 2) {
				boolean isWeekend = !repeat.contains(0) && !repeat.contains(1) && !repeat.contains(2)
						&& !repeat.contains(3) && !repeat.contains(4);
				if (isWeekend) {
					return mContext.getResources().getString(R.string.ef_repeat_weekend);
				}
			}
			StringBuffer sb=new StringBuffer();
			for(int j=0;j<repeat.size();j++){
				sb.append(weekStrs[repeat.get(j)]);
			}
			result=sb.toString();
		}
		return result;
	}

}
