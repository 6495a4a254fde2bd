/*
 * Formats Date values into fixed Joda-Time patterns, parses and shifts dates with Calendar, and
 * supplies the current time from getServerTimeMillis. now, nowDate, todayStart and the FromToday
 * helpers all take their clock from that method, which adds SystemClock uptime to a value stored
 * in AppPreferences. Day-shifting helpers that start from text go through parseDate and
 * formatDate, so they land on local midnight. The millis-based helpers keep the time of day.
 */
package com.sf.framework.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sf.app.library.json.TimeFormatter;
import com.sf.framework.TransitApplication;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * 时间工具类
 */
public class DateTimeUtil {
    /**
     * 得到当前时间：开机时记录的时间加上开机时长，取不到记录时使用本地时间
     */
    public static long getServerTimeMillis() {
        // The stored value must be a decimal millisecond count, because Long.parseLong throws on
        // anything else. elapsedRealtime counts since boot including deep sleep, so the sum moves
        // forward from the stored point without reading the device clock.
        String restartTime = AppPreferences.getServerTimeWhenBooted(TransitApplication.getInstance());
        long time = 0L;
        if (TextUtils.isEmpty(restartTime)) {
            //取不到记录则返回本地时间
            time = System.currentTimeMillis();
        } else {
            //获取开机到现在的时间
            long absRealTime = SystemClock.elapsedRealtime();
            time = absRealTime + Long.parseLong(restartTime);
        }
        return time;
    }

    public static String formatDate(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("yyyy-MM-dd");
    }

    public static String formatYearMonth(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("yyyy-MM");
    }

    public static String formatDateMinute(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("yyyy-MM-dd HH:mm");
    }

    public static String formatDateTime(Date date) {
        if (date == null) {
            // A null date is formatted as epoch 0 in the default time zone instead of throwing.
            return new DateTime(0L).toString("yyyy-MM-dd HH:mm:ss");
        }
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatMonthDayMinute(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("MM月dd日 HH:mm");
    }

    public static String formatMonthDaySecond(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("MM月dd日 HH:mm:ss");
    }


    /**
     * 转化成毫秒格式的文本(yyyyMMddHHmmssSSS)
     */
    public static String formatCompactMillis(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("yyyyMMddHHmmssSSS");
    }

    /**
     * Returns null when the text does not match fmt, after printing the stack trace. Callers that
     * pass the result on to Calendar.setTime therefore need a parsable string.
     */
    public static Date parseDate(String date, String fmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        Date time = null;
        try {
            time = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String formatMonthDay(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("MM月dd日");
    }

    public static String formatTimeSecond(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("HH:mm:ss");
    }

    public static String formatTimeMinute(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString("HH:mm");
    }

    /**
     * 返回当前时间
     */
    public static DateTime now() {
        return new DateTime(getServerTimeMillis());
    }

    public static Date nowDate() {
        return new DateTime(getServerTimeMillis())
                .toDate();
    }

    public static DateTime todayStart() {
        return now().withTimeAtStartOfDay();
    }

    /**
     * Returns fractional hours, negative when the end precedes the start, and -1 when either date
     * is null. For example, 90 minutes apart is 5,400,000 / 3,600,000 = 1.5.
     */
    public static double hoursBetween(Date startDate, Date endDate) {
        if (startDate != null && endDate != null) {
            long intervalMilli = endDate.getTime() - startDate.getTime();

            return intervalMilli / 1000.0 / 60.0 / 60.0;
        }

        return -1;
    }

    /**
     * 将毫秒数转换为以小时开头的时长文本
     */
    public static String formatDuration(long duration) {
        long hour;
        // Whole hours come from integer division, so 3,725,000 ms gives 1. A Calendar set to the
        // same millis supplies the minute and second part through TimeFormatter, and the two are
        // joined as "1:" followed by that text.
        hour = duration / (1000 * 60 * 60);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(duration);

        return String.format("%s:%s", Long.toString(hour),
                TimeFormatter.formatMinuteSecond(cal.getTime()));
    }

    /**
     * Uses the same split as formatDuration, but places the hour and the minute-second text into
     * the localized hour_text_format resource.
     */
    public static String formatDurationLocalized(long duration, Context context) {
        long hour = duration / (1000 * 60 * 60);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(duration);
        return String.format(context.getString(R.string.hour_text_format), Long.toString(hour),
                TimeFormatter.formatMinuteSecondLocalized(cal.getTime(), context));
    }

    /**
     * 时间相加
     *
     * @param date yyyy-MM-dd
     * @param days 增加天数，就传正数，减少天数，就传负数
     * @return long value (1970.1.1 ~ now Millis seconds)
     */
    public static long addDaysToDate(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        // date must be yyyy-MM-dd. The result is local midnight of that day shifted by days, with
        // Calendar.add carrying across month and year ends.
        calendar.setTime(parseDate(date, "yyyy-MM-dd"));
        calendar.add(Calendar.DATE, days);
        return calendar.getTime().getTime();
    }

    /**
     * 时间相加
     *
     * @param days 增加天数，就传正数，减少天数，就传负数
     * @return long value (1970.1.1 ~ now Millis seconds)
     */
    public static long addDaysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        // Formatting the server time to yyyy-MM-dd and parsing it back drops the time of day. The
        // result is therefore local midnight of today plus days; days = -1 gives the start of
        // yesterday.
        calendar.setTime(parseDate(formatDate(new Date(getServerTimeMillis())), "yyyy-MM-dd"));
        calendar.add(Calendar.DATE, days);
        return calendar.getTime().getTime();
    }

    /**
     * 减去几天
     */
    public static Date subtractDaysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDate(formatDate(new Date(getServerTimeMillis())), "yyyy-MM-dd"));
        // days is negated, so a positive argument moves back in time. The result is a Date at
        // local midnight rather than millis.
        calendar.add(Calendar.DATE, days * -1);
        return calendar.getTime();
    }

    /**
     * 时间相加
     *
     * @param months 增加月份，就传正数，减少月份，就传负数
     * @return long value
     */
    public static long addMonthsFromToday(int months) {
        Calendar calendar = Calendar.getInstance();
        // now() reads the same clock as getServerTimeMillis. Calendar.add on MONTH clamps the day
        // to the length of the target month.
        calendar.setTime(parseDate(formatDate(new Date(now().getMillis())), "yyyy-MM-dd"));
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime().getTime();
    }

    /**
     * 时间相加 5个月
     *
     * @param date 毫秒时间
     */
    public static long addFiveMonths(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // MONTH is set past its range and the lenient Calendar rolls it over: month index 9 plus 5
        // is 14, which normalizes to index 2 of the following year. Day of month and time are
        // kept, and a day the target month lacks spills into the next month.
        calendar.set(calendar.MONTH, calendar.get(calendar.MONTH) + 5);
        return calendar.getTime().getTime();
    }

    /**
     * 时间相加
     *
     * @param date 时间
     * @param days 天数
     * @return 最后的时间
     */
    public static long addDaysToMillis(long date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Uses the same lenient overflow as addFiveMonths, on the day field. Day 30 plus 5 in a
        // 31-day month becomes the 4th of the next month, with the time of day unchanged.
        calendar.set(calendar.DATE, calendar.get(calendar.DATE) + days);
        return calendar.getTime().getTime();
    }

    /**
     * 设置小时
     */
    public static long setHourOfDay(long date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Calendar.HOUR_OF_DAY is the 24-hour field, so hour is taken as 0-23 within the same day.
        calendar.set(calendar.HOUR_OF_DAY, hour);
        // Minutes, seconds and milliseconds of the input stay unchanged. An hour outside 0-23
        // spills into an adjacent day under the lenient Calendar.
        return calendar.getTime().getTime();
    }

    /**
     * 格式化紧凑日期 yyyyMMdd->yyyy.MM.dd 如20080808->2008.08.08
     */
    public static String formatCompactDate(String date) {
        // Any string that is not exactly 8 characters long yields "". A null string throws.
        if (date.length() != 8) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(date);
        // Inserting at 6 before 4 keeps the later index valid: "abcdefgh" becomes "abcdef.gh",
        // then "abcd.ef.gh".
        stringBuilder.insert(6, ".");
        stringBuilder.insert(4, ".");
        return stringBuilder.toString();
    }

    /**
     * 判断输入的年份是否是闰年(是闰年返回true,不是闰年返回false)
     * 闰年：1、普通闰年： 能被4整除但不能被100整除的年份 2、世纪闰年：能被400整除的年份
     */
    public static boolean isLeapYear(int year) {
        // && binds tighter than ||, so this reads (divisible by 4 and not by 100) or divisible by
        // 400. Year 300 gives false and year 400 gives true.
        return ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0));
    }
}
