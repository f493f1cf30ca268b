/*
 * Robolectric tests that walk a parent's phone app through binding a watch, then managing the
 * bound baby, against a live cloud reached through the DeviceManager and UserManger singletons.
 * Each job test signs a user in, starts the app through its launcher and follows the pages it
 * opens with `nextIntent` and `next`. It then checks the outcome both on screen and by asking the
 * cloud directly. The script at stubs/cloud/watch.py plays the watch and reports what the cloud
 * pushed to it. The static `GlobalEnv` and `MainActivity` fields the app keeps are reset before
 * every test, because the steps read them.
 */
package com.yunos.childwatch.bind;

import static com.yunos.childwatch.settings.SnTestBase.account;
import static com.yunos.childwatch.settings.SnTestBase.call;
import static com.yunos.childwatch.start.Cloud.phone;
import static com.yunos.childwatch.start.Cloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.syderia.app.scanner.CaptureActivity;
import cn.syderia.sdk.bean.BindDeviceReturn;
import cn.syderia.sdk.bean.BindState;
import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.UserManger;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.AccountMainActivity;
import com.yunos.childwatch.account.myui.DialogActivity;
import com.yunos.childwatch.account.myui.EditInfoNameActivity;
import com.yunos.childwatch.account.myui.ElinkBabyInfoActivity;
import com.yunos.childwatch.account.myui.MyloginActivity;
import com.yunos.childwatch.account.myui.QrcodeActivity;
import com.yunos.childwatch.account.myui.datewheel.DatePicker;
import com.yunos.childwatch.account.ui.activity.ApplyConfirmedActivity;
import com.yunos.childwatch.account.ui.activity.BabyInfoActivity;
import com.yunos.childwatch.account.ui.activity.BindRequestWaitingActivity;
import com.yunos.childwatch.account.ui.activity.BindResultActivity;
import com.yunos.childwatch.account.ui.activity.FirstMemberActivity;
import com.yunos.childwatch.account.ui.activity.RelationActivity;
import com.yunos.childwatch.account.ui.activity.ShowScanActivity;
import com.yunos.childwatch.application.BaseApplication;
import com.yunos.childwatch.message.MessageService;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.GroupHelper;
import com.yunos.childwatch.settings.SnTestBase.CallWith;
import com.yunos.childwatch.view.activity.impl.SplashActivity;
import com.yunos.childwatch.view.dialog.GroupAddRequestDialog;
import com.yunos.childwatch.welcome.MainActivity;
import com.yunos.childwatch.welcome.WelcomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** B1-B6: binding a watch, from the app's start, against the cloud and watch stand-ins (stubs/cloud). */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Before
    public void fresh() {
        // Static fields can keep values from an earlier test in the same run, so each test starts
        // from the first baby and no cached baby list.
        MainActivity.babyIndex = 0;
        GlobalEnv.allbabys = null;
    }

    // ------------------------------------------------------------------ steps

    /** Logs in on the cloud as the phone's user (registered on first use), the push client too. */
    static UserInfo logIn(String phone, boolean register) throws Exception {
        // Registration is done once per new phone number; later log-ins for the same number pass
        // false, as the second test does when it switches between users.
        if (register) {
            call((CallWith<UserInfo>) cb -> UserManger.getInstance().userRegister(account(phone), cb));
        }
        return call((CallWith<UserInfo>) cb -> UserManger.getInstance().userLogin(account(phone), cb));
    }

    /** A new user with a new watch, bound as the first guardian would bind it, left logged in. */
    static String adminOfNewWatch(String imei) throws Exception {
        // Each call gives a fresh number, so every test has its own user and, with the "86" prefix
        // the tests add, its own watch id.
        String phone = phone();
        logIn(phone, true);
        // The order matches a first bind: first the admin binding, then the default guard group,
        // then the baby's properties. `babyPage` and later asserts read the name, birth and qrcode
        // set here.
        call((CallWith<BindDeviceReturn>) cb -> DeviceManager.getInstance().bindDevice(imei, "admin", "妈妈", cb));
        call((CallWith<GroupInfo>) cb -> DeviceManager.getInstance().createDefaultDeviceGroup(imei, "小孩绑定默认监护群", "", cb));
        // The property JSON carries the qrcode as a JSON string nested inside it, hence the doubly
        // escaped quotes. For an id of 86X the stored qrcode value is {"id":"86X"}, the same text
        // the scanner decodes.
        call((CallWith<Object>) cb -> DeviceManager.getInstance().deviceUpdateMultipleProperty(imei,
                "{\"name\":\"小红\",\"qrcode\":\"{\\\"id\\\":\\\"" + imei + "\\\"}\",\"birth\":\"2015-6-1\",\"sexy\":0,\"avatar\":\"\",\"main_bg\":\"\"}",
                null, "小红", cb));
        return phone;
    }

    /** The next page the app opens, started as Android starts it. */
    static <T extends Activity> T next(Class<T> page) throws Exception {
        // `setup()` runs create, start, resume and visible, so the page is in the state a user
        // would see once Android had opened it.
        return Robolectric.buildActivity(page, nextIntent(page)).setup().get();
    }

    /**
     * Polls until the app has recorded an activity start, then checks that the start targets the
     * expected class. `getNextStartedActivity` removes the intent it returns, so consecutive calls
     * walk through starts in order. The one-element array lets the lambda store the intent it
     * found.
     */
    static Intent nextIntent(Class<?> page) throws Exception {
        final Intent[] i = new Intent[1];
        until(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(page.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    static void click(Activity a, int id) {
        // `performClick` returns false when no click listener ran, so this also fails on a view
        // the page never wired up.
        assertTrue(a.findViewById(id).performClick());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The launcher of the logged-in user (not the first run), to the page it routes to. */
    static <T extends Activity> T startApp(Class<T> page) throws Exception {
        // The welcome page is paused rather than finished, as Android leaves it when it routes on.
        // Its own starts are then cleared, so `next` only sees where the splash page sends the
        // user.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs main-looper work posted up to one second ahead, so delayed routing from the splash
        // page has happened before `next` looks for the started page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(page);
    }

    /**
     * The watch's QR code as the camera's preview frame (NV21: luminance, then colour), turned a
     * quarter turn clockwise {@code turns} times.
     */
    static byte[] frame(String text, Camera.Size size, int turns) throws Exception {
        // The code is square, 40 pixels smaller than the frame's height. With a 640x480 preview
        // that is 440x440, which always fits inside the frame.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height - 40, size.height - 40);
        for (int t = 0; t < turns; t++) m.rotate90();
        // NV21 stores width*height luminance bytes followed by half as many colour bytes; for
        // 640x480 that is 307200 + 153600 = 460800. Only the luminance part is written, so the
        // colour bytes stay zero.
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The code sits in the top-left corner. Every pixel outside the matrix is light,
                // which gives the code its quiet border. Dark modules get luminance 16 and light
                // ones 235.
                boolean dark = x < m.getWidth() && y < m.getHeight() && m.get(x, y);
                yuv[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return yuv;
    }

    /** Bind page: scan the watch's code with the camera, to the page the bind status leads to. */
    static <T extends Activity> T scan(ShowScanActivity bind, String imei, Class<T> then) throws Exception {
        // The bind button starts the scanner for a result. That start is taken here, so the same
        // intent can later carry the scan result back.
        click(bind, R.id.bind_btn);
        Intent scanIntent = nextIntent(CaptureActivity.class);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        // The scanner's camera is a private field; the shadow of that camera is what lets the test
        // feed preview frames.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // zxing misses a few perfect codes in one position; the camera also sees the watch turned
        for (int turns = 0; turns < 4 && !capture.isFinishing(); turns++) {
            shadowOf(camera).invokePreviewCallback(frame("{\"id\":\"" + imei + "\"}", camera.getParameters().getPreviewSize(), turns));
        }
        // Finishing with RESULT_OK is the sign that one of the rotated frames decoded.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Delivers the scanner's result to the bind page as `onActivityResult` would. The bind
        // page then asks the cloud about the watch and opens the page that matches its bind
        // status; with `then` null, the caller checks that nothing opens.
        shadowOf(bind).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        return then == null ? null : next(then);
    }

    static BindUserInfo bound(String imei, String userId) throws Exception {
        // Returns the first bound user with a matching id, or null when the user is not bound to
        // the watch.
        for (BindUserInfo u : call((CallWith<List<BindUserInfo>>) cb -> DeviceManager.getInstance().getDeviceBindUsers(imei, cb))) {
            if (u.getId().equals(userId)) return u;
        }
        return null;
    }

    static JSONObject property(String imei) throws Exception {
        return new JSONObject(call((CallWith<Device>) cb -> DeviceManager.getInstance().getDeviceInfo(imei, cb)).getProperty());
    }

    /** What the watch stand-in (stubs/cloud/watch.py) is sent when it comes online. */
    static String watchGets(String imei) throws Exception {
        // Starts the watch script for this id with a wait of 2. Stderr is merged into stdout so
        // that all output ends up in the returned text.
        Process p = new ProcessBuilder("python3", "stubs/cloud/watch.py", "--id", imei, "--wait", "2")
                .redirectErrorStream(true).start();
        // Closing the script's stdin right away means it can never block waiting for input.
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            // Reads until end of stream, so this returns only once the script has closed its
            // output. Callers search the text with `contains`, so its layout does not matter.
            for (int b; (b = in.read()) != -1; ) out.write(b);
        }
        return out.toString("UTF-8");
    }

    /** The baby page of the admin of a watch: launcher, home, account, the baby. */
    static ElinkBabyInfoActivity babyPage(String imei) throws Exception {
        adminOfNewWatch(imei);
        MainActivity home = startApp(MainActivity.class);
        // Waits until the home page has loaded the baby's guard group from the cloud, so that the
        // account and baby pages open on a fully loaded baby.
        until(() -> GlobalEnv.getCurrentbaby().getGuard_group().getId() != null);
        click(home, R.id.main_account);
        AccountMainActivity account = next(AccountMainActivity.class);
        click(account, R.id.baby_info);
        return next(ElinkBabyInfoActivity.class);
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void firstGuardianScansANewWatchAndBindsItAsAdmin() throws Exception {
        UserInfo me = logIn(phone(), true);
        // A watch id unique to this test, built from a fresh number.
        String imei = "86" + phone();
        watchGets(imei); // the watch has been online: the cloud knows its SIM number
        RelationActivity relation = scan(startApp(ShowScanActivity.class), imei, RelationActivity.class);
        // B1: the camera's frame decoded to the watch's code; a watch nobody has makes this user its admin
        assertEquals("{\"id\":\"" + imei + "\"}", GlobalEnv.BindQrcodeCode);
        // `getIsAdmin` reflects the bind status the scan returned: true here because the watch had
        // no admin, false in the second test.
        assertTrue(BaseApplication.getIsAdmin());
        ((EditText) relation.findViewById(R.id.et_relation)).setText("爸爸");
        click(relation, R.id.btn_confirm);

        BabyInfoActivity baby = next(BabyInfoActivity.class);
        ((EditText) baby.findViewById(R.id.tet_name)).setText("小明");
        click(baby, R.id.tet_gender);
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the gender dialog is stored as sexy 1, which the property check below
        // confirms.
        shadowOf(gender).clickOnItem(1);
        click(baby, R.id.tet_birth);
        // Confirms the date popup without turning its wheels, so whatever date it shows is taken;
        // the assert only requires that some date was filled in.
        popup().getContentView().findViewById(R.id.textview_dialog_album).performClick();
        assertFalse(text(baby, R.id.tet_birth).isEmpty());
        click(baby, R.id.btn_confirm);

        // The bind result page opens first and then moves on to the family page by itself, which
        // is why two pages are taken in a row.
        next(BindResultActivity.class);
        FirstMemberActivity family = next(FirstMemberActivity.class);
        assertEquals("admin", bound(imei, me.getId()).getType());
        JSONObject p = property(imei);
        assertEquals("小明", p.getString("name"));
        assertEquals(1, p.getInt("sexy"));
        assertEquals("{\"id\":\"" + imei + "\"}", p.getString("qrcode"));
        assertEquals(imei, GlobalEnv.getCurrentbaby().getBaby_id());
        // This number comes from the cloud's record of the watch, which exists because `watchGets`
        // ran before the scan.
        assertEquals("13800138000", GlobalEnv.getCurrentbaby().getPhonenumber()); // what fast call dials
        // the watch stand-in gets the bind-init message with the new guard group
        String groupId = call((CallWith<GroupInfo>) cb -> DeviceManager.getInstance().getDefaultDeviceGroup(imei, cb)).getId();
        // The bind-init payload reaches the watch as JSON inside a string, so its quotes come out
        // escaped. The Java literal matches the text \"groupid\":\"<id>\".
        assertTrue(watchGets(imei).contains("\\\"groupid\\\":\\\"" + groupId + "\\\""));
        click(family, R.id.btn_skip);
        nextIntent(MainActivity.class);
    }

    @Test
    public void secondUserAsksTheAdminWhoAgreesAndIsBound() throws Exception {
        String imei = "86" + phone();
        String adminPhone = adminOfNewWatch(imei);
        String askerPhone = phone();
        UserInfo asker = logIn(askerPhone, true);
        // the asker scans the watch, which has an admin, and asks to join
        ShowScanActivity bind = startApp(ShowScanActivity.class);
        RelationActivity relation = scan(bind, imei, RelationActivity.class);
        // The watch already has an admin, so this scan makes the asker a non-admin who must ask.
        assertFalse(BaseApplication.getIsAdmin());
        ((EditText) relation.findViewById(R.id.et_relation)).setText("爷爷");
        click(relation, R.id.btn_confirm);
        BindRequestWaitingActivity waiting = next(BindRequestWaitingActivity.class);
        // The tip changes to the sent-request text only after the request has gone out, so waiting
        // for it makes sure the admin has something to receive.
        until(() -> RuntimeEnvironment.getApplication().getString(R.string.send_request).equals(text(waiting, R.id.tv_tip)));

        // the admin's app, closed while asked, starts: the push server hands the request over as it comes
        // online, before the home page starts the push service; the request is shown and agreed
        logIn(adminPhone, false);
        startApp(MainActivity.class);
        Intent service;
        // Skips the services started before `MessageService`. Robolectric only records
        // `startService` calls, so the service is created by hand in the next step.
        do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!MessageService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(MessageService.class, service).create();
        GroupAddRequestDialog request = next(GroupAddRequestDialog.class);
        assertTrue(text(request, R.id.id_pray_des).contains("(爷爷)"));
        assertTrue(text(request, R.id.id_pray_des).contains(askerPhone));
        // The snooze button is the agree action on this dialog.
        click(request, R.id.snooze);

        // the asker's app gets the answer, is bound and goes home
        logIn(askerPhone, false);
        ApplyConfirmedActivity result = next(ApplyConfirmedActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.apply_confirmed), text(result, R.id.tv_reslut));
        // A member added through the admin's approval is bound as "observer", not "admin".
        assertEquals("observer", bound(imei, asker.getId()).getType());
        nextIntent(MainActivity.class);
        assertEquals(imei, GlobalEnv.getCurrentbaby().getBaby_id());
    }

    @Test
    public void babyNameChangeReachesTheCloudAndAFutureBirthIsRefused() throws Exception {
        String imei = "86" + phone();
        ElinkBabyInfoActivity baby = babyPage(imei);
        click(baby, R.id.baby_info_name);
        Intent edit = nextIntent(EditInfoNameActivity.class);
        EditInfoNameActivity name = Robolectric.buildActivity(EditInfoNameActivity.class, edit).setup().get();
        ((EditText) name.findViewById(R.id.edit_content)).setText("小红红");
        click(name, R.id.save_but);
        // Returns the name editor's own result to the baby page as Android would, which triggers
        // the upload.
        shadowOf(baby).receiveResult(edit, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        // First waits for the cloud, then for the page's label, because the label may update only
        // after the cloud replies.
        until(() -> "小红红".equals(property(imei).getString("name")));
        until(() -> "小红红".equals(text(baby, R.id.baby_name)));

        click(baby, R.id.baby_info_birth);
        PopupWindow date = popup();
        Calendar nextYear = Calendar.getInstance();
        // A birth date one year ahead must be rejected.
        nextYear.add(Calendar.YEAR, 1);
        ((DatePicker) date.getContentView().findViewById(R.id.datePicker)).setCalendar(nextYear);
        date.getContentView().findViewById(R.id.textview_dialog_album).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_birth), ShadowToast.getTextOfLatestToast());
        // "2015-6-1" is the birth `adminOfNewWatch` stored; it must stay both in memory and on the
        // cloud.
        assertEquals("2015-6-1", GlobalEnv.getCurrentbaby().getBirth());
        // Leaves time for a late upload to reach the cloud, so the check below would catch a
        // wrongly saved date.
        Thread.sleep(300);
        assertEquals("2015-6-1", property(imei).getString("birth"));
    }

    @Test
    public void qrCodePageImageDecodesBackToTheBabysCode() throws Exception {
        String imei = "86" + phone();
        ElinkBabyInfoActivity baby = babyPage(imei);
        click(baby, R.id.baby_info_qrcode);
        QrcodeActivity page = next(QrcodeActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // Copies the bitmap's ARGB pixels row by row (stride = width) into the array that zxing's
        // luminance source reads.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // `PURE_BARCODE` tells zxing the image holds only an unrotated code with its border, which
        // matches a generated bitmap.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals("{\"id\":\"" + imei + "\"}", decoded);
        // `contains` is used because the label may add text around the name "小红" that
        // `adminOfNewWatch` stored.
        assertTrue(text(page, R.id.tv_baby_info_name).contains("小红"));
    }

    @Test
    public void adminsUnbindLeavesTheWatchUnboundAndTellsIt() throws Exception {
        String imei = "86" + phone();
        ElinkBabyInfoActivity baby = babyPage(imei);
        click(baby, R.id.release_bound);
        PopupWindow confirm = popup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_bound_dialog_bound),
                ((TextView) confirm.getContentView().findViewById(R.id.tv_unbound)).getText().toString());
        // The unbind goes ahead only after this confirmation; the popup's text is checked first to
        // make sure it is the unbind question.
        confirm.getContentView().findViewById(R.id.btn_ok).performClick();
        next(DialogActivity.class);
        // Polls the cloud's bind status, since the unbind is done in the background after the
        // dialog page opens.
        until(() -> call((CallWith<BindState>) cb -> DeviceManager.getInstance().getDeviceBindStatusByImei(imei, cb)).getBind()
                == BindState.BIND_NONE);
        // As with the bind-init check, the payload is escaped JSON; the test expects the text
        // \"value\":0 in what the watch receives.
        assertTrue(watchGets(imei).contains("\\\"value\\\":0"));
        // no watch left: the login page
        nextIntent(MyloginActivity.class);
    }

    // ------------------------------------------------------------------ the rules they rest on

    @Test
    public void relationFilterScannerFramesAndBindStatusAndRefusal() throws Exception {
        // the relation keeps letters, digits and Chinese characters; confirm needs one
        RelationActivity relation = Robolectric.buildActivity(RelationActivity.class).setup().get();
        // With the field empty, confirm stays disabled; it is enabled once at least one allowed
        // character remains.
        assertFalse(relation.findViewById(R.id.btn_confirm).isEnabled());
        EditText field = relation.findViewById(R.id.et_relation);
        field.setText("爸爸 Dad!");
        // The input filter drops the space and the "!" and keeps the Chinese and Latin letters.
        assertEquals("爸爸Dad", field.getText().toString());
        assertTrue(relation.findViewById(R.id.btn_confirm).isEnabled());

        // a frame without a code leaves the scanner waiting for the next one
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera.Size size = ((Camera) ReflectionHelpers.getField(capture, "camera")).getParameters().getPreviewSize();
        // An all-zero buffer is a uniformly dark frame with no code in it, so nothing can decode.
        shadowOf((Camera) ReflectionHelpers.getField(capture, "camera")).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());

        // a refusal reaches the waiting page, which shows it refused
        logIn(phone(), true);
        // The waiting page is built directly rather than through a scan, so the static watch id it
        // works with is set by hand.
        ShowScanActivity.device_imei = "86" + phone();
        BindRequestWaitingActivity waiting = Robolectric.buildActivity(BindRequestWaitingActivity.class).setup().get();
        // Delivers the NEW_BIND response straight to the waiting page, skipping the push path the
        // second test covers.
        GroupHelper.receiveGroupAddResponse(waiting, "{\"key\":\"NEW_BIND\"}", "admin");
        ApplyConfirmedActivity refused = next(ApplyConfirmedActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.apply_refused), text(refused, R.id.tv_reslut));

        // a watch already bound to this user opens nothing
        String imei = "86" + phone();
        adminOfNewWatch(imei);
        ShowScanActivity bind = Robolectric.buildActivity(ShowScanActivity.class).setup().get();
        // This user is already the watch's admin, so the scan must lead nowhere; `scan` is given
        // null and opens nothing itself.
        scan(bind, imei, null);
        // Gives the background bind-status request time to answer and its posted UI work time to
        // run, so the null check below is not made too early.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a code that is not a watch's is refused, and opens nothing for the watch scanned before
        ShowScanActivity.device_imei = "86" + phone();
        // Clears old toasts, so the toast checked below can only come from this scan.
        ShadowToast.reset();
        click(bind, R.id.bind_btn);
        // Returns, as the scanner's result, text that is not a watch's JSON code, skipping the
        // camera entirely.
        shadowOf(bind).receiveResult(nextIntent(CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", "https://example.com/menu"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bind_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
