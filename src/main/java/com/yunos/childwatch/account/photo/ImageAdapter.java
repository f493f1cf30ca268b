package com.yunos.childwatch.account.photo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yunos.childwatch.R;

import java.util.ArrayList;

/**
 * The grid of one album directory: a thumbnail per picture, in the list's order.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImageInfo> imageInfos;
	private ImageUtil imageUtil;

	public ImageAdapter(Context context, Activity activity, ArrayList<ImageInfo> imageInfos) {
		this.context = context;
		this.imageInfos = imageInfos;
		this.imageUtil = new ImageUtil(activity);
	}

	@Override
	public int getCount() {
		return imageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return imageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image_item);
		image.setImageBitmap(imageUtil.loadSdcardImage(imageInfos.get(position).getFilePath()));
		return convertView;
	}
}
