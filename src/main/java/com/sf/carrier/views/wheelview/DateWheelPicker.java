/*
 * Builds a year/month/day date picker plus a morning/afternoon wheel from the WheelView widgets
 * inside rootView, and returns the chosen date as a string. setDate must run first because it
 * looks up the four wheels, gives each a HourWheelAdapter and then attaches the change listeners;
 * hidePeriodWheel and the getters rely on the fields it assigns. Turning the year or month wheel
 * rebuilds the day list through daysInMonth and resets the day wheel. Every listener re-bolds the
 * item whose text matches the new value. The getters read the wheels' current indexes rather than
 * the cached selected fields.
 */
package com.sf.carrier.views.wheelview;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.carrier.adapters.HourWheelAdapter;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateWheelPicker {

    /**
     * Both bounds of the year wheel are inclusive, so 1990..2100 gives 111 items. An item's index
     * is year - START_YEAR, which puts 2024 at index 34.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;

    private WheelView yearWheel, monthWheel, dayWheel, periodWheel;
    private HourWheelAdapter yearAdapter, monthAdapter, dayAdapter, periodAdapter;
    /**
     * selectedMonth is 1-based while the month wheel index is 0-based. Only updateDayWheel reads
     * these cached values.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * Month numbers are stored as strings and matched against String.valueOf(month) in
     * daysInMonth. Any month in neither list gets February's day count.
     */
    private String[] thirtyOneDayMonths = {"1", "3", "5", "7", "8", "10", "12"},
            thirtyDayMonths = {"4", "6", "9", "11"};
    private final List<String> longMonths = Arrays.asList(thirtyOneDayMonths);
    private final List<String> shortMonths = Arrays.asList(thirtyDayMonths);

    private View rootView;
    private boolean showPeriod;

    /**
     * Only stores the arguments; no view is looked up until setDate.
     */
    public DateWheelPicker(View rootView, boolean showPeriod) {
        this.rootView = rootView;
        this.showPeriod = showPeriod;
    }

    /**
     * 设置当前日期时间
     *
     * @param year    年
     * @param month   月
     * @param day     日
     * @param periods 上/下午
     */
    public void setDate(int year, int month, int day, List<String> periods) {
        // month is 0-based, so setDate(2024, 0, 15) stores selectedMonth 1, puts the month wheel
        // on index 0 and the day wheel on index 14.
        selectedYear = year;
        selectedMonth = month + 1;
        selectedDay = day;
        //初始化并配置WheelView
        yearWheel = (WheelView) rootView.findViewById(R.id.year);
        // For 2024 this is 2024 - 1990 = 34, and the same index goes to the adapter and to
        // setCurrentItem.
        int yearFromStart = year - START_YEAR;
        yearAdapter = new HourWheelAdapter(rootView.getContext(), rangeList(START_YEAR, END_YEAR),
            yearFromStart);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(yearFromStart);
        // Years do not wrap around. The month and day wheels below are cyclic, so scrolling past
        // the last item returns to the first.
        yearWheel.setCyclic(false);
        monthWheel = (WheelView) rootView.findViewById(R.id.month);
        monthAdapter = new HourWheelAdapter(rootView.getContext(), rangeList(1, 12), month);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(month);
        monthWheel.setCyclic(true);
        dayWheel = (WheelView) rootView.findViewById(R.id.day);
        // The day list length depends on the month: 31 entries for month 1, and 28 or 29 for month
        // 2.
        dayAdapter = new HourWheelAdapter(rootView.getContext(), daysInMonth(year, selectedMonth), day - 1);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(day - 1);
        dayWheel.setCyclic(true);
        periodWheel = (WheelView) rootView.findViewById(R.id.wv_period);
        periodAdapter = new HourWheelAdapter(rootView.getContext(), periods, 0);
        periodWheel.setViewAdapter(periodAdapter);
        //根据当前时间选中上午或下午
        periodWheel.setCurrentItem(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? 0 : 1);
        //设置滑动监听器
        bindListeners(periods);
    }

    /**
     * Attaches one listener per wheel. Each listener updates its cached value and bolds the
     * matching item; the year and month listeners also rebuild the day list. periods is captured
     * so the period listener can turn an index into its text.
     */
    private void bindListeners(final List<String> periods) {
        //滑动监听
        OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the year index, so 34 gives 2024.
                selectedYear = START_YEAR + newValue;
                highlightWheelItem(String.valueOf(selectedYear), yearAdapter);
                updateDayWheel();
            }
        };

        OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the wheel's current index instead of newValue and turns it into a 1-based
                // month.
                selectedMonth = monthWheel.getCurrentItem() + 1;
                highlightWheelItem(String.valueOf(selectedMonth), monthAdapter);
                updateDayWheel();
            }
        };

        OnWheelChangedListener dayWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedDay = dayWheel.getCurrentItem() + 1;
                highlightWheelItem(String.valueOf(selectedDay), dayAdapter);
            }
        };

        OnWheelChangedListener periodWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes periods directly, in the order the list was passed to setDate.
                highlightWheelItem(String.valueOf(periods.get(newValue)), periodAdapter);
            }
        };

        yearWheel.addChangingListener(yearWheelListener);
        monthWheel.addChangingListener(monthWheelListener);
        dayWheel.addChangingListener(dayWheelListener);
        periodWheel.addChangingListener(periodWheelListener);
    }


    /**
     * Replaces the day list for selectedYear and selectedMonth, then redraws the wheel. Switching
     * from month 1 to month 2 of a non-leap year shrinks 31 items to 28.
     */
    private void updateDayWheel() {
        dayAdapter.setItems(daysInMonth(selectedYear, selectedMonth));
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.invalidateWheel(true);

        // The day wheel goes back to day 1 whenever it is not already there, so its index stays
        // inside a shorter list, and that item is bolded.
        if (dayWheel.getCurrentItem() != 0) {
            dayWheel.setCurrentItem(0);
            highlightWheelItem(String.valueOf(1), dayAdapter);
        }
    }

    /**
     * 设置wheel当前Item高亮
     *
     * @param currentText 当前滚动文字
     * @param adapter     适配器
     */
    public void highlightWheelItem(String currentText, HourWheelAdapter adapter) {
        // Only the item views the adapter currently holds are restyled. Matching uses exact text,
        // so "7" matches the item "7" but not "17".
        ArrayList<View> items = adapter.getItemViews();
        for (int i = 0, size = items.size(); i < size; i++) {
            TextView wheelItem = (TextView) items.get(i);
            String itemText = wheelItem.getText().toString();
            // The matching item gets bold type, and its whole text is re-rendered through
            // adapter.highlightText. Every other item returns to normal type in gray_dark.
            if (itemText.equals(currentText)) {
                wheelItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                wheelItem.setText(adapter.highlightText(rootView.getContext(), itemText.substring(0, itemText.length()), "",
                    itemText.length()));
            } else {
                wheelItem.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                wheelItem.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.gray_dark));
                wheelItem.setText(itemText);
            }

        }
    }

    /**
     * 每个月份天数
     *
     * @param year  年
     * @param month 月
     * @return 天列表
     */
    private List<String> daysInMonth(int year, int month) {
        // Month 4 is in shortMonths and gives 30 days. Month 2 falls through to the leap-year test
        // and gets 29 days when DateTimeUtil.isLeapYear is true, else 28.
        if (longMonths.contains(String.valueOf(month))) {
            return rangeList(1, 31);
        } else if (shortMonths.contains(String.valueOf(month)))
            return rangeList(1, 30);
        else if (DateTimeUtil.isLeapYear(year))
            return rangeList(1, 29);
        else
            return rangeList(1, 28);
    }

    /**
     * Builds an inclusive range as strings: (1, 3) gives ["1", "2", "3"], and from > to gives an
     * empty list.
     */
    private List<String> rangeList(int from, int to) {
        List<String> list = new ArrayList<>();
        while (from <= to) {
            list.add(String.valueOf(from));
            from++;
        }
        return list;
    }

    /**
     * Uses periodWheel, which setDate assigns, so call this after setDate. It also hides the
     * dashed line view next to the wheel.
     */
    public void hidePeriodWheel() {
        rootView.findViewById(R.id.period_dashed_line_view).setVisibility(View.GONE);
        periodWheel.setVisibility(View.GONE);
    }

    public String getSelectedDate() {
        // Month and day are 1-based values from the wheel indexes, passed through
        // StringUtils.formatTwoDigits.
        String month = StringUtils.formatTwoDigits(monthWheel.getCurrentItem() + 1);
        String day = StringUtils.formatTwoDigits(dayWheel.getCurrentItem() + 1);
        // The int addition runs before string concatenation, so year index 34 yields 2024 rather
        // than "341990".
        return yearWheel.getCurrentItem() + START_YEAR + "-" + month + "-" + day;
    }

    public String getSelectedPeriod() {
        // Index 0 maps to "am" and any other index to "pm", matching the index choice in setDate.
        return periodWheel.getCurrentItem() == 0 ? "am" : "pm";
    }
}
