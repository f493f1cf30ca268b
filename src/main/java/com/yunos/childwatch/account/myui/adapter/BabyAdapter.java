/*
 * Binds a list of BabyInfoModel entries to rows of the baby_list_adapter layout, showing each
 * baby's name, a phone label followed by the number, and a round photo when one has a path. It
 * follows BaseAdapter's view-recycling pattern, caching row views in a ViewHolder stored as the
 * row's tag.
 */
package com.yunos.childwatch.account.myui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.carmer.BitmapUtil;
import com.yunos.childwatch.devicedata.BabyInfoModel;

import java.util.List;

/**
 * 宝贝列表适配器
 *
 */
public class BabyAdapter extends BaseAdapter {
	private Context context;
	private List<BabyInfoModel> list;
	/**
	 * Overwritten on every getView call, so it holds the holder of the most recently bound row,
	 * not of any particular one.
	 */
	public BabyAdapter.ViewHolder viewHolder;
    private Activity activity;
	public BabyAdapter(Context context, List<BabyInfoModel> list,
			Activity activity) {
		this.context = context;
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available; only then is the layout inflated
		// and its child views looked up once.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.baby_list_adapter, null);

			viewHolder.baby_head = (ImageView) convertView
					.findViewById(R.id.baby_head);
			viewHolder.baby_name = (TextView) convertView
					.findViewById(R.id.baby_name);
			viewHolder.baby_num = (TextView) convertView
					.findViewById(R.id.baby_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BabyAdapter.ViewHolder) convertView.getTag();
		}
		BabyInfoModel model = list.get(position);
		// A null entry leaves a recycled row showing whatever it held before.
		if (model != null) {
			viewHolder.baby_name.setText(model.getName());
			String text = context.getResources().getString(R.string.phone);
			StringBuffer sb = new StringBuffer(text);
			viewHolder.baby_num.setText(sb.append(model.getPhonenumber()));
			String photopath = model.getPhoto_path();
			// The path must be non-null; an empty path skips loading, so a recycled row can keep
			// the previous baby's photo.
			if (!photopath.equals("")) {
			    Bitmap bitmap = BitmapUtil.loadBitmap(photopath, activity);
	            // The round bitmap is checked for null before use, so a failed load or conversion
	            // leaves the ImageView unchanged.
	            bitmap = BitmapUtil.toRoundBitmap(bitmap);
	            if(bitmap != null){
	                viewHolder.baby_head.setImageBitmap(bitmap);
	            }
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView baby_head;
		TextView baby_name;
		TextView baby_num;

	}
}
