/*
 * Adapter for a list of image folders. Each row shows a folder description and a micro thumbnail
 * of the folder's first image, and a tap opens ImageActivity for that folder. Each entry of
 * strList is a map read under the keys "desc", "images" and "dirPath". The constructor used
 * decides which identity extras are kept for forwarding: the baby id for style 1, or an id, card
 * name and phone number otherwise.
 */
package com.yunos.childwatch.account.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageDirAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private ArrayList<HashMap<String, Object>> strList;
	private ArrayList<ImageInfo> imageInfos;
	private ImageUtil imageUtil;
	public ViewHolder viewHolder;
	String uuid;
	int photo_sytle;
	String id;
	String cardName;
	String phoneNumber;
	
	/**
	 * uuid stays null here, and the click handler forwards id, card name and phone number only
	 * when photo_sytle is not 1.
	 */
	public ImageDirAdapter(Context context, Activity activity,
			String id,int photo_sytle,String cardName,String phoneNumber,
			ArrayList<HashMap<String, Object>> strList) {
		super();
		this.activity = activity;
		this.context = context;
		this.id = id;
		this.photo_sytle=photo_sytle;
		this.cardName = cardName;
		this.phoneNumber = phoneNumber;
		this.strList = strList;
	}
	/**
	 * id, cardName and phoneNumber stay null here, and the click handler forwards uuid only when
	 * photo_sytle is 1.
	 */
	public ImageDirAdapter(Context context, Activity activity,
			String uuid,int photo_sytle,
			ArrayList<HashMap<String, Object>> strList) {
		super();
		this.activity = activity;
		this.context = context;
		this.uuid = uuid;
		this.photo_sytle=photo_sytle;
		this.strList = strList;
	}
	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled. A view and holder are built only when no convertView is supplied, and
		// the holder is kept in the view's tag for reuse.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.imagedir_item, null);
			viewHolder.imagedir_desc = (TextView) convertView.findViewById(R.id.imagedir_desc);
			viewHolder.imagedir_image = (ImageView) convertView.findViewById(R.id.imagedir_image);
			viewHolder.imagedir= convertView.findViewById(R.id.imagedir);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.imagedir_desc.setText((CharSequence) strList.get(position).get("desc"));
		// The "images" list needs at least one entry, because the thumbnail comes from its first
		// image's media-store id.
		imageInfos = (ArrayList<ImageInfo>)strList.get(position).get("images");
		// A fresh ImageUtil is made on every bind, and each one resets the static memory cache.
		imageUtil = new ImageUtil(activity);
		Bitmap bitmap = imageUtil.loadSystemCaheImage(imageInfos.get(0).getId());
		viewHolder.imagedir_image.setImageBitmap(bitmap);
		viewHolder.imagedir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(photo_sytle==1){
				Intent intent = new Intent(activity, ImageActivity.class);
				Bundle bundle = new Bundle();
				// The folder path goes out under "dirPath", which ImageActivity reads back as its
				// map key.
				String dirPath = (String)strList.get(position).get("dirPath");
				bundle.putString("dirPath", dirPath);
				bundle.putString(Contant.BABY_ID, uuid);
				bundle.putInt(Contant.PHOTO, photo_sytle);
				intent.putExtras(bundle);
				context.startActivity(intent);
				}else{
					Intent intent = new Intent(activity, ImageActivity.class);
					Bundle bundle = new Bundle();
					String dirPath = (String)strList.get(position).get("dirPath");
					bundle.putString("dirPath", dirPath);
					bundle.putString(Contant.ID, id);
					bundle.putInt(Contant.PHOTO, photo_sytle);
					bundle.putString(Contant.CARDNAME, cardName);
					bundle.putString(Contant.PHONENUMBER, phoneNumber);
					LogUtils.d("elink_baogang_imageDir",cardName+phoneNumber);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}
	
	class ViewHolder {
		TextView imagedir_desc;
		ImageView imagedir_image;
		View imagedir;
	}

}
