/*
 * Drop-down filter menu built on BaseCustomizeView: a list of task filter entries over a
 * transparent overlay. setMenuItem wraps each TaskFragment.TaskFilterItem in a TaskNode whose
 * callback is that item, and clears any previous selection. Tapping a row marks it selected, runs
 * its callback and hides the menu. Tapping the overlay or the right list area hides the menu and
 * tells the dismiss listener, while a row tap hides it without that notice.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.requirement.LeftMenuItemView;
import com.sf.framework.domain.TaskNode;
import com.sf.framework.fragment.TaskFragment;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class CarrierTaskSelectMenuView extends BaseCustomizeView {

    private ListView menuListView;
    private MenuAdapter menuAdapter;
    private View.OnClickListener dismissListener;

    @Override
    public int getLayoutId() {
        return R.layout.carrier_task_select_menu_view;
    }

    @Override
    public void onViewInflated(View rootView) {
        rootView.findViewById(R.id.right_list_view).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                setVisibility(View.INVISIBLE);
                notifyDismiss(view);
            }
        });
        rootView.findViewById(R.id.transparent_over_layer).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                setVisibility(View.INVISIBLE);
                notifyDismiss(view);
            }
        });
        // Runs while BaseCustomizeView's constructor is still executing, so the list and adapter
        // exist before any caller can reach setMenuItem.
        init();
    }

    public CarrierTaskSelectMenuView(Context context) {
        super(context);
    }

    private void init() {
        menuListView = (ListView) findViewById(R.id.menu_list_view);
        menuAdapter = new MenuAdapter(getContext());
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // Selection is updated before the callback runs, so the tapped row is already
                // marked when the callback executes.
                menuAdapter.setSelectedPosition(position);
                menuAdapter.getItem(position).runCallback();
                setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The dismiss listener is optional; without one, closing only hides the view.
     */
    private void notifyDismiss(View view) {
        if (dismissListener != null)
            dismissListener.onClick(view);
    }

    public CarrierTaskSelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarrierTaskSelectMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuItem(List<TaskFragment.TaskFilterItem> items) {
        List<TaskNode> nodeList = Lists.newArrayList();
        for (TaskFragment.TaskFilterItem i : items) {
            TaskNode node = new TaskNode(i.titleRes);
            node.setCallback(i);
            nodeList.add(node);
        }
        // Resetting to the sentinel before swapping items stops setSelectedPosition from clearing
        // the selected flag on an index of the new list that was only selected in the old one.
        menuAdapter.selectedPosition = Integer.MIN_VALUE;
        menuAdapter.setItems(nodeList);
    }

    public void setDismissListener(OnClickListener listener) {
        this.dismissListener = listener;
    }

    private class MenuAdapter extends ItemListAdapter<LeftMenuItemView, TaskNode> {
        /**
         * Integer.MIN_VALUE means no row is selected; it is never a valid position.
         */
        private int selectedPosition = Integer.MIN_VALUE;

        @Override
        protected LeftMenuItemView createView(ViewGroup parentView) {
            return createItemView(parentView);
        }

        @Override
        protected void bindView(LeftMenuItemView view, int position) {
            bindItem((LeftMenuItemView) view, position);
        }

        public MenuAdapter(Context context) {
            super(context);
        }


        protected void bindItem(LeftMenuItemView view, int position) {
            view.setModel(getItem(position));
        }

        protected LeftMenuItemView createItemView(ViewGroup parent) {
            return new LeftMenuItemView(CarrierTaskSelectMenuView.this.context);
        }

        /**
         * Keeps at most one node selected: the previous node is cleared before the new one is set,
         * and the list is then redrawn so bindItem shows the change.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition != Integer.MIN_VALUE)
                getItem(selectedPosition).setSelected(false);
            getItem(position).setSelected(true);
            selectedPosition = position;
            notifyDataSetChanged();
        }

    }
}
