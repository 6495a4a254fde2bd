/*
 * Calendar screen that lets the user pick a date or date range and returns it as "startDate" and
 * "endDate" extras in eight-digit year-month-day form. readIntent takes the picker type and any
 * preselected range. initPicker wires the calendar and the reset and confirm buttons and restores
 * that range, and setupTitle picks the title from the picker type. parseDate and formatDate
 * convert between the string form and the calendar's zero-based months.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sf.carrier.activities.TrtmsBaseActivity;
import com.sf.framework.NavigationBarNew;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.calendarview.DayPickerController;
import com.sf.framework.view.calendarview.DayPickerView;
import com.sf.framework.view.calendarview.SimpleMonthAdapter;
import com.sf.framework.view.calendarview.SimpleMonthAdapter.CalendarDay;
import com.sf.framework.view.calendarview.SimpleMonthAdapter.SelectedDays;
import com.sf.trtms.enterprise.R;

public class DatePickerActivity extends TrtmsBaseActivity {

	/**
	 * Picker type from the intent; 1 is the default, and 1 and 2 are the only values setupTitle
	 * reacts to.
	 */
	private int pickerType = 1;
	private DayPickerView dayPickerView;
	private Button resetButton;
	private Button confirmButton;
	private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays;
	private String startDate;
	private String endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_date_picker);
		readIntent();
		initPicker();
		setupTitle();
	}

	private void readIntent() {
		Intent intent = getIntent();
		pickerType = intent.getIntExtra(
				"skip_date_picker_activity_type",
				1);
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
	}

	private void initPicker() {
		dayPickerView = (DayPickerView) findViewById(R.id.day_picker_view);
		resetButton = (Button) findViewById(R.id.btn_reset);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		// The controller callbacks are empty, so the selection is read from the view only when
		// confirm is pressed. Type 1 gets pattern 4 and any other type gets 3.
		dayPickerView.setControllerAndPattern(new DayPickerController() {

			@Override
			public void onDayOfMonthSelected(int day, int month, int year) {

			}

			@Override
			public void onDateRangeSelected(
					SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

			}
		}, pickerType == 1 ? 4
				: 3);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset replaces the selection with an empty one without leaving the screen.
				dayPickerView
						.setSelectedDays(new SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>());
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays = dayPickerView
						.getSelectedDays();
				// Only a selection with neither end set is rejected. With just a first day, the
				// end date falls back to the start, so a single day returns the same value in both
				// extras.
				if (selectedDays.getFirst() == null
						&& selectedDays.getLast() == null) {
					ToastUtil.showLongToast(getString(R.string.select_date));
				} else {
					String startDate = formatDate(selectedDays.getFirst());
					String endDate = formatDate(selectedDays.getLast());
					if (endDate == null) {
						endDate = startDate;
					}
					Intent intent = new Intent();
					intent.putExtra("startDate", startDate);
					intent.putExtra("endDate", endDate);
					setResult(RESULT_OK, intent);
					DatePickerActivity.this.finish();
				}
			}
		});
		// A range is restored only when both dates came in the intent and are non-empty.
		if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
			selectedDays = getSelectedDays();
			dayPickerView.setSelectedDays(selectedDays);
		}
	}

	private SelectedDays<CalendarDay> getSelectedDays() {
		SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays = new SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>();
		selectedDays.setFirst(parseDate(startDate));
		selectedDays.setLast(parseDate(endDate));
		return selectedDays;
	}

	/**
	 * Expects year, month and day digits in that order in the first eight characters. The month is
	 * made zero-based, so digits "03" become 2, and shorter or non-numeric strings throw.
	 */
	private CalendarDay parseDate(String dataString) {
		String yearStr = dataString.substring(0, 4);
		String monthStr = dataString.substring(4, 6);
		String dayStr = dataString.substring(6, 8);
		CalendarDay calendarDay = new CalendarDay(Integer.parseInt(yearStr),
				Integer.parseInt(monthStr) - 1, Integer.parseInt(dayStr));
		return calendarDay;
	}

	/**
	 * Inverse of parseDate: adds one to the month and zero-pads month and day to two digits, so
	 * month 0 and day 5 give "01" and "05". A null day gives null.
	 */
	private String formatDate(SimpleMonthAdapter.CalendarDay day) {
		if (day == null) {
			return null;
		}
		String month = String.valueOf(day.month + 1);
		String dayOfMonth = String.valueOf(day.day);
		if (day.month + 1 < 10) {
			month = "0" + (day.month + 1);
		}
		if (day.day < 10) {
			dayOfMonth = "0" + day.day;
		}

		return String.valueOf(day.year) + month + dayOfMonth;
	}

	protected void setupTitle() {
		NavigationBarNew nbn = (NavigationBarNew) findViewById(R.id.navigation_bar);
		// Types other than 1 and 2 keep the layout's default title.
		if (pickerType == 1) {
			nbn.setTitle(R.string.select_date_title);
		} else if (pickerType == 2) {
			nbn.setTitle(R.string.select_pre_date);
		}
	}

}
