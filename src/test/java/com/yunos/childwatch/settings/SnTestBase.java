package com.yunos.childwatch.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import cn.syderia.sdk.bean.BindDeviceReturn;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;
import cn.syderia.sdk.socket.BackService;

import com.yunos.childwatch.R;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.start.Cloud;
import com.yunos.childwatch.view.activity.impl.SplashActivity;
import com.yunos.childwatch.welcome.MainActivity;
import com.yunos.childwatch.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Shared steps of the settings, notice and fence job tests: a guardian with a bound watch made on the cloud
 * stand-in, the app started from its launcher to home, the watch stand-in (stubs/cloud/watch.py).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SnTestBase {

    protected String imei;
    protected String groupId;
    protected UserInfo me;
    protected Watch watch;

    /** The end of the app's process: its services stop listening to the push channel, which outlives a test. */
    @After
    public void stopWatchAndServices() throws Exception {
        if (watch != null) watch.close();
        for (ServiceController<? extends Service> s : SERVICES.values()) {
            for (Field f : s.get().getClass().getDeclaredFields()) {
                if (f.getType() == PushManager.onMessageReceiveListener.class) {
                    f.setAccessible(true);
                    PushManager.getInstance().removeOnMessageListener((PushManager.onMessageReceiveListener) f.get(s.get()));
                }
            }
        }
        SERVICES.clear();
    }

    /** Waits for one SDK answer. */
    public static <T> T call(CallWith<T> c) throws Exception {
        final Object[] r = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        c.run(new HttpCallback<T>() {
            public void onSuccess(T t) { r[0] = t; done.countDown(); }
            public void onFail(int code, String msg) { r[1] = code + " " + msg; done.countDown(); }
        });
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        assertNull("cloud failed", r[1]);
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    public interface CallWith<T> {
        void run(HttpCallback<T> cb);
    }

    public static UserInfo account(String phone) {
        UserInfo u = new UserInfo();
        u.setPhone(phone);
        u.setPassword("pw1");
        return u;
    }

    /** A guardian logged in through the SDK, with a new watch and its guard group. */
    protected void guardianWithWatch() throws Exception {
        final String p = Cloud.phone();
        call(new CallWith<UserInfo>() { public void run(HttpCallback<UserInfo> cb) { UserManger.getInstance().userRegister(account(p), cb); } });
        me = call(new CallWith<UserInfo>() { public void run(HttpCallback<UserInfo> cb) { UserManger.getInstance().userLogin(account(p), cb); } });
        imei = "86" + Cloud.phone() + "11";
        call(new CallWith<BindDeviceReturn>() { public void run(HttpCallback<BindDeviceReturn> cb) { DeviceManager.getInstance().bindDevice(imei, "admin", "爸爸", cb); } });
        // the baby's profile, as the bind flow's baby info page saves it
        call(new CallWith<Object>() { public void run(HttpCallback<Object> cb) { DeviceManager.getInstance().deviceUpdateProperty(imei,
                "{\"name\":\"小明\",\"qrcode\":\"" + imei + "\",\"birth\":\"2012-05-01\",\"sexy\":1,\"avatar\":\"\",\"main_bg\":\"\"}", cb); } });
        groupId = call(new CallWith<GroupInfo>() { public void run(HttpCallback<GroupInfo> cb) { DeviceManager.getInstance().createDefaultDeviceGroup(imei, "守护群", "", cb); } }).getId();
    }

    /** Starts the launcher of a logged-in user and follows it to home, with the baby's guard group loaded. */
    protected MainActivity startHome() {
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause(); // not the first run
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = next(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Field bound = PushManager.class.getDeclaredField("iBackService"); // the push channel is connected
                bound.setAccessible(true);
                return bound.get(PushManager.getInstance()) != null
                        && groupId.equals(GlobalEnv.getCurrentbaby().getGuard_group().getId());
            }
        });
        return home;
    }

    /** The next screen the app opens, started as Android would start it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        final Intent[] i = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; }
        });
        assertEquals(screen.getName(), i[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, i[0]).setup().get();
    }

    protected static <T extends Activity> T click(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return next(screen);
    }

    protected static SettingsActivity openSettings(MainActivity home) {
        return click(home, R.id.main_settings, SettingsActivity.class);
    }

    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    /** Starts the services the app asked for, as Android does: created once, then a command per start. */
    @SuppressWarnings("unchecked")
    protected static void runServices() throws Exception {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            // Robolectric lists PushManager's bind as a start too; a second BackService would take the user's push login
            if (name.equals(BackService.class.getName())) continue;
            ServiceController<? extends Service> s = SERVICES.get(name);
            if (s == null || s.get().getApplication() != RuntimeEnvironment.getApplication()) {
                SERVICES.put(name, s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
            }
            s.withIntent(i).startCommand(0, 1);
        }
    }

    /** Runs the main thread (and its clock) and the services until the condition holds (answers come on other threads). */
    protected static void waitFor(Callable<Boolean> cond) {
        try {
            Cloud.until(() -> {
                runServices();
                return cond.call();
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user's turn of a picker wheel. */
    protected static void pick(NumberPicker p, int value) throws Exception {
        int old = p.getValue();
        p.setValue(value);
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(p)).onValueChange(p, old, value);
    }

    /** A cloud attribute of the watch, as another guardian's phone reads it; null while it is not set. */
    protected String attr(String key) throws Exception {
        try {
            return Cloud.call("/v1/device/attr", me.getToken(), "device_id", imei, "key", key).getAsString();
        } catch (IOException notSet) {
            return null;
        }
    }

    /** The watch stand-in, online as the bound watch: what it is sent, and commands to send. */
    public static class Watch {
        final Process process;
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();

        public Watch(String id, String... options) throws Exception {
            List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/cloud/watch.py", "--id", id));
            command.addAll(Arrays.asList(options));
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            new Thread(new Runnable() {
                public void run() {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                        for (String l; (l = in.readLine()) != null; ) {
                            if (l.contains(" <= ")) got.add(l);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }).start();
            // online once the push server has answered its ONLINE
            assertTrue(received("ONLINE").contains("ok"));
        }

        public void send(String command) throws Exception {
            OutputStream out = process.getOutputStream();
            out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** The next message it was sent that contains the text. */
        public String received(String text) throws InterruptedException {
            for (int i = 0; i < 300; i++) {
                String l = got.poll(30, TimeUnit.MILLISECONDS);
                if (l != null && l.contains(text)) return l;
                shadowOf(Looper.getMainLooper()).idle(); // the app pushes from its main thread too
            }
            throw new AssertionError("the watch got no " + text);
        }

        public void close() {
            process.destroy();
        }
    }
}
