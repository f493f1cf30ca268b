/*
 * Backs a list of map search results whose items may be SuggestionCity, PoiItem or String objects
 * held in one untyped list. getView chooses how to fill the row by runtime type: cities and plain
 * strings show a name only, while points of interest also show an address line built by
 * appendAddress.
 */
package com.yunos.childwatch.fence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.yunos.childwatch.R;

import java.util.List;

public class MapSearchResultListAdapter extends BaseAdapter {
	private static final String CONNECTOR = "-";
	private Context mContext;
	private List<Object> mData;

	public MapSearchResultListAdapter(Context context, List<Object> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return ((mData == null || mData.size() <= 0) ? 0 : mData.size());
	}

	@Override
	public Object getItem(int position) {
		return ((mData == null || mData.size() <= 0) ? null : mData.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ef_map_search_result_item_layout, null);
			holder = new ViewHolder();
			holder.mNameView = (TextView) convertView.findViewById(R.id.map_search_result_title);
			holder.mAdView = (TextView) convertView.findViewById(R.id.map_search_result_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object data = mData.get(position);
		if (data instanceof SuggestionCity) {
			holder.mNameView.setText(( (SuggestionCity) data ).getCityName());
			// Visibility is set on each of the three branches because recycled rows may arrive
			// with the address line either shown or hidden.
			holder.mAdView.setVisibility(View.GONE);
		} else if (data instanceof PoiItem) {
			PoiItem item = ( (PoiItem) data );
			holder.mNameView.setText(item.getTitle());
			holder.mAdView.setText(appendAddress(item));
			holder.mAdView.setVisibility(View.VISIBLE);
		} else if (data instanceof String) {
			String item = ( (String) data );
			holder.mNameView.setText(item);
			holder.mAdView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Joins province, city, area name and snippet with hyphens, so parts P, C, A and S become
	 * P-C-A-S. A null part is appended as the text null by StringBuffer.
	 */
	private String appendAddress(PoiItem item) {
		StringBuffer sb = new StringBuffer();
		sb.append(item.getProvinceName());
		sb.append(CONNECTOR);
		sb.append(item.getCityName());
		sb.append(CONNECTOR);
		sb.append(item.getAdName());
		sb.append(CONNECTOR);
		sb.append(item.getSnippet());
		return sb.toString();
	}

	class ViewHolder {
		public TextView mNameView;
		public TextView mAdView;
	}

}
