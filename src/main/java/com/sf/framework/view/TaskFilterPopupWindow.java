/*
 * Shows a popup with two date conditions, set-off and arrival. It lets the caller supply a
 * callback for tapping each one and checks the chosen range before passing a filter click on.
 * onViewInflated builds the list and wires the reset and outside-click handlers. Callers then
 * attach handlers through the setters and feed picked dates back with setStartDateTime and
 * setEndDateTime. Each chosen date is held twice: in startDateTime/endDateTime for the range
 * check, and in its FilterCondition for display and the getters. The setters and the reset update
 * both copies together.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.framework.domain.FlagListener;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 筛选菜单
 */
public class TaskFilterPopupWindow extends BaseCustomizeView
{
    private View filterButton;
    private ListView conditionListView;
    private Button resetButton;
    private FilterCondition arriveDateCondition;
    private FilterCondition setOffDateCondition;
    private ConditionAdapter conditionAdapter;
    private View.OnClickListener dismissListener;
    /**
     * Midnight of the chosen set-off day, or null when unset or after reset; it is read only by
     * the ordering check in the filter button handler.
     */
    private DateTime startDateTime;
    /**
     * 23:59 of the chosen arrival day, or null when unset or after reset; compared with
     * startDateTime when the filter button is pressed.
     */
    private DateTime endDateTime;

    public TaskFilterPopupWindow(Context context)
    {
        super(context);
    }

    public TaskFilterPopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TaskFilterPopupWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.task_filter_view;
    }

    @Override
    public void onViewInflated(View view)
    {
        conditionListView = (ListView) findViewById(R.id.condition_select_list_view);
        // Positions follow the order built in init(): 0 is the set-off condition and 1 the arrival
        // condition, and each tap fires the listener given through the matching setter.
        conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
            {
                // 当条件选择列表项目被点击时，用选择事件通知条件提供者
                 ((FilterCondition) conditionAdapter.getItem(index)).listener.onFlag(true);
            }
        });
        conditionAdapter = new ConditionAdapter(getContext());
        conditionListView.setAdapter(conditionAdapter);
        // init() also creates setOffDateCondition and arriveDateCondition, so the date setters,
        // getters, listener setters and reset all depend on this call having run.
        conditionAdapter.setItems(init());

        // Clicks on the root view itself hide the popup and are forwarded to the dismiss listener
        // when one has been set.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setVisibility(View.INVISIBLE);
                if (dismissListener != null)
                {
                    dismissListener.onClick(view);
                }
            }
        });

        // 确定按钮
        filterButton = view.findViewById(R.id.filter_button);
        // 重置按钮
        resetButton = (Button) view.findViewById(R.id.reset_button);
        resetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 重置按钮的功能
                startDateTime = null;
                endDateTime = null;
                // Clearing each condition's date makes its toString return an empty string, so
                // after the refresh below both value columns are blank and both getters return
                // null again.
                setOffDateCondition.clearDate();
                arriveDateCondition.clearDate();
                conditionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置筛选按钮的响应
     *
     * @param listener 响应器
     */
    public void setOnFilterClickListener(final View.OnClickListener listener)
    {
        // filterButton is looked up in onViewInflated, so this must be called after inflation;
        // calling it again replaces the previous handler.
        filterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 如果筛选条件具体时间都有值，那么到达时间早于开始装车时间的，不给通过
                if (startDateTime != null && endDateTime != null && endDateTime.isBefore(startDateTime))
                {
                    // Example: the same day for both ends gives 00:00 and 23:59, so isBefore is
                    // false and the filter passes. An arrival day one day before the set-off day
                    // fails here, and the popup stays open.
                    ToastUtil.showLongToast(context.getString(R.string.arrive_no_late_than_start));
                    return;
                }
                // Reached when the range is in order or either date is still null, since a null on
                // either side skips the check.
                setVisibility(View.INVISIBLE);
                listener.onClick(view);
            }
        });
    }

    /**
     * 设置筛选窗口消失的响应
     *
     * @param listener 当消失时立即调用
     */
    public void setOnDismissListener(final View.OnClickListener listener)
    {
        // Also used by the root-view click wired in onViewInflated; with null the popup just
        // hides.
        dismissListener = listener;
    }

    /**
     * Builds the rows in display order, set-off first and arrival second, keeping both references
     * so the setters and getters can reach them.
     */
    private List<FilterCondition> init()
    {
        List<FilterCondition> conditionList = Lists.newArrayList();

        setOffDateCondition = new FilterCondition(R.string.set_off_date);
        arriveDateCondition = new FilterCondition(R.string.arrive_date);

        conditionList.add(setOffDateCondition);
        conditionList.add(arriveDateCondition);

        return conditionList;
    }

    /**
     * 设置点击“装车时间”这一项的响应事件
     *
     * @param listener 点击该项时被调用
     */
    public void setSetOffDatetimeClickListener(FlagListener listener)
    {
        // Takes effect on the next tap of list position 0; the condition only exists after
        // inflation.
        setOffDateCondition.setListener(listener);
    }

    /**
     * 设置点击“到达时间”这一项的响应事件
     *
     * @param listener 点击该项时被调用
     */
    public void setArriveDatetimeClickListener(FlagListener listener)
    {
        arriveDateCondition.setListener(listener);
    }

    /**
     * 设置筛选条件的装车时间
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public void setStartDateTime(int year, int month, int day)
    {
        // month is 1-based, as Joda-Time expects (1 to 12), and an invalid month or day makes this
        // constructor throw. Midnight makes the range start at the beginning of the day.
        startDateTime = new DateTime(year, month, day, 0, 0);
        setOffDateCondition.setDateTime(startDateTime);
        setOffDateCondition.setValueText(formatDate(year, month, day));
        // Refreshes the list so the row's value, which is formatted from the stored DateTime, is
        // redrawn.
        conditionAdapter.notifyDataSetChanged();
    }

    /**
     * 设置筛选条件的到达时间
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public void setEndDateTime(int year, int month, int day)
    {
        // 23:59 lets the range cover the arrival day up to its last minute, so choosing the same
        // day for both ends passes the ordering check.
        endDateTime = new DateTime(year, month, day, 23, 59);
        arriveDateCondition.setDateTime(endDateTime);
        arriveDateCondition.setValueText(formatDate(year, month, day));
        conditionAdapter.notifyDataSetChanged();
    }

    private String formatDate(int year, int month, int day)
    {
        // The date_format resource receives year, month and day, in that order, as format
        // arguments.
        return String.format(context.getString(R.string.date_format), year, month, day);
    }

    /*************************/
    /***     一些内部类     ***/
    /*************************/

    private class ConditionAdapter extends ItemListAdapter
    {
        @Override
        protected View createView(ViewGroup parent)
        {
            return newItemView(parent);
        }

        @Override
        protected void bindView(View view, int position)
        {
            bindItem((ConditionItemView) view, position);
        }

        public ConditionAdapter(Context context)
        {
            super(context);
        }

        /**
         * Rows are rebound from the condition at each position, so notifyDataSetChanged is enough
         * to show new or cleared dates.
         */
        protected void bindItem(ConditionItemView view, int position)
        {
            FilterCondition condition = (FilterCondition) getItem(position);
            view.bindCondition(condition);
        }

        protected ConditionItemView newItemView(ViewGroup parent)
        {
            // Uses the outer view's context; each row inflates its own condition_select_item_view
            // layout.
            return new ConditionItemView(context);
        }
    }

    private class ConditionItemView extends BaseCustomizeView
    {
        private TextView titleView;
        private TextView valueView;

        public ConditionItemView(Context context)
        {
            super(context);
        }

        @Override
        public int getLayoutId()
        {
            return R.layout.condition_select_item_view;
        }

        @Override
        public void onViewInflated(View view)
        {
            titleView = (TextView) view.findViewById(R.id.item_title_view);
            valueView = (TextView) view.findViewById(R.id.item_value_view);
        }

        public void bindCondition(FilterCondition condition)
        {
            titleView.setText(condition.labelResId);
            // The value column shows the stored date formatted by toString, or an empty string
            // when no date is set.
            valueView.setText(condition.toString());
        }
    }

    /**
     * One filter row: its label resource, the callback fired when the row is tapped, and the
     * chosen date.
     */
    private class FilterCondition
    {
        // 条件名称，比如说“装车时间”
        private int labelResId;

        // 点击该项后要被调用的监听器
        private FlagListener listener;

        // 该项条件的值
        private String valueText;

        private DateTime dateTime;

        public FilterCondition(int labelResId)
        {
            this.labelResId = labelResId;
        }

        public void setListener(FlagListener listener)
        {
            this.listener = listener;
        }

        public void setValueText(String valueText)
        {
            this.valueText = valueText;
        }

        @Override
        public String toString()
        {
            // Uses the same date_format pattern and argument order as formatDate, reading the
            // fields back from the stored DateTime.
            return dateTime == null ? "" : String.format(context.getString(R.string.date_format),
                    dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        }

        public void clearDate()
        {
            dateTime = null;
        }

        public DateTime getDateTime()
        {
            return dateTime;
        }

        public void setDateTime(DateTime dateTime)
        {
            this.dateTime = dateTime;
        }
    }

    /**
     * 获取当页填写的到达时间
     *
     * @return 如果没填，就返回null，否则为填写值
     */
    public DateTime getEndDateTime()
    {
        // Reads the condition's copy, which setEndDateTime and reset change together with
        // endDateTime, so it matches the value checked on filter.
        return arriveDateCondition.getDateTime();
    }

    /**
     * 获取当页填写的装车时间
     */
    public DateTime getStartDatetime()
    {
        // Returns null when no set-off date has been chosen or after reset; otherwise midnight of
        // the chosen day.
        return setOffDateCondition.getDateTime();
    }
}
