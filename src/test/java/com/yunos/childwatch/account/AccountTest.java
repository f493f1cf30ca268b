/*
 * Drives the app's account pages in Robolectric against the cloud: tests start from
 * SplashActivity, follow each page the app starts with next() and open(), tap and type through
 * small helpers, and check the result on screen or by asking the cloud directly through the SDK.
 * The SDK session and the app's globals are singletons, so start() clears them before each test,
 * and the helpers that set up users through the SDK (userWithWatch, guardGroup) clear them again,
 * so the app then starts logged out. Asynchronous work is waited on with Cloud.until and a
 * condition. MediaStoreProvider supplies the album rows the photo picker reads.
 */
package com.yunos.childwatch.account;

import static com.yunos.childwatch.start.Cloud.phone;
import static com.yunos.childwatch.start.Cloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syderia.sdk.InwatchCloud;
import cn.syderia.sdk.action.UserAction;
import cn.syderia.sdk.bean.BindDeviceReturn;
import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.bean.GroupClient;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.GroupManger;
import cn.syderia.sdk.manager.UserManger;

import com.umeng.socialize.UMShareAPI;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.carmer.ActivityAddTags;
import com.yunos.childwatch.account.carmer.ActivityCapture;
import com.yunos.childwatch.account.myui.AddAccountActivity;
import com.yunos.childwatch.account.myui.DialogActivity;
import com.yunos.childwatch.account.myui.EditMyInfoNameActivity;
import com.yunos.childwatch.account.myui.EditMyInfoNameActivity2;
import com.yunos.childwatch.account.myui.EditParentInfoNameActivity;
import com.yunos.childwatch.account.myui.MyFindPwdActivity;
import com.yunos.childwatch.account.myui.MyInfoActivity;
import com.yunos.childwatch.account.myui.MyProvisionActivity;
import com.yunos.childwatch.account.myui.MyRegisterActivity;
import com.yunos.childwatch.account.myui.MyloginActivity;
import com.yunos.childwatch.account.myui.ElinkBabyInfoActivity;
import com.yunos.childwatch.account.myui.ParentInfoActivity;
import com.yunos.childwatch.account.myui.PhoneNumberActivity2;
import com.yunos.childwatch.account.myui.AccountMainActivity;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.photo.ImageActivity;
import com.yunos.childwatch.account.photo.ImageShowActivity;
import com.yunos.childwatch.account.photo.MyPhotoActivity;
import com.yunos.childwatch.account.ui.activity.PhoneNumberActivity;
import com.yunos.childwatch.account.ui.activity.AddWatcherActivity;
import com.yunos.childwatch.account.ui.activity.ShowScanActivity;
import com.yunos.childwatch.devicedata.UserInfoDao;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.start.Cloud;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.view.activity.impl.SplashActivity;
import com.yunos.childwatch.welcome.MainActivity;
import com.yunos.childwatch.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A3-A15: the account pages, from the app's start, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void start() {
        loggedOut();
    }

    /** The SDK's session and the app's globals live in singletons that outlive one test. */
    static void loggedOut() {
        // Clears the token on the user object the manager keeps and its static copy; this is a
        // local reset only, and nothing is sent to the cloud.
        UserManger.getInstance().getUserInfo().setToken(null);
        InwatchCloud.user_token = "";
        // Reset so a baby chosen by one test does not carry into the next.
        MainActivity.babyIndex = 0;
    }

    /** The next page the activity opened, once it has opened one. */
    static Intent next(final Activity from) throws Exception {
        // An array so the lambda can store the intent; getNextStartedActivity removes the intent
        // it returns, so each started page is handed out only once.
        final Intent[] got = new Intent[1];
        until(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        return got[0];
    }

    static <T extends Activity> T open(Class<T> page, Intent intent) {
        // Fails here with both class names if the app went somewhere other than the expected page.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start, resume and visible, so its views
        // exist and its load requests have started.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick runs the listener even on a disabled view, so this check makes the test
        // fail where the UI would have refused the tap.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Runs the main looper's pending work first so a toast posted by a callback is shown; the
        // result is null if no toast was ever shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The login page from the launcher: the welcome page's "log in now" on a first run, else at once. */
    static MyloginActivity loginPage() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the looper clock 1 s so the splash's delayed start of the welcome page happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WelcomeActivity welcome = open(WelcomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent login = shadowOf(welcome).getNextStartedActivity();
        // The welcome page starts the login page on its own unless this is the first run; in that
        // case the log-in-now button is tapped.
        if (login == null) {
            click(welcome, R.id.immediat_login);
            login = next(welcome);
        }
        return open(MyloginActivity.class, login);
    }

    static Intent logIn(MyloginActivity login, String phone, String password) throws Exception {
        type(login, R.id.username, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
        // Returns the page the login starts: the bind page for a user without a watch, the home
        // page for one with a watch.
        return next(login);
    }

    /** Waits for one cloud answer given to an SDK call made by the test itself. */
    static class Answer<T> implements HttpCallback<T> {
        /**
         * Volatile so a write from the callback's thread is seen by the polling test thread.
         */
        volatile boolean done;
        T data;
        int code;

        @Override
        public void onSuccess(T t) {
            data = t;
            // data and code are written before the volatile done, so once get() sees done they are
            // visible too.
            done = true;
        }

        @Override
        public void onFail(int status, String msg) {
            code = status;
            done = true;
        }

        /**
         * Returns data without checking code, so after a failure it is null and callers read code.
         */
        T get() throws Exception {
            until(() -> done);
            return data;
        }
    }

    /** The cloud's answer to a login made beside the app's session. */
    static Answer<UserInfo> cloudLogin(String phone, String password) throws Exception {
        UserInfo info = new UserInfo();
        info.setPhone(phone);
        info.setPassword(password);
        Answer<UserInfo> a = new Answer<>();
        // A new UserAction, not the manager, so the app's own session held by the manager is left
        // as it is.
        new UserAction().userLogin(info, a);
        a.get();
        return a;
    }

    /** The user's extra property as the cloud keeps it. */
    static JSONObject cloudProperty(String phone) throws Exception {
        // Every user made here has the password pw123456; an empty property becomes an empty JSON
        // object, so optString returns "".
        String p = cloudLogin(phone, "pw123456").data.getProperty();
        return p == null ? new JSONObject() : new JSONObject(p);
    }

    /** A user the cloud knows (password pw123456), without a watch. */
    static String newUser() throws Exception {
        String phone = phone();
        UserInfo info = new UserInfo();
        info.setPhone(phone);
        info.setPassword("pw123456");
        Answer<UserInfo> reg = new Answer<>();
        // Registers without logging in; callers log in through the app or with sdkLogin.
        UserManger.getInstance().userRegister(info, reg);
        assertNotNull(reg.get());
        return phone;
    }

    /** Logs the SDK in as the user (password pw123456). */
    static void sdkLogin(String phone) throws Exception {
        UserInfo info = new UserInfo();
        info.setPhone(phone);
        info.setPassword("pw123456");
        Answer<UserInfo> login = new Answer<>();
        UserManger.getInstance().userLogin(info, login);
        assertNotNull(login.get());
    }

    /** A user bound to the watch imei (its admin if first); the app is left logged out. */
    static String userWithWatch(String imei) throws Exception {
        String phone = newUser();
        sdkLogin(phone);
        Answer<BindDeviceReturn> bind = new Answer<>();
        // The first user to bind an imei is its admin; a later user binding the same imei becomes
        // an observer.
        DeviceManager.getInstance().bindDevice(imei, "admin", "爸爸", bind);
        assertNotNull(bind.get());
        // the baby's profile, as the bind pages leave it
        Answer<Object> prop = new Answer<>();
        // The baby profile the overview later shows (name 小明), with the imei as qrcode and empty
        // avatar and background.
        DeviceManager.getInstance().deviceUpdateProperty(bind.data.getDevice_id(), "{\"name\":\"小明\",\"qrcode\":\"" + imei
                + "\",\"birth\":\"2015-06-09\",\"sexy\":1,\"avatar\":\"\",\"main_bg\":\"\"}", prop);
        prop.get();
        // The app stays logged out until a test logs in through its pages.
        loggedOut();
        return phone;
    }

    /** The watch's guard group, made by its admin on the cloud; the app is left logged out. */
    static GroupInfo guardGroup(String imei, String admin) throws Exception {
        sdkLogin(admin);
        Answer<GroupInfo> group = new Answer<>();
        // Made as the admin, because only the admin's login is the session here.
        DeviceManager.getInstance().createDefaultDeviceGroup(imei, "家庭", "jiating", group);
        group.get();
        loggedOut();
        return group.data;
    }

    /** The account overview of a user with a watch: log in, home, "account". */
    static AccountMainActivity accountPage(String phone) throws Exception {
        // The user has a watch, so the login leads to the home page, whose account tab opens the
        // overview.
        MainActivity home = open(MainActivity.class, logIn(loginPage(), phone, "pw123456"));
        click(home, R.id.main_account);
        return open(AccountMainActivity.class, next(home));
    }

    /** The head's popup, "take photo", the shutter: the page gets the camera's answer; the camera is returned. */
    static ActivityCapture takePhoto(Activity page) throws Exception {
        // The head opens a popup whose take-photo button starts the camera page.
        click(page, R.id.my_info_head);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        Intent camIntent = next(page);
        ActivityCapture camera = open(ActivityCapture.class, camIntent);
        click(camera, R.id.capture_shutter);
        // Robolectric does not pass a separately built activity's result back, so receiveResult
        // hands the camera's result to the page with the original intent.
        shadowOf(page).receiveResult(camIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        return camera;
    }

    /** The SMS the phone gets: once the page has asked the cloud for a code, the cloud's code for the number. */
    static String smsCode(Activity page, String phone) throws Exception {
        type(page, R.id.et_phone_number, phone);
        click(page, R.id.btn_get_code);
        // The presenter's debug log is the sign the page has asked for a code; a second request
        // for the same number then answers with the code to type.
        until(() -> ShadowLog.getLogsForTag("[APP_DEBUG]PhoneNumberPresenter").size() > 0);
        Answer<String> code = new Answer<>();
        UserManger.getInstance().sendVerifyCode(null, phone, code);
        return code.get();
    }

    /** Register and find-password pages: the phone typed and a code asked for; the cloud's code for the number (its SMS, as a code asked again brings it). */
    static String sentCode(Activity page, String phone) throws Exception {
        type(page, R.id.et_phone_number, phone);
        click(page, R.id.get_code_btn);
        // The finish button becoming enabled is the sign the page has asked for a code.
        until(() -> page.findViewById(R.id.register_finish_btn).isEnabled());
        Answer<String> code = new Answer<>();
        UserManger.getInstance().sendVerifyCode(null, phone, code);
        return code.get();
    }

    /** The phone's media store (Robolectric has none): keeps the image rows inserted and answers them to a query. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The columns the picker reads; query returns every row with all of them, ignoring
         * projection, selection and order.
         */
        static final String[] COLUMNS = {Media._ID, Media.TITLE, Media.DISPLAY_NAME, Media.DATA, Media.DATE_TAKEN, Media.SIZE, Media.MIME_TYPE};
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _ID is the 1-based row position, so the returned URI ends in the same id; rows are
            // never removed, so ids stay unique.
            values.put(Media._ID, rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            for (ContentValues v : rows) {
                Object[] r = new Object[COLUMNS.length];
                for (int i = 0; i < r.length; i++) {
                    // A column a row never received, such as DATE_TAKEN here, comes back null.
                    r[i] = v.get(COLUMNS[i]);
                }
                c.addRow(r);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        MyloginActivity login = loginPage();
        click(login, R.id.register);
        MyRegisterActivity reg = open(MyRegisterActivity.class, next(login));
        String phone = phone();
        String code = sentCode(reg, phone);
        type(reg, R.id.password_edit, "pw123456");
        type(reg, R.id.password_again_edit, "pw123456");
        click(reg, R.id.check_box);
        // a wrong SMS code registers nothing; the code the cloud sent does
        type(reg, R.id.et_code, "9" + code);
        click(reg, R.id.register_finish_btn);
        // Right code, wrong phone: the code belongs to the number it was sent to.
        type(reg, R.id.et_phone_number, phone()); // nor does the code sent for another phone
        type(reg, R.id.et_code, code);
        click(reg, R.id.register_finish_btn);
        // Gives the cloud replies time to arrive and their work to run, so a page opened by any of
        // the three attempts would be seen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(reg).getNextStartedActivity());
        // The code field still holds the right code, so only the phone changes here.
        type(reg, R.id.et_phone_number, phone);
        click(reg, R.id.register_finish_btn);
        MyloginActivity again = open(MyloginActivity.class, next(reg));
        assertEquals("注册成功", toast());
        // no watch yet: the login leads to the bind page
        assertEquals(ShowScanActivity.class.getName(), logIn(again, phone, "pw123456").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheCloudsErrorText() throws Exception {
        String phone = userWithWatch("86" + phone());
        MyloginActivity login = loginPage();
        type(login, R.id.username, phone);
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // toast() runs the looper on each poll, so the check waits until the cloud's error text is
        // shown.
        until(() -> "用户名或密码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberPasswordRefillsTheFieldsAndLogOutClearsThem() throws Exception {
        String phone = newUser();
        MyloginActivity login = loginPage();
        click(login, R.id.password_remember_checkbox);
        logIn(login, phone, "pw123456");
        // Only the local token is cleared, so the launcher leads back to the login page, which
        // must refill the saved fields.
        loggedOut();
        MyloginActivity again = loginPage();
        assertEquals(phone, ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("pw123456", ((EditText) again.findViewById(R.id.password)).getText().toString());

        // A8: log out from the bind page the login leads to clears the saved login
        click(again, R.id.login);
        ShowScanActivity bind = open(ShowScanActivity.class, next(again));
        // Logging out from the bind page; the confirm dialog is tapped only once the session is
        // gone, and that tap opens the login page.
        click(bind, R.id.unsubscribe_btn);
        until(() -> !UserManger.getInstance().isLogin());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        MyloginActivity third = open(MyloginActivity.class, next(bind));
        assertEquals("", ((EditText) third.findViewById(R.id.username)).getText().toString());
        assertFalse(((CheckBox) third.findViewById(R.id.password_remember_checkbox)).isChecked());
    }

    @Test
    public void thirdPartyLoginRoutesLikeLogin() throws Exception {
        // Fills the preferences under UMShareAPI.PREFS with the uid, name and avatar the
        // third-party login reads; the uid is made from a phone number.
        RuntimeEnvironment.getApplication().getSharedPreferences(UMShareAPI.PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", "wx" + phone()).putString("name", "小明妈妈").putString("avatar", "").commit();
        MyloginActivity login = loginPage();
        click(login, R.id.weixin_login);
        // a new third-party user has no watch: the bind page, as after a login
        assertEquals(ShowScanActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(UserManger.getInstance().isLogin());
        // The name reaches GlobalEnv.userInfomodel some time after the page opens, so it is
        // polled.
        until(() -> GlobalEnv.userInfomodel != null && "小明妈妈".equals(GlobalEnv.userInfomodel.getUser_name()));

        // QQ's profile reaches the cloud property too
        loggedOut();
        RuntimeEnvironment.getApplication().getSharedPreferences(UMShareAPI.PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", "qq" + phone()).putString("name", "小明爸爸").putString("avatar", "http://q.qlogo.cn/1").commit();
        click(loginPage(), R.id.qq_login);
        until(() -> "小明爸爸".equals(GlobalEnv.userInfomodel.getUser_name()));
        JSONObject qq = new JSONObject(UserManger.getInstance().getUserInfo().getProperty());
        assertEquals("http://q.qlogo.cn/1", qq.getString("avatar"));
        // The property written for the QQ login carries the avatar URL and sexy 1.
        assertEquals(1, qq.getInt("sexy"));
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = userWithWatch("86" + phone());
        MyloginActivity login = loginPage();
        click(login, R.id.forget_password_text_id);
        MyFindPwdActivity find = open(MyFindPwdActivity.class, next(login));
        String code = sentCode(find, phone);
        type(find, R.id.password_edit, "new98765");
        type(find, R.id.password_again_edit, "new98765");
        click(find, R.id.check_box);
        // the cloud refuses a wrong code and the password stays
        type(find, R.id.et_code, "9" + code);
        click(find, R.id.register_finish_btn);
        // Wait for the failure toast before checking that the old password still logs in (code 0).
        until(() -> "注册失败".equals(toast()));
        assertEquals(0, cloudLogin(phone, "pw123456").code);
        type(find, R.id.et_code, code);
        click(find, R.id.register_finish_btn);
        MyloginActivity again = open(MyloginActivity.class, next(find));
        // The user has a watch, so the new password's login leads to the home page.
        assertEquals(MainActivity.class.getName(), logIn(again, phone, "new98765").getComponent().getClassName());
    }

    @Test
    public void profileNameAndAvatarReachTheCloud() throws Exception {
        String imei = "86" + phone();
        AccountMainActivity account = accountPage(userWithWatch(imei));
        click(account, R.id.my_info);
        MyInfoActivity info = open(MyInfoActivity.class, next(account));
        // the admin's name is shown, not edited; another guardian edits his
        click(info, R.id.my_info_name);
        assertEquals(EditMyInfoNameActivity2.class.getName(), next(info).getComponent().getClassName());
        loggedOut();
        String phone = userWithWatch(imei);
        account = accountPage(phone);
        click(account, R.id.my_info);
        info = open(MyInfoActivity.class, next(account));

        click(info, R.id.my_info_name);
        Intent nameIntent = next(info);
        EditMyInfoNameActivity name = open(EditMyInfoNameActivity.class, nameIntent);
        type(name, R.id.edit_content, "大伟");
        click(name, R.id.save_but);
        // The name page's result is passed on by hand, as for the camera.
        shadowOf(info).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        until(() -> "大伟".equals(cloudProperty(phone).optString("name")));

        ActivityCapture camera = takePhoto(info);
        // The camera finishes and returns a path under Contant.photoPath; the upload then puts an
        // http avatar in the property.
        assertTrue(camera.isFinishing());
        String path = shadowOf(camera).getResultIntent().getStringExtra(Contant.PATH);
        assertTrue(path.startsWith(Contant.photoPath));
        until(() -> cloudProperty(phone).optString("avatar").startsWith("http"));
        // The name is still there after the avatar write, so that write kept the other property
        // fields.
        assertEquals("大伟", cloudProperty(phone).optString("name"));
    }

    @Test
    public void guardianDeletedByTheAdminIsGoneFromTheCloud() throws Exception {
        String imei = "86" + phone();
        String admin = userWithWatch(imei);
        String guardian = userWithWatch(imei);
        GroupInfo group = guardGroup(imei, admin);
        ParentInfoActivity parent = guardianPage(admin, group);
        deleteGuardian(parent);
        // The watch id is read from the app's current baby, the watch the deletion acts on.
        final String watch = GlobalEnv.getCurrentbaby().getBaby_id();
        // Re-asks the cloud on every poll; true only when the guardian is absent from the bound
        // users, exactly one bound user is left and the guard group has one member.
        until(() -> {
            Answer<List<BindUserInfo>> users = new Answer<>();
            DeviceManager.getInstance().getDeviceBindUsers(watch, users);
            for (BindUserInfo u : users.get()) {
                if (guardian.equals(u.getPhone())) {
                    return false;
                }
            }
            // nor in the guard group, which gets the watch's pushes
            Answer<List<GroupClient>> members = new Answer<>();
            GroupManger.getInstance().getGroupUserClients(group.getId(), members);
            return users.data.size() == 1 && members.get().size() == 1;
        });
    }

    /** The admin's page of the watch's one other guardian, once the guard group is loaded. */
    private ParentInfoActivity guardianPage(String admin, GroupInfo group) throws Exception {
        AccountMainActivity account = accountPage(admin);
        final ListView parents = (ListView) account.findViewById(R.id.parent_list);
        // The adapter is null until the watch's users load; one row is the other guardian, the
        // admin being shown in the page's own fields.
        until(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 1);
        parents.performItemClick(parents.getAdapter().getView(0, null, parents), 0, 0);
        ParentInfoActivity parent = open(ParentInfoActivity.class, next(account));
        // Waits until the app holds the guard group, which the deletion also acts on.
        until(() -> group.getId().equals(GlobalEnv.getCurrentbaby().getGuard_group().getId()));
        return parent;
    }

    /** The guardian page's delete, confirmed: the dialog that shows how it went. */
    private DialogActivity deleteGuardian(ParentInfoActivity parent) throws Exception {
        click(parent, R.id.delete_parent);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        return open(DialogActivity.class, next(parent));
    }

    @Test
    public void guardianTheCloudCannotUnbindIsNotShownDeleted() throws Exception {
        String imei = "86" + phone();
        String admin = userWithWatch(imei);
        String guardian = userWithWatch(imei);
        GroupInfo group = guardGroup(imei, admin);
        ParentInfoActivity parent = guardianPage(admin, group);
        // meanwhile the guardian unbinds himself
        Cloud.call("/v1/device/unbind", cloudLogin(guardian, "pw123456").data.getToken(), "device_id", imei);
        final DialogActivity dialog = deleteGuardian(parent);
        until(() -> "解绑失败".equals(text(dialog, R.id.dialog_text)));
    }

    @Test
    public void addWatcherRefusesABadPhoneAndMakesAUserAGuardian() throws Exception {
        String imei = "86" + phone();
        String admin = userWithWatch(imei);
        String grandma = newUser();
        GroupInfo group = guardGroup(imei, admin);
        AccountMainActivity account = accountPage(admin);
        click(account, R.id.elink_add_watcher);
        AddWatcherActivity add = open(AddWatcherActivity.class, next(account));
        type(add, R.id.et_watch_name, "奶奶");
        type(add, R.id.et_watch_phone, "12345");
        // 12345 fails the local format check, so its toast is there at once.
        click(add, R.id.btn_save);
        assertEquals("手机号码格式不正确", toast());
        // The saves that reach the cloud need the guard group loaded first.
        until(() -> group.getId().equals(GlobalEnv.getCurrentbaby().getGuard_group().getId()));
        type(add, R.id.et_watch_phone, phone());
        click(add, R.id.btn_save);
        // A number nobody registered is refused with a not-found toast.
        until(() -> "用户不存在".equals(toast()));
        type(add, R.id.et_watch_phone, grandma);
        click(add, R.id.btn_save);
        until(add::isFinishing);
        assertEquals("已添加为宝贝的监护人", toast());
        Answer<List<GroupClient>> cards = new Answer<>();
        GroupManger.getInstance().getGroupUserClients(group.getId(), cards);
        // The new guardian's card in the group holds both the name typed and the phone; the list's
        // text is the failure message.
        assertTrue(cards.get().toString(), cards.data.stream().anyMatch(c -> c.getProperty() != null
                && c.getProperty().contains("奶奶") && c.getProperty().contains(grandma)));
        // the overview, shown again, has the new guardian
        final ListView parents = (ListView) Robolectric.buildActivity(AccountMainActivity.class).setup().get().findViewById(R.id.parent_list);
        until(() -> parents.getAdapter().getCount() == 1);
        assertEquals("电话：" + grandma, ((TextView) parents.getAdapter().getView(0, null, parents).findViewById(R.id.parent_num)).getText().toString());
    }

    @Test
    public void phoneChangedWithAnSmsCodeReachesTheCloud() throws Exception {
        String phone = userWithWatch("86" + phone());
        AccountMainActivity account = accountPage(phone);
        click(account, R.id.my_info);
        MyInfoActivity info = open(MyInfoActivity.class, next(account));
        click(info, R.id.my_info_phone);
        Intent numberIntent = next(info);
        PhoneNumberActivity2 number = open(PhoneNumberActivity2.class, numberIntent);
        String newPhone = phone();
        type(number, R.id.et_code, smsCode(number, newPhone));
        click(number, R.id.btn_confirm);
        until(number::isFinishing);
        shadowOf(info).receiveResult(numberIntent, shadowOf(number).getResultCode(), shadowOf(number).getResultIntent());
        until(() -> newPhone.equals(cloudProperty(phone).optString("phonenumber")));
    }

    /** No page opens it: started as its own code expects (no extras), it answers RESULT_OK. */
    @Test
    public void phoneNumberPageVerifiesTheNumberBySmsCode() throws Exception {
        // Started with no extras, the same way this page's own code starts it.
        PhoneNumberActivity page = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        String phone = phone();
        String code = smsCode(page, phone);
        type(page, R.id.et_code, "9" + code);
        click(page, R.id.btn_confirm);
        // The confirm button coming back enabled is the sign the wrong code's reply arrived; the
        // page must still be open.
        until(() -> page.findViewById(R.id.btn_confirm).isEnabled());
        assertFalse(page.isFinishing());
        type(page, R.id.et_code, code);
        click(page, R.id.btn_confirm);
        until(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The verified number is left in GlobalEnv.BindPhoneNumber.
        assertEquals(phone, GlobalEnv.BindPhoneNumber);
    }

    @Test
    public void albumPhotoBecomesTheBabysAvatarOnTheCloud() throws Exception {
        String imei = "86" + phone();
        AccountMainActivity account = accountPage(userWithWatch(imei));
        // the phone's album: one photo in the media store
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + imei + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registered under MediaStore.AUTHORITY so the content resolver sends the insert below and
        // the picker's queries here.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(Media.TITLE, "IMG");
        row.put(Media.DISPLAY_NAME, photo.getName());
        row.put(Media.DATA, photo.getPath());
        row.put(Media.SIZE, photo.length());
        row.put(Media.MIME_TYPE, "image/jpeg");
        account.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);

        click(account, R.id.baby_info);
        ElinkBabyInfoActivity baby = open(ElinkBabyInfoActivity.class, next(account));
        click(baby, R.id.baby_info_head);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        MyPhotoActivity dirs = open(MyPhotoActivity.class, next(baby));
        ListView list = (ListView) dirs.findViewById(R.id.photo_dir);
        // The only photo gives one folder, so the first row is that folder.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imagedir).performClick();
        ImageActivity grid = open(ImageActivity.class, next(dirs));
        GridView photos = (GridView) grid.findViewById(R.id.gridView1);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        ImageShowActivity show = open(ImageShowActivity.class, next(grid));
        click(show, R.id.use_phone);
        open(DialogActivity.class, next(show));
        // Polls the watch's device info by imei until its property's avatar is an http URL, the
        // uploaded photo.
        until(() -> {
            Answer<Device> d = new Answer<>();
            DeviceManager.getInstance().getDeviceInfo(imei, d);
            return new JSONObject(d.get().getProperty()).optString("avatar").startsWith("http");
        });
    }

    @Test
    public void termsOpenFromTheRegisterPage() throws Exception {
        MyloginActivity login = loginPage();
        click(login, R.id.register);
        MyRegisterActivity reg = open(MyRegisterActivity.class, next(login));
        click(reg, R.id.Provision);
        MyProvisionActivity terms = open(MyProvisionActivity.class, next(reg));
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view on the terms page carries this closing sentence.
        terms.getWindow().getDecorView().findViewsWithText(found, "使用本服务即表示您同意以上条款", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        click(terms, R.id.provision_back_text);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void accountOverviewShowsBabyMeAndGuardiansAndItsLinksOpen() throws Exception {
        String imei = "86" + phone();
        String admin = userWithWatch(imei);
        String guardian = userWithWatch(imei);
        guardGroup(imei, admin);
        AccountMainActivity account = accountPage(admin);
        assertEquals("小明", text(account, R.id.baby_name));
        assertEquals("电话：" + admin, text(account, R.id.my_num));
        assertEquals("管理员", text(account, R.id.my_power));
        final ListView parents = (ListView) account.findViewById(R.id.parent_list);
        until(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 1);
        View row = parents.getAdapter().getView(0, null, parents);
        assertEquals("电话：" + guardian, ((TextView) row.findViewById(R.id.parent_num)).getText().toString());
        assertEquals("家庭成员", ((TextView) row.findViewById(R.id.parent_power)).getText().toString());
        // Links and pages are paired by index; each click's started page is taken by next(), so
        // each is checked in turn. The add link leads to the bind page.
        int[] links = {R.id.baby_info, R.id.my_info, R.id.elink_add_watcher, R.id.add_account};
        Class<?>[] pages = {ElinkBabyInfoActivity.class, MyInfoActivity.class, AddWatcherActivity.class, ShowScanActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(account, links[i]);
            assertEquals(pages[i].getName(), next(account).getComponent().getClassName());
        }
        parents.performItemClick(row, 0, 0);
        assertEquals(ParentInfoActivity.class.getName(), next(account).getComponent().getClassName());
    }

    @Test
    public void adminSeesRenamesAndChangesTheAvatarOfAnotherGuardian() throws Exception {
        String imei = "86" + phone();
        String admin = userWithWatch(imei);
        String guardian = userWithWatch(imei);
        GroupInfo group = guardGroup(imei, admin);
        AccountMainActivity account = accountPage(admin);
        final ListView parents = (ListView) account.findViewById(R.id.parent_list);
        until(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 1);
        parents.performItemClick(parents.getAdapter().getView(0, null, parents), 0, 0);
        // The controller is kept so the page can be paused and resumed as if the user came back to
        // it.
        ActivityController<ParentInfoActivity> page = Robolectric.buildActivity(ParentInfoActivity.class, next(account)).setup();
        ParentInfoActivity parent = page.get();
        assertEquals(guardian, text(parent, R.id.my_num));

        takePhoto(parent);
        ActivityAddTags tags = open(ActivityAddTags.class, next(parent));
        click(tags, R.id.use_phone);
        final DialogActivity upload = open(DialogActivity.class, next(tags));
        until(() -> "上传成功".equals(text(upload, R.id.dialog_text)));
        page.pause().resume(); // back on the guardian page, then renamed

        click(parent, R.id.my_info_name);
        Intent nameIntent = next(parent);
        EditParentInfoNameActivity name = open(EditParentInfoNameActivity.class, nameIntent);
        type(name, R.id.edit_content, "外婆");
        click(name, R.id.save_but);
        // Pause, result, resume: the same order Android uses when it delivers a result before the
        // page returns.
        page.pause();
        shadowOf(parent).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        page.resume();
        assertEquals("外婆", text(parent, R.id.my_name));
        // the name and the photo are both on the guardian's card in the guard group; the admin's own avatar stays
        until(() -> {
            Answer<List<GroupClient>> cards = new Answer<>();
            GroupManger.getInstance().getGroupUserClients(group.getId(), cards);
            return cards.get().stream().anyMatch(c -> c.getProperty() != null
                    && c.getProperty().contains("外婆") && c.getProperty().contains("\"headImgUrl\":\"http"));
        });
        // The upload changed the guardian's card, not the admin's own property, whose avatar stays
        // empty or absent.
        assertEquals("", cloudProperty(admin).optString("avatar"));

        // after a restart the overview and the guardian page opened from it show the card's name and photo
        loggedOut();
        MainActivity home = open(MainActivity.class, logIn(loginPage(), admin, "pw123456"));
        until(() -> group.getId().equals(GlobalEnv.getCurrentbaby().getGuard_group().getId()));
        click(home, R.id.main_account);
        AccountMainActivity again = open(AccountMainActivity.class, next(home));
        final ListView rows = (ListView) again.findViewById(R.id.parent_list);
        until(() -> rows.getAdapter().getCount() == 1
                && "外婆".equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.parent_name)).getText().toString()));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent reopened = next(again);
        // The guardian page's intent carries the card's photo as an http URL.
        assertTrue(((UserInfoModel) reopened.getParcelableExtra("parent")).getUser_photo_path().startsWith("http"));
        assertEquals("外婆", text(open(ParentInfoActivity.class, reopened), R.id.my_name));
    }

    /** No page opens it (the overview's "add" leads to the bind page): started on its own, save follows the input. */
    @Test
    public void addAccountPageSavesOnlyWithAnAccountTyped() {
        AddAccountActivity page = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        View save = page.findViewById(R.id.account_save_but);
        assertFalse(save.isEnabled());
        // A number, a blank and a word: save must be enabled exactly when the trimmed text is
        // non-empty, and the last value leaves it enabled for the click.
        for (String typed : new String[] {"13800138000", " ", "xiaoming"}) {
            type(page, R.id.edit_content, typed);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(!typed.trim().isEmpty(), save.isEnabled());
        }
        click(page, R.id.account_save_but);
        assertTrue(page.isFinishing());
    }

    // ------------------------------------------------------------------ the rules they rest on

    /** A bound user, saved again when the watch's users are read again, is kept once (baby ids are text). */
    @Test
    public void boundUserSavedTwiceIsKeptOnce() {
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        // The baby id is text made from a phone; saving the same model twice must leave one row.
        UserInfoModel user = new UserInfoModel("b" + phone(), "u1001", "", "", "爸爸", phone());
        dao.saveInfo(user);
        dao.saveInfo(user);
        assertEquals(1, dao.getAllUserInfo().size());
    }

    @Test
    public void registerRules_phoneFormatCountdownAndPasswordMismatch() throws Exception {
        MyloginActivity login = loginPage();
        click(login, R.id.register);
        MyRegisterActivity reg = open(MyRegisterActivity.class, next(login));
        TextView tip = (TextView) reg.findViewById(R.id.tv_tip);
        View getCode = reg.findViewById(R.id.get_code_btn);

        // a bad number is refused before any code is asked for; the countdown still runs
        type(reg, R.id.et_phone_number, "2345678901");
        click(reg, R.id.get_code_btn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码格式不正确", toast());
        assertEquals("60秒后重新获取", tip.getText().toString());
        assertFalse(getCode.isEnabled());
        // After 30 s the tip shows 30 seconds left; another 31 s passes the full 60, hides the tip
        // and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重新获取", tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(getCode.isEnabled());

        // passwords that differ register nothing, even with the right code
        login = loginPage();
        click(login, R.id.register);
        reg = open(MyRegisterActivity.class, next(login));
        String phone = phone();
        // A new register page with the right code for a fresh number, so only the mismatched
        // passwords can stop the registration.
        type(reg, R.id.et_code, sentCode(reg, phone));
        type(reg, R.id.password_edit, "pw123456");
        type(reg, R.id.password_again_edit, "pw654321");
        click(reg, R.id.check_box);
        click(reg, R.id.register_finish_btn);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(reg).getNextStartedActivity());
        // No account was made, so a login with either password fails with the code asserted here
        // instead of 0.
        assertEquals(100414, cloudLogin(phone, "pw123456").code);
    }
}
