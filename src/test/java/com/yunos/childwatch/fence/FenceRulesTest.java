/*
 * Robolectric tests that pin down the fence helpers. They cover how repeat days are stored as a
 * bitmask and shown as text, and how the repeat picker edits that mask. They check de-duplication
 * by name and the file cache of fence lists, distance and time-window checks, and storage in
 * shared preferences and SQLite as the list screen reads it. They also check that an upgrade from
 * database version 5 keeps old rows, and that map search reports a network error when offline.
 * Every test builds its own data through the application context, so no test relies on another's
 * order.
 */
package com.yunos.childwatch.fence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.Point;

import com.amap.api.maps.model.LatLng;
import com.yunos.childwatch.R;
import com.yunos.childwatch.devicedata.DbUtil;
import com.yunos.childwatch.fence.database.FenceSQLiteOperate;
import com.yunos.childwatch.fence.model.ElectronicFence;
import com.yunos.childwatch.fence.ui.activity.EfListActivity;
import com.yunos.childwatch.fence.ui.activity.RepeatSettingActivity;
import com.yunos.childwatch.fence.utils.FenceDataUtil;
import com.yunos.childwatch.fence.utils.MapSearchUtils;
import com.yunos.childwatch.fence.utils.SharedPreferencesUtils;
import com.yunos.childwatch.fence.utils.Utils;
import com.yunos.childwatch.nofication.database.NoticeOperateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the fence jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FenceRulesTest {
    /**
     * The Robolectric application context; every helper under test is handed this as its Context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fence whose description is its name plus "路", so the address test can tell
     * descriptions from names; the second point's longitude, 114.2, is what the SQLite round trip
     * checks.
     */
    private static FenceData fence(String name, int id) {
        FenceData f = new FenceData();
        f.setName(name);
        f.setId(id);
        f.setDescription(name + "路");
        f.setPoints(Arrays.asList(new Point(22.6, 114.1), new Point(22.7, 114.2)));
        return f;
    }

    @Test
    public void repeatDaysAreABitmaskShownAsText() {
        // A mask of 0 has no day set and reads as "never"; the working-day, weekend and all-days
        // masks get their own words instead of a list of days.
        assertEquals("永不", Utils.formatFenceRepeat(0, app));
        assertEquals("工作日", Utils.formatFenceRepeat(FenceData.WEEK_WORKING_DAY, app));
        assertEquals("周末", Utils.formatFenceRepeat(FenceData.WEEK_WEEKEND, app));
        assertEquals("每天", Utils.formatFenceRepeat(FenceData.WEEK_ALL, app));
        // Bit 1 is Monday, bit 4 Wednesday and bit 64 Sunday, so the low bit is Monday and each
        // later day doubles; days that form no named group are concatenated in week order.
        assertEquals("星期一星期三星期日", Utils.formatFenceRepeat(1 | 4 | 64, app));
        // Converting to a per-day int array and back must return the same mask.
        assertEquals(1 | 2, Utils.intArrayFormat2int(Utils.intFormat2IntArray(1 | 2)));
        assertEquals(1, Utils.intArrayFormat2int(Utils.intFormat2IntArray(1)));

        // The picker opens with Monday and Wednesday set (1 | 4 = 5) through the "ef_repeat"
        // extra.
        RepeatSettingActivity days = Robolectric.buildActivity(RepeatSettingActivity.class,
                new Intent().putExtra("ef_repeat", 1 | 4)).setup().get();
        ListView list = days.findViewById(R.id.repeat_list);
        // List positions count days from Monday at 0, so position 2 toggles Wednesday and position
        // 6 toggles Sunday, leaving 1 | 64 = 65.
        shadowOf(list).performItemClick(2); // Wednesday off
        shadowOf(list).performItemClick(6); // Sunday on
        // Back press, not a save button, hands the edited mask back, with result code 3.
        days.onBackPressed();
        assertEquals(3, shadowOf(days).getResultCode());
        assertEquals(1 | 64, shadowOf(days).getResultIntent().getIntExtra("ef_repeat", -1));
    }

    @Test
    public void fenceListsKeepOneFencePerName() {
        // Two fences share the name "家" under different ids, so three inputs give two distinct
        // names.
        List<FenceData> fences = new ArrayList<>(Arrays.asList(fence("家", 1), fence("学校", 2), fence("家", 3)));
        List<FenceData> distinct = FenceDataUtil.getDistinctFenceInfoList(fences);
        assertEquals(2, distinct.size());
        assertNotEquals(distinct.get(0).getName(), distinct.get(1).getName());
        // A null list yields an empty list rather than null.
        assertEquals(0, FenceDataUtil.getDistinctFenceInfoList(null).size());
        fences = new ArrayList<>(Arrays.asList(fence("家", 1), fence("家", 2), fence("家", 3)));
        assertEquals(1, FenceDataUtil.getDistinctFenceInfoList(fences).size());

        // Before anything is saved, the name, strategy-id and fence lookups on this cache path
        // return false, null and null.
        String cache = app.getCacheDir() + "/cache_fence_list";
        assertFalse(FenceDataUtil.isExistName("家", cache)); // no cache yet
        assertNull(FenceDataUtil.getStrategyId("家", cache));
        assertNull(FenceDataUtil.getFenceByStrategyId(1, cache));
        // Saving writes the list to the file; the address list is the descriptions in saved order.
        assertTrue(FenceDataUtil.saveObject(new ArrayList<>(Arrays.asList(fence("家", 1), fence("学校", 2))), cache));
        assertEquals(Arrays.asList("家路", "学校路"), FenceDataUtil.getFenceAddressList(cache));
        assertTrue(FenceDataUtil.saveObject(new ArrayList<>(Arrays.asList(fence("家", 1))), cache));
        assertTrue(FenceDataUtil.isExistName("家", cache));
        // The strategy-id lookup matches against the fence id, 1 here.
        assertEquals(1, FenceDataUtil.getFenceByStrategyId(1, cache).getId());
    }

    @Test
    public void distancesAreMetresOnTheEarthsSurface() {
        // A null point short-circuits to a distance of 0.
        assertEquals(0, Utils.getDistanceBy2Points(null, new LatLng(22, 114)));
        // One degree of longitude at the equator is 2π·6371000/360 ≈ 111195 m, so 1000/111195
        // degrees must come out as 1000 m within 1 m.
        assertEquals(1000, Utils.getDistanceBy2Points(new LatLng(0, 0), new LatLng(0, 1000 / 111195.0)), 1);
        // The asserts expect true for a window that ends after it starts, and false for an empty
        // window or one that wraps past midnight.
        assertTrue(Utils.judgeTime("08:00", "18:00"));
        assertFalse(Utils.judgeTime("18:00", "18:00"));
        assertFalse(Utils.judgeTime("23:00", "01:00"));
    }

    @Test
    public void storedFencesReadBackWhole() {
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(app);
        // The name is registered as a key first; the list screen finds stored fences through the
        // saved keys.
        prefs.saveKeys("家");
        assertTrue(prefs.saveData("家", new ElectronicFence("家", "长龙路1号",
                new ElectronicFence.Time("08:00", "18:00", new int[] { 0, 1, 2, 3, 4 }))));
        // The list screen must build its row from preferences alone; days {0,1,2,3,4} are Monday
        // to Friday and so show as the working-day label.
        EfListActivity list = Robolectric.buildActivity(EfListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.ef_list);
        assertEquals(1, rows.getCount());
        TextView repeat = rows.getAdapter().getView(0, null, rows).findViewById(R.id.ef_repeat);
        assertEquals("工作日", repeat.getText().toString());

        // Fence points are stored in one column and must read back with each coordinate intact.
        FenceSQLiteOperate db = new FenceSQLiteOperate(app);
        assertTrue(db.insert(Arrays.asList(fence("学校", 7))));
        FenceData back = db.getFenceByStrategyId(7).get(0);
        assertEquals(114.2, back.getPoints().get(1).getLng(), 1e-9);
        assertEquals(1, db.getFenceCount());
        // A row holding only the enter flag must insert; -1 is the failure value the assertion
        // rules out.
        ContentValues entered = new ContentValues();
        entered.put(DbUtil.IS_ENTER, 1);
        assertNotEquals(-1, new DbUtil(app).insert(DbUtil.TB_NAME_FENCE, null, entered));
    }

    @Test
    public void anUpdateKeepsWhatTheOldVersionStored() throws Exception {
        // elink.db as version 5 left it: no is_enter in tbl_fence, no id in tbchargedata
        app.getDatabasePath("elink.db").getParentFile().mkdirs();
        // Builds elink.db by hand with the version-5 schema and one charge row; opening it through
        // DbUtil then runs the upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("elink.db"), null);
        old.execSQL("CREATE TABLE tbl_fence (id integer primary key,name varchar,address varchar,coordinate varchar,"
                + "starttime varchar,endtime varchar,strategyId integer,radius integer,type integer,compareType integer)");
        old.execSQL("CREATE TABLE tbchargedata (type varchar,cmd varchar,occurTime varchar,originalmsg varchar)");
        old.execSQL("INSERT INTO tbchargedata VALUES ('charge','sms.charge','1','余额10元')");
        old.setVersion(5);
        old.close();
        ContentValues entered = new ContentValues();
        entered.put(DbUtil.IS_ENTER, 1);
        // The insert only succeeds if the upgrade added the enter column to tbl_fence.
        assertNotEquals(-1, new DbUtil(app).insert(DbUtil.TB_NAME_FENCE, null, entered));
        // The charge row written under the old schema must survive the upgrade.
        assertEquals("余额10元", new NoticeOperateHelper(app).getChargeDataByCmd("sms.charge").get(0).getmOriginalmsg());

        SharedPreferencesUtils prefs = new SharedPreferencesUtils(app);
        prefs.saveStrategy("1000");
        // Clearing the static singleton by reflection makes getInstance build a new one, as after
        // a restart; the strategy must then come from storage, not the default "0".
        Field single = SharedPreferencesUtils.class.getDeclaredField("mSpUtils");
        single.setAccessible(true);
        single.set(null, null); // the app's process starts again
        SharedPreferencesUtils.getInstance(app);
        assertEquals("1000", prefs.getStrategy("0"));
    }

    @Test
    public void searchWithoutNetworkReportsTheNetworkError() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the search must fail before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        final List<Message> got = new ArrayList<>();
        new MapSearchUtils(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the dispatched Message after
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        }).doSearchQuery("公园", "深圳市");
        // Runs the messages posted to the main looper so the handler sees the error.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MapSearchUtils.HANDLER_MSG_ERROR, got.get(0).what);
        assertEquals(app.getString(R.string.ef_search_error_network), got.get(0).obj);
    }
}
