/*
 * Backs a DayPickerView with three month rows (previous, current and next), counted from the first
 * of last month, and keeps the picked range. Each bind hands a MonthView its row's month and the
 * current first and last picked day as a parameter map. A tap on a day comes back through
 * onDayClick, which updates the range, tells the controller and rebinds every row, so all months
 * redraw the selection.
 */
package com.sf.framework.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The months of a {@link DayPickerView}, one MonthView each. A first tap picks the first day, a
 * second tap the last day (the two are kept in date order), a further tap starts a new pick.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder>
		implements MonthView.OnDayClickListener {

	/**
	 * Row index of the current month. DayPickerView scrolls to this row, and the constructor steps
	 * back this many months for row 0.
	 */
	static final int CURRENT_MONTH_POSITION = 1;
	private static final int MONTH_COUNT = 3;

	public static class CalendarDay implements Serializable {
		public int year;
		public int month;
		public int day;

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		private int sortKey() {
			// Orders days without a Calendar. Day is below 32, so year and month dominate: in year
			// Y, month 0 day 31 gives 384Y+31 and month 1 day 1 gives 384Y+33.
			return (year * 12 + month) * 32 + day;
		}
	}

	public static class SelectedDays<K> implements Serializable {
		private K first;
		private K last;

		public K getFirst() {
			return first;
		}

		public void setFirst(K first) {
			this.first = first;
		}

		public K getLast() {
			return last;
		}

		public void setLast(K last) {
			this.last = last;
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final MonthView monthView;

		ViewHolder(MonthView monthView) {
			super(monthView);
			this.monthView = monthView;
		}
	}

	private final Context context;
	private final TypedArray typedArray;
	private final DayPickerController controller;
	private final int drawPattern;
	private final Calendar firstMonth;
	/**
	 * Starts empty. setSelectedDays swaps in the caller's object, and later taps change that
	 * object in place.
	 */
	private SelectedDays<CalendarDay> selectedDays = new SelectedDays<CalendarDay>();

	SimpleMonthAdapter(Context context, TypedArray typedArray, DayPickerController controller, int drawPattern) {
		this.context = context;
		this.typedArray = typedArray;
		this.controller = controller;
		this.drawPattern = drawPattern;
		firstMonth = Calendar.getInstance();
		// Day 1 is set first so that stepping by months never lands on a day the target month
		// lacks. Calendar.add also carries the step across a year end, e.g. from month 0 back to
		// month 11 of the year before.
		firstMonth.set(Calendar.DAY_OF_MONTH, 1);
		firstMonth.add(Calendar.MONTH, -CURRENT_MONTH_POSITION);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MonthView monthView = new MonthView(context, typedArray);
		monthView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		monthView.setOnDayClickListener(this);
		return new ViewHolder(monthView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Cloned because add changes the Calendar, and firstMonth must stay fixed for every later
		// bind.
		Calendar month = (Calendar) firstMonth.clone();
		month.add(Calendar.MONTH, position);
		HashMap<String, Integer> params = new HashMap<String, Integer>();
		params.put("year", month.get(Calendar.YEAR));
		params.put("month", month.get(Calendar.MONTH));
		params.put("num_draw_pattern", drawPattern);
		putDay(params, "begin", selectedDays.getFirst());
		putDay(params, "last", selectedDays.getLast());
		holder.monthView.resetNumWeeks();
		holder.monthView.setMonthParams(params, null);
		holder.monthView.invalidate();
	}

	private static void putDay(HashMap<String, Integer> params, String which, CalendarDay day) {
		// An unpicked end is sent as -1 in all three keys.
		params.put("selected_" + which + "_year", day == null ? -1 : day.year);
		params.put("selected_" + which + "_month", day == null ? -1 : day.month);
		params.put("selected_" + which + "_day", day == null ? -1 : day.day);
	}

	@Override
	public int getItemCount() {
		return MONTH_COUNT;
	}

	@Override
	public void onDayClick(MonthView view, CalendarDay day) {
		CalendarDay first = selectedDays.getFirst();
		// A first tap, or a tap after a complete range, starts over with only a first day. With
		// one day held, an earlier tap becomes first and the old first becomes last; otherwise the
		// tap becomes last. Tapping the held day again therefore gives a one-day range.
		if (first == null || selectedDays.getLast() != null) {
			selectedDays.setFirst(day);
			selectedDays.setLast(null);
		} else if (day.sortKey() < first.sortKey()) {
			selectedDays.setFirst(day);
			selectedDays.setLast(first);
		} else {
			selectedDays.setLast(day);
		}
		controller.onDayOfMonthSelected(day.day, day.month, day.year);
		if (selectedDays.getLast() != null) {
			// Passes the adapter's own object, which the next tap changes in place.
			controller.onDateRangeSelected(selectedDays);
		}
		// Rebinds all three rows, since a range can span months.
		notifyDataSetChanged();
	}

	SelectedDays<CalendarDay> getSelectedDays() {
		return selectedDays;
	}

	void setSelectedDays(SelectedDays<CalendarDay> selectedDays) {
		// Taps after this call update the caller's object directly.
		this.selectedDays = selectedDays;
		notifyDataSetChanged();
	}
}
