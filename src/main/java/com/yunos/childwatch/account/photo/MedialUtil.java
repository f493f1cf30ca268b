/*
 * Groups every image in the external media store by the folder that holds it. The query is sorted
 * by title, each row becomes an ImageInfo, and each ImageInfo is appended to the list keyed by its
 * parent directory's absolute path, so each list keeps title order. An empty map comes back if the
 * resolver or cursor is null or the store has no rows.
 */
package com.yunos.childwatch.account.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MedialUtil {
	public static HashMap<String, ArrayList<ImageInfo>> scannerDirs(Context context) {
		HashMap<String, ArrayList<ImageInfo>> imagesDirMap = new HashMap<String, ArrayList<ImageInfo>>();
		// Collects every image in one flat list, but only the map is returned.
		ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
		ContentResolver contentResolver = context.getContentResolver();
		if (contentResolver != null) {

			// 使用ContentProvider通过URI获取原始图片
			Cursor cursor = contentResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Images.Media.TITLE);
			String dirPathName="";
			String selection = MediaStore.Images.Media.DATA;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						String id = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media._ID));
						String title = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.TITLE));
						String display_name = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
						String filePath = cursor.getString(cursor
								.getColumnIndex(selection));
						String date_taken = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
						long size = cursor.getLong(cursor
								.getColumnIndex(MediaStore.Images.Media.SIZE));
						String mime_type = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

						ImageInfo imageInfo = new ImageInfo(id, title,
								display_name, filePath, date_taken, size,
								mime_type);
						imageInfos.add(imageInfo);
						// Example: /storage/emulated/0/DCIM/Camera/x.jpg is filed under
						// /storage/emulated/0/DCIM/Camera, the key ImageActivity later looks up.
						dirPathName = new File(imageInfo.getFilePath())
								.getParentFile().getAbsolutePath();
						if (!imagesDirMap.containsKey(dirPathName)) {

							ArrayList<ImageInfo> dirImageInfos = new ArrayList<ImageInfo>();
							dirImageInfos.add(imageInfo);
							imagesDirMap.put(dirPathName, dirImageInfos);
						} else {
							imagesDirMap.get(dirPathName).add(imageInfo);
						}
					}
				}
				// The cursor is closed after the loop, whether or not it had rows.
				cursor.close();
			}
		}
		return imagesDirMap;

	}
}
