/*
 * Turns epoch milliseconds into formatted text, an instant at local midnight, or a yyyyMMdd
 * number, and builds milliseconds from calendar fields; each method works alone on a fresh
 * Calendar or formatter.
 */
package com.caltenex.huihua.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times are milliseconds since the epoch, read in the local time zone.
 */
public class TimeUtils {
    /**
     * Date and time to the second; getTime(long) uses it, so callers needing a date only pass one
     * of the public patterns.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";
    public static final String DATE_FORMAT_WITH_SLASH = "yyyy/MM/dd";
    public static final String DATE_FORMAT_NO_YEAR = "MM-dd";

    public static String getTime(long timeInMillis, String format) {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads; the default locale applies.
        return new SimpleDateFormat(format).format(new Date(timeInMillis));
    }

    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * Month is zero-based, as Calendar and DatePicker have it. Milliseconds are zero.
     */
    public static long getTimeInLong(int year, int month, int day, int hourOfDay, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // set() does not touch MILLISECOND, which still holds the current instant's value, so the
        // next line zeroes it.
        calendar.set(year, month, day, hourOfDay, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * Midnight at the start of the day of timeInMillis.
     */
    public static long getDayLong(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The day of timeInMillis as the number yyyyMMdd, e.g. 20150812.
     */
    public static long getDateNumber(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // Month is zero-based and so gets one added; e.g. 12 August 2015 gives 2015*10000 +
        // (7+1)*100 + 12 = 20150812.
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
