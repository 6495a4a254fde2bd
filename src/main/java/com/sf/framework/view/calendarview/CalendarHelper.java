package com.sf.framework.view.calendarview;

import java.util.Calendar;

/**
 * Month lengths for the calendar views; months are 0-based as in {@link Calendar}.
 */
public class CalendarHelper {

	public static int daysInMonth(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
