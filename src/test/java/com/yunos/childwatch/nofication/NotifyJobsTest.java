/*
 * Robolectric job tests for how the app receives, stores and shows notices, run against the cloud,
 * the push server and a watch process through SnTestBase. Each test first calls guardianWithWatch
 * and then startHome, so the account, the bound imei and the guard group exist before anything is
 * pushed. f2 writes raw push lines on its own socket as a second guardian of the same watch. f3
 * and f4/f5 drive the Watch process with text commands. They check the results in the notice table
 * read through NoticeOperateHelper, in the open lists, and in the next screen the app starts.
 * waitFor keeps the main looper and the started services running while answers arrive on other
 * threads.
 */
package com.yunos.childwatch.nofication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import com.yunos.childwatch.R;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.nofication.database.NoticeOperateHelper;
import com.yunos.childwatch.nofication.service.NotificationService;
import com.yunos.childwatch.nofication.ui.activity.NotificationDetailActivity;
import com.yunos.childwatch.nofication.ui.activity.NotificationMainActivity;
import com.yunos.childwatch.settings.SettingsActivity;
import com.yunos.childwatch.settings.SettingsCustomSwitchBtnView;
import com.yunos.childwatch.settings.SnTestBase;
import com.yunos.childwatch.settings.WatchBillActivity;
import com.yunos.childwatch.start.Cloud;
import com.yunos.childwatch.welcome.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

/** F2-F5: pushes from another guardian and the watch, the notice list and the notice test screen. */
public class NotifyJobsTest extends SnTestBase {

    /**
     * Looked up again on every call through getInstance with the Robolectric application, so each
     * wait and assert reads the table the app's services write.
     */
    private NoticeOperateHelper notices() {
        return NoticeOperateHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Holds only on an exact match, so a caller passes its before-count plus the number of notices
     * it expects, e.g. 1 + 6 in the f4/f5 test. An overshoot keeps the wait going.
     */
    private void waitForCount(final int count) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return notices().getDbCount() == count; }
        });
    }

    /** Another guardian's phone: its own account bound to the same watch, online on the push server. */
    private String[] otherGuardian() throws Exception {
        // A fresh account from a new phone number; its id is the client id for ONLINE and the
        // sender field, and its token is used for the REST calls.
        com.google.gson.JsonObject u = Cloud.user(Cloud.phone());
        String id = u.get("id").getAsString(), token = u.get("token").getAsString();
        // The second account binds the same imei as an observer, and the logged-in user then adds
        // it to the guard group, so pushes addressed to groupId come from a group member.
        Cloud.call("/v1/device/bind", token, "imei", imei, "password", "observer", "nickname", "妈妈");
        Cloud.call("/v1/group/add-client", me.getToken(), "client_id", id, "groupid", groupId);
        return new String[]{id, token};
    }

    /**
     * Builds one SEND_MSG line for the push server, e.g.
     * {"tag":"SEND_MSG","msg":{"type":"attr","sender":...,"reciver":groupId,"strategy":"once","data":"..."}}.
     * Gson's toString gives the JSON, and the trailing newline ends the line.
     */
    private static void push(Socket phone, String sender, String to, String type, String data) throws Exception {
        com.google.gson.JsonObject msg = new com.google.gson.JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("sender", sender);
        msg.addProperty("reciver", to);
        msg.addProperty("strategy", "once");
        msg.addProperty("data", data);
        com.google.gson.JsonObject line = new com.google.gson.JsonObject();
        line.addProperty("tag", "SEND_MSG");
        line.add("msg", msg);
        phone.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void f2_anotherGuardiansSettingsReachThisApp() throws Exception {
        guardianWithWatch();
        MainActivity home = startHome();
        String[] other = otherGuardian();
        // The socket is closed by try-with-resources only after the wait below, so the second
        // guardian stays online while its pushes are handled.
        try (Socket phone = new Socket("localhost", 8381)) {
            // ONLINE with the other account's client id is written before any SEND_MSG on this
            // connection.
            phone.getOutputStream().write(("{\"tag\":\"ONLINE\",\"deviceType\":\"app\",\"client_id\":\"" + other[0] + "\"}\n")
                    .getBytes(StandardCharsets.UTF_8));
            // what the other guardian's SettingsActivity and ClassNoCallActivity send; the first claims to be from this user
            String value = "{\"device_id\":\"" + imei + "\",\"key\":\"%s\",\"value\":%s}";
            // Sent with this user's own id as sender. The app skips it, so class_switch is still 0
            // in the assert below.
            push(phone, me.getId(), groupId, "attr", String.format(value, "OFFCLASS", "1"));
            // OFFANYONE is also written to the cloud with the other guardian's token, besides
            // being pushed.
            Cloud.call("/v1/device/set-attr", other[1], "device_id", imei, "key", "OFFANYONE", "data", "1");
            push(phone, other[0], groupId, "attr", String.format(value, "OFFANYONE", "1"));
            // Two windows in the format ClassBanTime.toServerString produces; weeks 31 is Monday
            // to Friday, as SettingsNotifyRulesTest shows.
            push(phone, other[0], groupId, "attr", String.format(value, "CLASS_TIMES",
                    "[{\"start\":\"08:00\",\"end\":\"11:30\",\"weeks\":31},{\"start\":\"14:00\",\"end\":\"17:00\",\"weeks\":31}]"));
            // The wait keys on the last push's effect, the morning end becoming 11:30. The asserts
            // after the block then read what the earlier pushes set.
            waitFor(new Callable<Boolean>() {
                public Boolean call() { return "11:30".equals(GlobalEnv.getCurrentbaby().getClasstime().getAm_end()); }
            });
        }
        assertEquals(1, GlobalEnv.getCurrentbaby().getOffAnyone());
        assertEquals(31, GlobalEnv.getCurrentbaby().getClasstime().getWeek());
        assertEquals("the user's own message is skipped", 0, GlobalEnv.getCurrentbaby().getClass_switch());
        // The settings screen is opened after the pushes, and its no-calls switch reflects
        // OFFANYONE = 1.
        SettingsActivity settings = openSettings(home);
        assertTrue(((SettingsCustomSwitchBtnView) settings.findViewById(R.id.settings_no_calls_btn)).getSwitchBtn().isChecked());
    }

    /** The window manager's task list while the given screen is in front. */
    private static void inFront(Class<?> screen) {
        // A single fake task whose top activity is the given screen, set on the shadow
        // ActivityManager, so the app's check of the running tasks finds this screen in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void f3_sosFromTheWatchIsStoredShownAndOpensHome() throws Exception {
        guardianWithWatch();
        watch = new Watch(imei);
        // The list is opened before the SOS is sent so the test can check that it refreshes while
        // open.
        NotificationMainActivity list = click(startHome(), R.id.main_notification, NotificationMainActivity.class);
        inFront(NotificationMainActivity.class);
        // Read first because earlier setup may already have stored notices.
        int before = notices().getDbCount();
        // The command carries latitude then longitude; both come back in the notice and in the
        // home intent.
        watch.send("sos 39.9 116.4");
        waitForCount(before + 1);
        // Index 0 is the newest notice of the type, as the battery test's ordering shows.
        assertEquals(39.9, notices().getNoticeByType("warning.sos").get(0).getmCoordinate().latitude, 1e-9);
        // the refresh broadcast put the new type on the open list
        assertTrue(((ListView) list.findViewById(R.id.notification_listView)).getAdapter().getCount() > 0);
        // With the list in front, the SOS also brings up an alert dialog; its positive button
        // leads to home.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Home is started with key_from true, the cmd and the coordinate as extras.
        MainActivity home = next(MainActivity.class);
        Intent i = home.getIntent();
        assertTrue(i.getBooleanExtra("key_from", false));
        assertEquals("warning.sos", i.getStringExtra("key_cmd"));
        assertEquals(39.9, i.getDoubleExtra("key_lat", 0), 1e-9);
        assertEquals(116.4, i.getDoubleExtra("key_lng", 0), 1e-9);
    }

    @Test
    public void f3_the21stNoticeDropsTheOldest() throws Exception {
        guardianWithWatch();
        watch = new Watch(imei);
        startHome();
        inFront(MainActivity.class);
        // Sends battery 0 through battery 20, which is 21 notices of one type.
        for (int i = 0; i < 21; i++) watch.send("battery " + i);
        // Index 0 holding ": 20%" means the last send has been stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notices().getNoticeByType("warning.battery").size() > 0
                        && notices().getNoticeByType("warning.battery").get(0).getmMsg().contains(": 20%");
            }
        });
        // 21 inserts leave 20 rows. Index 19, the oldest kept, is battery 1, so battery 0 was
        // dropped.
        assertEquals(20, notices().getDbCount());
        assertTrue(notices().getNoticeByType("warning.battery").get(19).getmMsg().contains(": 1%"));
        // stopped, the notice service starts itself again
        org.robolectric.Robolectric.buildService(NotificationService.class).create().destroy();
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void f4_f5_listGroupsByTypeAndDetailRefreshes() throws Exception {
        guardianWithWatch();
        watch = new Watch(imei);
        MainActivity home = startHome();
        inFront(MainActivity.class);
        // F5: the notice test screen stores its samples in the notice table
        TestActivity test = org.robolectric.Robolectric.setupActivity(TestActivity.class);
        while (notices().getDbCount() > 0) test.findViewById(R.id.deleteTheOldestNotice).performClick();
        // Adds one sample notice. The sms count below shows it is stored as notification.sms.
        test.findViewById(R.id.insertBtn02).performClick();
        test.findViewById(R.id.getCountBtn).performClick();
        assertEquals("1", ((TextView) test.findViewById(R.id.countView)).getText().toString());
        // The table was emptied above and one sample added, so the count starts at 1.
        int before = 1;

        // Six commands giving six notices. sms-charge joins the sample under notification.sms, and
        // "battery 20" is sent last, so its type comes first in the list.
        for (String c : new String[]{"wrist-off", "edu 明天带水彩笔", "sms-charge 话费余额12.50元", "battery 30", "fence-enter 3", "battery 20"}) watch.send(c);
        waitForCount(before + 6);
        assertEquals("the test screen's and the watch's", 2, notices().getNoticeByType("notification.sms").size());
        assertEquals(1, notices().getNoticeByType("edu.push").size());
        NotificationMainActivity list = click(home, R.id.main_notification, NotificationMainActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.notification_listView);
        // The list has one row per type, not one per notice.
        assertEquals(notices().getTypes().size(), rows.getAdapter().getCount());
        assertEquals("the newest type first", "warning.battery", notices().getTypes().get(0));
        // Row 0 is warning.battery; its detail lists the two battery notices, 30 and 20.
        rows.performItemClick(null, 0, 0);
        NotificationDetailActivity detail = next(NotificationDetailActivity.class);
        final ListView items = (ListView) detail.findViewById(R.id.cmd_notice_list);
        assertEquals(2, items.getAdapter().getCount());
        // Sent while the detail screen is open; its list grows to 3 without being reopened.
        watch.send("battery 10");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return items.getAdapter().getCount() == 3; }
        });
        // SMS notices open the bill
        int sms = notices().getTypes().indexOf("notification.sms");
        // A notification.sms row starts WatchBillActivity rather than the detail screen.
        rows.performItemClick(null, sms, sms);
        next(WatchBillActivity.class);
    }
}
