/*
 * Robolectric tests of the fence screens: listing, drawing, editing, switching, deleting and
 * searching fences for a bound watch. `SnTestBase` provides the signed-in guardian, the watch id
 * and the helpers. Each test seeds fences on the cloud with `onCloud` and opens the screens from
 * home or directly. It then checks both the UI and what `cloudFences` reads back. Map state is
 * inspected through AMap's private overlay list. Map taps and drags are synthesised as
 * MotionEvents, and `settle` lets background replies post back before anything is checked.
 */
package com.yunos.childwatch.fence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.syderia.sdk.bean.AddFenceRetureData;
import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.Point;
import cn.syderia.sdk.manager.DeviceManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.ui.activity.EditEfNameActivity;
import com.yunos.childwatch.fence.ui.activity.EfDistanceActivity;
import com.yunos.childwatch.fence.ui.activity.EfListActivity;
import com.yunos.childwatch.fence.ui.activity.EfSearchActivity;
import com.yunos.childwatch.fence.ui.activity.FenceAddActivity;
import com.yunos.childwatch.fence.ui.activity.FenceAddMapActivity;
import com.yunos.childwatch.fence.ui.activity.FenceEditMapActivity;
import com.yunos.childwatch.fence.ui.activity.FenceFixedListActivity;
import com.yunos.childwatch.fence.ui.activity.FenceMainActivity;
import com.yunos.childwatch.fence.ui.activity.NewEfActivity;
import com.yunos.childwatch.fence.ui.activity.RepeatSettingActivity;
import com.yunos.childwatch.fence.ui.activity.TimeSettingActivity;
import com.yunos.childwatch.fence.utils.FenceDataUtil;
import com.yunos.childwatch.fence.view.CircleFenceSeekBarView;
import com.yunos.childwatch.fence.view.wheel.WheelView;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.settings.SettingsCustomTimePicker;
import com.yunos.childwatch.settings.SnTestBase;
import com.yunos.childwatch.welcome.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** D1-D9: the fence screens, run from home (or where nothing in the app opens them, started as Android would). */
public class FenceJobsTest extends SnTestBase {

    private MainActivity home() throws Exception {
        // The guardian and watch come first; the baby's name and number are then set on the cloud
        // before home starts, so home loads a complete baby.
        guardianWithWatch();
        call((CallWith<Object>) cb -> DeviceManager.getInstance().deviceUpdateMultipleProperty(imei,
                "{\"name\":\"小宝\",\"sexy\":0}", "13500000000", "小宝", cb)); // the baby's info, as binding sets it
        return startHome();
    }

    private FenceData fence(String name, int radius, double... latLngs) {
        // Builds a fence from latitude/longitude pairs: one pair is a circle, more pairs a
        // polygon. For example, `fence("公园", 0, a, b, c, d, e, f)` gives three points, a polygon,
        // with extra "0". The radius is stored as text in extra, and every fence is on,
        // 08:00–18:00, on working days.
        FenceData f = new FenceData();
        f.setName(name);
        f.setDescription(name + "的地址");
        List<Point> points = new ArrayList<>();
        // Assumes an even count of numbers; a trailing odd value would index past the array.
        for (int i = 0; i < latLngs.length; i += 2) points.add(new Point(latLngs[i], latLngs[i + 1]));
        f.setPoints(points);
        f.setType(points.size() > 1 ? FenceData.FENCE_TYPE_POLY : FenceData.FENCE_TYPE_CIRCLE);
        f.setExtra(radius + "");
        f.setStart_time("08:00");
        f.setEnd_time("18:00");
        f.setWeek(FenceData.WEEK_WORKING_DAY);
        f.setFence_switch(1);
        return f;
    }

    private void onCloud(FenceData... fences) throws Exception {
        for (FenceData f : fences) {
            // Fences are added one at a time, each call finishing before the next.
            call((CallWith<AddFenceRetureData>) cb -> DeviceManager.getInstance().sysAddFence(imei, f, cb));
        }
    }

    private List<FenceData> cloudFences() throws Exception {
        return call((CallWith<List<FenceData>>) cb -> DeviceManager.getInstance().getFenceData(imei, cb));
    }

    /** Home's fence entry: the list, once loaded from the cloud. */
    private FenceFixedListActivity list(MainActivity home, int rows) {
        FenceFixedListActivity list = click(home, R.id.main_fence_list, FenceFixedListActivity.class);
        // Waits because the list fills from the cloud after it opens; `rows` must reach exactly
        // the expected count.
        waitFor(() -> rows(list) == rows);
        return list;
    }

    private static int rows(Activity list) {
        ListView v = list.findViewById(R.id.listView);
        // The footer view is counted by `getCount`, so it is taken off to get the number of
        // fences.
        return v.getCount() - v.getFooterViewsCount();
    }

    private static void settle() throws InterruptedException {
        // Fifteen rounds of idling the main looper, with 20 ms of real sleep after each, about 300
        // ms in all. This lets work on other threads finish and post back, and runs what it
        // posted.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // Every event of a gesture shares the same down time, which is what makes separate events
        // read as one gesture; each event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the map, dx/dy pixels from its centre; returns where on earth it was. */
    private static LatLng tap(Activity screen, float dx, float dy) throws InterruptedException {
        MapView map = screen.findViewById(R.id.map);
        // An offset of 0,0 is the map's centre, so for example `tap(map, 40, 0)` lands 40 pixels
        // to the right of it.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long down = SystemClock.uptimeMillis();
        touch(map, MotionEvent.ACTION_DOWN, x, y, down);
        touch(map, MotionEvent.ACTION_UP, x, y, down);
        settle();
        // The point is converted only after `settle`, so it reflects the map position after the
        // tap was handled.
        return map.fromScreen(x, y);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> overlays(Activity screen) throws Exception {
        // AMap keeps no public list of what it has drawn, so the private field holding the
        // circles, polygons and markers is read directly.
        Field f = AMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        return (List<Object>) f.get(((MapView) screen.findViewById(R.id.map)).getMap());
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own start intent is returned as the request intent, pairing the result with
        // the original request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The fence editor, opened by its action as the map screens open it. */
    private static NewEfActivity nextEditor() {
        // The map screens open the editor by action rather than by class; the test checks both the
        // action and that the manifest resolves it to `NewEfActivity`.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewEfActivity.ACTION_NEW_EF_ACTIVITY, i.getAction());
        assertEquals(NewEfActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name);
        return Robolectric.buildActivity(NewEfActivity.class, i).setup().get();
    }

    private FenceAddMapActivity addMap(MainActivity home) throws Exception {
        // The add button is on the list, which must be empty here.
        FenceAddMapActivity map = click(list(home, 0), R.id.fence_add, FenceAddMapActivity.class);
        settle();
        return map;
    }

    @Test
    public void d1_fenceMapDrawsTheBabysFencesFromTheCloud() throws Exception {
        MainActivity home = home();
        onCloud(fence("学校", 300, 22.6041, 114.1186), fence("公园", 0, 22.611, 114.12, 22.612, 114.121, 22.61, 114.122));
        // The broadcast sent when the bottom bar slides open is what starts the fence map.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("OPEN_MAP")); // the bottom bar slid open, first thing
        FenceMainActivity map = next(FenceMainActivity.class);
        // The polygon is awaited first; `settle` then gives the circles time to be drawn.
        waitFor(() -> overlays(map).stream().anyMatch(o -> o instanceof Polygon));
        settle();
        List<Object> drawn = overlays(map);
        List<Double> radii = new ArrayList<>();
        int polygons = 0;
        for (Object o : drawn) {
            if (o instanceof Circle) radii.add(((Circle) o).getRadius());
            if (o instanceof Polygon) polygons++;
        }
        assertEquals(1, polygons);
        // The fence with extra "0" is a polygon, so only the 300 m school fence and the 30 m
        // phone-location circle are circles.
        assertTrue(radii.toString(), radii.contains(300.0) && radii.contains(30.0)); // the school, and where the phone is
        // The map stores its last location under `last_location`, which is where the add map
        // starts; 1e-5 is the allowed error.
        assertEquals(22.607918, map.getSharedPreferences("last_location", 0).getFloat("last_lat", 0), 1e-5); // where the add map starts
        map.findViewById(R.id.iv_call).performClick(); // no screen behind it
        // Tapping call must not open a page, which is checked by finding no started activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        map.findViewById(R.id.iv_fence_add).performClick();
        next(FenceFixedListActivity.class);
    }

    @Test
    public void d3d5_addACircleFenceNamedTimedAndRepeated() throws Exception {
        MainActivity home = home();
        // Set up before the fence is saved, so that after the save the test can check it received
        // FENCE_TIMES.
        watch = new Watch(imei);
        FenceAddMapActivity map = addMap(home);
        map.findViewById(R.id.rb_fence_circle).performClick();
        // The point tapped becomes the centre; the saved latitude must match it to 1e-9.
        LatLng centre = tap(map, 40, 0);
        ((CircleFenceSeekBarView) map.findViewById(R.id.seekbar_fence_circle)).setProgress(300);
        // The pause and resume must keep the drawn centre and the 300 radius, which the saved
        // fence is later checked against.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(map); // to the background and back
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(map);
        map.findViewById(R.id.bt_confirm_circle_fence).performClick();
        NewEfActivity editor = next(NewEfActivity.class);

        editor.findViewById(R.id.safe_area_start_time_value).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Hour 7 with minutes left unchanged gives "07:00".
        pick(((SettingsCustomTimePicker) picker.findViewById(R.id.class_no_call_dialog_time_picker)).getHourNumberPicker(), 7);
        picker.findViewById(R.id.class_no_call_dialog_done_btn).performClick();
        assertEquals("07:00", ((TextView) editor.findViewById(R.id.safe_area_start_time)).getText().toString());
        // Saving without a name must be refused with a toast before anything reaches the cloud.
        editor.findViewById(R.id.edit_ef_save).performClick(); // no name yet
        assertEquals(editor.getString(R.string.ef_warn_name_empty), ShadowToast.getTextOfLatestToast());

        EditEfNameActivity name = click(editor, R.id.safe_area_name_value, EditEfNameActivity.class);
        ((EditText) name.findViewById(R.id.safe_area_name_edit)).setText(" 外婆家 ");
        name.findViewById(R.id.title_save).performClick();
        back(editor, name);
        RepeatSettingActivity repeat = click(editor, R.id.safe_area_cycle_value, RepeatSettingActivity.class);
        ListView days = repeat.findViewById(R.id.repeat_list);
        // Rows 0 and 2 are Monday and Wednesday; they are saved as the two day bits ORed together,
        // replacing the working-days default.
        shadowOf(days).performItemClick(0);
        shadowOf(days).performItemClick(2);
        repeat.findViewById(R.id.back_icon).performClick();
        back(editor, repeat);
        assertEquals("星期一星期三", ((TextView) editor.findViewById(R.id.safe_area_repeat_value)).getText().toString());

        editor.findViewById(R.id.edit_ef_save).performClick();
        FenceFixedListActivity list = next(FenceFixedListActivity.class);
        watch.received("FENCE_TIMES");
        assertEquals(1, rows(list));
        FenceData saved = cloudFences().get(0);
        assertEquals("外婆家", saved.getName());
        // The description is the street address of the tapped place, from a lookup of its
        // position.
        assertTrue(saved.getDescription(), saved.getDescription().startsWith("广东省深圳市龙岗区布吉街道长龙路长龙地铁站"));
        assertEquals(FenceData.FENCE_TYPE_CIRCLE, saved.getType());
        assertEquals("300", saved.getExtra());
        assertEquals(centre.latitude, saved.getPoints().get(0).getLat(), 1e-9);
        assertEquals("07:00-18:00", saved.getStart_time() + "-" + saved.getEnd_time());
        assertEquals(FenceData.WEEK_MONDAY | FenceData.WEEK_WEDNESDAY, saved.getWeek());

        // A second circle placed elsewhere but named the same must be refused, leaving one fence
        // on the cloud.
        map = click(list, R.id.fence_add, FenceAddMapActivity.class); // the same name again is refused
        settle();
        map.findViewById(R.id.rb_fence_circle).performClick();
        tap(map, -40, 0);
        map.findViewById(R.id.bt_confirm_circle_fence).performClick();
        editor = next(NewEfActivity.class);
        name = click(editor, R.id.safe_area_name_value, EditEfNameActivity.class);
        ((EditText) name.findViewById(R.id.safe_area_name_edit)).setText("外婆家");
        name.findViewById(R.id.title_save).performClick();
        back(editor, name);
        editor.findViewById(R.id.edit_ef_save).performClick();
        assertEquals(editor.getString(R.string.ef_warn_name_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cloudFences().size());
    }

    @Test
    public void d3_polygonOfFourPointsWithOneUndo() throws Exception {
        FenceAddMapActivity map = addMap(home());
        map.findViewById(R.id.rb_fence_polygon).performClick();
        View confirm = map.findViewById(R.id.bt_confirm_polygonal_fence);
        // With two points a polygon cannot be confirmed yet.
        LatLng a = tap(map, -60, -60), b = tap(map, 60, -60);
        assertFalse(confirm.isEnabled());
        LatLng c = tap(map, 60, 60);
        // This fourth tap is undone by the back button, so the polygon sent to the editor is a, b,
        // c, d in tap order.
        tap(map, 0, 90);
        map.findViewById(R.id.bt_back_polygonalfence).performClick();
        LatLng d = tap(map, -60, 60);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        NewEfActivity editor = nextEditor();
        assertEquals(FenceData.FENCE_TYPE_POLY, editor.getIntent().getStringExtra(NewEfActivity.FENCE_TYPE));
        assertEquals(Arrays.asList(a, b, c, d), editor.getIntent().getParcelableArrayListExtra(NewEfActivity.COORDINATE_ARRAY));

        editor.findViewById(R.id.safe_area_end_time_value).performClick(); // the latest end the hour wheel gives
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker hours = ((SettingsCustomTimePicker) picker.findViewById(R.id.class_no_call_dialog_time_picker)).getHourNumberPicker();
        // The hour wheel's largest value gives 23:00, the latest end it allows.
        pick(hours, hours.getMaxValue());
        picker.findViewById(R.id.class_no_call_dialog_done_btn).performClick();
        assertEquals("23:00", ((TextView) editor.findViewById(R.id.safe_area_end_time)).getText().toString());
    }

    private static FenceEditMapActivity edit(FenceFixedListActivity list, String name) throws InterruptedException {
        ListView rows = list.findViewById(R.id.listView);
        // Clicks every row whose name matches; the tests use unique names, so exactly one row is
        // clicked.
        for (int i = 0; i < rows(list); i++) {
            if (name.equals(((FenceData) rows.getItemAtPosition(i)).getName())) shadowOf(rows).performItemClick(i);
        }
        FenceEditMapActivity map = next(FenceEditMapActivity.class);
        settle();
        return map;
    }

    @Test
    public void d4_editAFencesRadiusAndRedrawAPolygon() throws Exception {
        MainActivity home = home();
        onCloud(fence("学校", 300, 22.6041, 114.1186), fence("公园", 0, 22.611, 114.12, 22.612, 114.121, 22.61, 114.122));
        FenceEditMapActivity map = edit(list(home, 2), "学校");
        CircleFenceSeekBarView radius = map.findViewById(R.id.seekbar_fence_circle);
        assertEquals(View.VISIBLE, radius.getVisibility());
        // The editor reads the radius from the fence's extra: "300" shows as progress 300.
        assertEquals(300, radius.getProgress());
        radius.setProgress(800);
        map.findViewById(R.id.bt_confirm_circle_fence).performClick();
        NewEfActivity editor = nextEditor();
        editor.findViewById(R.id.edit_ef_save).performClick();

        map = edit(next(FenceFixedListActivity.class), "公园");
        // Deleting the drawn polygon first leaves the map ready for a new one.
        map.findViewById(R.id.bt_polygonal_fence_delete).performClick(); // redraw it elsewhere
        tap(map, -60, -60);
        tap(map, 60, -60);
        tap(map, 0, 60);
        settle();
        map.findViewById(R.id.bt_confirm_polygonal_fence).performClick();
        nextEditor().findViewById(R.id.edit_ef_save).performClick();
        next(FenceFixedListActivity.class);
        // The school's new radius is saved as extra "800"; the only other fence is the redrawn
        // park, whose description must be the new place's address.
        for (FenceData f : cloudFences()) {
            if (f.getName().equals("学校")) assertEquals("800", f.getExtra());
            else assertTrue(f.getDescription(), f.getDescription().startsWith("广东省深圳市")); // the new place's address
        }
    }

    @Test
    public void d2_switchOneOffAndSwipeDeleteAnother() throws Exception {
        MainActivity home = home();
        onCloud(fence("学校", 300, 22.6041, 114.1186), fence("公园", 500, 22.611, 114.12));
        FenceFixedListActivity list = list(home, 2);
        ListView rows = list.findViewById(R.id.listView);
        settle();
        // Switches off whichever fence is in the first row. Its name is read back, because the
        // list order is not fixed by the test.
        rows.getChildAt(0).findViewById(R.id.fence_switch_btn).performClick();
        waitFor(() -> list.getString(R.string.fence_closed).equals(ShadowToast.getTextOfLatestToast()));
        String off = ((TextView) rows.getChildAt(0).findViewById(R.id.fence_list_item_safe_area_name)).getText().toString();
        // Only the row that was switched off has switch 0; every other fence stays at 1.
        for (FenceData f : cloudFences()) assertEquals(f.getName(), f.getName().equals(off) ? 0 : 1, f.getFence_switch());
        rows.getChildAt(0).findViewById(R.id.fence_switch_btn).performClick(); // and on again
        waitFor(() -> list.getString(R.string.fence_open).equals(ShadowToast.getTextOfLatestToast()));
        for (FenceData f : cloudFences()) assertEquals(f.getName(), 1, f.getFence_switch());

        View row = rows.getChildAt(1);
        String gone = ((TextView) row.findViewById(R.id.fence_list_item_safe_area_name)).getText().toString();
        // Starts 20 px from the list's right edge in the middle of the second row and drags 200 px
        // left in 20 px steps, a swipe that reveals the row's delete button.
        float y = row.getTop() + row.getHeight() / 2f, x = rows.getWidth() - 20;
        long down = SystemClock.uptimeMillis();
        touch(rows, MotionEvent.ACTION_DOWN, x, y, down);
        for (int dx = 20; dx <= 200; dx += 20) touch(rows, MotionEvent.ACTION_MOVE, x - dx, y, down);
        touch(rows, MotionEvent.ACTION_UP, x - 200, y, down);
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, list.getString(R.string.ef_delete), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(delete.get(0).isShown());
        delete.get(0).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(1, cloudFences().size());
        // Deleting also removes the name from the cached list file, so the name can be used again.
        assertFalse(FenceDataUtil.isExistName(gone, list.getCacheDir() + "/cache_fence_list"));
    }

    @Test
    public void d2_theSixteenthFenceIsRefused() throws Exception {
        MainActivity home = home();
        // Fifteen fences, each 0.001 degrees of latitude apart, fill the limit.
        for (int i = 0; i < 15; i++) onCloud(fence("区域" + i, 200, 22.6 + i / 1000.0, 114.1));
        FenceFixedListActivity list = list(home, 15);
        list.findViewById(R.id.fence_add).performClick();
        assertEquals(list.getString(R.string.fence_add_node_max15), ShadowToast.getTextOfLatestToast());
        // At 15 fences the add button only shows the limit toast and opens no map.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void d2d4_whatTheCloudRefusesIsNotShownAsDone() throws Exception {
        MainActivity home = home();
        onCloud(fence("学校", 300, 22.6041, 114.1186));
        FenceFixedListActivity list = list(home, 1);
        edit(list, "学校").findViewById(R.id.bt_confirm_circle_fence).performClick();
        NewEfActivity editor = nextEditor();
        int id = cloudFences().get(0).getId();
        // Deletes the fence on the cloud while the editor is still open, so the save fails on the
        // cloud.
        call((CallWith<Object>) cb -> DeviceManager.getInstance().delFenceData(imei, id, cb)); // gone from the cloud meanwhile
        View save = editor.findViewById(R.id.edit_ef_save);
        save.performClick();
        waitFor(() -> "修改围栏失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed save the button is clickable again, so the user can retry.
        assertTrue(save.isClickable()); // the user can try again

        ListView rows = list.findViewById(R.id.listView);
        settle();
        rows.getChildAt(0).findViewById(R.id.fence_switch_btn).performClick();
        waitFor(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // The switch stays checked after the cloud refuses, matching the state the cloud kept.
        assertTrue(((ToggleButton) rows.getChildAt(0).findViewById(R.id.fence_switch_btn)).isChecked()); // as the cloud kept it
    }

    @Test
    public void d8_placeSearchShowsResultsAndKeepsHistory() throws Exception {
        FenceAddMapActivity map = addMap(home());
        EditText search = map.findViewById(R.id.fence_map_search);
        ListView results = map.findViewById(R.id.search_result);
        search.setText("公园");
        settle();
        // Typing triggers the search itself, with no search button pressed.
        assertEquals(2, results.getCount()); // both parks of the phone's city, from the search service
        PoiItem park = (PoiItem) results.getItemAtPosition(0);
        shadowOf(results).performItemClick(0);
        assertEquals(park.getTitle(), search.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        // Clearing the box and retyping the same text shows the one picked place from history
        // instead of a new search.
        search.setText("");
        search.setText("公园");
        settle();
        assertEquals(1, results.getCount()); // now from the history
        assertEquals(park.getPoiId(), ((PoiItem) results.getItemAtPosition(0)).getPoiId());

        // the search screen: a place only another city has comes back as that city
        Intent in = new Intent(map, EfSearchActivity.class).putExtra(EfSearchActivity.KEY_CITI_NAME, "深圳市");
        EfSearchActivity screen = Robolectric.buildActivity(EfSearchActivity.class, in).setup().get();
        ((EditText) screen.findViewById(R.id.fence_map_search)).setText("中关村");
        settle();
        ListView found = screen.findViewById(R.id.search_result);
        assertEquals("北京市", ((SuggestionCity) found.getItemAtPosition(0)).getCityName());
        shadowOf(found).performItemClick(0);
        // Picking the other city's suggestion returns that city's code in the result bundle.
        assertEquals("010", shadowOf(screen).getResultIntent().getBundleExtra(EfSearchActivity.KEY_BUNDLE)
                .getString(EfSearchActivity.KEY_CITI_CODE));
        ((EditText) screen.findViewById(R.id.fence_map_search)).setText("没有的地方");
        settle();
        // A search with no results must empty the list rather than keep the old suggestions.
        assertEquals(0, found.getCount()); // nothing found: the old rows go
    }

    @Test
    public void d6_wheelTimePickerReturnsHoursAndMinutes() throws Exception {
        // The request code passed in comes back as the result code, so the editor can tell the end
        // time from the start time.
        TimeSettingActivity screen = Robolectric.buildActivity(TimeSettingActivity.class,
                new Intent().putExtra("request_code", NewEfActivity.REQUEST_CODE_END_TIME)).setup().get();
        WheelView hours = screen.findViewById(R.id.time_hour), minutes = screen.findViewById(R.id.time_mint);
        settle();
        // One row height is one wheel step. The extra half step moves the wheel past a row
        // boundary, so it lands on the expected value.
        int item = hours.getChildAt(0).getHeight();
        drag(hours, -9 * item - item / 2); // up: later hours
        drag(minutes, 2 * item + item / 2); // down from 00 wraps to 58
        screen.findViewById(R.id.time_confirm).performClick();
        assertEquals(NewEfActivity.REQUEST_CODE_END_TIME, shadowOf(screen).getResultCode());
        assertEquals("09:58", shadowOf(screen).getResultIntent().getStringExtra("ef_time"));

        // Without a request code the screen still returns a time; here a downward drag on the hour
        // wheel wraps from 00 to 23.
        screen = Robolectric.buildActivity(TimeSettingActivity.class).setup().get();
        hours = screen.findViewById(R.id.time_hour);
        settle();
        drag(hours, item + item / 2); // down from 00 wraps to the last hour
        screen.findViewById(R.id.time_confirm).performClick();
        assertEquals("23:00", shadowOf(screen).getResultIntent().getStringExtra("ef_time"));
    }

    private static void drag(View wheel, int dy) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(wheel, MotionEvent.ACTION_DOWN, x, y, down);
        // The drag is spread over ten moves of a tenth of `dy` each, so the wheel sees a
        // continuous drag and not a jump.
        for (int i = 1; i <= 10; i++) touch(wheel, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, down);
        touch(wheel, MotionEvent.ACTION_UP, x, y + dy, down);
    }

    @Test
    public void d7_theGuardianSafeDistanceIsSaved() throws Exception {
        // The distance screen is reached without home; the saved choice must still show on the
        // fence list that home opens later.
        EfListActivity fences = Robolectric.buildActivity(EfListActivity.class).setup().get();
        EfDistanceActivity distance = click(fences, R.id.distance_layout, EfDistanceActivity.class);
        // Row 3 of the distance list is 1000 m.
        shadowOf((ListView) distance.findViewById(R.id.guardian_distance_list)).performItemClick(3);
        distance.findViewById(R.id.ef_close).performClick();
        back(fences, distance);
        assertEquals("1000", ((TextView) fences.findViewById(R.id.distance_view)).getText().toString());
        MainActivity home = home();
        assertEquals("1000米", ((TextView) list(home, 0).findViewById(R.id.fence_guarder_safe_distance_data)).getText().toString());
    }

    private static Marker marker(Activity screen, String title) throws Exception {
        // Returns the first marker with that title, or null when the map has none.
        for (Object o : overlays(screen)) if (o instanceof Marker && title.equals(((Marker) o).getTitle())) return (Marker) o;
        return null;
    }

    @Test
    public void d9_mapPrototypeAndFenceTypePanel() throws Exception {
        com.yunos.childwatch.fence.MapActivity proto = Robolectric.buildActivity(com.yunos.childwatch.fence.MapActivity.class).setup().get();
        settle();
        MapView view = proto.findViewById(R.id.map);
        // Turning the family layer on with no stored positions places the family at the map's
        // default spot.
        proto.findViewById(R.id.cb_family_layer).performClick(); // nothing stored yet: the family starts at the default place
        assertEquals(com.yunos.childwatch.fence.MapActivity.CHANGLONG.latitude, marker(proto, "拔拔").getPosition().latitude, 1e-5);
        Marker child = marker(proto, "小明");
        PointF at = view.toScreen(child.getPosition());
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, at.x, at.y, down); // drag the child's marker
        // Advances the clock past the long-press timeout, so the press counts as a long press and
        // starts a marker drag.
        SystemClock.sleep(ViewConfiguration.getLongPressTimeout());
        touch(view, MotionEvent.ACTION_MOVE, at.x + 80, at.y, down);
        // The marker must still be on the map in the middle of the drag.
        assertTrue(overlays(proto).contains(child));
        touch(view, MotionEvent.ACTION_UP, at.x + 80, at.y, down);
        assertEquals(view.fromScreen(at.x + 80, at.y), marker(proto, "小明").getPosition());
        proto.findViewById(R.id.cb_family_layer).performClick();
        proto.findViewById(R.id.cb_fence_layer).performClick();
        proto.findViewById(R.id.rb_fence_circle).performClick();
        proto.findViewById(R.id.btn_input_fence).performClick();
        // In fence-input mode, the first tap sets the centre and the second, 50 px to the right,
        // sets the edge.
        LatLng c = tap(proto, 0, 0), edge = tap(proto, 50, 0);
        double radius = -1;
        for (Object o : overlays(proto)) {
            if (o instanceof Circle && ((Circle) o).getCenter().equals(c)) radius = ((Circle) o).getRadius();
        }
        // The radius is the centre-to-edge distance truncated to whole metres; a difference of 0
        // is required.
        assertEquals((int) com.amap.api.maps.AMapUtils.calculateLineDistance(c, edge), radius, 0);

        FenceAddActivity panel = Robolectric.buildActivity(FenceAddActivity.class).setup().get();
        assertEquals(panel.getString(R.string.fence_add_fence_title),
                ((TextView) panel.getSupportActionBar().getCustomView().findViewById(R.id.fence_actionbar_header_title)).getText());
        panel.findViewById(R.id.bt_circle_fence).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.fence_circlefence).getVisibility());
        // Cancel hides the circle panel and shows the fence-type chooser again.
        panel.findViewById(R.id.bt_cancel_circle_fence).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.fence_type_select_layout).getVisibility());
    }
}
