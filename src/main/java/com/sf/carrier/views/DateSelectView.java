/*
 * Provides a three-wheel date picker on FrameSelectView: the start wheel holds years, the middle
 * wheel months and the end wheel days. setDate seeds the year, month and day fields from a
 * "year-month-day" string, or from today when the string is empty or malformed, then builds all
 * three wheels. Changing or starting to scroll the year or month wheel recomputes the month's
 * length, rebuilds the day list and puts the day wheel back on its first item. Every wheel event
 * reports the current year, month and day fields to OnDateSelectListener, so setOnFinishListener
 * must be called before the wheels can move.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.carrier.adapters.HourWheelAdapter;
import com.sf.carrier.views.wheelview.OnWheelChangedListener;
import com.sf.carrier.views.wheelview.WheelScrollAdapter;
import com.sf.carrier.views.wheelview.WheelView;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**================================================
 * <pre>
 *   描述     :  日期选择控件
 * </pre>
 * ================================================
 */
public class DateSelectView extends FrameSelectView {

    /**
     * All three stay -1 until setDate runs; the wheels are built only from initWheels, which
     * setDate always reaches.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private OnDateSelectListener onFinishListener;
    /**
     * Days in the current month, written only by setMaxDay; createMiddleItems reads it to size the
     * day list, so it must be refreshed first.
     */
    private int maxDay;

    public DateSelectView(Context context) {
        super(context);
        initView();
        middleWheelLayout.setVisibility(VISIBLE);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        middleWheelLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void initData() {

    }

    private void initToday() {
        DateTime dateTime = DateTimeUtil.now();
        year = dateTime.getYear();
        month = dateTime.getMonthOfYear();
        day = dateTime.getDayOfMonth();
        initWheels();
    }

    private void initWheels() {
        // updateMaxDay runs before the day list is built because createMiddleItems sizes it from
        // maxDay; with the default 0 it would return an empty list.
        startItems = createYearList();
        middleItems = createMonthList();
        updateMaxDay(year, month);
        endItems = createMiddleItems();

        int index = startItems.indexOf(String.valueOf(year));
        // A year outside the list, for example 1960, gives indexOf -1 and the wheel falls back to
        // index 0, which is 1970, while the year field keeps 1960.
        setupStartWheel(index < 0 ? 0 : index);
        // Months 1 to 12 map to indices 0 to 11; a parsed month outside that range makes
        // middleItems.get throw in setMonthWheel.
        setMonthWheel(month - 1);
        setupEndWheel(day - 1);
    }

    //   设置年
    public List<String> createYearList() {
        List<String> yearList = new ArrayList<>();
        // Years 1970 through 2099 inclusive, 130 entries, stored as plain numeric strings so
        // indexOf(String.valueOf(year)) can find them.
        for (int i = 1970; i < 2100; i++) {
            yearList.add(String.valueOf(i));
        }
        return yearList;
    }

    private List<String> createMonthList() {
        List<String> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }
        return monthList;
    }

    @Override
    public List<String> createMiddleItems() {
        List<String> dayList = new ArrayList<>();
        for (int i = 1; i <= maxDay; i++) {
            dayList.add(String.valueOf(i));
        }
        return dayList;
    }

    protected void setMonthWheel(int index) {
        // The month string resource is given to the adapter alongside the labels, while
        // middleItems holds bare numbers such as "3", which is the text that parseNumber reads
        // back.
        middleAdapter = new HourWheelAdapter(context, middleItems, index, context.getString(R.string.month));
        middleWheel.setVisibleItems(5);
        middleWheel.setViewAdapter(middleAdapter);
        middleWheel.setCurrentItem(index);
        setTextViewSize(middleItems.get(index), middleAdapter);
    }

    @Override
    public void setTextViewSize(String currentText, HourWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        String currentItemText;
        for (int i = 0; i < size; i++) {
            TextView textview = (TextView) arrayList.get(i);
            currentItemText = textview.getText().toString();

            // Exact match, so only the selected label is bolded.
            if (currentItemText.equals(currentText)) {
                textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textview.setText(adapter.highlightText(context, currentItemText, "", currentItemText.length()));
            } else {
                textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textview.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));
                textview.setText(currentItemText);
            }
        }

    }

    private int parseNumber(String yearInt) {
        return Integer.parseInt(yearInt);
    }


    @Override
    protected void initListeners() {
        startWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The year is parsed from the wheel's label; the month field is kept, so changing
                // 2024 to 2023 while February is selected shrinks the day list from 29 to 28.
                String yearInt = (String) startAdapter.getItemText(wheel.getCurrentItem());
                year = parseNumber(yearInt);
                setTextViewSize(yearInt, startAdapter);

                updateMaxDay(year, month);
                endItems = createMiddleItems();
                setupEndWheel(0);
                onFinishListener.onDateSelected(year, month, day);
            }
        });

        startWheel.addScrollingListener(new WheelScrollAdapter() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                String yearInt = (String) startAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(yearInt, startAdapter);

                updateMaxDay(year, month);
                endItems = createMiddleItems();
                setupEndWheel(0);
                onFinishListener.onDateSelected(year, month, day);
            }
        });

        middleWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same steps as the year handler but stores the month; for example, moving from
                // January to April rebuilds the day list as 1 to 30.
                String hourInt = (String) middleAdapter.getItemText(wheel.getCurrentItem());
                month = parseNumber(hourInt);
                setTextViewSize(hourInt, middleAdapter);


                updateMaxDay(year, month);
                endItems = createMiddleItems();
                setupEndWheel(0);
                onFinishListener.onDateSelected(year, month, day);
            }
        });
        middleWheel.addScrollingListener(new WheelScrollAdapter() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                String hourInt = (String) middleAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(hourInt, middleAdapter);

                updateMaxDay(year, month);
                endItems = createMiddleItems();
                setupEndWheel(0);
                onFinishListener.onDateSelected(year, month, day);
            }
        });
        endWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the day changes here, so the day list is not rebuilt.
                String minuteInt = (String) endAdapter.getItemText(wheel.getCurrentItem());
                day = parseNumber(minuteInt);
                setTextViewSize(minuteInt, endAdapter);
                onFinishListener.onDateSelected(year, month, day);
            }
        });
        endWheel.addScrollingListener(new WheelScrollAdapter() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                String minuteInt = (String) endAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(minuteInt, endAdapter);
                onFinishListener.onDateSelected(year, month, day);
            }
        });
    }

    /**
     * 根据年份和月份更新当月天数
     *
     * @param year
     * @param month
     */
    public void updateMaxDay(int year, int month) {

        boolean leapYear = false;
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not (divisible by 100 but not by
        // 400), and 2023 is not.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            leapYear = true;
        }

        for (int i = 1; i <= 12; i++) {
            setMaxDay(month, leapYear);
        }
    }

    private void setMaxDay(int month, boolean leapYear) {
        // A month outside 1 to 12 matches no case and leaves maxDay at its previous value.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                maxDay = 31;
                break;
            case 2: // 平年二月有28天，闰年二月29天
                maxDay = leapYear ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                maxDay = 30;
                break;
        }
    }

    public void setOnFinishListener(OnDateSelectListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void setDate(String date) {
        if (TextUtils.isEmpty(date)) {
            initToday();
        } else {
            // "2024-3-15" splits into three parts, giving year 2024, month 3 and day 15;
            // initWheels then selects year index 54, month index 2 and day index 14. A part that
            // is not an integer makes parseInt throw NumberFormatException.
            String[] split = date.split("-");
            if (split.length == 3) {
                year = Integer.parseInt(split[0]);
                month = Integer.parseInt(split[1]);
                day = Integer.parseInt(split[2]);

                initWheels();
            } else {
                // Any other part count, such as "2024-03" or "2024/03/15", falls back to today's
                // date.
                initToday();
            }
        }
    }


    public interface OnDateSelectListener {

        void onDateSelected(int year, int month, int day);
    }
}
