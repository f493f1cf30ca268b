/*
 * Unit tests under Robolectric, without the cloud or watch processes, for the rules the job tests
 * rest on. They cover ClassBanTime's server string in both directions, the hour ranges of the
 * class time pickers, AnalyzeUtils' parsing of watch notices and its grouping of cmds into types,
 * and DateUtils' day labels. Most tests build their input and call the code directly. The picker
 * test first puts a single baby in GlobalEnv.allbabys and then starts ClassNoCallActivity.
 */
package com.yunos.childwatch.nofication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.NumberPicker;

import com.yunos.childwatch.R;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.nofication.model.Notice;
import com.yunos.childwatch.nofication.model.WarningInfo;
import com.yunos.childwatch.nofication.utils.AnalyzeUtils;
import com.yunos.childwatch.nofication.utils.DateUtils;
import com.yunos.childwatch.settings.ClassNoCallActivity;
import com.yunos.childwatch.settings.ClassNoCallActivity.ClassBanTime;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

/** The rules the settings and notice jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNotifyRulesTest {

    @Test
    public void classBanTimeToAndFromTheServerString() {
        ClassBanTime t = new ClassBanTime();
        t.setAm_start("08:00"); t.setAm_end("11:30"); t.setPm_start("14:00"); t.setPm_end("17:00");
        // Monday through Friday OR'd together gives weeks 31 in the expected string.
        t.setWeek(ClassBanTime.WEEK_MONDAY | ClassBanTime.WEEK_TUESDAY | ClassBanTime.WEEK_WEDNESDAY
                | ClassBanTime.WEEK_THURSDAY | ClassBanTime.WEEK_FRIDAY);
        // Gives a two-element array, morning window then afternoon window, each carrying the same
        // weeks value.
        String s = t.toServerString();
        assertEquals("[{\"start\":\"08:00\",\"end\":\"11:30\",\"weeks\":31},{\"start\":\"14:00\",\"end\":\"17:00\",\"weeks\":31}]", s);
        ClassBanTime back = ClassBanTime.fromServerString(s);
        assertEquals("11:30", back.getAm_end());
        assertEquals("14:00", back.getPm_start());
        assertEquals(31, back.getWeek());
        // malformed text or another count of windows gives the defaults
        for (String bad : new String[]{"not json", "[{\"start\":\"09:00\",\"end\":\"10:00\",\"weeks\":3}]", null}) {
            ClassBanTime d = ClassBanTime.fromServerString(bad);
            assertEquals("00:00", d.getAm_start());
            assertEquals(0, d.getWeek());
            assertEquals(1, d.isOpen());
        }
    }

    @Test
    public void timePickersKeepMorningAndAfternoonBounds() {
        // The screen is started after allbabys holds only this baby, with morning start 07:05 and
        // afternoon start 03:00.
        BabyInfoModel baby = new BabyInfoModel();
        baby.getClasstime().setAm_start("07:05");
        baby.getClasstime().setPm_start("03:00");
        GlobalEnv.allbabys = new ArrayList<BabyInfoModel>();
        GlobalEnv.allbabys.add(baby);
        ClassNoCallActivity a = Robolectric.setupActivity(ClassNoCallActivity.class);

        a.findViewById(R.id.class_no_call_morning_start_time_btn).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker h = (NumberPicker) d.getWindow().findViewById(R.id.class_disable_hour_number_picker);
        NumberPicker m = (NumberPicker) d.getWindow().findViewById(R.id.class_disable_minute_number_picker);
        // The morning hour wheel spans 0 to 12, and the minute wheel 0 to 59. The initial values 7
        // and 5 come from the saved "07:05".
        assertEquals(0, h.getMinValue()); assertEquals(12, h.getMaxValue());
        assertEquals(7, h.getValue()); assertEquals(5, m.getValue()); assertEquals(59, m.getMaxValue());
        // Cancelled, so nothing is written back.
        d.getWindow().findViewById(R.id.class_no_call_dialog_cancel_btn).performClick();

        a.findViewById(R.id.class_no_call_afternoon_start_time_btn).performClick();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        h = (NumberPicker) d.getWindow().findViewById(R.id.class_disable_hour_number_picker);
        // the afternoon wheel reads a saved "03:00" as 15 o'clock
        assertEquals(12, h.getMinValue()); assertEquals(24, h.getMaxValue()); assertEquals(15, h.getValue());
        d.getWindow().findViewById(R.id.class_no_call_dialog_cancel_btn).performClick();
        // Runs any posted main-thread work before checking that cancel left the saved "03:00"
        // unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03:00", baby.getClasstime().getPm_start());
    }

    @Test
    public void analyzeUtilsParsesTheWatchNotices() throws Exception {
        // The message text carries a suffix after "@@", and the coordinate is a nested object with
        // lat and lng.
        String sos = "{\"title\":\"SOS报警\",\"msg\":\"宝贝发出了SOS求救@@sfcaddr@北京\",\"coordinate\":{\"lat\":39.9,\"lng\":116.4}}";
        JSONObject n = new JSONObject().put("noticeId", 7).put("noticeName", "SOS报警").put("cuuid", "w1")
                .put("occurTime", 1500000000000L)
                .put("content", new JSONObject().put("cmd", "warning.sos").put("data", sos));
        Notice notice = AnalyzeUtils.analyzeNotice(n);
        WarningInfo w = (WarningInfo) notice.getmContent().getmData();
        assertEquals(39.9, w.getmCoordinate().latitude, 1e-9);
        // getMsgContentBySplit keeps only the part before "@@".
        assertEquals("宝贝发出了SOS求救", AnalyzeUtils.getMsgContentBySplit(w.getmMsg()));
        // SOS without its coordinate is refused; a "#" strategy id is read as a number
        assertNull(AnalyzeUtils.analyzeWarningInfo("{\"title\":\"t\"}", "warning.sos"));
        // The "#12" strategy id marks the warning as from a strategy and is read as 12. No
        // coordinate is required for a fence warning.
        WarningInfo fence = AnalyzeUtils.analyzeWarningInfo("{\"title\":\"t\",\"strategyid\":\"#12\"}", "warning.fence.enter");
        assertTrue(fence.isFromStrategy());
        assertEquals(12, fence.getmStrategyId());
        assertNull(fence.getmCoordinate());
        // the stored form goes back through the same parser
        w.setmCmd("warning.sos");
        // changeDaoToJson puts the warning's JSON in "data", which analyzeWarningInfo reads back
        // to longitude 116.4.
        JSONObject dao = AnalyzeUtils.changeDaoToJson(w);
        assertEquals(116.4, AnalyzeUtils.analyzeWarningInfo(dao.getString("data"), "warning.sos").getmCoordinate().longitude, 1e-9);
        // A mobilePackage result with only a type, and a notice with only noticeId, each give
        // null.
        assertNull(AnalyzeUtils.analyzeResultInfo("result.device.mobilePackage", "{\"type\":\"1\"}"));
        assertNull(AnalyzeUtils.analyzeNotice(new JSONObject().put("noticeId", 1)));
    }

    @Test
    public void judgeMsgTypeGroupsCmdsIntoTypes() {
        // SMS subtypes collapse to notification.sms. Fence-enter warnings and moving-fence enters
        // both become notification.fence.enter. The mobilePackage result becomes
        // notification.sms.charge.dataflow, and warning.sos keeps its own name.
        assertEquals("notification.sms", AnalyzeUtils.judgeMsgType("notification.sms.charge"));
        assertEquals("notification.sms", AnalyzeUtils.judgeMsgType("notification.sms.dataflow"));
        assertEquals("notification.fence.enter", AnalyzeUtils.judgeMsgType("warning.fence.enter"));
        assertEquals("notification.fence.enter", AnalyzeUtils.judgeMsgType("notification.movingfence.enter"));
        assertEquals("notification.fence.leave", AnalyzeUtils.judgeMsgType("warning.fence.leave"));
        assertEquals("notification.sms.charge.dataflow", AnalyzeUtils.judgeMsgType("result.device.mobilePackage"));
        assertEquals("warning.sos", AnalyzeUtils.judgeMsgType("warning.sos"));
        // edu.push counts as warning info; a result cmd does not.
        assertTrue(AnalyzeUtils.isWarningInfo("edu.push"));
        assertFalse(AnalyzeUtils.isWarningInfo("result.device.mobilePackage"));
        assertTrue(AnalyzeUtils.isSettingInfo("settings.fence.time"));
    }

    @Test
    public void dateUtilsLabelsTodayYesterdayAndOlderDays() {
        Context c = RuntimeEnvironment.getApplication();
        Calendar cal = Calendar.getInstance();
        // A fixed 09:05 today, so the expected label is known.
        cal.set(Calendar.HOUR_OF_DAY, 9); cal.set(Calendar.MINUTE, 5);
        assertEquals("今天 09:05", DateUtils.formatDay(c, "" + cal.getTimeInMillis()));
        cal.add(Calendar.DATE, -1);
        String yesterday = DateUtils.formatDay(c, "" + cal.getTimeInMillis());
        // Either form is accepted for the day before, the yesterday label or a longer date label
        // ending in the same time.
        assertTrue(yesterday, yesterday.equals("昨天 09:05") || yesterday.endsWith(" 09:05") && yesterday.length() > 8);
        cal.add(Calendar.YEAR, -2);
        // Two years back, formatDay gives the first 16 characters of formatDate.
        assertEquals(DateUtils.formatDate(cal.getTimeInMillis()).substring(0, 16),
                DateUtils.formatDay(c, "" + cal.getTimeInMillis()));
        // cutYear drops the leading year and its slash; cutSecond drops the trailing seconds.
        assertEquals("07/05", DateUtils.cutYear("2016/07/05"));
        assertEquals("14:07", DateUtils.cutSecond("14:07:09"));
    }
}
