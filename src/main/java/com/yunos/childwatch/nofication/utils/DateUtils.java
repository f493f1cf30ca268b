/*
 * Formats epoch-millisecond stamps as yyyy/MM/dd HH:mm:ss text in the device's default time zone
 * and turns that text into short labels. formatDay formats a stamp and compares its date part
 * using getSystemDate, isThisYear and isYesterday. That choice gives today, yesterday, a month/day
 * or the full date, and cutSecond then appends the time without seconds. The helpers all work on
 * the slash- and colon-separated text that formatDate produces.
 */
package com.yunos.childwatch.nofication.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.childwatch.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间类的工具类
 * 
 */
public class DateUtils {

    /**
     * 用于分割日期的标志字符
     */
    private static final String SLASH_SIGN = "/";

    /**
     * 用于分割日期和时间的标志字符
     */
    private static final String SPACE_SIGN = " ";

    /**
     * 用于分割时间的标志字符
     */
    private static final String COLON_SIGN = ":";

    public static String formatDate(long stamp) {
        Date date = new Date(stamp);
        String strs = "";
        try {

            // The formatter is created per call, so concurrent callers never share a
            // SimpleDateFormat, which is not thread-safe. On any failure the empty string is
            // returned.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }

    /**
     * 获取系统当前日期
     */
    public static String getSystemDate() {
        // Keeps the part before the space, so the result has the same yyyy/MM/dd form that
        // formatDay compares against.
        String[] strs = formatDate(System.currentTimeMillis()).split(SPACE_SIGN);
        if (strs != null && strs.length > 0) {

            return strs[0];
        }
        return null;
    }

    /**
     * 格式化日期
     */
    public static String formatDay(Context context, String timeStr) {
        // timeStr must be epoch milliseconds in decimal digits; otherwise Long.valueOf throws
        // NumberFormatException.
        long time = Long.valueOf(timeStr);
        String date = formatDate(time);
        StringBuffer dateSb = new StringBuffer();
        if (!TextUtils.isEmpty(date) && date.length() > 0) {
            String[] strs = date.split(SPACE_SIGN);
            // Only a two-part date and time goes on, and an empty format result yields an empty
            // label. The output is the today string plus HH:mm, or the yesterday string plus
            // HH:mm. A date earlier this year gives MM/dd HH:mm, and any older date gives the full
            // yyyy/MM/dd HH:mm.
            if (strs != null && strs.length == 2) {
                String dateStr = strs[0];
                if (getSystemDate().equals(dateStr)) {
                    // 今天
                    String str = context.getResources().getString(
                            R.string.notification_today);
                    dateSb.append(str);
                } else {
                    if (DateUtils.isThisYear(dateStr)) {
                        if (DateUtils.isYesterday(dateStr)) {
                            String str = context.getResources().getString(
                                    R.string.notification_yesterday);
                            dateSb.append(str);
                        } else {
                            dateSb.append(DateUtils.cutYear(dateStr));
                        }

                    } else {
                        dateSb.append(dateStr);
                    }
                }
                dateSb.append(SPACE_SIGN);
                // 时间
                dateSb.append(DateUtils.cutSecond(strs[1]));
            }
        }
        return dateSb.toString();
    }

    /**
     * 判断是否是今年
     */
    public static boolean isThisYear(String date) {
        if (!TextUtils.isEmpty(date) && date.length() > 0) {
            String[] strs = date.split(SLASH_SIGN);
            if (strs != null && strs.length == 3) {
                String year = strs[0];
                Calendar calendar = Calendar.getInstance();
                // 今年
                if (Integer.valueOf(year) == calendar.get(Calendar.YEAR)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 切割秒数
     */
    public static String cutSecond(String time) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(time) && time.length() > 0) {
            // Drops everything from the last colon, so 14:07:09 becomes 14:07. A time without a
            // colon makes lastIndexOf return -1, and substring then throws.
            buffer.append(time.substring(0, time.lastIndexOf(COLON_SIGN)));
        }
        return buffer.toString();
    }

    /**
     * 切割年份
     */
    public static String cutYear(String date) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(date) && date.length() > 0) {
            String[] strs = date.split(SLASH_SIGN);
            if (strs != null && strs.length == 3) {
                // yyyy/MM/dd becomes MM/dd with leading zeros kept. Input that does not split into
                // exactly three parts gives an empty string.
                buffer.append(strs[1]);
                buffer.append(SLASH_SIGN);
                buffer.append(strs[2]);
                return buffer.toString();
            }
        }
        return buffer.toString();

    }

    /**
     * 是否是昨天
     */
    public static boolean isYesterday(String date) {
        if (!TextUtils.isEmpty(date) && date.length() > 0) {
            String[] strs = date.split(SLASH_SIGN);
            if (strs != null && strs.length == 3) {
                Calendar calendar = Calendar.getInstance();// 当前时间
                // 昨天；月份从0开始
                calendar.add(Calendar.DATE, -1);
                if (calendar.get(Calendar.MONTH) == (Integer.valueOf(strs[1]) - 1)
                        && calendar.get(Calendar.DATE) == Integer.valueOf(strs[2])) {
                    return true;
                }
            }
        }
        return false;
    }
}
