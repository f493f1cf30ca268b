/*
 * Stores geofence records from the SDK's FenceData in the tbl_fence table through DbUtil and reads
 * them back. Points are saved as JSON text wrapped in an object under the key coordinate. Each
 * read path parses that wrapper with JSONObject, then parses the inner array with Gson into Point
 * or LatLngClone lists. getInstance hands out one shared instance, the batch insert wraps
 * insertFenceData calls in one transaction, and list reads return rows highest id first.
 */
package com.yunos.childwatch.fence.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.Point;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yunos.childwatch.devicedata.DbUtil;
import com.yunos.childwatch.fence.model.LatLngClone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FenceSQLiteOperate {

	private DbUtil mUtils;
	/**
	 * Created lazily on the first getInstance call; later calls return it whatever Context they
	 * pass.
	 */
	private static FenceSQLiteOperate mOperate;

	public static FenceSQLiteOperate getInstance(Context ctx) {
		if (null == mOperate) {
			mOperate = new FenceSQLiteOperate(ctx);
		}
		return mOperate;
	}

	/**
	 * Public, so callers can also build separate instances, each with its own DbUtil.
	 */
	public FenceSQLiteOperate(Context context) {
		mUtils = new DbUtil(context);
	}

	/**
	 * Maps FenceData onto columns: the description goes to address and the id goes to strategyId.
	 * The points are wrapped as {"coordinate": [...]} before Gson serializes them. Returns the
	 * value DbUtil.insert gives for the new row.
	 */
	public long insertFenceData(FenceData fenceData) {
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		values.put("name", fenceData.getName());
		values.put("address", fenceData.getDescription());
		Map<String, List<Point>> llcmap = new HashMap<String, List<Point>>();
		llcmap.put("coordinate", fenceData.getPoints());
		values.put("coordinate", gson.toJson(llcmap));
		values.put("starttime", fenceData.getStart_time());
		values.put("endtime", fenceData.getEnd_time());
		values.put("strategyId", fenceData.getId());
		values.put("type", fenceData.getType());
		return mUtils.insert("tbl_fence", null, values);
	}

	public boolean insert(List<FenceData> efs) {
		int count = 0;
		// Begin, mark successful and end run on the shared database, so all rows of the batch are
		// committed together.
		mUtils.getDatabase().beginTransaction();
		for (int i = 0; i < efs.size(); i++) {
			insertFenceData(efs.get(i));
			count++;
		}
		mUtils.getDatabase().setTransactionSuccessful();
		mUtils.getDatabase().endTransaction();
		return (count == efs.size());
	}

	/**
	 * Builds one FenceData per matching row, highest id first. The id on each result is set from
	 * the argument rather than read from the row.
	 */
	public List<FenceData> getFenceByStrategyId(int strategyId) {
		List<FenceData> efs = new ArrayList<FenceData>();
		Gson gson = new Gson();
		String sql = "SELECT * FROM tbl_fence WHERE strategyId = '" + strategyId
				+ "' ORDER BY id DESC";
		Cursor efCursor = mUtils.rawQuery(sql, null);
		while (efCursor.moveToNext()) {
			FenceData fenceData = new FenceData();
			fenceData.setName(efCursor.getString(efCursor.getColumnIndex("name")));
			fenceData.setDescription(efCursor.getString(efCursor.getColumnIndex("address")));
			fenceData.setStart_time(efCursor.getString(efCursor.getColumnIndex("starttime")));
			fenceData.setEnd_time(efCursor.getString(efCursor.getColumnIndex("endtime")));
			// Stays null when the stored text is not valid JSON or lacks the coordinate key,
			// because the JSONException is only printed.
			List<Point> llcs = null;
			try {
				JSONObject jsonObj = new JSONObject(
						efCursor.getString(efCursor.getColumnIndex("coordinate")));
				String str = jsonObj.getString("coordinate");
				llcs = gson.fromJson(str, new TypeToken<List<Point>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fenceData.setPoints(llcs);
			fenceData.setId(strategyId);
			// The integer radius column is turned into its decimal string for the extra field, so
			// 200 becomes "200".
			fenceData.setExtra(efCursor.getInt(efCursor.getColumnIndex("radius")) + "");
			fenceData.setType(efCursor.getString(efCursor.getColumnIndex("type")));
			efs.add(fenceData);
		}
		return efs;
	}

	/**
	 * Each matching row's parse replaces llcs, so the result holds the points of the last row
	 * visited, which under id DESC is the lowest id. With no rows the empty list is returned, and
	 * a row whose JSON fails to parse leaves the previous value in place.
	 */
	public List<LatLngClone> getLatLngCloneByStrategyId(int strategyId) {
		List<LatLngClone> llcs = new ArrayList<LatLngClone>();
		Gson gson = new Gson();
		String sql = "SELECT * FROM tbl_fence WHERE strategyId = '" + strategyId
				+ "' ORDER BY id DESC";
		Cursor efCursor = mUtils.rawQuery(sql, null);
		while (efCursor.moveToNext()) {
			try {
				JSONObject jsonObj = new JSONObject(
						efCursor.getString(efCursor.getColumnIndex("coordinate")));
				String str = jsonObj.getString("coordinate");
				llcs = gson.fromJson(str, new TypeToken<List<LatLngClone>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return llcs;
	}

	/**
	 * Uses the same row mapping as getFenceList, with the whole table placed in the map under the
	 * single key root.
	 */
	public Map<String, List<FenceData>> getFenceListMap() {
		Map<String, List<FenceData>> fenceMap = new HashMap<String, List<FenceData>>();
		List<FenceData> efs = new ArrayList<FenceData>();
		Gson gson = new Gson();
		String sql = "SELECT * FROM tbl_fence ORDER BY id DESC";
		Cursor efCursor = mUtils.rawQuery(sql, null);
		while (efCursor.moveToNext()) {
			FenceData fenceData = new FenceData();
			fenceData.setName(efCursor.getString(efCursor.getColumnIndex("name")));
			fenceData.setDescription(efCursor.getString(efCursor.getColumnIndex("address")));
			fenceData.setStart_time(efCursor.getString(efCursor.getColumnIndex("starttime")));
			fenceData.setEnd_time(efCursor.getString(efCursor.getColumnIndex("endtime")));
			List<Point> llcs = null;
			try {
				JSONObject jsonObj = new JSONObject(
						efCursor.getString(efCursor.getColumnIndex("coordinate")));
				String str = jsonObj.getString("coordinate");
				llcs = gson.fromJson(str, new TypeToken<List<Point>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fenceData.setPoints(llcs);
			fenceData.setId(efCursor.getInt(efCursor.getColumnIndex("strategyId")));
			fenceData.setExtra(efCursor.getInt(efCursor.getColumnIndex("radius")) + "");
			fenceData.setType(efCursor.getString(efCursor.getColumnIndex("type")));
			efs.add(fenceData);
		}
		fenceMap.put("root", efs);
		return fenceMap;
	}

	public List<FenceData> getFenceList() {
		List<FenceData> efs = new ArrayList<FenceData>();
		Gson gson = new Gson();
		String sql = "SELECT * FROM tbl_fence ORDER BY id DESC";
		Cursor efCursor = mUtils.rawQuery(sql, null);
		while (efCursor.moveToNext()) {
			FenceData fenceData = new FenceData();
			fenceData.setName(efCursor.getString(efCursor.getColumnIndex("name")));
			fenceData.setDescription(efCursor.getString(efCursor.getColumnIndex("address")));
			fenceData.setStart_time(efCursor.getString(efCursor.getColumnIndex("starttime")));
			fenceData.setEnd_time(efCursor.getString(efCursor.getColumnIndex("endtime")));
			List<Point> llcs = null;
			try {
				JSONObject jsonObj = new JSONObject(
						efCursor.getString(efCursor.getColumnIndex("coordinate")));
				String str = jsonObj.getString("coordinate");
				llcs = gson.fromJson(str, new TypeToken<List<Point>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fenceData.setPoints(llcs);
			fenceData.setId(efCursor.getInt(efCursor.getColumnIndex("strategyId")));
			fenceData.setExtra(efCursor.getInt(efCursor.getColumnIndex("radius")) + "");
			fenceData.setType(efCursor.getString(efCursor.getColumnIndex("type")));
			efs.add(fenceData);
		}
		return efs;
	}

	/**
	 * Returns 0 when the query yields no first row.
	 */
	public int getFenceCount() {
		String sql = "SELECT COUNT(*) FROM tbl_fence";
		Cursor cursor = mUtils.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		return count;
	}

	/**
	 * Finds the smallest id in the table and deletes that row; index stays 0 if no row comes back.
	 */
	public void deleteOldFence() {
		String sql = "SELECT MIN(id) FROM tbl_fence";
		Cursor cursor = mUtils.rawQuery(sql, null);
		int index = 0;
		if (cursor.moveToFirst()) {
			index = cursor.getInt(0);
		}
		String deleteSql = "DELETE FROM tbl_fence WHERE id = " + index;
		mUtils.execSQL(deleteSql);
	}

	public void deleteFenceById(int id) {
		String deleteSql = "DELETE FROM tbl_fence WHERE id = " + id;
		mUtils.execSQL(deleteSql);
	}

	public void clearFenceData() {
		String deleteSql = "DELETE FROM tbl_fence";
		mUtils.execSQL(deleteSql);
	}

}
