package com.yunos.childwatch.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it is missing or unreadable.
     */
    public static long millsTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
