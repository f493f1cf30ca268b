/*
 * Reads and writes rows of the tbl_babyinfo table through DbUtil, one row per baby keyed by the
 * baby_id column. Each method that touches the database opens its own DbUtil from the stored
 * Context, builds a SQL string with text values passed through sqlEscape, and runs it with
 * rawQuery or execSQL. It then closes the cursor and the DbUtil in a finally block, so no
 * connection is kept between calls and the methods can be called in any order. Exceptions are
 * caught and dropped: the two photo updaters report them as false, and the other methods return
 * their default or partial result.
 */
package com.yunos.childwatch.devicedata;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BabyInfoDao {
    /**
     * Kept only to build a fresh DbUtil on every call; no database handle is cached in the object.
     */
    private Context _context = null;

    public BabyInfoDao(Context context) {
        _context = context;
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal.
    private static String sqlEscape(Object value) {
        // String.valueOf turns a null argument into the four-letter text null rather than
        // throwing, so a null baby_id matches a row whose id is that text. Example: O'Neil becomes
        // O''Neil, which SQLite reads back as O'Neil inside the quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Removes every row of the table; any failure, including one while opening DbUtil, is ignored
     * and the method returns normally.
     */
    public void clearMission() {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "delete from tbl_babyinfo;";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            // The null check covers the case where the DbUtil constructor itself threw, and the
            // inner try keeps a failing close from escaping the finally block.
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Only the first matching row is examined. The result is true when its column 0 holds a
     * non-empty string, and false when no row matches, when column 0 is empty, or when any step
     * throws.
     */
    public boolean existsInfo(BabyInfoModel babyinfoModel) {
        boolean result = false;
        DbUtil dbutil = null;
        Cursor cursor = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "select * from tbl_babyinfo where baby_id = '"
                    + sqlEscape(babyinfoModel.getBaby_id()) + "' ;";
            cursor = dbutil.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                // If column 0 is SQL NULL and getString yields null, the equals call below throws,
                // and the catch leaves result false.
                String baby_id = cursor.getString(0);
                if (!baby_id.equals("")) {
                    result = true;
                }
            }
        } catch (Exception ex) {
        } finally {
            // The cursor is closed before the DbUtil it was read from, so the query result is
            // released while its connection is still open.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exx) {
                }
            }
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }

        return result;
    }

    /**
     * Looks only at the first row the table returns. Example: an empty table gives false, and a
     * first row whose column 0 is the empty string gives true. A non-empty column 0 gives false no
     * matter what later rows hold.
     */
    public boolean queryBabyInfoIsNull() {
        boolean result = false;
        DbUtil dbutil = null;
        Cursor cursor = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "select * from tbl_babyinfo;";
            cursor = dbutil.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                String baby_id = cursor.getString(0);
                if (baby_id.equals("")) {
                    result = true;
                }
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exx) {
                }
            }
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }

        return result;
    }

    public void saveInfo(BabyInfoModel infoModel) {
    }

    // Returns null when the table has no rows.
    public List<BabyInfoModel> getBabyInfo() {
        DbUtil dbutil = null;
        Cursor cursor = null;
        // Created before the query, so an exception partway through the loop still returns the
        // rows added up to that point rather than null.
        List<BabyInfoModel> list = new ArrayList<BabyInfoModel>();
        try {
            dbutil = new DbUtil(_context);
            String sql = "select * from tbl_babyinfo;";
            cursor = dbutil.rawQuery(sql, null);
            // moveToFirst is false only for an empty result, which is the one case that yields
            // null; the loop then positions the cursor explicitly on each index from 0 to getCount
            // minus 1.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    BabyInfoModel babyinfoModel = new BabyInfoModel();
                    fillMissionModel(babyinfoModel, cursor);
                    list.add(babyinfoModel);
                }
            } else {
                // Returning from inside try still runs the finally block, so the cursor and DbUtil
                // are closed on this path too.
                return null;
            }

        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exx) {
                }
            }
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
        return list;
    }

    /**
     * Returns a model built from the first row whose baby_id matches, or null when nothing matches
     * or the query throws before the model is created.
     */
    public BabyInfoModel getBabyInfo(String baby_id) {
        DbUtil dbutil = null;
        Cursor cursor = null;
        BabyInfoModel babyinfoModel = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "select * from tbl_babyinfo where baby_id = '" + sqlEscape(baby_id)
                    + "';";
            cursor = dbutil.rawQuery(sql, null);
            // Any further rows with the same baby_id are ignored; only the row under the cursor
            // after moveToFirst is used.
            if (cursor.moveToFirst()) {
                babyinfoModel = new BabyInfoModel();
                fillMissionModel(babyinfoModel, cursor);
            } else {
                // babyinfoModel is still null here, so this early return gives the same null as
                // falling through would, with cleanup done by finally.
                return babyinfoModel;
            }

        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exx) {
                }
            }
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
        return babyinfoModel;
    }

    private void fillMissionModel(BabyInfoModel babyinfoModel, Cursor cursor) {

    }

    /**
     * Deletes every row carrying this baby_id; if none match, the statement changes nothing and no
     * error is raised.
     */
    public void deleteBabyInfo(String baby_id) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "delete from tbl_babyinfo  where baby_id = '" + sqlEscape(baby_id)
                    + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Returns true unless building DbUtil or running the update throws. An update that matches no
     * row still reports true, and a failing close does not change the result.
     */
    public boolean updateBabyPhotoPath(String baby_id, String newphoto_path) {
        boolean result = true;
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set photo_path = '"
                    + sqlEscape(newphoto_path) + "' where baby_id = '" + sqlEscape(baby_id) + "'";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
            // Only exceptions from the try block reach here; errors raised while closing are
            // absorbed by the inner catch in finally.
            result = false;
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
        return result;
    }

    /**
     * Same contract as updateBabyPhotoPath: true after any statement that runs, even one matching
     * no rows, and false only when an exception is thrown.
     */
    public boolean updateBabyPhotoPid(String baby_id, String newphoto_pid) {
        boolean result = true;
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set photo_pid = '" + sqlEscape(newphoto_pid)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "'";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
            result = false;
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
        return result;
    }

    /**
     * Sets name for every row with this baby_id; errors are swallowed, so callers get no signal of
     * failure.
     */
    public void updateName(String baby_id, String newname) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set name = '" + sqlEscape(newname)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "'";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Stores the escaped text in secrity_info for the matching rows; nothing is returned, and
     * failures are dropped.
     */
    public void updateBabySecrityInfo(String baby_id, String newinfo) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set secrity_info = '" + sqlEscape(newinfo)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }


    /**
     * Writes local_info the same way, with one escaped literal for the value and one for the key.
     */
    public void updateBabyLoacalInfo(String baby_id, String newinfo) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set local_info = '" + sqlEscape(newinfo)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    public void updateBabySex(String baby_id, int newsex) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            // newsex is an int, so it is written as a bare SQL number with no quotes or escaping;
            // for example 1 produces set sexy = 1.
            String sql = "update tbl_babyinfo set sexy = " + newsex
                    + " where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    public void updateBabyBirth(String baby_id, String time) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            // time is stored as text exactly as passed, after quote escaping; no date format is
            // checked here.
            String sql = "update tbl_babyinfo set birth = '" + sqlEscape(time) + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Stores the phone string unvalidated; an empty string is written as an empty literal rather
     * than skipped.
     */
    public void updatePhone(String baby_id, String newphone) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set phonenumber = '" + sqlEscape(newphone)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * The switch value is stored as a quoted string, so callers pass the text form of the setting.
     */
    public void updateWhiteListSwitch(String baby_id, String swithc) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set white_list = '" + sqlEscape(swithc)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Writes the time column for the matching rows; a baby_id with no row leaves the table
     * unchanged.
     */
    public void updateTime(String baby_id, String time) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set time = '" + sqlEscape(time)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    public void updateWeatherWarning(String baby_id, int data) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            // Unlike updateBabySex, the int is wrapped in quotes, so SQLite receives a text
            // literal such as '1' and converts it according to the warn_switch column's type
            // affinity.
            String sql = "update tbl_babyinfo set warn_switch = '" + data
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * The brand text is escaped and written as-is for each row matching baby_id.
     */
    public void updateBrand(String baby_id, String data) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set brand = '" + sqlEscape(data)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * electric is written as a quoted string, so a numeric reading must be converted to text by
     * the caller.
     */
    public void updateElectric(String baby_id, String data) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set electric = '" + sqlEscape(data)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Replaces weather_info wholesale; there is no merge with the previous value.
     */
    public void updateWeatherInfo(String baby_id, String data) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set weather_info = '" + sqlEscape(data)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Writes babybgPid; it is kept separately from babybgPath, which updateBabybgPhotoPath sets.
     */
    public void updateBabybgPhotoPid(String baby_id, String data) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set babybgPid = '" + sqlEscape(data)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Writes babybgPath only; babybgPid is left as it was, so the two can hold values from
     * different updates.
     */
    public void updateBabybgPhotoPath(String baby_id, String data) {
        DbUtil dbutil = null;
        try {
            dbutil = new DbUtil(_context);
            String sql = "update tbl_babyinfo set babybgPath = '" + sqlEscape(data)
                    + "' where baby_id = '" + sqlEscape(baby_id) + "';";
            dbutil.execSQL(sql);
        } catch (Exception ex) {
        } finally {
            if (dbutil != null) {
                try {
                    dbutil.close();
                } catch (Exception exx) {
                }
            }
        }
    }


}
