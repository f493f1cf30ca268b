/*
 * Stores watch notices in a "notification" table and charge records in a "tbchargedata" table
 * through a DbUtil, and reads them back as WarningInfo and ChargeDataInfo objects. Reads are
 * grouped by type or by cmd, and each list is newest first by descending id. The cmd of each row
 * decides which extra columns are read or written: fence enter and leave notices carry card name,
 * user id and coordinates, and SOS notices carry coordinates. getTypes feeds getNoticesAllType and
 * getCmds feeds getNoticeList, each building a map from key to list, while getDbCount and
 * deleteOldNotice allow trimming the table one oldest row at a time.
 */
package com.yunos.childwatch.nofication.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.amap.api.maps.model.LatLng;
import com.yunos.childwatch.devicedata.DbUtil;
import com.yunos.childwatch.nofication.model.ChargeDataInfo;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeOperateHelper {
    /**
     * Every query and insert goes through this one DbUtil, built from the constructor's context.
     */
    private DbUtil mUtils;
    private static NoticeOperateHelper mOperate;

    /**
     * The first call builds the shared instance from its context; later calls return that instance
     * and ignore their argument. The constructor is public too, so other code can still create
     * separate helpers.
     */
    public static NoticeOperateHelper getInstance(Context c){
        if(mOperate == null){
            mOperate = new NoticeOperateHelper(c);
        }
        return mOperate;
    }

    public NoticeOperateHelper(Context context){
        mUtils = new DbUtil(context);

    }

    /**
     * Each stored type appears once, the type with the newest notice first.
     */
    public List<String> getTypes() {
        List<String> types = new ArrayList<String>();

        // Grouping collapses each type to one row, and MAX(id) is that type's newest notice; e.g.
        // rows id 1 "A", 2 "B", 3 "A" give A (max 3) then B (max 2), so A comes first.
        String sql = "SELECT type FROM notification GROUP BY type ORDER BY MAX(id) DESC";

        Cursor typeCursor = mUtils.rawQuery(sql, null);

        while (typeCursor.moveToNext()) {
            types.add(typeCursor.getString(typeCursor.getColumnIndex("type")));
        }
        typeCursor.close();

        return types;
    }

    /**
     * Runs one query per type and maps each type to its notices, newest first. An empty list
     * returns an empty map, and a type repeated in the list is queried again and overwrites its
     * earlier entry with the same result. Unlike getNoticeByType, it does not read originalmsg.
     */
    public Map<String,List<WarningInfo>> getNoticesAllType(List<String> types){
        Map<String ,List<WarningInfo>> notices = new HashMap<String,List<WarningInfo>>();
        if(types.size() > 0){
            for(int j = 0; j < types.size(); j++){
                List<WarningInfo> cmdNotices = new ArrayList<WarningInfo>();
                String type = types.get(j);
                String sql = "SELECT * FROM notification WHERE type = ? ORDER BY id DESC";
                Cursor noticeCursor = mUtils.rawQuery(sql, new String[]{type});
                while (noticeCursor.moveToNext()) {
                    WarningInfo notice = new WarningInfo();
                    // The type comes from the argument rather than the row; it is the same value
                    // because the query filters on it.
                    notice.setmType(type);
                    notice.setmCmd(noticeCursor.getString(noticeCursor.getColumnIndex("cmd")));
                    notice.setmTitle(noticeCursor
                            .getString(noticeCursor.getColumnIndex("title")));
                    notice.setmMsg(noticeCursor.getString(noticeCursor
                            .getColumnIndex("msg")));
                    notice.setmOccurTime(noticeCursor.getString(noticeCursor
                            .getColumnIndex("occurTime")));
                    // Only the two fence commands read cardName and userId; other rows leave those
                    // fields at WarningInfo's defaults.
                    if ("notification.movingfence.leave".equals(notice.getmCmd())
                            ||"notification.movingfence.enter".equals(notice.getmCmd())	) {
                        notice.setmCardName(noticeCursor.getString(noticeCursor
                                .getColumnIndex("cardName")));
                        notice.setmUserId(noticeCursor.getInt(noticeCursor
                                .getColumnIndex("userId")));
                    }
                    // SOS and fence rows also read lat and lng into a LatLng; any other row leaves
                    // the coordinate at WarningInfo's default.
                    if ("warning.sos".equals(notice.getmCmd())
                            || "notification.movingfence.leave".equals(notice.getmCmd())
                            || "notification.movingfence.enter".equals(notice.getmCmd())) {
                        double lat = noticeCursor.getDouble(noticeCursor
                                .getColumnIndex("lat"));
                        double lng = noticeCursor.getDouble(noticeCursor
                                .getColumnIndex("lng"));
                        LatLng latLng = new LatLng(lat, lng);
                        notice.setmCoordinate(latLng);
                    }
                    cmdNotices.add(notice);
                }
                noticeCursor.close();
                notices.put(types.get(j),cmdNotices);
            }
        }
        return notices;
    }

    /**
     * Same row mapping as getNoticesAllType for a single type, plus originalmsg for mobile package
     * results; a type with no rows yields an empty list.
     */
    public List<WarningInfo> getNoticeByType(String type) {
        List<WarningInfo> cmdNotices = new ArrayList<WarningInfo>();
        String sql = "SELECT * FROM notification WHERE type = ? ORDER BY id DESC";
        Cursor noticeCursor = mUtils.rawQuery(sql, new String[]{type});
        while (noticeCursor.moveToNext()) {
            WarningInfo notice = new WarningInfo();
            notice.setmType(type);
            notice.setmCmd(noticeCursor.getString(noticeCursor.getColumnIndex("cmd")));
            notice.setmTitle(noticeCursor
                    .getString(noticeCursor.getColumnIndex("title")));
            notice.setmMsg(noticeCursor.getString(noticeCursor
                    .getColumnIndex("msg")));
            notice.setmOccurTime(noticeCursor.getString(noticeCursor
                    .getColumnIndex("occurTime")));
            if ("notification.movingfence.leave".equals(notice.getmCmd())
                   ||"notification.movingfence.enter".equals(notice.getmCmd())	) {
                notice.setmCardName(noticeCursor.getString(noticeCursor
                        .getColumnIndex("cardName")));
                notice.setmUserId(noticeCursor.getInt(noticeCursor
                        .getColumnIndex("userId")));
            }
            if ("warning.sos".equals(notice.getmCmd())
                    || "notification.movingfence.leave".equals(notice.getmCmd())
                    || "notification.movingfence.enter".equals(notice.getmCmd())) {
                double lat = noticeCursor.getDouble(noticeCursor
                        .getColumnIndex("lat"));
                double lng = noticeCursor.getDouble(noticeCursor
                        .getColumnIndex("lng"));
                LatLng latLng = new LatLng(lat, lng);
                notice.setmCoordinate(latLng);
            }
            // Only this reader loads originalmsg for result.device.mobilePackage rows, and
            // insertNotice does not write that column.
            if("result.device.mobilePackage".equals(notice.getmCmd())){
                String originalmsg = noticeCursor.getString(noticeCursor.getColumnIndex("originalmsg"));
                notice.setmOriginalmsg(originalmsg);
                LogUtils.d("elink_tester_notice",notice.getmCmd() + originalmsg);
            }
            cmdNotices.add(notice);

        }
        noticeCursor.close();
        return cmdNotices;

    }
    public List<String> getCmds() {
        List<String> cmds = new ArrayList<String>();

        // DISTINCT gives each cmd once; with no ORDER BY, SQLite promises no particular order.
        String cmd_sql = "SELECT DISTINCT cmd FROM notification";

        Cursor cmdCursor = mUtils.rawQuery(cmd_sql, null);

        while (cmdCursor.moveToNext()) {

            cmds.add(cmdCursor.getString(cmdCursor.getColumnIndex("cmd")));
        }
        cmdCursor.close();
        return cmds;
    }

    /**
     * Maps each cmd to its notices, newest first, with one query per cmd. The type column is not
     * read here, so type stays unset on these objects, unlike getNoticesAllType. An empty cmds
     * list returns an empty map, and a repeated cmd overwrites its earlier entry with the same
     * result.
     */
    public Map<String, List<WarningInfo>> getNoticeList(List<String> cmds) {
        Map<String, List<WarningInfo>> notices = new HashMap<String, List<WarningInfo>>();
        if (cmds.size() > 0) {
            for (int i = 0; i < cmds.size(); i++) {
                List<WarningInfo> cmdNotices = new ArrayList<WarningInfo>();

                String sql = "SELECT * FROM notification"
                        + " WHERE cmd = ?"
                        + " ORDER BY id"
                        + " DESC";

                Cursor noticeCursor = mUtils.rawQuery(sql, new String[]{cmds.get(i)});
                String cmd = cmds.get(i);
                while (noticeCursor.moveToNext()) {
                    WarningInfo notice = new WarningInfo();
                    notice.setmCmd(cmd);
                    notice.setmTitle(noticeCursor.getString(noticeCursor
                            .getColumnIndex("title")));
                    notice.setmMsg(noticeCursor.getString(noticeCursor
                            .getColumnIndex("msg")));
                    notice.setmOccurTime(noticeCursor.getString(noticeCursor
                            .getColumnIndex("occurTime")));
                    // The checks use the cmd argument, which equals the row's cmd because the
                    // query filters on it.
                    if ("notification.movingfence.leave".equals(cmd)
                    ||"notification.movingfence.enter".equals(cmd)	) {
                        notice.setmCardName(noticeCursor.getString(noticeCursor
                                .getColumnIndex("cardName")));
                        notice.setmUserId(noticeCursor.getInt(noticeCursor
                                .getColumnIndex("userId")));
                    }
                    if ("warning.sos".equals(cmd)
                            || "notification.movingfence.leave".equals(cmd)
                            || "notification.movingfence.enter".equals(cmd)) {
                        double lat = noticeCursor.getDouble(noticeCursor
                                .getColumnIndex("lat"));
                        double lng = noticeCursor.getDouble(noticeCursor
                                .getColumnIndex("lng"));
                        LatLng latLng = new LatLng(lat, lng);
                        notice.setmCoordinate(latLng);
                    }
                    cmdNotices.add(notice);
                }
                noticeCursor.close();
                notices.put(cmds.get(i), cmdNotices);
            }
        }
        return notices;
    }

    /**
     * Writes the common columns for every notice and adds the extra columns only for the commands
     * whose readers load them. For SOS and fence notices the coordinate must be set, because its
     * latitude and longitude are read directly.
     */
    public long insertNotice(WarningInfo notice) {
        ContentValues values = new ContentValues();
        values.put("cmd", notice.getmCmd());
        values.put("occurTime",
                notice.getmOccurTime());
        values.put("type", notice.getmType());
        values.put("title", notice.getmTitle());
        values.put("msg", notice.getmMsg());
        if ("notification.movingfence.leave".equals(notice.getmCmd())
                ||"notification.movingfence.enter".equals(notice.getmCmd())	) {
            values.put("cardName", notice.getmCardName());
            values.put("userId", notice.getmUserId());
        }
        if ("warning.sos".equals(notice.getmCmd())
                || "notification.movingfence.leave".equals(notice.getmCmd())
                || "notification.movingfence.enter".equals(notice.getmCmd())) {
            values.put("lat", notice.getmCoordinate().latitude);
            values.put("lng", notice.getmCoordinate().longitude);
        }
                // Returns whatever DbUtil.insert yields for the new row.
                return mUtils.insert(
                "notification", null, values);
    }

    /**
     * Single-cmd form of getNoticeList: one cmd's notices, newest first, with the type not loaded.
     */
    public List<WarningInfo> getNoticeByCmd(String cmd) {
        List<WarningInfo> cmdNotices = new ArrayList<WarningInfo>();
        String sql = "SELECT * FROM notification"
                + " WHERE cmd = ?"
                + " ORDER BY id"
                + " DESC";
        Cursor noticeCursor = mUtils.rawQuery(sql, new String[]{cmd});
        while (noticeCursor.moveToNext()) {
            WarningInfo notice = new WarningInfo();
            notice.setmCmd(cmd);
            notice.setmTitle(noticeCursor.getString(noticeCursor
                    .getColumnIndex("title")));
            notice.setmMsg(noticeCursor.getString(noticeCursor
                    .getColumnIndex("msg")));
            notice.setmOccurTime(noticeCursor.getString(noticeCursor
                    .getColumnIndex("occurTime")));
            if ("notification.movingfence.leave".equals(cmd)
                    ||"notification.movingfence.enter".equals(cmd)	) {
                notice.setmCardName(noticeCursor.getString(noticeCursor
                        .getColumnIndex("cardName")));
                notice.setmUserId(noticeCursor.getInt(noticeCursor
                        .getColumnIndex("userId")));
            }
            if ("warning.sos".equals(cmd)
                    || "notification.movingfence.leave".equals(cmd)
                    || "notification.movingfence.enter".equals(cmd)) {
                double lat = noticeCursor.getDouble(noticeCursor
                        .getColumnIndex("lat"));
                double lng = noticeCursor.getDouble(noticeCursor
                        .getColumnIndex("lng"));
                LatLng latLng = new LatLng(lat, lng);
                notice.setmCoordinate(latLng);
            }
            cmdNotices.add(notice);
        }
        noticeCursor.close();
        return cmdNotices;
    }


    /**
     * COUNT(*) returns one row even on an empty table, so the result is the total number of
     * notices, and 0 when there are none.
     */
    public int getDbCount(){
        int count = 0;
        String count_sql = "SELECT COUNT(*) FROM notification";

        Cursor c = mUtils.rawQuery(count_sql, null);

        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        c.close();
        return count;
    }

    /**
     * Deletes the rows whose id equals the table's smallest id, so each call trims from the low-id
     * end and touches nothing else.
     */
    public void deleteOldNotice(){

        int min_id = 0;
        String min_id_sql = "SELECT MIN(id) FROM notification";
        Cursor c = mUtils.rawQuery(min_id_sql, null);

        if (c.moveToFirst()) {
            min_id = c.getInt(0);
        }
        c.close();

        // min_id is an int read from the query, so the concatenated SQL holds only a number.
        String deleteSql = "DELETE FROM notification WHERE id = " + min_id;
        mUtils.execSQL(deleteSql);
    }

    /**
     * Charge records go to their own table with only cmd, occurTime, type and the raw originalmsg,
     * and getChargeDataByCmd reads back exactly those fields.
     */
    public long insertNoticeCharge(ChargeDataInfo chargeDataInfo) {
        ContentValues values = new ContentValues();
        values.put("cmd", chargeDataInfo.getmCmd());
        values.put("occurTime",
                chargeDataInfo.getmOccurTime());
        values.put("type", chargeDataInfo.getmType());
        values.put("originalmsg",chargeDataInfo.getmOriginalmsg());
        return mUtils.insert(
                "tbchargedata", null, values);
    }


    /**
     * Returns one cmd's charge records newest first by id; unlike the notice readers, type is read
     * from each row.
     */
    public List<ChargeDataInfo> getChargeDataByCmd(String cmd) {
        List<ChargeDataInfo> chargeDataInfos = new ArrayList<ChargeDataInfo>();
        String sql = "SELECT * FROM tbchargedata"
                + " WHERE cmd = ?"
                + " ORDER BY id"
                + " DESC";
        Cursor noticeCursor = mUtils.rawQuery(sql, new String[]{cmd});
        while (noticeCursor.moveToNext()) {
            ChargeDataInfo chargeDataInfo = new ChargeDataInfo();
            chargeDataInfo.setmType(noticeCursor.getString(noticeCursor.getColumnIndex("type")));
            chargeDataInfo.setmCmd(cmd);
            chargeDataInfo.setmOccurTime(noticeCursor.getString(noticeCursor
                    .getColumnIndex("occurTime")));
            chargeDataInfo.setmOriginalmsg(noticeCursor.getString(noticeCursor.getColumnIndex("originalmsg")));

            chargeDataInfos.add(chargeDataInfo);
        }
        noticeCursor.close();
        return chargeDataInfos;
    }
}
