/*
 * A drop-down query menu that lists task filter nodes over a transparent overlay. setupMenu
 * creates three nodes (all, normal and abnormal), and the caller fills in their callbacks through
 * the setQuery methods. Tapping a row marks it selected in the adapter and runs that node's
 * callback. Tapping the overlay hides the menu and runs the dismiss callback. setCompletedTasks
 * replaces the three nodes with one node per completed-task category, after which the setQuery
 * methods only change nodes that are no longer listed.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.sf.framework.domain.TaskNode;
import com.sf.framework.fragment.task.CompletedTaskFragment;
import com.sf.itsp.adapter.TaskMenuAdapter;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 * 任务列表查询菜单控件
 */
public class TaskMenuList extends LinearLayout
{
    // 根视图
    private View rootView;

    // 菜单列表
    private ListView menuListView;

    /**
     * Holds the listed nodes and the selected row; shared by the click handler and
     * setCompletedTasks.
     */
    private TaskMenuAdapter menuAdapter;

    // 点击子项被调用的监听器（为ListView的监听器进一步回调）
    private TaskNode allItem;
    private TaskNode normalItem;
    private TaskNode abnormalItem;

    // 当点击蒙层时，其回调会被调用
    private TaskNode.Callback dismissListener;

    public TaskMenuList(Context context)
    {
        super(context);
        init();
    }

    public TaskMenuList(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public TaskMenuList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view, so findViewById on this view finds the menu list in
        // setupMenu.
        rootView = layoutInflater.inflate(R.layout.task_menu_list, this, true);

        // Creates the three nodes that the setQuery methods update, so those setters depend on
        // this having run.
        setupMenu();

        rootView.findViewById(R.id.transparent_over_layer).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // INVISIBLE keeps the menu's layout space and leaves the adapter's selection in
                // place for when it is shown again.
                setVisibility(View.INVISIBLE);

                if (dismissListener != null)
                {
                    dismissListener.call();
                }
            }
        });
    }

    /**
     * 创建三个菜单项并设置列表的点击响应
     */
    private void setupMenu()
    {
        menuAdapter = new TaskMenuAdapter(getContext());
        allItem = new TaskNode(R.string.all);
        normalItem = new TaskNode(R.string.all_normal_task);
        abnormalItem = new TaskNode(R.string.all_abnormal_task);
        List<TaskNode> menuItemList = Lists.newArrayList(allItem, normalItem, abnormalItem);

        menuListView = (ListView) findViewById(R.id.menu_list);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
            {
                // The index refers to the adapter's current list, which is either the three
                // default nodes or the completed-task categories.
                menuAdapter.selectItem(index);
                TaskNode taskNode = (TaskNode) menuAdapter.getItem(index);
                taskNode.runCallback();
            }
        });
        // Items are set before the adapter is attached, so the list shows them on its first
        // layout.
        menuAdapter.setItems(menuItemList);
        menuListView.setAdapter(menuAdapter);
    }

    public void setQueryAllListener(TaskNode.Callback queryAllList)
    {
        allItem.setCallback(queryAllList);
    }

    public void setQueryNormalListener(TaskNode.Callback queryNormalListener)
    {
        normalItem.setCallback(queryNormalListener);
    }

    public void setQueryAbnormalListener(TaskNode.Callback queryAbnormalListener)
    {
        abnormalItem.setCallback(queryAbnormalListener);
    }

    /**
     * 设置菜单消失时要调用的回调
     */
    public void setOnDismissListener(TaskNode.Callback dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    /**
     * 用已完成任务的分类替换菜单项
     */
    public void setCompletedTasks(List<CompletedTaskFragment.TaskCategory> categories)
    {
        List<TaskNode> taskNodes = Lists.newArrayList();
        for (CompletedTaskFragment.TaskCategory category : categories)
        {
            // Passes each category's userType and the category itself to the node, keeping the
            // order of the given list.
            taskNodes.add(new TaskNode(category.userType, category));
        }

        menuAdapter.setItems(taskNodes);
        // Attaching the adapter again after its items change makes the list rebuild its rows from
        // the new nodes.
        menuListView.setAdapter(menuAdapter);
    }
}
