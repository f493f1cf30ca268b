/*
 * Binds a list of UserInfoModel entries to rows of the parent_list_adapter layout. Each row shows
 * the user's name, a phone label joined with the number, an administrator or ordinary role label,
 * and a photo fetched through MyImageLoader when a path exists. Row views are recycled through a
 * ViewHolder kept as each view's tag, as in the standard BaseAdapter pattern.
 */
package com.yunos.childwatch.account.myui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.MyImageLoader;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.devicedata.UserInfoModel;

import java.util.List;

/**
 * 家长列表适配器
 *
 */
public class ParentAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfoModel> list;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row bound last.
	 */
	public ViewHolder viewHolder;
    private Activity activity;

	public ParentAdapter(Context context, List<UserInfoModel> list,
			Activity activity) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and findViewById run only for a new row; recycled rows reuse the holder saved
		// with setTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.parent_list_adapter, null);

			viewHolder.parent_head = (ImageView) convertView
					.findViewById(R.id.parent_head);
			viewHolder.parent_name = (TextView) convertView
					.findViewById(R.id.parent_name);
			viewHolder.parent_num = (TextView) convertView
					.findViewById(R.id.parent_num);
			viewHolder.parent_power = (TextView) convertView
					.findViewById(R.id.parent_power);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfoModel model = list.get(position);
		// Rows whose entry is null keep the texts and image of the view they were recycled from.
		if (model != null) {
			viewHolder.parent_name.setText(model.getUser_name());
			String text = context.getResources().getString(R.string.phone);
			StringBuffer sb = new StringBuffer(text);
			viewHolder.parent_num.setText(sb.append(model.getPhone_number()));
			// Only a power type equal to Contant.TYPE_ADMIN gets the first label; every other
			// value, including unknown ones, gets the second.
			if (model.getPower_type() == Contant.TYPE_ADMIN) {
				viewHolder.parent_power.setText(context.getResources().getString(
						R.string.power_type1));
			} else {
				viewHolder.parent_power.setText(context.getResources().getString(
						R.string.power_type2));
			}
			String photopath = model.getUser_photo_path();
            // The path must be non-null; with an empty path no load starts and a recycled row may
            // still show another user's photo.
            if (!photopath.equals("")) {
                MyImageLoader.loadImage(activity, photopath, viewHolder.parent_head);
            }
		}

		return convertView;
	}

	class ViewHolder {
		ImageView parent_head;
		TextView parent_name;
		TextView parent_num;
		TextView parent_power;
	}
}
