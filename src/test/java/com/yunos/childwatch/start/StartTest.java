/*
 * Robolectric tests that start SplashActivity, run the main looper until the splash finishes, and
 * check which screen it started next: WelcomeActivity on a first run, login after that, and bind
 * or home for a logged-in user, depending on whether the cloud has a watch bound. The @Before
 * method clears the SDK token so that each test starts logged out. The logged-in test makes real
 * HTTP calls through Cloud to the server on localhost:8380. The tip tests set GlobalEnv's init
 * status to failed and move the looper clock forward to see whether a CustomDialog appears.
 */
package com.yunos.childwatch.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.manager.UserManger;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.MyloginActivity;
import com.yunos.childwatch.account.ui.activity.ShowScanActivity;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.view.activity.impl.SplashActivity;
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

/** A1, A2: the launcher's routes: welcome on a first run, then login, bind or home; the network tip. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void loggedOut() {
        // the SDK's session lives in a singleton that outlives one test
        UserManger.getInstance().getUserInfo().setToken(null);
    }

    /** Starts the launcher and returns the screen it opens. */
    static Intent launch() throws Exception {
        // setup() runs create, start and resume. Cloud.until then idles the main looper in 100 ms
        // steps until the splash finishes, and fails with AssertionError after 150 rounds.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Cloud.until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // Robolectric does not open the started screen. The intent is read from the application's
        // queue of started activities instead.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Only the component's class name is compared. An intent with no component would throw
        // NullPointerException here instead of failing the assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunWelcomesAndLogInNowOpensLogin() throws Exception {
        Intent welcome = launch();
        assertOpens(WelcomeActivity.class, welcome);
        // The intent that launch returned is replayed into a new WelcomeActivity, so the page gets
        // the same extras the splash sent.
        Activity page = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        page.findViewById(R.id.immediat_login).performClick();
        assertOpens(MyloginActivity.class, shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    @Test
    public void secondRunSkipsWelcome() throws Exception {
        // Running and pausing WelcomeActivity once, before launch, is what this test relies on to
        // mark the first run as done.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause();
        Intent welcome = launch();
        // Only create() is run, so the welcome page must forward to login from onCreate alone,
        // with no click.
        Activity page = Robolectric.buildActivity(WelcomeActivity.class, welcome).create().get();
        assertOpens(MyloginActivity.class, shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLoggedInRunGoesToBindWithoutWatchesAndHomeWithThem() throws Exception {
        // The number is "13" plus 9 random digits (11 in all), so each run registers an account
        // the cloud has not seen.
        String phone = Cloud.phone();
        JsonObject user = Cloud.user(phone);
        // Gson maps the login answer's data, including the token, into UserInfo. saveLoginInfo
        // puts it in the SDK singleton that launch reads to count the run as logged in.
        UserManger.getInstance().saveLoginInfo(new Gson().fromJson(user, UserInfo.class));
        assertOpens(ShowScanActivity.class, launch());
        // The IMEI is "86" plus 13 random digits, 15 in all. Binding it makes the second launch
        // find a watch and go home.
        Cloud.watch(user.get("token").getAsString(), Cloud.digits("86", 15), "小明");
        assertOpens(MainActivity.class, launch());
        assertEquals(phone, GlobalEnv.userInfomodel.getPhone_number());
        assertEquals("小明", GlobalEnv.allbabys.get(0).getName());
    }

    @Test
    public void twentyFailedChecksShowTheNetworkTip() {
        GlobalEnv.setInitStatus(GlobalEnv.INIT_FAILED);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // idleFor moves the looper clock forward without real waiting. No tip may show at 19 s,
        // and the next second, bringing the total to 20 s, must show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof CustomDialog && tip.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_tip),
                ((TextView) tip.findViewById(R.id.custom_dialog_message)).getText().toString());
    }

    @Test
    public void leavingTheLauncherStopsItsChecks() {
        GlobalEnv.setInitStatus(GlobalEnv.INIT_FAILED);
        // The splash is destroyed before the clock moves. If its pending checks were still posted,
        // the 25 s idle (past the 20 s above) would show the tip.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("no tip on the closed screen", null, ShadowDialog.getLatestDialog());
    }
}
