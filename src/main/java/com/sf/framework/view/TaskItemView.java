/*
 * Renders one task row. The embedded TransportationInfoView shows the task details, and a panel
 * inside it receives one coloured label per state number. Every constructor fills labelMap with
 * the same table of layout and text per state. The two setters choose between a remote entity
 * carrying a list of states and a local entity carrying one state. On the local path, state 1 for
 * a driver can be swapped for an overdue label, worked out from server time, the task's start time
 * and a stored overdue threshold.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.TransitApplication;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务项视图
 */
public class TaskItemView extends BaseCustomizeView
{
    // 所有运输线路信息
    private TransportationInfoView transportationInfoView;

    // 关于状态标签的映射（“状态数字——视图”）
    public SparseArray<StateLabel> labelMap = new SparseArray<StateLabel>();

    /**
     * Registers labels for states 0 to 7, 9 and 10; states 1 and 2 use the green layout and the
     * rest use the red one.
     */
    public TaskItemView(Context context)
    {
        super(context);
        labelMap.put(0, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.un_assignment)));
        labelMap.put(1, new StateLabel(R.layout.carrier_task_green_label, this.context.getString(R.string.pending_running)));
        labelMap.put(2, new StateLabel(R.layout.carrier_task_green_label, this.context.getString(R.string.executing_task)));
        labelMap.put(3, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.completed_count)));
        labelMap.put(4, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.undo_task_carrier)));
        labelMap.put(5, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.all_stop_task)));
        labelMap.put(6, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.overdue_appoint)));
        labelMap.put(7, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.had_cancel_task_carrier)));
        labelMap.put(9, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.turn_to_outsourcing)));
        labelMap.put(10, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.pending_stop_task_carrier)));
    }

    /**
     * Same table as the one-argument constructor, so a change to any state label has to be made in
     * all three constructors.
     */
    public TaskItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        labelMap.put(0, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.un_assignment)));
        labelMap.put(1, new StateLabel(R.layout.carrier_task_green_label, this.context.getString(R.string.pending_running)));
        labelMap.put(2, new StateLabel(R.layout.carrier_task_green_label, this.context.getString(R.string.executing_task)));
        labelMap.put(3, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.completed_count)));
        labelMap.put(4, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.undo_task_carrier)));
        labelMap.put(5, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.all_stop_task)));
        labelMap.put(6, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.overdue_appoint)));
        labelMap.put(7, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.had_cancel_task_carrier)));
        labelMap.put(9, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.turn_to_outsourcing)));
        labelMap.put(10, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.pending_stop_task_carrier)));
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        labelMap.put(0, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.un_assignment)));
        labelMap.put(1, new StateLabel(R.layout.carrier_task_green_label, this.context.getString(R.string.pending_running)));
        labelMap.put(2, new StateLabel(R.layout.carrier_task_green_label, this.context.getString(R.string.executing_task)));
        labelMap.put(3, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.completed_count)));
        labelMap.put(4, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.undo_task_carrier)));
        labelMap.put(5, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.all_stop_task)));
        labelMap.put(6, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.overdue_appoint)));
        labelMap.put(7, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.had_cancel_task_carrier)));
        labelMap.put(9, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.turn_to_outsourcing)));
        labelMap.put(10, new StateLabel(R.layout.carrier_task_red_label, this.context.getString(R.string.pending_stop_task_carrier)));
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.carrier_task_item_view;
    }

    @Override
    public void onViewInflated(View view)
    {
        // 显示基础信息结构view
        transportationInfoView = (TransportationInfoView) findViewById(R.id.transportationInfo_view);
    }

    public void setModel(DriverTaskWithStateArray entity)
    {
        // transportationInfoView is found in onViewInflated, so this needs an inflated view;
        // labels are then added in the order of entity.getStates().
        transportationInfoView.setModel(entity);
        showLabels(entity.getStates());
    }

    public void setLocalModel(DriverTaskLocal entity)
    {
        transportationInfoView.setModel(entity);
        // A local entity has a single state, wrapped in a one-item list so the label loop has the
        // same shape as in showLabels.
        List<Integer> statusArray = new ArrayList<Integer>();
        statusArray.add(entity.getState());
        showLocalLabels(statusArray, entity);
    }

    private void showLocalLabels(List<Integer> statusArray, DriverTaskLocal entity)
    {
        if (labelMap == null || labelMap.size() == 0)
        {
            return;
        }
        // All three values are treated as milliseconds: the time elapsed since the task start is
        // compared directly with the stored overdue time.
        long nowTime = DateTimeUtil.getServerTimeMillis();
        long startTime = entity.getStartDate().getTime();
        long overdueTime = AppPreferences.getTaskOverdueTime(getContext());
        // 先把旧的标签去掉
        LinearLayout labelPanel = transportationInfoView.getLabelPanel();
        // Clearing first stops labels from an earlier entity from piling up when the same row is
        // given a new model.
        labelPanel.removeAllViews();

        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (Integer num : statusArray)
        {
            // 填入新的标签们
            View label = labelMap.get(num).inflate(inflater);
            // Only state 1 for a driver user is re-evaluated. Example with an overdue time of 2
            // hours: a start 3 hours ago gives the execution-out-of-date label, a start 1 hour ago
            // gives the out-of-date label, and a start still in the future keeps the green state-1
            // label.
            if (num != null && num == 1 && TransitApplication.getInstance().getUserType().isDriver)
            {
                if (nowTime - startTime >= overdueTime)
                {
                    label = new StateLabel(R.layout.carrier_task_red_label, context.getString(R.string.driver_task_execute_out_of_date)).inflate(inflater);
                } else if (nowTime - startTime > 0 && nowTime - startTime < overdueTime)
                {
                    label = new StateLabel(R.layout.carrier_task_red_label, context.getString(R.string.out_of_date)).inflate(inflater);
                }
            }
            labelPanel.addView(label);
        }
    }

    // 显示状态标签
    private void showLabels(List<Integer> statusArray)
    {
        if (labelMap == null || labelMap.size() == 0)
        {
            return;
        }
        // 先把旧的标签去掉
        LinearLayout labelPanel = transportationInfoView.getLabelPanel();
        // Same clearing as the local path; each entry in the list then adds one label, so repeated
        // states show repeated labels.
        labelPanel.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (Integer num : statusArray)
        {
            labelPanel.addView(labelMap.get(num).inflate(inflater));
        }
    }

    /**
     * Describes a label only by layout and text; a fresh view is inflated on each use because one
     * view can have only one parent.
     */
    private class StateLabel
    {
        private int layoutRes;
        private String text;

        StateLabel(int layoutRes, String text)
        {
            this.layoutRes = layoutRes;
            this.text = text;
        }

        public View inflate(LayoutInflater inflater)
        {
            // With a null root the layout's own root layout params are not applied, so the panel's
            // addView gives each label default parameters.
            View view = inflater.inflate(layoutRes, null, false);
            // Each label layout must contain a TextView with the id state_label_text.
            TextView textView = (TextView) view.findViewById(R.id.state_label_text);
            textView.setText(text);
            return view;
        }
    }
}
