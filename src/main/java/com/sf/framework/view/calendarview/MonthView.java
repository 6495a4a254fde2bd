/*
 * Draws one calendar month as a custom view and turns taps into day selections. setMonthParams
 * must run first: it fixes the month, year, first weekday, week start, row count and per-day info
 * map that onDraw and getDayAt read, while onSizeChanged supplies the width both of them divide.
 * onDraw paints the title, then the weekday header, then each day cell, recolouring the shared
 * dayPaint and selectedCirclePaint for every day to mark selected endpoints, the range between
 * them, past days and count badges. A finished touch is mapped back to a CalendarDay and handed to
 * the registered listener.
 */
package com.sf.framework.view.calendarview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.sf.library.common.context.GlobalContext;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.security.InvalidParameterException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class MonthView extends View {

	/**
	 * Receives a tap that has already been mapped to a date. When past dates are disabled, earlier
	 * days of today's month never reach it.
	 */
	public static interface OnDayClickListener {
		void onDayClick(MonthView view, SimpleMonthAdapter.CalendarDay day);
	}

	/**
	 * These sizes and the header height are static, so each constructor call overwrites them for
	 * every MonthView instance, not just the new one.
	 */
	private static int textSizeCount;
	protected static int selectedDayRadius;
	protected static int textSizeDay;
	protected static int textSizeStartEnd;
	protected static int textSizeDayName;
	protected static int headerMonthHeight = 0;
	protected static int textSizeMonth;

	protected static int defaultHeight = 32;
	protected static int defaultWeekStart = Calendar.SUNDAY;
	protected static int minHeight = 10;

	// affects the padding on the sides of this view
	protected int edgePadding = 0;

	protected boolean hasToday = false;
	protected boolean todayPassed = false;
	/**
	 * -1 marks an endpoint as unset. Begin may fall after last, and the range checks in
	 * drawMonthDays test both orders.
	 */
	protected int selectedBeginDay = -1, selectedLastDay = -1, selectedBeginMonth = -1, selectedLastMonth = -1, selectedBeginYear = -1, selectedLastYear = -1;
	protected int todayDay = -1;

	protected int weekStart = Calendar.SUNDAY;
	protected int daysPerWeek = 7;
	protected int daysInMonth = daysPerWeek;
	/**
	 * Calendar day-of-week constant of the 1st of the month (SUNDAY is 1, SATURDAY is 7), set by
	 * setMonthParams.
	 */
	private int monthStartDay = 0;
	protected int rowHeight = defaultHeight;
	/**
	 * Row count used by onMeasure; it starts at 6 and is replaced by computeWeekRows in
	 * setMonthParams.
	 */
	private int numWeeks = 6;
	protected int month;
	protected int year;
	/**
	 * Zero until onSizeChanged runs; column widths in drawing and in getDayAt are derived from it.
	 */
	protected int viewWidth;
	private DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();

	protected int normalDayColor;
	protected int disabledDayColor;
	protected int weekdayColor;
	protected int otherMonthDayColor;
	protected int dayTextColor;
	protected int selectedColor;
	protected int selectedTextColor;
	private final int rangeColor, secondaryTextColor;
	private final StringBuilder dateRangeBuilder;

	protected Paint weekdayPaint;
	protected Paint dayPaint;
	protected Paint boldPaint;
	protected Paint monthTitlePaint;
	protected Paint selectedCirclePaint;
	protected Paint secondaryDayPaint;
	protected Paint countTextPaint;
	protected Paint countBackgroundPaint;
	protected Paint todayPaint;

	private final Calendar weekdayCalendar, monthCalendar;
	/**
	 * Set to the current time only here in the constructor, so every today comparison uses the
	 * moment the view was created.
	 */
	final Time today;

	private String weekdayFontFamily, monthFontFamily;

	private HashMap<String, DayPickerView.DayInfo> dayInfoMap;
	private OnDayClickListener dayClickListener;

	/**
	 * Null means no pattern. Otherwise applyDrawPattern acts on 3 or 4. The value persists across
	 * setMonthParams calls that omit the key.
	 */
	private Integer numDrawPattern;
	private final Boolean enablePastDates;
	private int dayInfoCount = -1;
	private final int countWidth;
	private final int miniGap;
	private boolean showToday = false;

	/**
	 * Reads colours, sizes and the past-date flag from the styled attributes by index, falling
	 * back to app resources. Index 7 feeds both textSizeDay and textSizeStartEnd, and initPaints
	 * must run last because it copies these values into the paints.
	 */
	public MonthView(Context context, TypedArray attrs) {
		super(context);
		Resources res = context.getResources();

		weekdayCalendar = Calendar.getInstance();
		monthCalendar = Calendar.getInstance();
		today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		weekdayFontFamily = res.getString(R.string.sans_serif);
		monthFontFamily = res.getString(R.string.sans_serif);

		normalDayColor = attrs.getColor(0, res.getColor(R.color.normal_day));
		disabledDayColor = attrs.getColor(5, res.getColor(R.color.normal_day));
		weekdayColor = attrs.getColor(6, res.getColor(R.color.normal_day));
		otherMonthDayColor = attrs.getColor(4, res.getColor(R.color.normal_day));

		dayTextColor = attrs.getColor(3, res.getColor(com.sf.trtms.enterprise.R.color.black));

		selectedColor = attrs.getColor(1, res.getColor(R.color.app_blue_new));
		selectedTextColor = attrs.getColor(2, res.getColor(R.color.selected_day_text));

		rangeColor = getResources().getColor(R.color.app_blue_translucent);
		secondaryTextColor = getResources().getColor(R.color.gray_secondary);
		dateRangeBuilder = new StringBuilder(50);

		textSizeDay = attrs.getDimensionPixelSize(7, res
				.getDimensionPixelSize(R.dimen.text_size_day));
		textSizeStartEnd = attrs.getDimensionPixelSize(7, res
				.getDimensionPixelSize(R.dimen.text_size_start_end));
		textSizeMonth = attrs.getDimensionPixelSize(8, res
				.getDimensionPixelSize(R.dimen.text_size_month));
		textSizeDayName = attrs.getDimensionPixelSize(9, res
				.getDimensionPixelSize(R.dimen.text_size_day_name));
		headerMonthHeight = attrs.getDimensionPixelOffset(11, res
				.getDimensionPixelOffset(R.dimen.header_month_height));
		selectedDayRadius = attrs.getDimensionPixelSize(12, res
				.getDimensionPixelOffset(R.dimen.selected_day_radius));
		textSizeCount = attrs.getDimensionPixelSize(10, res
				.getDimensionPixelSize(R.dimen.text_size_count));

		countWidth = res.getDimensionPixelSize(R.dimen.width_count);
		miniGap = res.getDimensionPixelSize(R.dimen.size_mini_gap);

		// Six rows share the calendar height left below the header. For example, a height of 600
		// and a header of 60 give (600 - 60) / 6 = 90 pixels per row.
		rowHeight = (attrs.getDimensionPixelSize(13, res
				.getDimensionPixelOffset(R.dimen.calendar_height)) - headerMonthHeight) / 6;
		enablePastDates = attrs.getBoolean(14, true);
		initPaints();
	}

	/**
	 * Rounds (days + leading blank cells) up to whole weeks. For example, 31 days with offset 5
	 * gives 36 / 7 = 5 remainder 1, so 6 rows; 28 days with offset 0 gives exactly 4.
	 */
	private int computeWeekRows() {
		// Column of the first day of the month.
		int dayOffset = getDayOffset();
		// Compute the number of weeks needed for displaying this month.
		int weekRows = (daysInMonth + dayOffset) / daysPerWeek;
		if ((daysInMonth + dayOffset) % daysPerWeek > 0) {
			weekRows++;
		}
		return weekRows;
	}

	private void drawDayNames(Canvas canvas) {
		// Puts the weekday baseline half a label height above the bottom of the header, just above
		// the first day row.
		int y = headerMonthHeight - textSizeDayName / 2;
		int halfColumnWidth = (viewWidth - (edgePadding * 2)) / (daysPerWeek * 2);
		for (int col = 0; col < daysPerWeek; col++) {
			// The column index is shifted by weekStart so the header starts on the configured
			// first weekday. The label index is read back from weekdayCalendar, since
			// getShortWeekdays is indexed by Calendar's 1-based day constants.
			int dayOfWeek = (weekStart + col) % daysPerWeek;
			int x = (2 * col + 1) * halfColumnWidth + edgePadding;
			weekdayCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
			canvas.drawText(
					dateFormatSymbols.getShortWeekdays()[weekdayCalendar.get(Calendar.DAY_OF_WEEK)]
							.toUpperCase(Locale.getDefault()), x, y, weekdayPaint);
		}
	}

	private void drawMonthTitle(Canvas canvas) {
		// With no edge padding, this is simply the horizontal centre, which works because
		// monthTitlePaint is centre-aligned.
		int x = (viewWidth + edgePadding * 2) / 2;
		int y = (headerMonthHeight - textSizeDayName) / 2 + (textSizeMonth / 3);
		String monthTitle = getMonthTitle().toLowerCase();
		StringBuilder sb = new StringBuilder(monthTitle);
		// Lowercases the formatted title and then capitalises only its first character. This needs
		// getMonthTitle to return at least one character.
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		canvas.drawText(sb.toString(), x, y, monthTitlePaint);
	}

	private int getDayOffset() {
		// Counts blank cells before the 1st, wrapping when the month starts earlier in the week
		// than weekStart. For example, a Wednesday start (4) with a Monday week start (2) gives 2,
		// and a Sunday start (1) with a Monday week start gives 1 + 7 - 2 = 6.
		return (monthStartDay < weekStart ? monthStartDay + daysPerWeek : monthStartDay) - weekStart;
	}

	private String getMonthTitle() {
		dateRangeBuilder.setLength(0);
		long millis = monthCalendar.getTimeInMillis();
		// Formats a zero-length range at the month's current instant, asking for month and year
		// without the day of the month.
		return DateUtils.formatDateRange(getContext(), millis, millis,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
	}

	private void dispatchDayClick(SimpleMonthAdapter.CalendarDay day) {
		if (dayClickListener != null) {
			// Drops taps on days earlier than today only when they fall in today's month and year.
			// Days in other months always reach the listener.
			if (!enablePastDates && (day.month == today.month && day.year == today.year && day.day < today.monthDay)) {
				return;
			}
			dayClickListener.onDayClick(this, day);
		}
	}

	private boolean isToday(int day, Time today) {
		return year == today.year && month == today.month && day == today.monthDay;
	}

	/**
	 * True for an earlier year, for an earlier month in today's year, or for an earlier day when
	 * the month index matches today's.
	 */
	private boolean isBeforeToday(int day, Time today) {
		return (year < today.year) || (year == today.year && month < today.month)
				|| (month == today.month && day < today.monthDay);
	}

	/**
	 * Walks the days 1..daysInMonth left to right, starting at the offset column. For each cell it
	 * decides colours through a chain of checks where later matches override earlier ones, then
	 * draws the background, the text and an optional count badge. Both paints are shared across
	 * cells, so every branch must set the colours it relies on.
	 */
	protected void drawMonthDays(Canvas canvas) {
		int y = headerMonthHeight;
		int dayWidth = (viewWidth - (edgePadding * 2)) / daysPerWeek;
		int col = getDayOffset();
		for (int day = 1; day <= daysInMonth; day++) {
			int dayLeft = (dayWidth * col) + edgePadding;

			// Selected endpoints get a rounded block in selectedColor first. The flat background
			// step further down is skipped for them so it does not paint over this block.
			if (month == selectedBeginMonth && selectedBeginDay == day && selectedBeginYear == year) {
				selectedCirclePaint.setColor(selectedColor);

				// With showToday, the block is moved up by textSizeDay to leave room for the small
				// today label above the number.
				if (showToday) {
					canvas.drawRoundRect(new RectF(dayLeft, y + (2 * miniGap), dayLeft + dayWidth, y + rowHeight - textSizeDay + (2 * miniGap)), selectedDayRadius, selectedDayRadius, selectedCirclePaint);
				} else {
					canvas.drawRoundRect(new RectF(dayLeft, y + textSizeDay, dayLeft + dayWidth, y + rowHeight), selectedDayRadius, selectedDayRadius, selectedCirclePaint);
				}
			}

			if (month == selectedLastMonth && selectedLastDay == day && selectedLastYear == year) {
				selectedCirclePaint.setColor(selectedColor);
				if (showToday) {
					canvas.drawRoundRect(new RectF(dayLeft, y + (2 * miniGap), dayLeft + dayWidth, y + rowHeight - textSizeDay + (2 * miniGap)), selectedDayRadius, selectedDayRadius, selectedCirclePaint);
				} else {
					canvas.drawRoundRect(new RectF(dayLeft, y + textSizeDay, dayLeft + dayWidth, y + rowHeight), selectedDayRadius, selectedDayRadius, selectedCirclePaint);
				}
			}

			DayPickerView.DayInfo dayInfo = getDayInfo(year, month, day);
			boolean isSelected = false;

			// Sets the base colours in priority order: endpoint, then draw pattern (only when it
			// reports the day enabled), then days without info in the disabled colour, then the
			// normal colour.
			if ((month == selectedBeginMonth && selectedBeginDay == day && selectedBeginYear == year) || (month == selectedLastMonth && selectedLastDay == day && selectedLastYear == year)) {
				isSelected = true;
				dayPaint.setColor(selectedTextColor);
				selectedCirclePaint.setColor(selectedColor);
			} else if (numDrawPattern != null && applyDrawPattern(day, dayInfo)) {
				// colors already set by the draw pattern
			} else if (dayInfo == null) {
				dayPaint.setColor(disabledDayColor);
				selectedCirclePaint.setColor(getResources().getColor(R.color.white));
			} else {
				dayPaint.setColor(dayTextColor);
				selectedCirclePaint.setColor(getResources().getColor(R.color.white));
			}

			// A one-day selection has begin equal to last. This repeats the selected text colour
			// for that single day.
			if (((selectedBeginDay != -1 && selectedLastDay != -1) && (selectedBeginYear == selectedLastYear)
					&& (selectedBeginMonth == selectedLastMonth) && (selectedBeginDay == selectedLastDay))
					&& (day == selectedBeginDay && month == selectedBeginMonth && year == selectedBeginYear)) {
				isSelected = true;
				dayPaint.setColor(selectedTextColor);
			}

			// YIL AYNI ISE
			if (((selectedBeginDay != -1 && selectedLastDay != -1) && (selectedBeginYear == selectedLastYear) && (selectedBeginYear == year))
					&& (
							// YIL AYNI VE ISE, AYNI AYDA OLMASI

							((month == selectedBeginMonth && selectedLastMonth == selectedBeginMonth) && (
									// AYNI AYDA OLAN SEÇIMLERIN BIRISI
									// KÜÇÜKTÜR DIGERI BÜYÜK

									((selectedBeginDay < selectedLastDay && (day > selectedBeginDay && day < selectedLastDay)) || (selectedBeginDay > selectedLastDay && (day < selectedBeginDay && day > selectedLastDay)))

							))
							// YIL AYNI VE ISE, FARKLI AYDA OLMASI GEREKIYOR

							|| (selectedBeginMonth < selectedLastMonth && month == selectedBeginMonth && day > selectedBeginDay) || (selectedBeginMonth < selectedLastMonth && month == selectedLastMonth && day < selectedLastDay)

							|| (selectedBeginMonth > selectedLastMonth && month == selectedBeginMonth && day < selectedBeginDay) || (selectedBeginMonth > selectedLastMonth && month == selectedLastMonth && day > selectedLastDay))) {

				// Reached when both endpoints are in this year and the day lies strictly between
				// them, either inside one shared month or after begin in its month or before last
				// in its month (in either order). Range days get selectedColor text on the
				// translucent rangeColor background.
				dayPaint.setColor(selectedColor);
				selectedCirclePaint.setColor(rangeColor);
			}

			// When the endpoints are in different years, this marks days after or before the
			// endpoint day inside the endpoint months themselves, for either order of the years.
			if (((selectedBeginDay != -1 && selectedLastDay != -1) && (selectedBeginYear != selectedLastYear))
					&& ((selectedBeginYear == year && month == selectedBeginMonth) || (selectedLastYear == year && month == selectedLastMonth))
					&& ((selectedBeginYear < selectedLastYear && year == selectedBeginYear && month == selectedBeginMonth && day > selectedBeginDay) || (selectedBeginYear < selectedLastYear && year == selectedLastYear && month == selectedLastMonth && day < selectedLastDay)

					|| (selectedBeginYear > selectedLastYear && year == selectedBeginYear && month == selectedBeginMonth && day < selectedBeginDay) || (selectedBeginYear > selectedLastYear && year == selectedLastYear && month == selectedLastMonth && day > selectedLastDay))) {
				dayPaint.setColor(selectedColor);
				selectedCirclePaint.setColor(rangeColor);
			}

			// Fills whole months lying strictly between the endpoint months when both endpoints
			// share this year, whichever endpoint comes first.
			if (((selectedBeginDay != -1 && selectedLastDay != -1) && (selectedBeginYear == selectedLastYear) && (year == selectedBeginYear)) && (
			// AYIN USTÜNDE
			((month > selectedBeginMonth && month < selectedLastMonth) && (selectedBeginMonth < selectedLastMonth))
			// AYIN ALTINDA
					|| ((month < selectedBeginMonth && month > selectedLastMonth) && (selectedBeginMonth > selectedLastMonth))

			)) {
				dayPaint.setColor(selectedColor);
				selectedCirclePaint.setColor(rangeColor);
			}

			// For endpoints in different years, this fills the months after the first endpoint's
			// month in its year and before the second endpoint's month in its year.
			if (((selectedBeginDay != -1 && selectedLastDay != -1) && (selectedBeginYear != selectedLastYear))

					&& (
					// YIL USTÜNDE
					((selectedBeginYear < selectedLastYear) && ((month > selectedBeginMonth && year == selectedBeginYear) || (month < selectedLastMonth && year == selectedLastYear)))
					// YIL ALTINDA
							|| ((selectedBeginYear > selectedLastYear) && ((month < selectedBeginMonth && year == selectedBeginYear) || (month > selectedLastMonth && year == selectedLastYear))))) {
				dayPaint.setColor(selectedColor);
				selectedCirclePaint.setColor(rangeColor);
			}

			// dayPaint is reused for every cell, so the italic face set for a past day must be
			// reset here or it would carry over to later days.
			dayPaint.setTypeface(Typeface.DEFAULT);
			// With past dates disabled, days before today in today's month override any selection
			// or range colouring: normal text, italic face and a white background.
			if (!enablePastDates && isBeforeToday(day, today) && today.month == month && today.year == year) {
				dayPaint.setColor(dayTextColor);
				dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
				selectedCirclePaint.setColor(getResources().getColor(R.color.white));
			}

			// Non-endpoint cells get a flat rectangle inset by half a mini gap, coloured white or
			// with the range colour chosen above.
			if (!((month == selectedBeginMonth && selectedBeginDay == day && selectedBeginYear == year) || (month == selectedLastMonth && selectedLastDay == day && selectedLastYear == year))) {
				canvas.drawRoundRect(new RectF(dayLeft, y + textSizeDay + (miniGap / 2), dayLeft + dayWidth, y + rowHeight - (miniGap / 2)), 0, 0, selectedCirclePaint);
			}

			// In showToday mode, today's cell gets a small today label in the current text colour
			// above the number, and every number is pushed lower. Otherwise today's cell shows the
			// today string in place of its number.
			if (showToday) {
				if (day == today.monthDay && month == today.month && year == today.year) {
					todayPaint.setColor(dayPaint.getColor());
					canvas.drawText(GlobalContext.getContext().getString(R.string.today), dayLeft + (0.5F * dayWidth), y + (0.5F * rowHeight) + (4 * miniGap) - textSizeDay, todayPaint);
				}

				canvas.drawText(String.format("%d", day), dayLeft + (0.5F * dayWidth), y + (0.5F * rowHeight) + (5 * miniGap), dayPaint);

			} else {
				if (day == today.monthDay && month == today.month && year == today.year) {
					canvas.drawText(GlobalContext.getContext().getString(R.string.today), dayLeft + (0.5F * dayWidth), y + (0.5F * rowHeight) + (2 * miniGap), dayPaint);
				} else {
					canvas.drawText(String.format("%d", day), dayLeft + (0.5F * dayWidth), y + (0.5F * rowHeight) + (2 * miniGap), dayPaint);
				}
			}

			// The count badge inverts its colours on selected endpoint cells: a white pill with
			// red text when success is set, or blue text otherwise, instead of a red or blue pill
			// with white text.
			if (dayInfo != null && dayInfo.count > 0) {
				if (isSelected) {
					if (dayInfo.success) {
						countBackgroundPaint.setColor(getResources().getColor(R.color.white));
						countTextPaint.setColor(getResources().getColor(R.color.app_red));
					} else {
						countBackgroundPaint.setColor(getResources().getColor(R.color.white));
						countTextPaint.setColor(getResources().getColor(R.color.app_blue));
					}
				} else {
					if (dayInfo.success) {
						countBackgroundPaint.setColor(getResources().getColor(R.color.app_red));
						countTextPaint.setColor(getResources().getColor(R.color.white));
					} else {
						countBackgroundPaint.setColor(getResources().getColor(R.color.app_blue));
						countTextPaint.setColor(getResources().getColor(R.color.white));
					}
				}

				// The pill is countWidth wide and textSizeDay tall, centred on the cell. A corner
				// radius of half its height gives round ends.
				canvas.drawRoundRect(new RectF(dayLeft + (0.5F * dayWidth) - (0.5F * countWidth), y + (0.5F * rowHeight) + (5 * miniGap), dayLeft + (0.5F * dayWidth) + (0.5F * countWidth), y + (0.5F * rowHeight) + (1.0F * textSizeDay) + (5 * miniGap)), 0.5F * textSizeDay, 0.5F * textSizeDay, countBackgroundPaint);
				canvas.drawText("" + dayInfo.count, dayLeft + (0.5F * dayWidth), y + (0.5F * rowHeight) + textSizeDay + (3 * miniGap), countTextPaint);

			}

			// After the last column, wraps to column 0 and moves y down one row.
			col++;
			if (col == daysPerWeek) {
				col = 0;
				y += rowHeight;
			}
		}
	}

	/**
	 * Returns true when the active pattern enables the day and has already set both paints; false
	 * lets drawMonthDays fall through to its other colour rules. Pattern 4 enables any month whose
	 * index is within one of today's month index. Pattern 3 enables today plus the next six days.
	 * Any other value enables nothing.
	 */
	private boolean applyDrawPattern(int day, DayPickerView.DayInfo dayInfo) {
		boolean isEnabled = true;
		// Counts how many of those seven days spill into the next month. For example, today the
		// 28th of a 30-day month gives 28 + 6 - 30 = 4, so days 1 to 4 of the next month are
		// enabled.
		int daysLeft = (today.monthDay + 6) - CalendarHelper.daysInMonth(today.month, today.year);
		if (numDrawPattern == 4 && (month >= (today.month - 1) && month <= (today.month + 1))) {
			dayPaint.setColor(dayTextColor);
			selectedCirclePaint.setColor(getResources().getColor(R.color.white));
		} else {
			if (numDrawPattern == 3) {
				if (year == today.year && month == today.month && day >= today.monthDay && (day <= today.monthDay + 6)) {
					dayPaint.setColor(dayTextColor);
					selectedCirclePaint.setColor(getResources().getColor(R.color.white));
					return isEnabled;
				}
				// The day test reduces to day <= daysLeft. The month test wraps December (11) to
				// January (0).
				if (daysLeft > 0 && (month == (today.month + 1) || ((today.month + 1) > 11 && month == 0)) && (today.monthDay + day) <= (daysLeft + today.monthDay)) {
					dayPaint.setColor(dayTextColor);
					selectedCirclePaint.setColor(getResources().getColor(R.color.white));
					return isEnabled;
				}
			}
			isEnabled = false;
		}

		return isEnabled;
	}

	private DayPickerView.DayInfo getDayInfo(int year, int month, int day) {
		// Uses the Date constructor that takes years since 1900 and a 0-based month, so the key
		// matches the keys in dayInfoMap only if they were written with the same
		// DateTimeUtil.formatDateTime.
		String key = DateTimeUtil.formatDateTime(new Date(year - 1900, month, day));
		// Returns null when there is no map, no entry, or an entry stored as null. drawMonthDays
		// treats null as a disabled day.
		if (dayInfoMap != null && dayInfoMap.containsKey(key) && dayInfoMap.get(key) != null) {
			return dayInfoMap.get(key);
		}
		return null;
	}

	/**
	 * Maps a touch point to a date, or null for the padding, the header or blank cells. For
	 * example, with width 700, no padding, header 60, row 90 and offset 3, the point (250, 200)
	 * gives row 140 / 90 = 1, column 250 * 7 / 700 = 2, and day 2 - 3 + 1 + 7 = 7.
	 */
	public SimpleMonthAdapter.CalendarDay getDayAt(float x, float y) {
		int startX = edgePadding;
		if (x < startX || x > viewWidth - edgePadding || y < headerMonthHeight) {
			return null;
		}
		int row = (int) (y - headerMonthHeight) / rowHeight;
		int column = (int) ((x - startX) * daysPerWeek / (viewWidth - startX - edgePadding));
		int day = column - getDayOffset() + 1;
		day += row * daysPerWeek;
		// Rejects the leading blanks (day below 1) and the trailing blanks past the month's
		// length.
		if (month <= 11 && month >= 0 && CalendarHelper.daysInMonth(month, year) >= day && day >= 1) {
			return new SimpleMonthAdapter.CalendarDay(year, month, day);
		}
		return null;
	}

	/**
	 * All paints are centre-aligned, so every drawText x used in this class is a cell or view
	 * centre. The text sizes come from the statics the constructor just set.
	 */
	protected void initPaints() {
		monthTitlePaint = new Paint();
		monthTitlePaint.setFakeBoldText(true);
		monthTitlePaint.setAntiAlias(true);
		monthTitlePaint.setTextSize(textSizeMonth);
		monthTitlePaint.setTypeface(Typeface.create(monthFontFamily, Typeface.BOLD));
		monthTitlePaint.setColor(disabledDayColor);
		monthTitlePaint.setTextAlign(Paint.Align.CENTER);
		monthTitlePaint.setStyle(Paint.Style.FILL);

		boldPaint = new Paint();
		boldPaint.setFakeBoldText(true);
		boldPaint.setAntiAlias(true);
		boldPaint.setColor(selectedTextColor);
		boldPaint.setTextAlign(Paint.Align.CENTER);
		boldPaint.setStyle(Paint.Style.FILL);

		selectedCirclePaint = new Paint();
		selectedCirclePaint.setFakeBoldText(true);
		selectedCirclePaint.setAntiAlias(true);
		selectedCirclePaint.setColor(selectedColor);
		selectedCirclePaint.setTextAlign(Paint.Align.CENTER);
		selectedCirclePaint.setStyle(Paint.Style.FILL);

		weekdayPaint = new Paint();
		weekdayPaint.setAntiAlias(true);
		weekdayPaint.setTextSize(textSizeDayName);
		weekdayPaint.setColor(weekdayColor);
		weekdayPaint.setTypeface(Typeface.create(weekdayFontFamily, Typeface.NORMAL));
		weekdayPaint.setStyle(Paint.Style.FILL);
		weekdayPaint.setTextAlign(Paint.Align.CENTER);
		weekdayPaint.setFakeBoldText(true);

		dayPaint = new Paint();
		dayPaint.setAntiAlias(true);
		dayPaint.setTextSize(textSizeDay);
		dayPaint.setStyle(Paint.Style.FILL);
		dayPaint.setTextAlign(Paint.Align.CENTER);
		dayPaint.setFakeBoldText(false);

		secondaryDayPaint = new Paint();
		secondaryDayPaint.setAntiAlias(true);
		secondaryDayPaint.setTextSize(textSizeStartEnd);
		secondaryDayPaint.setStyle(Paint.Style.FILL);
		secondaryDayPaint.setTextAlign(Paint.Align.CENTER);
		secondaryDayPaint.setFakeBoldText(false);
		secondaryDayPaint.setColor(secondaryTextColor);

		countTextPaint = new Paint();
		countTextPaint.setAntiAlias(true);
		countTextPaint.setTextSize(textSizeCount);
		countTextPaint.setStyle(Paint.Style.FILL);
		countTextPaint.setTextAlign(Paint.Align.CENTER);
		countTextPaint.setFakeBoldText(false);
		countTextPaint.setColor(selectedTextColor);

		countBackgroundPaint = new Paint();
		countBackgroundPaint.setFakeBoldText(true);
		countBackgroundPaint.setAntiAlias(true);
		countBackgroundPaint.setTextAlign(Paint.Align.CENTER);
		countBackgroundPaint.setStyle(Paint.Style.FILL);
		countBackgroundPaint.setAlpha(128);

		todayPaint = new Paint();
		todayPaint.setAntiAlias(true);
		todayPaint.setTextSize(textSizeCount);
		todayPaint.setStyle(Paint.Style.FILL);
		todayPaint.setTextAlign(Paint.Align.CENTER);
		todayPaint.setFakeBoldText(false);
		todayPaint.setColor(selectedTextColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Title and weekday names occupy the header, and the day grid starts below it at
		// headerMonthHeight.
		drawMonthTitle(canvas);
		drawDayNames(canvas);
		drawMonthDays(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent. Height is the week rows plus the header, for example 90 * 5 +
		// 60 = 510.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (rowHeight * numWeeks) + headerMonthHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The height is not stored; the layout relies on rowHeight and headerMonthHeight instead.
		viewWidth = w;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			SimpleMonthAdapter.CalendarDay day = getDayAt(event.getX(), event.getY());
			if (day != null) {
				dispatchDayClick(day);
			}
		}
		// Consumes every event, including ACTION_DOWN, so this view keeps receiving the stream and
		// gets the ACTION_UP that triggers a day click.
		return true;
	}

	/**
	 * Restores the six-row height and asks for a new measure pass.
	 */
	public void resetNumWeeks() {
		numWeeks = 6;
		requestLayout();
	}

	/**
	 * Loads the month to display and the info map used for colours and badges. Optional keys only
	 * overwrite their fields when present, so selection, height and pattern values from an earlier
	 * call remain otherwise.
	 */
	public void setMonthParams(HashMap<String, Integer> params, HashMap<String, DayPickerView.DayInfo> dayInfoMap) {
		// Throws only when both month and year are absent.
		if (!params.containsKey("month") && !params.containsKey("year")) {
			throw new InvalidParameterException("You must specify month and year for this view");
		}
		setTag(params);

		// Caps the row height from below at minHeight (10).
		if (params.containsKey("height")) {
			rowHeight = params.get("height");
			if (rowHeight < MonthView.minHeight) {
				rowHeight = MonthView.minHeight;
			}
		}
		if (params.containsKey("selected_begin_day")) {
			selectedBeginDay = params.get("selected_begin_day");
		}
		if (params.containsKey("selected_last_day")) {
			selectedLastDay = params.get("selected_last_day");
		}
		if (params.containsKey("selected_begin_month")) {
			selectedBeginMonth = params.get("selected_begin_month");
		}
		if (params.containsKey("selected_last_month")) {
			selectedLastMonth = params.get("selected_last_month");
		}
		if (params.containsKey("selected_begin_year")) {
			selectedBeginYear = params.get("selected_begin_year");
		}
		if (params.containsKey("selected_last_year")) {
			selectedLastYear = params.get("selected_last_year");
		}

		if (params.containsKey("num_draw_pattern")) {
			numDrawPattern = params.get("num_draw_pattern");
		}

		month = params.get("month");
		year = params.get("year");

		hasToday = false;
		todayDay = -1;
		monthCalendar.set(Calendar.MONTH, month);
		monthCalendar.set(Calendar.YEAR, year);
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// Moving the calendar to the 1st gives the weekday that getDayOffset aligns to weekStart.
		monthStartDay = monthCalendar.get(Calendar.DAY_OF_WEEK);
		if (params.containsKey("week_start")) {
			weekStart = params.get("week_start");
		} else {
			// Without an explicit week start, the calendar's default first day of the week is
			// used.
			weekStart = monthCalendar.getFirstDayOfWeek();
		}

		daysInMonth = CalendarHelper.daysInMonth(month, year);

		// Finds today's day number if it falls in this month. todayPassed is overwritten on each
		// pass, so it ends up holding the result for the month's last day.
		for (int i = 0; i < daysInMonth; i++) {
			int day = i + 1;
			if (isToday(day, today)) {
				hasToday = true;
				todayDay = day;
			}
			todayPassed = isBeforeToday(day, today);
		}
		// Needs daysInMonth, monthStartDay and weekStart set above, since getDayOffset reads them.
		numWeeks = computeWeekRows();

		this.dayInfoMap = dayInfoMap;

		if (this.dayInfoMap != null) {
			// A null map leaves dayInfoCount at its previous value.
			dayInfoCount = this.dayInfoMap.size();
		}
	}

	public void setOnDayClickListener(OnDayClickListener listener) {
		this.dayClickListener = listener;
	}

	/**
	 * Uses the same endpoint test as drawMonthDays: true only for the begin or last selected day
	 * in this month and year.
	 */
	public boolean isSelectedDay(int day) {
		return ((month == selectedBeginMonth && selectedBeginDay == day && selectedBeginYear == year) || (month == selectedLastMonth && selectedLastDay == day && selectedLastYear == year));
	}

	/**
	 * Redraws right away, because the today label and the cell layout both depend on this flag.
	 */
	public void setShowToday(boolean showToday) {
		this.showToday = showToday;
		this.invalidate();
	}
}
