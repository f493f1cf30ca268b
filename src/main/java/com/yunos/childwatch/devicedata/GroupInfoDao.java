/*
 * Stores and queries rows of tbl_groupinfo, each linking a baby_id to a parent_id with an integer
 * power_type, and maps them to and from GroupInfoModel. Every public method opens its own DbUtil,
 * runs one or two statements, and closes the cursor and DbUtil in finally, so no connection is
 * held between calls. Errors are swallowed and turned into a default result: false, an empty list,
 * 2, or nothing. saveInfo inserts only when existsInfo reports no matching baby/parent row, and
 * updatePower rewrites power_type for two parents of the same baby_id.
 */
package com.yunos.childwatch.devicedata;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoDao {
	
	/**
	 * Kept only so that each call can build a fresh DbUtil.
	 */
	private Context _context = null;
	public GroupInfoDao(Context context){
		_context = context;
	}
	/**
	 * Deletes every row, whatever its baby_id, and ignores any failure.
	 */
	public void clearMission(){
		DbUtil dbuti = null;
		try {
			dbuti = new DbUtil(_context);
			String sql = "delete from tbl_groupinfo;";
			dbuti.execSQL(sql);
		} catch (Exception e) {
		}finally{
			if (dbuti != null) {
				try {
					dbuti.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	//验证存在与否
	public boolean existsInfo(GroupInfoModel group_info) {
		boolean blnRet = false;
		Cursor cursor = null;
		DbUtil dbuti = null;
		try {
			dbuti = new DbUtil(_context);
			String sql = "select * from tbl_groupinfo where baby_id = ? and parent_id = ? ;";
			cursor = dbuti.rawQuery(sql, new String[] {
					String.valueOf(group_info.getBaby_id()), group_info.getParent_id() });
			// Only the first matching row is inspected, and the pair counts as present when that
			// row's first column is a non-empty string.
			if (cursor.moveToNext()) {
				String title = cursor.getString(0);
				if (!title.equals("")) {
					blnRet = true;
				}
			}
		} catch (Exception e) {
			// Any error, including a null group_info, yields false, which saveInfo reads as "not
			// present" and so goes on to attempt an insert.
			blnRet = false;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				}catch (Exception e) {
				}
			}
			if (dbuti != null) {
				try {
					dbuti.close();
				} catch (Exception e) {
				}
			}
		}
		return blnRet;
	}
	
	//第一行首列是否为空字符串
	public boolean queryGroupInfoIsNull() {
		boolean blnRet = false;
		Cursor cursor = null;
		DbUtil dbuti = null;
		try {
			dbuti = new DbUtil(_context);
			String sql = "select * from tbl_groupinfo;";
			cursor = dbuti.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				String title = cursor.getString(0);
				// Returns true only when the table has a row and the first row's first column is
				// an empty string, so an empty table gives false.
				if (title.equals("")) {
					blnRet = true;
				}
			}
		} catch (Exception e) {
			blnRet = false;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				}catch (Exception e) {
				}
			}
			if (dbuti != null) {
				try {
					dbuti.close();
				} catch (Exception e) {
				}
			}
		}
		return blnRet;
	}
	
	public void saveInfo(GroupInfoModel group_info){
		if(!existsInfo(group_info)){
			DbUtil dbuti = null;
			try {
				dbuti = new DbUtil(_context);
				// The values are positional (baby_id, parent_id, power_type) and must match the
				// table's column order. A null baby_id passes through String.valueOf and is stored
				// as the quoted text 'null', while a null parent_id becomes SQL NULL through
				// sqlValue. power_type is concatenated as a bare integer.
				String sql = "insert into tbl_groupinfo"
						+ " values("
						+ DatabaseUtils.sqlEscapeString(String.valueOf(group_info.getBaby_id()))
						+ ","
						+ sqlValue(group_info.getParent_id()) + ","
						+ group_info.getPower_type() + ")";
				dbuti.execSQL(sql);
			} catch (Exception e) {
			}finally{
				if (dbuti != null) {
					try {
						dbuti.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	public List<GroupInfoModel> getGroupInfo(String baby_id){
		List<GroupInfoModel> list = new ArrayList<GroupInfoModel>();
		DbUtil dbuti = null;
		Cursor cursor = null;
		try {
			dbuti = new DbUtil(_context);
			String sql = "select * from tbl_groupinfo"
					+ " where baby_id = ?;";
			cursor = dbuti.rawQuery(sql, new String[] { String.valueOf(baby_id) });
			if (cursor.moveToFirst()) {
				// Each row is visited by absolute position from 0 to getCount()-1, and each one
				// yields one model.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					GroupInfoModel item = new GroupInfoModel();
					fillMissionModel(item, cursor);
					list.add(item);
				}
				return list;
			}

		} catch (Exception e) {
			// A failure returns the possibly empty list, whereas no matching row falls through to
			// return null below, so callers must handle both.
			return list;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				}catch (Exception e) {
				}
			}
			if (dbuti != null) {
				try {
					dbuti.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	
	public int getMyPower(String baby_id,String myid){
		GroupInfoModel item = null;
		DbUtil dbuti = null;
		Cursor cursor = null;
		try {
			dbuti = new DbUtil(_context);
			String sql = "select * from tbl_groupinfo"
					+ " where baby_id = ? and parent_id = ?;";
			cursor = dbuti.rawQuery(sql, new String[] { String.valueOf(baby_id), myid });
			if (cursor.moveToFirst()) {
				item = new GroupInfoModel();
				fillMissionModel(item, cursor);
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				}catch (Exception e) {
				}
			}
			if (dbuti != null) {
				try {
					dbuti.close();
				} catch (Exception e) {
				}
			}
		}
		// Returns the power_type of the first matching row, or 2 when no row matches or the query
		// fails. If fillMissionModel fails partway, the item keeps the default 0.
		if(item!=null)
			return item.getPower_type();
		return 2;
	}
	
	//删除与这个手表关联的指定家长实体
	public void deleteParentInfo(String bindDeviceUuid,String parent_id){
		DbUtil dbuti = null;
		try {
			dbuti = new DbUtil(_context);
			String sql = "delete from tbl_groupinfo  where baby_id = " +
			DatabaseUtils.sqlEscapeString(String.valueOf(bindDeviceUuid))+" and parent_id = "+sqlValue(parent_id)+";";
			dbuti.execSQL(sql);
		} catch (Exception e) {
		}finally{
			if (dbuti != null) {
				try {
					dbuti.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	//传Uuid,删除所有与这个手表关联的家长实体
	public void deleteParentInfo(String bindDeviceUuid){
		DbUtil dbuti = null;
		try {
			dbuti = new DbUtil(_context);
			String sql = "delete from tbl_groupinfo  where baby_id = " +
			DatabaseUtils.sqlEscapeString(String.valueOf(bindDeviceUuid))+";";
			dbuti.execSQL(sql);
		} catch (Exception e) {
		}finally{
			if (dbuti != null) {
				try {
					dbuti.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Turns null into the bare literal NULL and otherwise quotes the string, doubling embedded
	 * quotes, so O'Neil becomes 'O''Neil'.
	 */
	private static String sqlValue(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
	
	private void fillMissionModel(final GroupInfoModel item,
			final Cursor cursor) {
		if (item == null || cursor == null)
			return;
		try {
			// Columns are looked up by name, so this mapping does not depend on column order. An
			// exception stops the filling, and the remaining fields keep their prior values.
			int babyIdIndex = cursor.getColumnIndex("baby_id");
			item.setBaby_id(cursor.getString(babyIdIndex));
			
			int parentIdIndex = cursor.getColumnIndex("parent_id");
			item.setParent_id(cursor.getString(parentIdIndex));
			
			int powerTypeIndex = cursor.getColumnIndex("power_type");
			item.setPower_type(cursor.getInt(powerTypeIndex));
			
		} catch (Exception e) {
		}
	}
	
	public boolean updatePower(String baby_id,String old_id,String parent_id){
		boolean blnRet = false;
		DbUtil dbuti = null;
		try {
			dbuti = new DbUtil(_context);
			String babyValue = DatabaseUtils.sqlEscapeString(String.valueOf(baby_id));
			// The two updates run as separate statements, old_id's row set to 1 and then
			// parent_id's row set to 0. The method returns true only when both run without an
			// exception, and if the second fails, the first stays applied.
			String sql = "update tbl_groupinfo set power_type =1 where baby_id = " + babyValue
					+ " and parent_id = " + sqlValue(old_id) +";";
			dbuti.execSQL(sql);
			String sql2 = "update tbl_groupinfo set power_type =0 where baby_id = " + babyValue
					+ " and parent_id = " + sqlValue(parent_id) +";";
			dbuti.execSQL(sql2);
			blnRet = true;
		} catch (Exception e) {
		} finally {
			if (dbuti != null) {
				try {
					dbuti.close();
				} catch (Exception e) {
				}
			}
		}
		return blnRet;
	}
}
