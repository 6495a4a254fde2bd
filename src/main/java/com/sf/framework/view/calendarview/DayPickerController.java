package com.sf.framework.view.calendarview;

/**
 * Told by {@link DayPickerView} about each tapped day (month 0-based) and about a completed range.
 */
public interface DayPickerController {

	void onDayOfMonthSelected(int day, int month, int year);

	void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
