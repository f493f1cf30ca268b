/*
 * End-to-end Robolectric tests that drive the app from the splash screen through welcome and login
 * to the home screen. They run against a cloud stub, where a user with two bound watches is
 * created before each test. The helpers read started intents from the application shadow: next
 * takes one, open checks its target before launching it, and waitFor polls until a given screen is
 * started. Tests cover the baby pager and strip, weather and place, fast call and monitor, the SOS
 * alert, DecorView touch handling and the bar actions. Static state in MainActivity, DecorView and
 * GlobalEnv outlives each test and is set explicitly where it matters.
 */
package com.yunos.childwatch.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.carmer.ActivityAddTags;
import com.yunos.childwatch.account.carmer.ActivityCapture;
import com.yunos.childwatch.account.myui.MyloginActivity;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.fence.ui.activity.FenceMainActivity;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.nofication.utils.DateUtils;
import com.yunos.childwatch.settings.SnTestBase.Watch;
import com.yunos.childwatch.start.Cloud;
import com.yunos.childwatch.view.activity.impl.SplashActivity;
import com.yunos.childwatch.weather.WeatherInfo;
import com.yunos.childwatch.weather.WeatherManager;
import com.yunos.childwatch.welcome.DecorView;
import com.yunos.childwatch.welcome.MainActivity;
import com.yunos.childwatch.welcome.WelcomeActivity;
import com.yunos.childwatch.widget.CustomDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C1-C3: the home screen, reached from the start by logging in with two bound watches. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own phone and two 15-digit IMEIs
     * beginning "86".
     */
    private String phone = Cloud.phone();
    private String imei1 = Cloud.digits("86", 15);
    private String imei2 = Cloud.digits("86", 15);

    @Before
    public void twoWatches() throws Exception {
        // The token and babyIndex are static and would otherwise carry over from an earlier test;
        // clearing them starts from no login and the first baby.
        UserManger.getInstance().getUserInfo().setToken(null);
        MainActivity.babyIndex = 0;
        // The watches are bound in this order, so index 0 is "小明" and index 1 is "小红", as the
        // strip test expects.
        String token = Cloud.user(phone).get("token").getAsString();
        Cloud.watch(token, imei1, "小明");
        Cloud.watch(token, imei2, "小红");
    }

    private static Intent next() {
        // Takes, and removes, the oldest activity start recorded by the application; null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if navigation went to another screen, before that screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the app until it opens the screen; returns the intent it opened it with. */
    private static Intent waitFor(final Class<?> screen) throws Exception {
        // A one-slot array, because the anonymous Callable can only capture effectively final
        // locals.
        final Intent[] found = new Intent[1];
        Cloud.until(new Callable<Boolean>() {
            public Boolean call() {
                // Drains every queued start on each poll, keeping the last match; starts of other
                // screens are thrown away.
                for (Intent i; (i = next()) != null; ) {
                    if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Launcher -> welcome -> log in now -> log in -> home. */
    private MainActivity loginHome() throws Exception {
        // The splash screen opens welcome later, so welcome is awaited by polling rather than read
        // with next.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity welcome = open(WelcomeActivity.class, waitFor(WelcomeActivity.class));
        welcome.findViewById(R.id.immediat_login).performClick();
        // The welcome button opens login straight away, so the next started intent suffices.
        Activity login = open(MyloginActivity.class, next());
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // Login goes through the cloud, so the home screen is awaited by polling.
        login.findViewById(R.id.login).performClick();
        return open(MainActivity.class, waitFor(MainActivity.class));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsAPagePerBabyAndTheStripSwitchesThem() throws Exception {
        MainActivity home = loginHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_pager);
        ViewGroup strip = (ViewGroup) home.findViewById(R.id.main_baby_strip);
        // Two bound watches give two pages and two strip entries, and the first entry starts
        // selected.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, strip.getChildCount());
        assertTrue(strip.getChildAt(0).isSelected());
        // A strip click must move the pager and update both the static baby index and GlobalEnv's
        // current baby.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, MainActivity.babyIndex);
        assertEquals("小红", GlobalEnv.getCurrentbaby().getName());
        assertTrue(strip.getChildAt(1).isSelected() && !strip.getChildAt(0).isSelected());
        assertEquals("小红", text(strip.getChildAt(1), R.id.baby_name));
    }

    @Test
    public void aPageShowsTheWeatherAndPlaceOfItsWatchAndTheWeatherIsCached() throws Exception {
        // A stub watch script reports a position in Beijing before login; waitFor blocks until the
        // script exits.
        Process watch = new ProcessBuilder("python3", "stubs/cloud/watch.py", "--id", imei1,
                "position", "39.904030", "116.407525").inheritIO().start();
        watch.waitFor();
        MainActivity home = loginHome();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.main_pager);
        // Weather arrives asynchronously, so the test polls until the first child page shows 26°.
        Cloud.until(new Callable<Boolean>() {
            public Boolean call() {
                View page = pager.getChildAt(0);
                return page != null && "26°".equals(text(page, R.id.temp_txt));
            }
        });
        View page = null;
        // ViewPager child order need not match adapter positions, so the page is found by its
        // temperature text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("26°".equals(text(pager.getChildAt(i), R.id.temp_txt))) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals("晴", text(page, R.id.wear_txt));
        assertTrue(text(page, R.id.local_txt), text(page, R.id.local_txt).contains("北京市东城区"));
        // Only the first baby's weather was fetched; the second baby's stays null.
        assertTrue(GlobalEnv.allbabys.get(1).getWeather_info() == null);

        // within 5 hours the same city is answered from the cache, before the call returns
        final WeatherInfo[] cached = new WeatherInfo[1];
        WeatherManager.getInstance().getWeatherInfo("北京市", new WeatherManager.WeatherCallback() {
            public void onFail(String msg) {
            }

            public void onSuccess(WeatherInfo weather) {
                cached[0] = weather;
            }
        });
        // The callback has already filled the slot, which proves the cached answer was delivered
        // synchronously.
        assertEquals("0", cached[0].getCode());
    }

    @Test
    public void fastCallDialsTheWatchAndFastMonitorReachesTheWatch() throws Exception {
        // The stub watch stays online during the test and records the commands it receives.
        Watch watch = new Watch(imei1, "--sim", "13912345678"); // online: its SIM number is now its phone on the cloud
        try {
            MainActivity home = loginHome();
            // Fast call needs the baby's guard group, loaded asynchronously after home opens.
            Cloud.until(new Callable<Boolean>() {
                public Boolean call() {
                    return GlobalEnv.allbabys.get(0).getGuard_group().getId() != null;
                }
            });
            View page = ((ViewPager) home.findViewById(R.id.main_pager)).getChildAt(0);
            page.findViewById(R.id.fast_call_layout).performClick();
            // Confirming the dialog must start a dial intent for the watch's SIM number, not place
            // the call.
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
            Intent dial = next();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:13912345678", dial.getDataString());

            page.findViewById(R.id.fast_monitor_layout).performClick();
            CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
            // The monitor dialog names the baby of the current page.
            assertTrue(((TextView) ask.findViewById(R.id.custom_dialog_message)).getText().toString().contains("小明"));
            ask.findViewById(R.id.custom_dialog_positive).performClick();
            // Confirming sends an SMONITOR_NUMBER command that carries the logged-in user's phone,
            // and a "sent" toast follows.
            String monitor = watch.received("SMONITOR_NUMBER");
            assertTrue(monitor, monitor.contains(phone));
            Cloud.until(() -> home.getString(R.string.sh_fast_monitor_sent).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Closed in finally so the stub watch is stopped even when an assertion fails.
            watch.close();
        }
    }

    @Test
    public void anSosAlertOpensHomeShowingIt() throws Exception {
        loginHome();
        // The extras mimic a pushed alert: key_time is epoch milliseconds as a string, and the
        // coordinates are doubles.
        Intent alert = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        alert.putExtra("key_from", true);
        alert.putExtra("key_cmd", "warning.sos");
        alert.putExtra("key_title", "SOS报警");
        alert.putExtra("key_msg", "宝贝发出了SOS求救");
        alert.putExtra("key_time", "1797515106578");
        alert.putExtra("key_lat", 39.90403);
        alert.putExtra("key_lng", 116.407525);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, alert).setup().get();
        TextView shown = (TextView) home.findViewById(R.id.main_alert);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Coordinates are shown with six decimals, so 39.90403 appears as 39.904030.
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("SOS报警")
                && shown.getText().toString().contains("39.904030, 116.407525")
                && shown.getText().toString().contains(DateUtils.formatDay(home, "1797515106578")));
    }

    /** A finger down and up again on the content, after the given time. */
    private static void tap(DecorView decor, long heldMs) {
        // Down and up share downTime t; idleFor advances the main looper's clock by heldMs so a
        // long-press timeout can fire in between.
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMs));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + heldMs, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnTheContentClicksItOnceAndAHoldLongClicksItOnce() {
        // mShowingBar is static, so it is set before building the view to keep an earlier test's
        // bar from interfering.
        DecorView.mShowingBar = DecorView.NO_BAR; // shared by every DecorView; no bar is shown
        Activity screen = Robolectric.setupActivity(Activity.class);
        DecorView decor = new DecorView(screen);
        decor.setContentView(new View(screen));
        screen.setContentView(decor);
        shadowOf(Looper.getMainLooper()).idle();
        final int[] clicks = new int[2];
        decor.setOnContentClickListener(v -> clicks[0]++);
        // The long-click listener returns true, consuming the event once it has counted it.
        decor.setOnContentLongClickListener(v -> ++clicks[1] > 0);
        // A 50 ms tap gives one click; a 1500 ms hold, well past the platform's default long-press
        // timeout, long-clicks without adding a click.
        tap(decor, 50);
        assertEquals(1, clicks[0]);
        tap(decor, 1500);
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
    }

    @Test
    public void theBarsOpenTheMapAndTheBackgroundCamera() throws Exception {
        MainActivity home = loginHome();
        // The home screen's DecorView is the first child of the content frame.
        DecorView bars = (DecorView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // Showing the bottom bar opens the fence map screen.
        bars.showBottomBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FenceMainActivity.class.getName(), next().getComponent().getClassName());

        // Showing the status bar starts the capture screen for a result.
        bars.showStatusBar();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCapture.class.getName(), camera.getComponent().getClassName());
        // A successful capture result must forward its image path to the tag screen, with the
        // CARMER extra set to 3.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(Contant.PATH, "/sdcard/bg.jpg"));
        Intent tags = next();
        assertEquals(ActivityAddTags.class.getName(), tags.getComponent().getClassName());
        assertEquals("/sdcard/bg.jpg", tags.getStringExtra(Contant.PATH));
        assertEquals(3, tags.getIntExtra(Contant.CARMER, 0));
    }
}
