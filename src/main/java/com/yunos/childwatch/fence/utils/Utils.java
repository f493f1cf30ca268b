/*
 * Static helpers for the fence screens. Repeat days move between three forms: display names from
 * the ef_repeat_array resource, index arrays, and weekday bit masks, which formatFenceRepeat turns
 * back into text. Other helpers convert between the SDK's Point and AMap's LatLng, format and
 * compare "HH:mm" times, measure screen and text sizes, and cut values out of delimited message
 * strings. The warning sound keeps its AudioManager, SoundPool and last stream ID in static
 * fields, so initWarnRing must run before playWarningRing, pauseWarningRing or getSilentStatus.
 */
package com.yunos.childwatch.fence.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.Point;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.yunos.childwatch.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Utils {
    static AudioManager mAudioManager;
    private static SoundPool sp;// 声明一个SoundPool
    private static HashMap<Integer, Integer> spMap;
    private static int mStreamId;// 正在播放的音频流ID
    private static final String ZERO = "0";
    private static final String COLON_SIGN = ":";
    private static final String MINUS_SIGN = "-";
    private static final String TAG = "Utils";

    /**
     * Replaces each display name with its index among the first seven entries of ef_repeat_array;
     * if "Wed" is entry 2, the list ["Wed"] gives [2]. A name that matches none keeps Java's
     * default 0, the same as the first entry. A null or empty list gives null.
     */
    public static int[] formatRepeatToArray(List<String> data, Context mContext) {
        int[] result = null;
        String[] strArray = mContext.getResources().getStringArray(R.array.ef_repeat_array);
        if (data != null && data.size() > 0) {
            int size = data.size();
            result = new int[size];
            for (int i = 0; i < size; i++) {
                if (data.get(i).equals(strArray[0])) {
                    result[i] = 0;
                } else if (data.get(i).equals(strArray[1])) {
                    result[i] = 1;
                } else if (data.get(i).equals(strArray[2])) {
                    result[i] = 2;
                } else if (data.get(i).equals(strArray[3])) {
                    result[i] = 3;
                } else if (data.get(i).equals(strArray[4])) {
                    result[i] = 4;
                } else if (data.get(i).equals(strArray[5])) {
                    result[i] = 5;
                } else if (data.get(i).equals(strArray[6])) {
                    result[i] = 6;
                }
            }

        }
        return result;
    }

    /**
     * Joins the names for each index with no separator, so [0,2] gives entry 0 followed by entry
     * 2. Each value must be a valid index into ef_repeat_array. A null or empty array gives the
     * never-repeat text.
     */
    public static String formatRepeatToString(int[] data, Context mContext) {
        String result = null;
        String[] strArray = mContext.getResources().getStringArray(R.array.ef_repeat_array);
        if (data != null && data.length > 0) {
            int length = data.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                sb.append(strArray[data[i]]);
            }
            result = sb.toString();
        }else{
            result = mContext.getResources().getString(R.string.ef_safe_area_never_repeat);
        }
        return result;
    }

    /**
     * 将int型的周期转为int型的周一,周二等 eg:0x03 --->[0,1]
     * 
     * @param Weeks
     * @return []
     */
    public static int[] intFormat2IntArray(int Weeks) {
        int[] initweekday = { FenceData.WEEK_MONDAY, FenceData.WEEK_TUESDAY, FenceData.WEEK_WEDNESDAY, FenceData.WEEK_THURSDAY, FenceData.WEEK_FRIDAY, FenceData.WEEK_SATURDAY, FenceData.WEEK_SUNDAY };
        // The first pass counts matching flags so the result is sized exactly. The second pass
        // fills in each flag's index within initweekday, with 0 for FenceData.WEEK_MONDAY. No
        // matching flag gives null, not an empty array.
        int count = 0;
        for (int i = 0; i < initweekday.length; i++) {
            if ((initweekday[i] & Weeks) != 0) {
                count++;
            }
        }
        int[] weekday = count > 0 ? new int[count] : null;
        int j = 0;
        for (int i = 0; i < initweekday.length; i++) {
            if ((initweekday[i] & Weeks) != 0) {
                weekday[j] = i;
                j++;
            }
        }
        return weekday;
    }

    /**
     * 将数组型的星期信息转换为int型星期信息
     * 
     * @param Weeks
     * @return
     */
    public static int intArrayFormat2int(int[] Weeks) {
        // The inputs are positions as intFormat2IntArray gives them, and position i is the flag
        // 1 << i, so {0,1} gives 0x03. An empty array gives 0.
        int weekday = 0x00;
        for (int i = 0; i < Weeks.length; i++) {
            weekday |= 1 << Weeks[i];
        }
        return weekday;
    }

    public static String formatFenceRepeat(int week, Context mContext) {
        StringBuffer dataBuffer = new StringBuffer();
        // 0 means no repeat days. The three preset masks are checked before the per-bit loop, so a
        // whole week reads as one word rather than seven names.
        if (week == 0) {
            dataBuffer.append(mContext.getString(R.string.ef_safe_area_never_repeat));
        } else {
            String[] mRepeatData = mContext.getResources().getStringArray(R.array.ef_repeat_array);
            if (week == FenceData.WEEK_ALL) {
                dataBuffer.append(mContext.getString(R.string.class_time_everyday));
            } else if (week == FenceData.WEEK_WORKING_DAY) {
                dataBuffer.append(mContext.getString(R.string.ef_repeat_working_day));
            } else if (week == FenceData.WEEK_WEEKEND) {
                dataBuffer.append(mContext.getString(R.string.ef_repeat_weekend));
            } else {
                // Each of bits 0 to 6 that is set appends the name at that index. Week 5 (bits 0
                // and 2), if it is none of the preset masks, gives mRepeatData[0] then
                // mRepeatData[2]. Higher bits are ignored.
                for (int i = 0; i < 7; i++) {
                    if ((1 << i & week) != 0) {
                        dataBuffer.append(mRepeatData[i]);
                    }
                }
            }
        }
        return dataBuffer.toString();
    }

    /**
     * Keeps order and gives null, not an empty list, for null or empty input; changeLatLngToClone
     * mirrors this in the other direction.
     */
    public static List<LatLng> changeCloneToLatLng(List<Point> data) {
        List<LatLng> latLngData = null;
        if (data != null && data.size() > 0) {
            latLngData = new ArrayList<LatLng>();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                Point item = data.get(i);
                latLngData.add(new LatLng(item.getLat(), item.getLng()));
            }
        }
        return latLngData;
    }

    public static List<Point> changeLatLngToClone(List<LatLng> data) {
        List<Point> points = null;
        if (data != null && data.size() > 0) {
            points = new ArrayList<Point>();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                LatLng item = data.get(i);
                points.add(new Point(item.latitude, item.longitude));
            }
        }
        return points;
    }

    public static String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        StringBuffer sb = new StringBuffer();
        // Calendar.MONTH counts from 0, hence the +1. Parts are not zero-padded, so the third
        // month's seventh day gives year-3-7.
        sb.append(cal.get(Calendar.YEAR)).append(MINUS_SIGN).append(cal.get(Calendar.MONTH) + 1).append(MINUS_SIGN).append(cal.get(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }

    /**
     * Any non-empty text gives a two-slot array: "9:05" gives {9, 5}, while text without exactly
     * one colon leaves {0, 0}. Empty or null text gives null, and a non-numeric part throws
     * NumberFormatException.
     */
    public static int[] formatTimeToIntArray(String time) {
        int[] intTime = null;
        if (!TextUtils.isEmpty(time) && time.length() > 0) {
            String[] times = time.split(COLON_SIGN);
            intTime = new int[2];
            if (times != null && times.length == 2) {
                for (int i = 0; i < times.length; i++) {
                    intTime[i] = Integer.valueOf(times[i]);
                }
            }
        }
        return intTime;
    }

    public static String formatTimeToString(int hour, int minite) {
        // Exactly two integer digits, without grouping, so 9 and 5 give "09:05".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumIntegerDigits(2);
        nf.setMinimumIntegerDigits(2);
        StringBuffer time = new StringBuffer();
        time.append(nf.format(hour)).append(COLON_SIGN).append(nf.format(minite));
        return time.toString();
    }

    public static void initWarnRing(Context mContext) {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Allows up to two streams on the music stream. The notice sound is loaded under spMap key
        // 1, the key playWarningRing looks up.
        sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        spMap = new HashMap<Integer, Integer>();
        spMap.put(1, sp.load(mContext, R.raw.notice, 1));
    }

    public static void playWarningRing(int warningCount, int loop, int rate) {
        // Both channels play at the music stream's current share of its maximum; volume 6 of 15
        // gives 0.4.
        float audioMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
        float audioCurrentVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
        float volumnRatio = audioCurrentVolumn / audioMaxVolumn;// 左右声道音量，范围为0-1
        // A silent ringer is switched to normal before playing, and nothing here restores the
        // previous mode.
        if (Utils.getSilentStatus() == AudioManager.RINGER_MODE_SILENT) {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        if (sp != null) {
            // warningCount is the spMap key, so it must be 1. The returned stream ID is kept for
            // pauseWarningRing. loop and rate go straight to SoundPool.play, with rate widened to
            // float.
            mStreamId = sp.play(spMap.get(warningCount), volumnRatio, volumnRatio, 1, loop, rate);
        }
    }

    public static void pauseWarningRing(int warningCount) {
        if (sp != null) {
            // SoundPool.pause takes a stream ID, so the one the last playWarningRing got is used;
            // key 1 is the only sound there is to play.
            sp.pause(mStreamId);
        }
    }

    public static int getSilentStatus() {
        return mAudioManager.getRingerMode();
    }

    /**
     * Straight-line distance from AMap, cut to a whole number. 0 is returned both for a null point
     * and when the calculation throws.
     */
    public static int getDistanceBy2Points(LatLng l1, LatLng l2) {
        int weight = 0;
        if (l1 != null && l2 != null) {
            try {
                weight = (int) AMapUtils.calculateLineDistance(l1, l2);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return weight;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 3dp at density 1.5 is
        // 4.5, plus 0.5 gives 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5px at density 1.5 is 3.33, plus 0.5 gives 3.83, cut to 3dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取系统状态栏的高度
     * 
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            // Reads the status bar height resource ID from the framework's internal dimen class by
            // reflection, then resolves it to pixels for this context. If any step throws, -1 is
            // returned.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取屏幕的宽度
     * 
     * @param context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Reports the default display's width in pixels through the older Display getter;
        // getScreenHeight does the same for height.
        int width = display.getWidth();
        return width;
    }

    /**
     * 获取屏幕的高度
     * 
     * @param context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        return height;
    }

    /*
     * 获得文字在屏幕上占的像素大小
     */
    public static Rect getStringRect(String str) {
        if (str == null) {
            return new Rect();
        }
        // A fresh Paint uses its default text size, so the bounds match only text drawn at that
        // size; null gives an empty Rect.
        Paint pFont = new Paint();
        Rect rect = new Rect();
        pFont.getTextBounds(str, 0, str.length(), rect);
        return rect;
    }

    /**
     * 按标题字号计算文字的宽和高
     * 
     * @param context
     * @param text
     * @return { 宽, 高 }
     */
    public static int[] getStringHeightWidth(Context context, String text) {
        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(context.getResources().getDimension(R.dimen.ef_common_title_text_size));
        Paint.FontMetrics fm = p.getFontMetrics();
        float mTop = fm.top;
        float mBottom = fm.bottom;
        // FontMetrics.top is negative, so bottom minus top is the full line height at the title
        // text size. Both height and width are floored to whole pixels.
        int textHeight = (int) Math.floor(mBottom - mTop);
        int textWidth = (int) Math.floor(p.measureText(text));
        return new int[] { textWidth, textHeight };
    }

    /**
     * Both separators are regular expressions, as String.split takes them. With data "a=1;b=2",
     * key "b", split1 ";" and split2 "=", the pairs are scanned in order and "2" is returned. No
     * matching key gives "".
     */
    public static String getStringBySplit(String data, String key, String split1, String split2) {
        String[] dataArray = data.split(split1);
        if (dataArray != null && dataArray.length > 0) {
            for (String string : dataArray) {
                String[] s = string.split(split2);
                if (s != null && s.length > 0) {
                    if (key.equals(s[0])) {
                        return s[1];
                    }
                }
            }

        }
        return "";
    }

    public static String getAddressByMSGSplit(String data, String key_split) {
        // String.split drops trailing empty pieces, so "text#" split on "#" has one piece and
        // gives "", as does text without the separator; "text#addr" gives "addr".
        String[] dataArray = data.split(key_split);
        String result = "";
        if (dataArray.length > 1) {
            result = dataArray[1];
        }
        return result;

    }

    public static String getMsgContentBySplit(String data, String key_split) {
        // Returns the part before the separator only when one was found: "text#addr" gives "text",
        // but plain "text" gives "" rather than itself.
        String[] dataArray = data.split(key_split);
        String result = "";
        if (dataArray.length > 1) {
            result = dataArray[0];
        }
        return result;
    }
    
    /**
     * True only when start is strictly earlier than end within one day. Hours decide first, and
     * minutes count only on equal hours, so "08:30" to "08:45" is true, while equal times or
     * "23:00" to "01:00" give false. Empty input or a part without exactly one colon also gives
     * false.
     */
    public static boolean judgeTime(String start, String end) {
        boolean flag = false;
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            String[] startStrs = start.split(":");
            String[] endStrs = end.split(":");
            if (startStrs != null && startStrs.length == 2 && endStrs != null && endStrs.length == 2) {
                int startHour = Integer.parseInt(startStrs[0]);
                int endHour = Integer.parseInt(endStrs[0]);
                if (startHour < endHour) {
                    flag = true;
                } else if (startHour == endHour) {
                    int startMinite = Integer.parseInt(startStrs[1]);
                    int endMinite = Integer.parseInt(endStrs[1]);
                    if (startMinite < endMinite) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

}
