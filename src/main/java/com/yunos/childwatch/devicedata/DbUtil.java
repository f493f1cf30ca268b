/*
 * Opens the "elink.db" SQLite database through an inner SQLiteOpenHelper and keeps a single
 * writable handle that every wrapper method forwards to. The constructor's getWritableDatabase
 * call makes the helper run onCreate on a new file or onUpgrade when the stored version is lower.
 * onCreate runs the create-table statements for the eight tables and can run again on an existing
 * database, so onUpgrade first adds the columns that older tables lack and then calls it to create
 * the tables that are absent. The public constants give callers the table and column names for
 * their own queries.
 */
package com.yunos.childwatch.devicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbUtil {

    private final Context _context;// 应用程序上下文
    /**
     * Opened once in the constructor and shared by all wrapper methods until close is called.
     */
    private SQLiteDatabase _db;// SQLiteDatabase实例
    private DBHelper dbHelper;

    // 数据库名称
    private static final String DATABASE_NAME = "elink.db";
    // 数据库版本
    private static final int DATABASE_VERSION = 6;

    // 宝贝信息表
    private static final String TBL_BABYINFO_SQL = "create table if not exists tbl_babyinfo"
            + " ( baby_id varchar(200),photo_path varchar(200), photo_pid varchar(200), babybgPath varchar(200), babybgPid varchar(200), name varchar(200), secrity_info varchar(200), local_info varchar(200), weather_info varchar(200), electric varchar(200), sexy integer, birth varchar(200), qrcode varchar(200), phonenumber varchar(200), white_list varchar(200), time varchar(200), warn_switch integer, brand varchar(200) );";

    // 关联用户表
    private static final String TBL_USERINFO_SQL = "create table if not exists tbl_userinfo"
            + " ( baby_id varchar(200),user_id varchar(200),user_photo_path varchar(200), user_photo_pid varchar(200), user_name varchar(200), phone_number varchar(200) );";

    // 所属群组信息表
    private static final String TBL_GROUPINFO_SQL = "create table if not exists tbl_groupinfo"
            + " ( baby_id varchar(200),parent_id varchar(200),power_type integer);";


    /**
     * Names for tbl_mfguardian; id is declared integer primary key, so SQLite fills it in when an
     * insert leaves it out.
     */
    public static final String TB_NAME_MFGUARDIAN = "tbl_mfguardian";
    public static final  String  COLUMN_ID="id";
    public static final  String  USER_ID="user_id";
    public static final  String  CARD_NAME="card_name";
    public static final  String  LAT="lat";
    public static final  String  LNG="lng";
    public static final  String  BABY_ID="baby_id";
    public static final  String  IS_CURRENT_USER="is_current_user";
    private static final  String  TBL_MFGUARDIAN_SQL = "create table if not exists "
            + TB_NAME_MFGUARDIAN
            + " ( id integer primary key,user_id varchar(200),card_name varchar(200), lat double,lng double,baby_id varchar(200), is_current_user integer);";



    // 消息列表
    private static final String CREATE_NOTIFICATION_TABLE =
            "CREATE TABLE IF NOT EXISTS notification" +
                    "(id integer primary key,type varchar,cmd varchar,title varchar," +
                    "msg varchar,occurTime varchar," +
                    "lat double,lng double,strategyId integer,userId integer,cardName varchar,originalmsg varchar);";

    // 电子栅栏表
    public static final String TB_NAME_FENCE = "tbl_fence";
    /**
     * Column names for tbl_fence; they must match the column list in TBL_FENCE_SQL, and IS_ENTER
     * is also the column that onUpgrade adds to older fence tables.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ADDRESS="address";
    public static final String RADIUS = "radius";
    public static final String COORDINATE = "coordinate";
    public static final String IS_ENTER = "is_enter";
    public static final String START_TIME = "starttime";
    public static final String END_TIME = "endtime";
    public static final String TYPE_ = "type";
    public static final String COMPARETYPE = "compareType";
    public static final String STRATEGYID = "strategyId";
    public static final String TBL_FENCE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TB_NAME_FENCE
            + " (id integer primary key,name varchar,address varchar,coordinate varchar,starttime varchar,endtime varchar,strategyId integer,radius integer,type integer,compareType integer,is_enter integer);";




    // 搜索结果表
    private static final String CREATE_SEARCH_RESULT_TABLE =
            "CREATE TABLE IF NOT EXISTS searchresult" +
                    "(id integer primary key,adName varchar," +
                    "cityName varchar,provinceName varchar," +
                    "typeDes varchar,tel varchar," +
                    "lat double,lng double," +
                    "adCode varchar,poiId varchar," +
                    "distance integer,title varchar," +
                    "snippet varchar,postCode varchar," +
                    "email varchar,provinceCode varchar," +
                    "cityCode varchar);";
    public static final String SEARCH_RESULT_TB_NAME = "searchresult";

    //充值数据表
    private static final String CREATE_CHARGEDATA_TABLE =
            "CREATE TABLE IF NOT EXISTS tbchargedata" +
                    "(id integer primary key,type varchar,cmd varchar," +
                    "occurTime varchar,originalmsg varchar);";


    /**
     * Column names for the searchresult table; the lat and lng strings equal LAT and LNG above, so
     * either pair works in queries.
     */
    public static final String COLUMN_LNG = "lng";
    public static final String COLUMN_LAT = "lat";
    public static final String COLUMN_ADNAME = "adName";
    public static final String COLUMN_CITYNAME = "cityName";
    public static final String COLUMN_PROVINCENAME = "provinceName";
    public static final String COLUMN_CITYCODE = "cityCode";
    public static final String COLUMN_ADCODE = "adCode";
    public static final String COLUMN_POIID = "poiId";
    public static final String COLUMN_TYPEDES = "typeDes";
    public static final String COLUMN_TEL = "tel";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SNIPPET = "snippet";
    public static final String COLUMN_POSTCODE = "postCode";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_PROVINCECODE = "provinceCode";


    /**
     * The database is opened here, on the calling thread, so any create or upgrade work happens
     * during construction and its failures surface from this constructor.
     */
    public DbUtil(Context context) {
        _context = context;
        dbHelper = new DBHelper(_context);
        _db = dbHelper.getWritableDatabase();
    }

    /**
     * 执行sql语句
     *
     * @param sql
     *            sql语句
     */
    public void execSQL(String sql) {
        _db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        _db.execSQL(sql, bindArgs);
    }

    /**
     * 插入数据
     *
     * @param table
     * @param nullColumnHack
     * @param values
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert reports an error.
        return _db.insert(table, nullColumnHack, values);
    }

    /**
     * sql查询————有可能返回多行数据
     *
     * @param sql
     *            查询的sql语句
     * @param selectionArgs
     *            where子句的参数值
     * @return
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // The returned cursor belongs to the caller, who must close it.
        return _db.rawQuery(sql, selectionArgs);
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        // Only the database handle is closed; any later call on this object uses the closed handle
        // and fails.
        _db.close();
    }

    public SQLiteDatabase getDatabase() {
        return _db;
    }

    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Every statement uses IF NOT EXISTS, so running this on a database that already holds
         * some tables only adds the missing ones, which onUpgrade depends on.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TBL_BABYINFO_SQL);
            db.execSQL(TBL_USERINFO_SQL);
            db.execSQL(TBL_GROUPINFO_SQL);
            db.execSQL(CREATE_NOTIFICATION_TABLE);
            db.execSQL(TBL_FENCE_SQL);
            db.execSQL(TBL_MFGUARDIAN_SQL);
            db.execSQL(CREATE_SEARCH_RESULT_TABLE);
            db.execSQL(CREATE_CHARGEDATA_TABLE);
        }

        /**
         * The column checks run before onCreate, so a table onCreate builds now already has every
         * column and is skipped by them. For example, an older install whose tbl_fence has no
         * is_enter column gets it added here, and then onCreate adds any table that is still
         * absent.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only missing tables get created, so the columns version 6 added to tables that
            // older installs already have are added here. Upgrading from version 4 creates no
            // tables.
            if (lacksColumn(db, TB_NAME_FENCE, IS_ENTER)) {
                db.execSQL("ALTER TABLE " + TB_NAME_FENCE + " ADD COLUMN " + IS_ENTER + " integer");
            }
            if (lacksColumn(db, "notification", "originalmsg")) {
                db.execSQL("ALTER TABLE notification ADD COLUMN originalmsg varchar");
            }
            // The copy gives the new table ids in order starting at 1: old rows at rowids 3, 7 and
            // 9 become ids 1, 2 and 3. The old table must have the type, cmd, occurTime and
            // originalmsg columns or the INSERT fails.
            if (lacksColumn(db, "tbchargedata", "id")) {
                // A primary key column cannot be added, so the table is built again, rows in
                // their old order.
                db.execSQL("ALTER TABLE tbchargedata RENAME TO tbchargedata_old");
                db.execSQL(CREATE_CHARGEDATA_TABLE);
                db.execSQL("INSERT INTO tbchargedata (type,cmd,occurTime,originalmsg)"
                        + " SELECT type,cmd,occurTime,originalmsg FROM tbchargedata_old ORDER BY rowid");
                db.execSQL("DROP TABLE tbchargedata_old");
            }
            if (oldVersion != 4) {
                onCreate(db);
            }
        }

        /**
         * True when the table exists without the column.
         */
        private boolean lacksColumn(SQLiteDatabase db, String table, String column) {
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            boolean tableFound = false;
            boolean columnFound = false;
            while (cursor.moveToNext()) {
                tableFound = true;
                // The loop reads every row rather than stopping early, and compares names with
                // case-sensitive equals: checking tbl_fence for "is_enter" before it was added
                // finds rows but no match, so the method returns true.
                columnFound |= column.equals(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
            return tableFound && !columnFound;
        }
    }
}
