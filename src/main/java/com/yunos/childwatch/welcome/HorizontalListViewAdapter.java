/*
 * Builds one row per BabyInfoModel in the given list, showing the name, the electric value as
 * percent text and as a MyBatteryView level. Rows are reused through a ViewHolder stored in the
 * view tag. Selection and divider state are set again on every getView call, so a recycled row
 * never keeps an old highlight or hidden divider. The highlighted row is the index last passed to
 * setSelectIndex.
 */
package com.yunos.childwatch.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.devicedata.BabyInfoModel;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

	/**
	 * -1 means no row is highlighted, and any index outside the list has the same effect.
	 */
	private int selectIndex = -1;
	private Context mContext;
	private List<BabyInfoModel> list;
	private LayoutInflater mInflater;
    Bitmap iconBitmap;
    private RelativeLayout 	itemViewDivider;

	public HorizontalListViewAdapter(Context context, List<BabyInfoModel> list) {
		mContext = context;
		this.list = list;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.mBetteryLevel = (TextView) convertView.findViewById(R.id.bettery_level);
			holder.mTitle = (TextView) convertView.findViewById(R.id.baby_name);
			holder.mMyBatteryView=(MyBatteryView)convertView.findViewById(R.id.battery_progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up on every call rather than kept in the holder, so it always belongs to the row
		// being bound.
		itemViewDivider = (RelativeLayout) convertView.findViewById(R.id.item_view_divider);
		BabyInfoModel babyInfoModel = list.get(position);
		holder.mTitle.setText(babyInfoModel.getName());
		holder.mBetteryLevel.setText(babyInfoModel.getElectric()+"%");
		// getElectric must hold a plain integer string, or Integer.parseInt throws
		// NumberFormatException.
		holder.mMyBatteryView.setPower(Integer.parseInt(babyInfoModel.getElectric()));
		  Log.w("wenxy", "position0 = " + position);
		if (position == selectIndex) {
			  Log.w("wenxy", "position1 = " + position);
			convertView.setSelected(true);
			holder.mTitle.setSelected(true);
			holder.mBetteryLevel.setSelected(true);
		} else {
			Log.w("wenxy", "position2 = " + position);
			convertView.setSelected(false);
			holder.mTitle.setSelected(false);
			holder.mBetteryLevel.setSelected(false);
		}
		// 最后一项不显示分隔线
		if(position == list.size()-1){
			itemViewDivider.setVisibility(View.GONE);

		} else {
			itemViewDivider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Only stores the index; the highlight changes when getView runs again, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	private static class ViewHolder {
		private TextView mBetteryLevel;
		private TextView mTitle;
		private MyBatteryView mMyBatteryView;
	}
}
