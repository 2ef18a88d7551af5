/*
 * Parses and formats dates with SimpleDateFormat and Calendar in the device's default time zone.
 * Each call builds its own formatter, so no formatter is shared between threads.
 */
package video.zzjdev.info.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Date and time, e.g. "2024-10-01 00:01:01"; also the form of a user's expiry date. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Milliseconds of a "yyyy-MM-dd" day at local midnight. Text after the day, such as a time, is
     * ignored; null or unreadable text gives 0.
     */
    public static long parseDate(String date) {
        return parseDate(date, DAY_FORMAT);
    }

    /**
     * Milliseconds of a date in the given pattern; null or unreadable text gives 0.
     */
    public static long parseDate(String date, String pattern) {
        if (date == null) return 0;
        try {
            // The formatter is lenient, so out-of-range fields roll over instead of failing; month
            // 13 becomes January of the next year. A pattern that is not valid throws
            // IllegalArgumentException, which is not caught.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String format(long millis, SimpleDateFormat format) {
        // Uses the caller's formatter, so its time zone and thread use are up to the caller.
        return format.format(new Date(millis));
    }

    /** The day as "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(date);
    }

    /** The day the given number of days from today, as "yyyy-MM-dd". */
    public static String getDeadline(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries over month and year ends, and a negative count goes back in time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(calendar.getTime());
    }

    /** Day of the week, Monday = 1 ... Sunday = 7. */
    public static int getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Calendar counts Sunday as 1 through Saturday as 7; subtracting one gives Monday 1, and
        // Sunday's 0 is mapped to 7.
        return day == 0 ? 7 : day;
    }
}
