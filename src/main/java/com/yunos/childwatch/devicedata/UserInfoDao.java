/*
 * Stores and reads user rows for a baby in the tbl_userinfo table through DbUtil, keyed by the
 * pair of user_id and baby_id. Each public method opens its own DbUtil, runs one statement or
 * query, and closes the cursor and then the connection in a finally block, so no connection is
 * held between calls. Every exception is swallowed, so a failure shows up only as a default
 * result: false, null, a partly filled list, or nothing at all. saveInfo calls existsInfo first to
 * skip duplicates. The readers turn cursor rows into UserInfoModel objects through
 * fillMissionModel.
 */
package com.yunos.childwatch.devicedata;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.yunos.childwatch.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {
    /**
     * Context passed to each new DbUtil; every method depends on it being set by the constructor.
     */
    private Context _context = null;

    public UserInfoDao(Context context) {
        this._context = context;
    }

    // Escapes single quotes so a value can sit inside a quoted SQL literal.
    private static String quoteSafe(Object value) {
        // Doubling each quote keeps the value inside one SQL string literal, for example O'Neil
        // becomes O''Neil. A null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Deletes every row in the table, whoever it belongs to; a failure leaves the table as it was
     * and is not reported.
     */
    public void clearMission() {
        DbUtil db = null;
        try {
            db = new DbUtil(_context);

            String selectSQL = "delete from tbl_userinfo;";
            db.execSQL(selectSQL);
        } catch (Exception e) {

        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Returns true when at least one row matches both ids, and false on no match or on any error.
     */
    public boolean existsInfo(UserInfoModel userinfo) {
        boolean flag = false;
        DbUtil db = null;
        Cursor cs = null;
        try {
            db = new DbUtil(_context);
            String selectSQL = "select * from tbl_userinfo where user_id = ? and baby_id = ?;";
            LogUtils.d("elink_baogang_main", "sql==>>>" + selectSQL);

            // Both ids are bound as strings, so no quoting is needed here. Any matching row makes
            // the result true.
            cs = db.rawQuery(selectSQL, new String[] { String.valueOf(userinfo.getUser_id()),
                    String.valueOf(userinfo.getBaby_id()) });

            while (cs.moveToNext()) {
                flag = true;
                break;
            }
        } catch (Exception e) {
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception ex) {
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                }
            }
        }

        return flag;
    }
    
    /**
     * Returns true only when the table has a row and that row's first column is null or empty.
     */
    public boolean queryUserInfoIsNull() {
        boolean flag = false;
        DbUtil db = null;
        Cursor cs = null;
        try {
            db = new DbUtil(_context);
            String selectSQL = "select * from tbl_userinfo;";
            cs = db.rawQuery(selectSQL, null);

            // An empty table never enters the loop and returns false. Only the first row's first
            // column, its text baby_id, is checked.
            while (cs.moveToNext()) {
                if (TextUtils.isEmpty(cs.getString(0))) {
                    flag = true;
                }
                break;
            }
        } catch (Exception e) {
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception ex) {
                }
            }

            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                }
            }
        }

        return flag;
    }

    /**
     * Skips the insert when a row with the same user_id and baby_id already exists, so calling it
     * twice adds only one row.
     */
    public void saveInfo(UserInfoModel userinfo) {
        if (existsInfo(userinfo))
            return;
        DbUtil db = null;
        String insertSQL = "";
        try {
            db = new DbUtil(_context);
            // Values are positional and must follow the table's column order: baby_id, user_id,
            // photo path, an empty fourth column, user_name, phone_number. Each value except the
            // empty one is passed through quoteSafe.
            insertSQL = "insert into tbl_userinfo values('" + quoteSafe(userinfo.getBaby_id()) + "','" + quoteSafe(userinfo.getUser_id())
                    + "','" + quoteSafe(userinfo.getUser_photo_path()) + "','','" + quoteSafe(userinfo.getUser_name()) + "','"
                    + quoteSafe(userinfo.getPhone_number()) + "')";

            LogUtils.d("elink_baogang_user", "insertsql=" + insertSQL);

            db.execSQL(insertSQL);
        } catch (Exception e) {

        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {

                }
            }
        }
    }

    /** Returns null when no other user is stored. */
    public List<UserInfoModel> getUserInfo(int ownerid) {
        DbUtil db = null;
        Cursor cs = null;

        List<UserInfoModel> lists = new ArrayList<UserInfoModel>();
        try {
            db = new DbUtil(_context);
            // ownerid is an int, so putting it into the SQL without quotes needs no escaping.
            String selectSql = "select * from ( select * from tbl_userinfo where user_id != " + ownerid + ");";
            cs = db.rawQuery(selectSql, null);

            // moveToFirst tells an empty result apart. Returning null here still runs the finally
            // block, so the cursor and connection are closed.
            if (cs.moveToFirst()) {
                int totalcount = cs.getCount();
                // Walks positions 0 to count minus 1; for example, with three rows it reads
                // positions 0, 1 and 2.
                for (int i = 0; i < totalcount; i++) {
                    cs.moveToPosition(i);
                    UserInfoModel model = new UserInfoModel();
                    // If fillMissionModel fails partway, the half-filled model is still added.
                    fillMissionModel(model, cs);
                    lists.add(model);
                }
            } else {
                return null;
            }
        } catch (Exception e) {

        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception ex) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                }
            }
        }
        return lists;
    }

    /** Returns null when the table is empty. */
    public List<UserInfoModel> getAllUserInfo() {
        DbUtil db = null;
        Cursor cs = null;

        List<UserInfoModel> lists = new ArrayList<UserInfoModel>();
        try {
            db = new DbUtil(_context);
            String selectSql = "select * from tbl_userinfo;";
            cs = db.rawQuery(selectSql, null);

            if (cs.moveToFirst()) {
                int totalcount = cs.getCount();
                for (int i = 0; i < totalcount; i++) {
                    cs.moveToPosition(i);
                    UserInfoModel model = new UserInfoModel();
                    fillMissionModel(model, cs);
                    lists.add(model);
                }
            } else {
                return null;
            }
        } catch (Exception e) {

        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception ex) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                }
            }
        }
        return lists;
    }

    /**
     * Both ids are bound as query arguments. Only the first matching row is used. The result is
     * null when nothing matches or an error occurs.
     */
    public UserInfoModel getUserInfobyId(String id, String uuid) {
        DbUtil db = null;
        Cursor cs = null;

        UserInfoModel model = null;
        try {
            db = new DbUtil(_context);
            String selectSql = "select * from tbl_userinfo where user_id = ? and baby_id = ?";
            String[] selectArgs = new String[] { String.valueOf(id), String.valueOf(uuid) };
            LogUtils.d("elink_baogang_userinfo", "sql==" + selectSql);
            cs = db.rawQuery(selectSql, selectArgs);
            // Logs the match count before the cursor is positioned.
            LogUtils.d("elink_baogang_userinfo", "dfa" + cs.getCount());
            if (cs.moveToFirst()) {
                model = new UserInfoModel();
                fillMissionModel(model, cs);
            }
        } catch (Exception e) {

        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception ex) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                }
            }
        }
        return model;
    }

    /**
     * id goes into the SQL unquoted as an int, while uuid is quoted and escaped. Deleting rows
     * that do not exist does nothing and reports nothing.
     */
    public void deleteUserInfo(int id, String uuid) {
        DbUtil db = null;

        try {
            db = new DbUtil(_context);
            String deleteSQL = "delete from tbl_userinfo " + " where user_id = " + id + " and baby_id ='" + quoteSafe(uuid) + "'";
            LogUtils.d("elink_baogang_userinfo", "sql=" + deleteSQL);
            db.execSQL(deleteSQL);
        } catch (Exception e) {

        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Reads columns by name, so this does not depend on column order. If a column is missing,
     * getColumnIndex gives -1, the read throws, the throw is caught, and the setters not yet
     * reached leave those fields unset.
     */
    private void fillMissionModel(UserInfoModel model, Cursor cs) {
        try {
            if (model == null || cs == null)
                return;
            model.setBaby_id(cs.getString(cs.getColumnIndex("baby_id")));
            model.setUser_id(cs.getString(cs.getColumnIndex("user_id")));
            model.setUser_photo_path(cs.getString(cs.getColumnIndex("user_photo_path")));
            model.setUser_name(cs.getString(cs.getColumnIndex("user_name")));
            model.setPhone_number(cs.getString(cs.getColumnIndex("phone_number")));

            LogUtils.d("elink_baogang_userinfo", cs.getString(cs.getColumnIndex("baby_id")));
            // user_id is read here as an int for logging only; the model receives it as a string.
            LogUtils.d("elink_baogang_userinfo", cs.getInt(cs.getColumnIndex("user_id")) + "");
        } catch (Exception e) {

        }
    }
    
    /**
     * Returns false only when opening DbUtil or running the statement throws. Matching no row
     * still returns true.
     */
    public boolean updatePhotoPath(String user_id, String baby_id, String newphoto_path) {
        boolean setDown = true;
        DbUtil db = null;
        try {
            db = new DbUtil(_context);

            // user_id is compared as a quoted text literal here. updateName and updatePhonenumber
            // quote their int user_id the same way.
            String updateSQL = "update tbl_userinfo set user_photo_path = '" + quoteSafe(newphoto_path) + "' where user_id = '"
                    + quoteSafe(user_id) + "' and baby_id ='" + quoteSafe(baby_id) + "'";

            db.execSQL(updateSQL);
        } catch (Exception e) {
            setDown = false;
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {

                }
            }
        }
        return setDown;
    }
    
    /**
     * Same pattern and return rule as updatePhotoPath, but it writes the user_photo_pid column.
     */
    public boolean updatePhotoPid(String user_id, String baby_id, String newphoto_pid) {
        boolean setDown = true;
        DbUtil db = null;
        try {
            db = new DbUtil(_context);

            String updateSQL = "update tbl_userinfo set user_photo_pid = '" + quoteSafe(newphoto_pid) + "' where user_id = '"
                    + quoteSafe(user_id) + "' and baby_id ='" + quoteSafe(baby_id) + "'";

            db.execSQL(updateSQL);
        } catch (Exception e) {
            setDown = false;
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {

                }
            }
        }
        return setDown;
    }
    
    /**
     * Nothing is returned, so a failed or unmatched update cannot be seen by the caller.
     */
    public void updateName(int user_id, String baby_id, String newname) {
        DbUtil db = null;
        try {
            db = new DbUtil(_context);

            String updateSQL = "update tbl_userinfo set user_name = '" + quoteSafe(newname) + "' where user_id = '" + user_id
                    + "' and baby_id ='" + quoteSafe(baby_id) + "'";

            db.execSQL(updateSQL);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {

                }
            }
        }
    }
    
    /**
     * Works like updateName but writes phone_number; failures are silent in the same way.
     */
    public void updatePhonenumber(int user_id, String baby_id, String phonenumber) {
        DbUtil db = null;
        try {
            db = new DbUtil(_context);

            String updateSQL = "update tbl_userinfo set phone_number = '" + quoteSafe(phonenumber) + "' where user_id = '" + user_id
                    + "' and baby_id ='" + quoteSafe(baby_id) + "'";

            db.execSQL(updateSQL);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {

                }
            }
        }
    }

}
