package com.sf.framework.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sf.trtms.enterprise.R;

/**
 * A vertical list of months (last month, this month, next month) in which a day or a range of
 * days is picked. The draw pattern given with the controller decides which days are drawn as
 * enabled (see MonthView).
 */
public class DayPickerView extends RecyclerView {

	/**
	 * A badge shown under a day: the count, drawn in red when success.
	 */
	public static class DayInfo {
		public int count;
		public boolean success;
	}

	private final TypedArray typedArray;
	private SimpleMonthAdapter adapter;

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
		setLayoutManager(new LinearLayoutManager(context));
	}

	public void setControllerAndPattern(DayPickerController controller, int drawPattern) {
		adapter = new SimpleMonthAdapter(getContext(), typedArray, controller, drawPattern);
		setAdapter(adapter);
		scrollToPosition(SimpleMonthAdapter.CURRENT_MONTH_POSITION);
	}

	public void setSelectedDays(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
		adapter.setSelectedDays(selectedDays);
	}

	public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> getSelectedDays() {
		return adapter.getSelectedDays();
	}
}
