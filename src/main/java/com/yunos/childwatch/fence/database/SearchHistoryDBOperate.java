package com.yunos.childwatch.fence.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.yunos.childwatch.devicedata.DbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the places picked from map searches in the searchresult table through DbUtil.
 */
public class SearchHistoryDBOperate {

	private DbUtil mUtils;
	private static SearchHistoryDBOperate mOperate;

	public static SearchHistoryDBOperate getInstance(Context ctx) {
		if (null == mOperate) {
			mOperate = new SearchHistoryDBOperate(ctx);
		}
		return mOperate;
	}

	public SearchHistoryDBOperate(Context context) {
		mUtils = new DbUtil(context);
	}

	public long insertResult(PoiItem item) {
		ContentValues values = new ContentValues();
		values.put(DbUtil.COLUMN_POIID, item.getPoiId());
		values.put(DbUtil.COLUMN_TITLE, item.getTitle());
		values.put(DbUtil.COLUMN_SNIPPET, item.getSnippet());
		values.put(DbUtil.COLUMN_LAT, item.getLatLonPoint().getLatitude());
		values.put(DbUtil.COLUMN_LNG, item.getLatLonPoint().getLongitude());
		values.put(DbUtil.COLUMN_PROVINCENAME, item.getProvinceName());
		values.put(DbUtil.COLUMN_CITYNAME, item.getCityName());
		values.put(DbUtil.COLUMN_CITYCODE, item.getCityCode());
		values.put(DbUtil.COLUMN_ADNAME, item.getAdName());
		values.put(DbUtil.COLUMN_ADCODE, item.getAdCode());
		return mUtils.insert(DbUtil.SEARCH_RESULT_TB_NAME, null, values);
	}

	public boolean isHasPoiItem(PoiItem item) {
		Cursor cursor = mUtils.rawQuery("SELECT COUNT(*) FROM " + DbUtil.SEARCH_RESULT_TB_NAME + " WHERE "
				+ DbUtil.COLUMN_POIID + " = ?", new String[] { item.getPoiId() });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count > 0;
	}

	/**
	 * The saved places whose title holds the keyword, newest first; an empty keyword gives them all.
	 */
	public List<PoiItem> getSearchHistory(String keyWord) {
		List<PoiItem> items = new ArrayList<PoiItem>();
		Cursor cursor = mUtils.rawQuery("SELECT * FROM " + DbUtil.SEARCH_RESULT_TB_NAME + " WHERE "
				+ DbUtil.COLUMN_TITLE + " LIKE ? ORDER BY id DESC", new String[] { "%" + keyWord + "%" });
		while (cursor.moveToNext()) {
			PoiItem item = new PoiItem(cursor.getString(cursor.getColumnIndex(DbUtil.COLUMN_POIID)),
					new LatLonPoint(cursor.getDouble(cursor.getColumnIndex(DbUtil.COLUMN_LAT)),
							cursor.getDouble(cursor.getColumnIndex(DbUtil.COLUMN_LNG))),
					cursor.getString(cursor.getColumnIndex(DbUtil.COLUMN_TITLE)),
					cursor.getString(cursor.getColumnIndex(DbUtil.COLUMN_SNIPPET)));
			item.setProvinceName(cursor.getString(cursor.getColumnIndex(DbUtil.COLUMN_PROVINCENAME)));
			item.setCityName(cursor.getString(cursor.getColumnIndex(DbUtil.COLUMN_CITYNAME)));
			item.setCityCode(cursor.getString(cursor.getColumnIndex(DbUtil.COLUMN_CITYCODE)));
			item.setAdName(cursor.getString(cursor.getColumnIndex(DbUtil.COLUMN_ADNAME)));
			item.setAdCode(cursor.getString(cursor.getColumnIndex(DbUtil.COLUMN_ADCODE)));
			items.add(item);
		}
		cursor.close();
		return items;
	}
}
