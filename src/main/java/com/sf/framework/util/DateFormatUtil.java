/*
 * Converts between epoch milliseconds and text in caller-given SimpleDateFormat patterns, and
 * turns a string of weekday digits into localized day names. formatWeekdays feeds each character
 * through getWeekdayName, which reads the name strings from the application instance.
 */
package com.sf.framework.util;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期的转换
 */
public class DateFormatUtil {

    /**
     * 格式化时间戳
     * @param timeStamp 时间戳
     * @param formatter 格式化，如  yyyy-MM-dd HH:mm:ss
     * @return 时间
     */
    public static String formatMillis(long timeStamp ,String formatter) {
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads. The Calendar step only turns the millis into a Date in the default time
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 将dateStr按format的格式，装换成时间戳，解析失败返回0
     */
    public static long parseToMillis(String dateStr, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Starts at 0, so an unparsable string yields 0, which callers cannot tell apart from the
        // epoch itself.
        long timestamp = 0L;
        try {
            timestamp = sdf.parse(dateStr).getTime();
        } catch (ParseException e) {
            Logger2.logException("DateUtil", e);
        }

        return timestamp;
    }


    /**
     * 格式化周几
     */
    public static String formatWeekdays(String weekdays) {
        if(weekdays == null){
            return "";
        }

        // Each character is looked up on its own. For example, "135" gives the Monday, Wednesday
        // and Friday names, each followed by one space. Characters outside 1-7 add nothing because
        // their name is blank.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < weekdays.length(); i++) {
            String s = getWeekdayName(weekdays.substring(i, i+1));

            sb.append(StringUtils.isBlank(s) ? "" : s + " ");
        }
        return sb.toString();
    }
    /**
     * Maps "1" through "7" to the Monday through Sunday strings. Any other value returns an empty
     * string, and a null argument throws from the string switch.
     */
    public static String getWeekdayName(String weekday) {
        String dayName;
        switch (weekday) {
            case "1":
                dayName = TransitApplication.getInstance().getString(R.string.monday);
                break;
            case "2":
                dayName = TransitApplication.getInstance().getString(R.string.tuesday);
                break;
            case "3":
                dayName = TransitApplication.getInstance().getString(R.string.wednesday);
                break;
            case "4":
                dayName = TransitApplication.getInstance().getString(R.string.thursday);
                break;
            case "5":
                dayName = TransitApplication.getInstance().getString(R.string.friday);
                break;
            case "6":
                dayName = TransitApplication.getInstance().getString(R.string.saturday);
                break;
            case "7":
                dayName = TransitApplication.getInstance().getString(R.string.sunday);
                break;
            default:
                dayName = "";
        }
        return dayName;
    }
}
