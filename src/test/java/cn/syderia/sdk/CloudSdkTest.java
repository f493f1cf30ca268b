/*
 * Runs the SDK's user, device, group, push and weather calls against a live cloud service and push
 * server, turning each asynchronous callback into a blocking wait with Answer (HTTP calls) or Sent
 * (push sends). Helpers register users on numbers from phone() and log them in, and the managers
 * are singletons, so whoever logged in last is the session that every later call in the test acts
 * as. The @After method logs out so no token carries into the next test. The push test also opens
 * raw PushClient sockets that act as another phone or the watch, next to the app's own push
 * connection.
 */
package cn.syderia.sdk;

import static com.yunos.childwatch.start.Cloud.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.syderia.sdk.action.UserAction;
import cn.syderia.sdk.bean.BindState;
import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.GroupClient;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.bean.GroupTypeEnum;
import cn.syderia.sdk.bean.Point;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.http.HttpUrlConfig;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.GroupManger;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;
import cn.syderia.sdk.socket.model.FileMessage;
import cn.syderia.sdk.socket.model.FileReturnMessage;
import cn.syderia.sdk.socket.model.TextMessage;
import cn.syderia.sdk.util.ConstCode;

import com.google.gson.JsonObject;
import com.yunos.childwatch.weather.WeatherInfo;
import com.yunos.childwatch.weather.WeatherManager;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** G1-G5 and F1: the SDK's public calls against the running cloud stand-in (stubs/cloud/cloud.py). */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkTest {

    /**
     * These are process-wide singletons, so login state set through them in one test is still
     * there in the next unless logout() clears it.
     */
    private final UserManger users = UserManger.getInstance();
    private final DeviceManager devices = DeviceManager.getInstance();
    private final GroupManger groups = GroupManger.getInstance();

    /** Waits for one cloud answer. */
    static class Answer<T> implements HttpCallback<T> {
        /**
         * Counted down by whichever callback fires first, so the wait ends at the first answer; a
         * second callback would change the fields but is never waited for.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T data;
        /**
         * Stays 0 unless onFail runs, which is why ok() treats 0 as success.
         */
        int code;

        @Override
        public void onSuccess(T t) {
            data = t;
            done.countDown();
        }

        @Override
        public void onFail(int status, String msg) {
            code = status;
            done.countDown();
        }

        /**
         * Waits up to 10 s, then fails the test if no callback came or if onFail set a nonzero
         * status; on success it returns what onSuccess stored.
         */
        T ok() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            assertEquals("failed with " + code, 0, code);
            return data;
        }

        /**
         * Returns the status without judging it; after onSuccess it is still 0, so callers assert
         * the nonzero code they expect.
         */
        int fail() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return code;
        }
    }

    @Before
    public void bindPushService() {
        // BackService's connection, bound at the app's start (the pom runs Robolectric with
        // robolectric.bindRealServices, so the real service is created and bound)
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK keeps its session in statics, so no test leaves a user logged in. */
    @After
    public void logout() throws InterruptedException {
        // userLoginout finishes asynchronously, so the loop polls isLogin up to 100 × 50 ms = 5 s;
        // if the session is still active after that, the method returns anyway without failing.
        if (users.isLogin()) users.userLoginout();
        for (int i = 0; i < 100 && users.isLogin(); i++) Thread.sleep(50);
    }

    private UserInfo account(String phone, String password) {
        UserInfo u = new UserInfo();
        u.setPhone(phone);
        u.setPassword(password);
        return u;
    }

    /**
     * Always uses the password pw1, which login(phone, "pw1") and newUser rely on; ok() fails the
     * test if the cloud refuses the registration.
     */
    private UserInfo register(String phone) throws InterruptedException {
        Answer<UserInfo> a = new Answer<>();
        users.userRegister(account(phone, "pw1"), a);
        return a.ok();
    }

    private UserInfo login(String phone, String password) throws InterruptedException {
        Answer<UserInfo> a = new Answer<>();
        users.userLogin(account(phone, password), a);
        return a.ok();
    }

    /**
     * After this the SDK session belongs to the new user, so every call that follows acts as that
     * user until the next login.
     */
    private UserInfo newUser() throws InterruptedException {
        String p = phone();
        register(p);
        return login(p, "pw1");
    }

    /**
     * Binds as admin for whoever is logged in; the returned device id, not the imei, is what the
     * later device calls in these tests take.
     */
    private String bind(String imei) throws InterruptedException {
        Answer<cn.syderia.sdk.bean.BindDeviceReturn> a = new Answer<>();
        devices.bindDevice(imei, "admin", "爸爸", a);
        return a.ok().getDevice_id();
    }

    @Test
    public void g1_registerLoginAndCallsWithToken() throws Exception {
        String phone = phone();
        Answer<String> code = new Answer<>();
        users.sendVerifyCode(null, phone, code);
        // On success the verify-code call hands back the code itself; it is six characters long
        // and stays in code.data for the reset-by-code step below.
        assertEquals(6, code.ok().length());
        UserInfo me = register(phone);
        UserInfo logged = login(phone, "pw1");
        assertEquals(me.getId(), logged.getId());
        assertTrue(users.isLogin());
        // The login's token is mirrored into the static InwatchCloud.user_token.
        assertEquals(logged.getToken(), InwatchCloud.user_token);

        Answer<Object> prop = new Answer<>();
        users.updateUserExtraProperty("{\"name\":\"妈妈\"}", prop);
        prop.ok();
        Answer<Object> reset = new Answer<>();
        // Old password pw1 becomes pw2; the login with pw2 proves the change and refreshes the
        // session.
        users.resetPassword("pw1", "pw2", reset);
        reset.ok();
        login(phone, "pw2");
        Answer<Object> byCode = new Answer<>();
        // Reuses the code sent at the start instead of asking again; the later login with pw3
        // proves this reset, and its property shows the value set before both resets survived
        // them.
        users.resetPasswordByVerify(null, phone, code.data, "pw3", byCode);
        byCode.ok();
        assertEquals("{\"name\":\"妈妈\"}", login(phone, "pw3").getProperty());

        // newUser logs in as the friend, so the first user logs back in before adding the friend,
        // otherwise the friend would add himself.
        UserInfo friend = newUser();
        login(phone, "pw3");
        Answer<String> add = new Answer<>();
        users.addFriend(friend.getId(), true, add);
        assertEquals(friend.getId(), add.ok());
        Answer<List<UserInfo>> list = new Answer<>();
        users.getFriend(list);
        assertEquals(friend.getPhone(), list.ok().get(0).getPhone());
        Answer<Boolean> del = new Answer<>();
        users.delFriend(friend.getId(), del);
        assertTrue(del.ok());

        Answer<cn.syderia.sdk.bean.ThirdUserInfo> third = new Answer<>();
        // A third-party login with an id made from the phone; afterwards the manager's current
        // user carries the token the cloud returned for it.
        users.ThirdUserLogin("qq" + phone, "qq", "{\"name\":\"小Q\"}", 1, third);
        assertEquals(third.ok().getUser().getToken(), users.getUserInfo().getToken());
        // Called by hand to check the logout; the @After run that follows finds no login and does
        // nothing.
        logout();
        assertFalse(users.isLogin());
    }

    @Test
    public void g2_bindWatchAndItsStateFromASecondUser() throws Exception {
        // admin is the session when bind runs, so admin becomes the watch's admin.
        UserInfo admin = newUser();
        String imei = "86" + phone();
        String id = bind(imei);
        Answer<Object> props = new Answer<>();
        // Sets property, phone and nickname in one call; the device list read next shows which
        // value landed in which field.
        devices.deviceUpdateMultipleProperty(id, "{\"name\":\"宝贝\"}", "13500000000", "小宝", props);
        props.ok();
        Answer<List<Device>> mine = new Answer<>();
        devices.getUserDevices(mine);
        Device d = mine.ok().get(0);
        assertEquals("admin", d.getType());
        assertEquals("13500000000", d.getPhone());
        assertEquals("小宝", d.getNickname()); // passed as the facade names them: phone, then nickname
        assertEquals("{\"name\":\"宝贝\"}", d.getProperty());
        Answer<Object> attr = new Answer<>();
        // One device attribute, stored and then read back through the all-attributes map.
        devices.setDeviceAttr(id, "OFFANYONE", "1", attr);
        attr.ok();
        Answer<Map<String, String>> attrs = new Answer<>();
        devices.getDeviceAllAttr(id, attrs);
        assertEquals("1", attrs.ok().get("OFFANYONE"));
        File f = File.createTempFile("avatar", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        Answer<cn.syderia.sdk.bean.FileReturn> up = new Answer<>();
        devices.uploadFile(f, up);
        // The upload's returned URL is fetched directly; a body of 3 bytes matches the three bytes
        // written to the temp file.
        assertEquals(3, new URL(up.ok().getUrl()).openStream().readAllBytes().length);

        // The second user is now the session, so the bind status below is seen by someone who has
        // not bound the watch yet.
        UserInfo other = newUser();
        Answer<BindState> state = new Answer<>();
        devices.getDeviceBindStatusByImei(imei, state);
        assertEquals(BindState.BIND_OTHER, state.ok().getBind());
        // state.data is the same object ok() returned, so its admin id is the first user's.
        assertEquals(admin.getId(), state.data.getAdmin_id());
        // The second bind of the same imei succeeds and makes this user an observer, the second
        // entry of the bound-users list below.
        bind(imei);
        Answer<BindState> again = new Answer<>();
        devices.getDeviceBindStatusByImei(imei, again);
        assertEquals(BindState.BIND_ME, again.ok().getBind());
        Answer<List<BindUserInfo>> bound = new Answer<>();
        devices.getDeviceBindUsers(id, bound);
        assertEquals(2, bound.ok().size());
        assertEquals("observer", bound.data.get(1).getType());
        assertEquals(other.getId(), bound.data.get(1).getId());
    }

    @Test
    public void g3_fenceAddListUpdateDelete() throws Exception {
        newUser();
        String id = bind("86" + phone());
        FenceData fence = new FenceData();
        fence.setName("学校");
        // A fence with a single point; extra is set as the text "200".
        fence.setPoints(Arrays.asList(new Point(30.27, 120.15)));
        fence.setExtra("200");
        fence.setWeek(FenceData.WEEK_WORKING_DAY);
        fence.setFence_switch(1);
        Answer<cn.syderia.sdk.bean.AddFenceRetureData> add = new Answer<>();
        devices.sysAddFence(id, fence, add);
        // Keeps the cloud's id on the local FenceData, because updateFenceData and delFenceData
        // find the stored fence only through it.
        fence.setId(add.ok().getId());
        Answer<List<FenceData>> list = new Answer<>();
        devices.getFenceData(id, list);
        // Compared with a 1e-9 tolerance because the coordinate comes back as a double parsed from
        // the reply.
        assertEquals(120.15, list.ok().get(0).getPoints().get(0).getLng(), 1e-9);
        assertEquals(FenceData.WEEK_WORKING_DAY, list.data.get(0).getWeek());
        fence.setName("家");
        Answer<Object> update = new Answer<>();
        // The update takes no device id; the fence id set above picks the record, and the list
        // afterwards shows the new name.
        devices.updateFenceData(fence, update);
        update.ok();
        Answer<List<FenceData>> updated = new Answer<>();
        devices.getFenceData(id, updated);
        assertEquals("家", updated.ok().get(0).getName());
        Answer<Object> del = new Answer<>();
        devices.delFenceData(id, fence.getId(), del);
        del.ok();
        Answer<List<FenceData>> none = new Answer<>();
        devices.getFenceData(id, none);
        // The deleted fence was the watch's only one, so the list is empty rather than missing.
        assertTrue(none.ok().isEmpty());
    }

    @Test
    public void g4_groupClientAddAndRemove() throws Exception {
        // member is created first and owner second, so owner's login is the session that creates
        // the group.
        UserInfo member = newUser();
        UserInfo owner = newUser();
        Answer<GroupInfo> group = new Answer<>();
        groups.addGroup("家人", GroupTypeEnum.normal, group);
        String gid = group.ok().getId();
        Answer<Object> add = new Answer<>();
        groups.addGroupClient(member.getId(), gid, add);
        add.ok();
        Answer<List<GroupClient>> clients = new Answer<>();
        groups.getGroupClient(gid, clients);
        // Two clients: the owner who made the group and the member just added.
        assertEquals(2, clients.ok().size());
        Answer<List<GroupInfo>> his = new Answer<>();
        // Looks up groups by another user's id while logged in as the owner.
        groups.getGroups(member.getId(), his);
        assertEquals(gid, his.ok().get(0).getId());
        Answer<Object> remove = new Answer<>();
        groups.removeGroupClient(gid, member.getId(), remove);
        remove.ok();
        Answer<List<GroupClient>> left = new Answer<>();
        groups.getGroupUserClients(gid, left);
        // After the removal only the owner is left, so the first and only client is the owner.
        assertEquals(owner.getId(), left.ok().get(0).getClient_id());
        assertEquals(1, left.data.size());
    }

    /** A plain push-server client (another phone, or the watch). */
    static class PushClient implements AutoCloseable {
        final Socket socket;
        final BlockingQueue<JsonObject> got = new LinkedBlockingQueue<>();

        /**
         * Starts the reader thread before sending ONLINE, so anything the server sends right after
         * registration is already being read into got.
         */
        PushClient(String id, String type) throws Exception {
            socket = new Socket("localhost", 8381);
            new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                    // One JSON object per line; only frames of type MSG are queued, as their data
                    // object, and any read or parse error or the socket closing ends the thread
                    // quietly.
                    for (String l; (l = in.readLine()) != null; ) {
                        JsonObject o = JsonParser.parseString(l).getAsJsonObject();
                        if ("MSG".equals(o.get("type").getAsString())) got.add(o.getAsJsonObject("data"));
                    }
                } catch (Exception ignored) {
                }
            }).start();
            // The JSON is built by concatenation, so the id and type must not contain quotes.
            send("{\"tag\":\"ONLINE\",\"deviceType\":\"" + type + "\",\"client_id\":\"" + id + "\"}");
        }

        void send(String line) throws Exception {
            OutputStream out = socket.getOutputStream();
            // Each frame ends with a newline, the same line framing the reader uses.
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /**
         * A MSG frame nests its payload as data.data, so this returns the inner data string,
         * failing the test if nothing came within 10 s.
         */
        String next() throws InterruptedException {
            JsonObject o = got.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing arrived", o);
            return o.get("data").getAsString();
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    static class Sent implements PushManager.messagePushCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Only onSuccess sets this, so after onFail it stays false.
         */
        boolean ok;

        @Override
        public void onSuccess() {
            ok = true;
            done.countDown();
        }

        @Override
        public void onFail(String msg, int code) {
            done.countDown();
        }

        void ok() throws InterruptedException {
            // Passes only if a callback came within 10 s and it was onSuccess.
            assertTrue(done.await(10, TimeUnit.SECONDS) && ok);
        }
    }

    @Test
    public void g5_f1_pushReachesUsersWatchesGroupsAndLaterReceivers() throws Exception {
        UserInfo other = newUser();
        UserInfo later = newUser();
        // me is created last so its login is the session, and with it the app's connection to the
        // push server.
        UserInfo me = newUser(); // the login brings the app online on the push server
        String watch = bind("86" + phone());
        Answer<GroupInfo> group = new Answer<>();
        // The group made for the watch; the group push below reaches both the watch and the member
        // added next.
        devices.createDefaultDeviceGroup(watch, "守护群", "", group);
        String gid = group.ok().getId();
        Answer<Object> join = new Answer<>();
        groups.addGroupClient(other.getId(), gid, join);
        join.ok();
        PushManager push = PushManager.getInstance();
        BlockingQueue<TextMessage> inbox = new LinkedBlockingQueue<>();
        // Registered before any message is sent, so the raw message below can only reach the test
        // through this listener.
        push.addOnMessageListener(new PushManager.onMessageReceiveListener() {
            @Override
            public void onServerMessage(Object o) {
            }

            @Override
            public void onMessage(FileReturnMessage msg) {
            }

            @Override
            public void onMessage(TextMessage msg) {
                inbox.add(msg);
            }
        });
        // phone is other's app connection and w is the watch's; both close at the end of the
        // block, before the stored-message check.
        try (PushClient phone = new PushClient(other.getId(), "app"); PushClient w = new PushClient(watch, "watch")) {
            // A raw SEND_MSG from other to me with strategy again; the app's listener must get it
            // as a TextMessage whose value and sender match.
            phone.send("{\"tag\":\"SEND_MSG\",\"client_id\":\"" + other.getId() + "\",\"msg\":{\"type\":\"msg\",\"sender\":\""
                    + other.getId() + "\",\"reciver\":\"" + me.getId() + "\",\"strategy\":\"again\",\"data\":\"hi\"}}");
            TextMessage in = inbox.poll(10, TimeUnit.SECONDS);
            assertNotNull("the app got nothing", in);
            assertEquals("hi", in.getValue());
            assertEquals(other.getId(), in.getFrom_uuid());

            Sent toOne = new Sent();
            // Arguments are receiver, message type, strategy and data; the receiver's socket must
            // then get the data string.
            push.pushMsgToOne(other.getId(), "msg", "once", "to one", toOne);
            toOne.ok();
            assertEquals("to one", phone.next());
            Sent toWatch = new Sent();
            push.pushMsgToOne(watch, "msg", "once", "to watch", toWatch);
            toWatch.ok();
            assertEquals("to watch", w.next());
            Sent toGroup = new Sent();
            // A group push of type attr must reach both the member's phone and the watch.
            push.pushMsgToGroup(gid, "attr", "once", "to group", toGroup);
            toGroup.ok();
            assertEquals("to group", phone.next());
            assertEquals("to group", w.next());
        }
        Sent kept = new Sent();
        // later has no connection at this point; with strategy again the send still reports
        // success and the message is delivered once later connects.
        push.pushMsgToOne(later.getId(), "msg", "again", "kept", kept);
        kept.ok();
        // A short pause so the stored message is in place before the new client sends ONLINE.
        Thread.sleep(300);
        try (PushClient comesOnline = new PushClient(later.getId(), "app")) {
            assertEquals("kept", comesOnline.next());
        }
    }

    @Test
    public void weatherOfACityAndAnUnknownOne() throws Exception {
        // onSuccess writes slot 0 and onFail slot 1, so the checks hold only if the known city
        // succeeds and the unknown one fails; otherwise one slot is overwritten and the other
        // stays null.
        final String[] got = new String[2];
        // Both requests run at once and the latch waits for the two answers.
        final CountDownLatch done = new CountDownLatch(2);
        for (final String city : new String[]{"北京", "无此城"}) {
            WeatherManager.getInstance().getWeatherInfo(city, new WeatherManager.WeatherCallback() {
                @Override
                public void onFail(String msg) {
                    got[1] = msg;
                    done.countDown();
                }

                @Override
                public void onSuccess(WeatherInfo weather) {
                    got[0] = weather.getCode() + " " + weather.getCity();
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A successful answer carries code 0 and the city's name.
        assertEquals("0 北京", got[0]);
        // The failure message for the unknown city contains that city's name.
        assertTrue(got[1].contains("无此城"));
    }

    @Test
    public void errorsReachTheCallersOnFail() throws Exception {
        String phone = phone();
        register(phone);
        Answer<UserInfo> wrong = new Answer<>();
        users.userLogin(account(phone, "nope"), wrong);
        // The code asserted here is what a wrong password must bring to onFail.
        assertEquals(100405, wrong.fail());

        login(phone, "pw1");
        String imei = "86" + phone();
        bind(imei);
        Answer<cn.syderia.sdk.bean.BindDeviceReturn> twice = new Answer<>();
        // The same user binding the same imei a second time must fail, with the code asserted
        // below.
        devices.bindDevice(imei, "admin", "妈妈", twice);
        assertEquals(100417, twice.fail());
        Answer<Object> wrongOld = new Answer<>();
        users.resetPassword("nope", "pw2", wrongOld);
        assertEquals(100410, wrongOld.fail());
        Answer<List<BindUserInfo>> noSuchWatch = new Answer<>();
        // An imei-like id that was never bound.
        devices.getDeviceBindUsers("86" + phone(), noSuchWatch);
        assertEquals(404, noSuchWatch.fail());

        // After logout no token is held, so the next two calls must fail with the same code.
        logout();
        Answer<List<Device>> noToken = new Answer<>();
        devices.getUserDevices(noToken);
        assertEquals(1004121, noToken.fail());
        Answer<Object> logoutAgain = new Answer<>();
        // A new UserAction asks for logout on its own; with no token it fails like the device
        // call.
        new UserAction().userLoginout(logoutAgain);
        assertEquals(1004121, logoutAgain.fail());
        Sent msg = new Sent();
        // Pushes while logged out must end in onFail; the loop waits for both and then checks that
        // neither succeeded.
        PushManager.getInstance().pushMsgToOne(imei, "msg", "again", "hi", msg);
        Sent file = new Sent();
        PushManager.getInstance().pushFileToOne(imei, new FileMessage("f.png", "image"), file);
        for (Sent sent : Arrays.asList(msg, file)) {
            assertTrue(sent.done.await(10, TimeUnit.SECONDS));
            assertFalse("sent while logged out", sent.ok);
        }

        // BASE_URL is a static, so it is saved here and restored in finally, so a failed assert
        // cannot leave later tests pointing at port 1.
        String cloud = HttpUrlConfig.BASE_URL;
        HttpUrlConfig.BASE_URL = "http://localhost:1";
        try {
            Answer<UserInfo> down = new Answer<>();
            users.userLogin(account(phone, "pw1"), down);
            // The login must fail at the connection and report ConstCode.SYSTEM_ERROR_CODE rather
            // than a cloud code.
            assertEquals(ConstCode.SYSTEM_ERROR_CODE, down.fail());
        } finally {
            HttpUrlConfig.BASE_URL = cloud;
        }
    }

    /** A failure reply with only the top-level code and message, no nested error object. */
    @Test
    public void failureWithoutErrorObjectReachesOnFail() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back below.
        HttpServer bare = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        bare.createContext("/", x -> {
            byte[] b = "{\"status\":\"error\",\"code\":100416,\"message\":\"数据验证错误\"}".getBytes(StandardCharsets.UTF_8);
            // HTTP 200 with the failure only in the JSON body, so each call must read the body's
            // code and not rely on the HTTP status.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        bare.start();
        String cloud = HttpUrlConfig.BASE_URL;
        HttpUrlConfig.BASE_URL = "http://localhost:" + bare.getAddress().getPort();
        try {
            Answer<UserInfo> login = new Answer<>();
            users.userLogin(account(phone(), "pw1"), login);
            Answer<Object> byCode = new Answer<>();
            users.resetPasswordByVerify(null, phone(), "123456", "pw2", byCode);
            Answer<GroupInfo> group = new Answer<>();
            groups.addGroup("家人", GroupTypeEnum.normal, group);
            Answer<Object> remove = new Answer<>();
            groups.removeGroupClient("1", "2", remove);
            Answer<Boolean> binderNick = new Answer<>();
            devices.updateBinderNick("1", "小宝", binderNick);
            Answer<Boolean> watchNick = new Answer<>();
            devices.editDeviceNick("1", "小宝", watchNick);
            Answer<GroupInfo> defaultGroup = new Answer<>();
            devices.createDefaultDeviceGroup("1", "守护群", "", defaultGroup);
            Answer<List<GroupInfo>> watchGroups = new Answer<>();
            devices.getDeviceGroups("1", watchGroups);
            Answer<Boolean> friend = new Answer<>();
            devices.addFriendToDevice("1", "2", friend);
            // All nine calls are started before any wait, and each must reach onFail with the
            // body's code.
            for (Answer<?> a : Arrays.asList(login, byCode, group, remove, binderNick, watchNick, defaultGroup, watchGroups, friend)) {
                assertEquals(100416, a.fail());
            }
        } finally {
            HttpUrlConfig.BASE_URL = cloud;
            bare.stop(0);
        }
    }
}
