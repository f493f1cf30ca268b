/*
 * Job tests for the watch settings. Each starts from guardianWithWatch, a Watch process for the
 * bound imei and startHome, and opens every screen through a click so it is built from the intent
 * the app started. A change is checked in up to three places. The first is the cloud attribute,
 * read back through attr and polled by attrIs. The second is the line the Watch process received.
 * The third is the app's own state in GlobalEnv or SharedPreferences. refusedToggleGoesBack swaps
 * InwatchCloud.user_token for a value the cloud rejects. The switch should then return to its old
 * state and a 401 toast should appear.
 */
package com.yunos.childwatch.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.syderia.sdk.InwatchCloud;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.ReqSerCallbackErrorMsg;
import com.yunos.childwatch.account.myui.MyloginActivity;
import com.yunos.childwatch.devicedata.SharePreferenceUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.welcome.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** E1-E5: the watch settings, from the app's start (home -> settings), on the cloud and the watch stand-ins. */
public class SettingsJobsTest extends SnTestBase {

    /**
     * waitFor retries until attr(key) equals value; it runs services and the main looper in
     * between and turns any exception into an AssertionError. The value is then read once more and
     * returned, so callers can parse it.
     */
    private String attrIs(final String key, final String value) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception { return value.equals(attr(key)); }
        });
        return attr(key);
    }

    /**
     * Settings rows are SettingsCustomSwitchBtnView, and the ToggleButton the user taps sits
     * inside the row.
     */
    private static ToggleButton toggle(Activity a, int id) {
        return ((SettingsCustomSwitchBtnView) a.findViewById(id)).getSwitchBtn();
    }

    /** A toggle the cloud refuses (the session has ended): the switch goes back and the user is told why. */
    private static void refusedToggleGoesBack(Activity a, int id) {
        // Saved so the real session can be put back after the refused call.
        String token = InwatchCloud.user_token;
        // With this token the cloud answers 401, whose app message the toast assert expects.
        InwatchCloud.user_token = "ended";
        final ToggleButton t = toggle(a, id);
        final boolean before = t.isChecked();
        t.performClick();
        // Waits until the switch shows its pre-click state again, which means the failure has been
        // handled.
        waitFor(() -> t.isChecked() == before);
        // Put back before the toast is checked, so later steps in the test use the real session.
        InwatchCloud.user_token = token;
        assertEquals(ReqSerCallbackErrorMsg.getErrorString(401), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void e1_noCallsFromAnyoneReachesTheCloudAndTheWatch() throws Exception {
        guardianWithWatch();
        watch = new Watch(imei);
        SettingsActivity settings = openSettings(startHome());
        // Turns no-calls-from-anyone on. The cloud, the watch and GlobalEnv should then all show
        // 1.
        toggle(settings, R.id.settings_no_calls_btn).performClick();
        attrIs("OFFANYONE", "1");
        // The attribute travels as a JSON string inside the push, so the watch's line holds the
        // escaped form \"value\":1.
        assertTrue(watch.received("OFFANYONE").contains("\\\"value\\\":1"));
        assertEquals(1, GlobalEnv.getCurrentbaby().getOffAnyone());
        // After the refused toggle, the baby's OffAnyone is still 1.
        refusedToggleGoesBack(settings, R.id.settings_no_calls_btn);
        assertEquals(1, GlobalEnv.getCurrentbaby().getOffAnyone());
        // each row opens its screen
        click(settings, R.id.setting_class_disabled_btn, ClassNoCallActivity.class);
        click(settings, R.id.setting_remote_shutdown, RemoteShutdownActivity.class);
        click(settings, R.id.setting_watch_bill_btn, WatchBillActivity.class);
        click(settings, R.id.setting_equipment_setting_btn, EquipmentSettingsActivity.class);
    }

    @Test
    public void e2_classTimeMondayToFridayReachesClassTimes() throws Exception {
        guardianWithWatch();
        watch = new Watch(imei);
        ClassNoCallActivity classTime = click(openSettings(startHome()), R.id.setting_class_disabled_btn, ClassNoCallActivity.class);
        ToggleButton on = toggle(classTime, R.id.class_no_call_switch_btn);
        // The first click turns the schedule off, giving OFFCLASS 0, and the second turns it back
        // on, giving 1.
        assertTrue("the schedule starts switched on", on.isChecked());
        on.performClick();
        attrIs("OFFCLASS", "0");
        on.performClick();
        attrIs("OFFCLASS", "1");
        // Takes the OFFCLASS line off the watch queue so the later search for weeks 31 starts
        // after it.
        watch.received("OFFCLASS");
        // The time rows are visible while the schedule is on.
        assertEquals(View.VISIBLE, classTime.findViewById(R.id.class_disable_view).getVisibility());

        setTime(classTime, R.id.class_no_call_morning_start_time_btn, 8, 0);
        setTime(classTime, R.id.class_no_call_morning_end_time_btn, 11, 30);
        DateSelectionActivity days = click(classTime, R.id.class_no_call_repeat_time_btn, DateSelectionActivity.class);
        for (int id : new int[]{R.id.date_selection_monday, R.id.date_selection_tuesday, R.id.date_selection_wednesday,
                R.id.date_selection_thursday, R.id.date_selection_friday}) {
            days.findViewById(id).performClick();
        }
        // The back button finishes the days screen, and the schedule then reaches the cloud.
        days.findViewById(R.id.date_selection_back).performClick();
        assertTrue(days.isFinishing());
        // Only the morning was set, so the afternoon window stays 00:00 to 00:00 while sharing
        // weeks 31.
        String times = attrIs("CLASS_TIMES",
                "[{\"start\":\"08:00\",\"end\":\"11:30\",\"weeks\":31},{\"start\":\"00:00\",\"end\":\"00:00\",\"weeks\":31}]");
        assertEquals(31, ClassNoCallActivity.ClassBanTime.fromServerString(times).getWeek());
        String pushed = watch.received("\\\"weeks\\\":31");
        assertTrue(pushed, pushed.contains("CLASS_TIMES") && pushed.contains("11:30"));
    }

    /**
     * Opens the row's dialog and turns both wheels with pick, so the value-change listener runs as
     * on a real turn. It then taps done and idles the looper. The row's state text shows
     * zero-padded time, e.g. 8 and 0 give "08:00".
     */
    private static void setTime(ClassNoCallActivity a, int row, int hour, int minute) throws Exception {
        a.findViewById(row).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        pick((NumberPicker) d.getWindow().findViewById(R.id.class_disable_hour_number_picker), hour);
        pick((NumberPicker) d.getWindow().findViewById(R.id.class_disable_minute_number_picker), minute);
        d.getWindow().findViewById(R.id.class_no_call_dialog_done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format("%02d:%02d", hour, minute),
                ((TextView) a.findViewById(row).findViewById(R.id.settings_custom_button_states)).getText().toString());
    }

    /** Remote shutdown: the dialog screen shows what the push reached, then returns to settings. */
    private String shutdown(SettingsActivity settings) {
        // Goes through the shutdown page to its dialog screen and waits for the progress bar to be
        // gone, which is when the result text is shown.
        RemoteShutdownActivity page = click(settings, R.id.setting_remote_shutdown, RemoteShutdownActivity.class);
        final RemoteShutdownDialogActivity dialog = click(page, R.id.watch_remote_shutdown, RemoteShutdownDialogActivity.class);
        final TextView text = (TextView) dialog.findViewById(R.id.remote_shutdown_dialog_text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return dialog.findViewById(R.id.remote_shutdown_myprogressbar).getVisibility() == View.GONE; }
        });
        String shown = text.getText().toString();
        // Advancing the clock one second lets the dialog finish and start settings again; next
        // checks that start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(SettingsActivity.class);
        assertTrue(dialog.isFinishing());
        return shown;
    }

    @Test
    public void e3_remoteShutdownShowsSuccessOnlineAndOfflineOtherwise() throws Exception {
        guardianWithWatch();
        watch = new Watch(imei);
        SettingsActivity settings = openSettings(startHome());
        // With the watch online, the dialog shows success and the watch gets an SOFF line holding
        // the imei.
        assertEquals(settings.getString(R.string.remote_shutdown_dialog_success), shutdown(settings));
        assertTrue(watch.received("SOFF").contains(imei));
        watch.close();
        // Cleared so the @After step does not close the closed process again.
        watch = null;
        Thread.sleep(300);
        // With the watch process gone, the same flow shows the device-offline text.
        assertEquals(settings.getString(R.string.remote_shutdown_dialog_device_offline), shutdown(settings));
    }

    @Test
    public void e4_equipmentSettings() throws Exception {
        guardianWithWatch();
        watch = new Watch(imei);
        EquipmentSettingsActivity eq = click(openSettings(startHome()), R.id.setting_equipment_setting_btn, EquipmentSettingsActivity.class);
        // Turns auto answer on. The cloud should read 1, the watch gets AUTOACCEPT, and the
        // preference stays true after the refused toggle.
        toggle(eq, R.id.equipment_auto_answer_btn).performClick();
        attrIs("AUTOACCEPT", "1");
        watch.received("AUTOACCEPT");
        refusedToggleGoesBack(eq, R.id.equipment_auto_answer_btn);
        assertTrue(SharePreferenceUtil.getBooleanValue(eq, EquipmentSettingsActivity.AUTO_ACCEPT_KEY, false));

        EquipmentWatchOperatorActivity operator = click(eq, R.id.equipment_watch_operator_btn, EquipmentWatchOperatorActivity.class);
        // The operator screen shows the baby's brand from GlobalEnv.
        assertEquals(GlobalEnv.getCurrentbaby().getBrand(), ((TextView) operator.findViewById(R.id.brand_name)).getText().toString());
        click(eq, R.id.equipment_watch_version_btn, EquipmentWatchFirmwareActivity.class);
        click(eq, R.id.equipment_watch_model_btn, EquimentWatchModelActivity.class);
        click(eq, R.id.equipment_watch_about_btn, EquipmentWatchAboutActivity.class);
        click(eq, R.id.equipment_settings_problem_and_feedback_btn, EquipmentSettingsProblemAndFeedbackActivity.class);
        CheckUpdateActivity update = click(eq, R.id.equipment_settings_check_update_btn, CheckUpdateActivity.class);
        // The update screen's version text contains "1.0"; the update row itself answers with a
        // toast.
        assertTrue(((TextView) update.findViewById(R.id.check_update_version)).getText().toString().contains("1.0"));
        eq.findViewById(R.id.equipment_settings_update_btn).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());

        EquipmentSettingsAlertsActivity alerts = click(eq, R.id.equipment_settings_alerts_btn, EquipmentSettingsAlertsActivity.class);
        // Turning rings on stores RING_KEY true and leaves VIBRATION_KEY false.
        toggle(alerts, R.id.equipment_alerts_rings_btn).performClick();
        assertTrue(SharePreferenceUtil.getBooleanValue(alerts, EquipmentSettingsAlertsActivity.RING_KEY, false));
        assertFalse(SharePreferenceUtil.getBooleanValue(alerts, EquipmentSettingsAlertsActivity.VIBRATION_KEY, false));

        // A8: log out ends the session and returns to login
        eq.findViewById(R.id.equipment_settings_logout_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow()
                .findViewById(R.id.equipment_settings_logout_dialog_done_btn).performClick();
        // Confirming logout starts the login screen; the wait then holds until the SDK no longer
        // reports a login.
        next(MyloginActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return !UserManger.getInstance().isLogin(); }
        });
    }

    /**
     * Builds row i's view from the adapter, with no view to reuse, and reads one TextView by id.
     * Row 0 is the first row.
     */
    private static String row(WatchBillActivity bill, int i, int id) {
        ListView list = (ListView) bill.findViewById(R.id.watch_bill_dialogue_list_view);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void e5_billAsksTheWatchListsItsAnswersAndRechargeOpensThePaymentLink() throws Exception {
        guardianWithWatch();
        watch = new Watch(imei);
        SettingsActivity settings = openSettings(startHome());
        final WatchBillActivity bill = click(settings, R.id.setting_watch_bill_btn, WatchBillActivity.class);
        // Asking for the call balance sends SMOBILE_PACKAGE with "charge" to the watch, and the
        // list's first row is the query that was sent.
        bill.findViewById(R.id.watch_bill_query_calls_btn).performClick();
        assertTrue(watch.received("SMOBILE_PACKAGE").contains("charge"));
        assertEquals(bill.getString(R.string.sn_bill_query_calls), row(bill, 0, R.id.message_send));
        // The watch's answer becomes row 1 of the open list.
        watch.send("mobile-package 话费余额12.50元");
        waitFor(() -> ((ListView) bill.findViewById(R.id.watch_bill_dialogue_list_view)).getAdapter().getCount() == 2);
        assertEquals("话费余额12.50元", row(bill, 1, R.id.message_get));
        // Reopened, the screen lists the stored answer as row 0, with a date label that starts
        // with today.
        WatchBillActivity again = click(settings, R.id.setting_watch_bill_btn, WatchBillActivity.class);
        assertEquals("话费余额12.50元", row(again, 0, R.id.message_get));
        assertTrue(row(again, 0, R.id.message_date).startsWith(bill.getString(R.string.notification_today)));

        // Recharge starts an ACTION_VIEW intent whose data is a payment-app link.
        bill.findViewById(R.id.watch_bill_prepaid_recharge_btn).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString().startsWith("alipays://platformapi/startApp"));
        bill.findViewById(R.id.activity_watch_bill_finish).performClick();
        assertTrue(bill.isFinishing());

        // The charge page builds its URL from the baby's phone number, which ends up as the final
        // number parameter.
        GlobalEnv.getCurrentbaby().setPhonenumber("13800001111");
        WatchBillCharge charge = Robolectric.setupActivity(WatchBillCharge.class);
        String url = shadowOf((WebView) charge.findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.m.taobao.com/app/cz/cost.html") && url.endsWith("&number=13800001111"));
    }
}
