/*
 * Keeps guardian records in tbl_mfguardian through DbUtil, keyed by a baby id and a user id.
 * Reads, counts and deletes by baby use bound ? parameters, while the id-based delete builds its
 * SQL by concatenation. The three-argument insert calls isExist and deleteByBaby first, so each
 * baby and user pair ends up with one fresh row. getInstance shares a single lazily built
 * instance.
 */
package com.yunos.childwatch.fence.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.childwatch.devicedata.DbUtil;
import com.yunos.childwatch.fence.model.MFGuardian;

import java.util.ArrayList;
import java.util.List;

public class MFGuardianSQLiteOperate {

	private DbUtil mUtils;
	private static MFGuardianSQLiteOperate mOperate;

	public static MFGuardianSQLiteOperate getInstance(Context ctx) {
		if (null == mOperate) {
			mOperate = new MFGuardianSQLiteOperate(ctx);
		}
		return mOperate;
	}

	public MFGuardianSQLiteOperate(Context context) {
		mUtils = new DbUtil(context);
	}

	/**
	 * Writes user id, card name, lat, lng and baby id; is_current_user is not set here. Returns
	 * DbUtil.insert's result.
	 */
	public long insert(MFGuardian guardian) {
		ContentValues values = new ContentValues();
		values.put("user_id", guardian.getmUserId());
		values.put("card_name", guardian.getmCardName());
		values.put("lat", guardian.getmLat());
		values.put("lng", guardian.getmLng());
		values.put("baby_id", guardian.getmBabyId());
		return mUtils.insert("tbl_mfguardian", null, values);
	}
	
	/**
	 * Replaces or inserts the row for one baby and user: an existing pair is deleted before the
	 * new row is written. Lat and lng are not set here. Inserting the same pair twice leaves one
	 * row holding the second card name.
	 */
	public long insert(String fkey,String userId,String cardName) {
		if(isExist(fkey,userId)){
			deleteByBaby(fkey,userId);
		}
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("card_name", cardName);
		values.put("baby_id", fkey);
		return mUtils.insert("tbl_mfguardian", null, values);
	}

	public List<MFGuardian> getByBabyId(String babyId) {
		List<MFGuardian> efs = new ArrayList<MFGuardian>();
		String sql = "SELECT * FROM tbl_mfguardian WHERE baby_id = ? ORDER BY id DESC";
		// String.valueOf turns a null babyId into the text null, so the query then matches that
		// literal rather than SQL NULL.
		Cursor efCursor = mUtils.rawQuery(sql, new String[] { String.valueOf(babyId) });
		while (efCursor.moveToNext()) {
			MFGuardian entity = new MFGuardian();
			entity.setmUserId(efCursor.getInt(efCursor.getColumnIndex("user_id")));
			entity.setmCardName(efCursor.getString(efCursor.getColumnIndex("card_name")));
			entity.setmLat(efCursor.getDouble(efCursor.getColumnIndex("lat")));
			entity.setmLng(efCursor.getDouble(efCursor.getColumnIndex("lng")));
			entity.setmIsCurrentUser(efCursor.getInt(efCursor.getColumnIndex("is_current_user")));
			entity.setmBabyId(efCursor.getString(efCursor.getColumnIndex("baby_id")));
			efs.add(entity);
		}
		return efs;
	}

	/**
	 * Uses the same mapping as getByBabyId over the whole table, highest id first.
	 */
	public List<MFGuardian> getAll() {
		List<MFGuardian> efs = new ArrayList<MFGuardian>();
		String sql = "SELECT * FROM tbl_mfguardian ORDER BY id DESC";
		Cursor efCursor = mUtils.rawQuery(sql, null);
		while (efCursor.moveToNext()) {
			MFGuardian entity = new MFGuardian();
			entity.setmUserId(efCursor.getInt(efCursor.getColumnIndex("user_id")));
			entity.setmCardName(efCursor.getString(efCursor.getColumnIndex("card_name")));
			entity.setmLat(efCursor.getDouble(efCursor.getColumnIndex("lat")));
			entity.setmLng(efCursor.getDouble(efCursor.getColumnIndex("lng")));
			entity.setmIsCurrentUser(efCursor.getInt(efCursor.getColumnIndex("is_current_user")));
			entity.setmBabyId(efCursor.getString(efCursor.getColumnIndex("baby_id")));
			efs.add(entity);
		}
		return efs;
	}

	public int getAllCount() {
		String sql = "SELECT COUNT(*) FROM tbl_mfguardian";
		Cursor cursor = mUtils.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		return count;
	}

	public int getCountByBaby(String babyId) {
		String sql = "SELECT COUNT(*) FROM tbl_mfguardian WHERE baby_id = ?";
		Cursor cursor = mUtils.rawQuery(sql, new String[] { String.valueOf(babyId) });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		return count;
	}

	public void deleteByBaby(String babyId) {
		String deleteSql = "DELETE FROM tbl_mfguardian WHERE baby_id = ?";
		// Runs on the raw database so the baby id can be bound as an argument.
		mUtils.getDatabase().execSQL(deleteSql, new Object[] { String.valueOf(babyId) });
	}
	
	/**
	 * Removes only rows matching both ids; insert(String, String, String) uses it to clear a pair
	 * before writing it again.
	 */
	public void deleteByBaby(String babyId,String userId) {
		String deleteSql = "DELETE FROM tbl_mfguardian WHERE baby_id = ? and user_id = ?";
		mUtils.getDatabase().execSQL(deleteSql, new Object[] { String.valueOf(babyId), String.valueOf(userId) });
	}

	public void deleteById(int id) {
		String deleteSql = "DELETE FROM tbl_mfguardian WHERE id = " + id;
		mUtils.execSQL(deleteSql);
	}

	public void clearData() {
		String deleteSql = "DELETE FROM tbl_mfguardian";
		mUtils.execSQL(deleteSql);
	}
	
	/**
	 * Counts rows for the pair and reports true when there is at least one, so a pair with
	 * duplicate rows also counts as existing.
	 */
	public boolean isExist(String babyId,String userId) {
		String sql = "SELECT COUNT(*) FROM tbl_mfguardian WHERE baby_id = ? and user_id = ?";
		Cursor cursor = mUtils.rawQuery(sql, new String[] { String.valueOf(babyId), String.valueOf(userId) });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		return count>0?true:false;
	}

}
