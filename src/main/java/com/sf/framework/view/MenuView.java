/*
 * Shows a two-level menu: a left list of TaskNode items and a right list of the children of the
 * left item clicked last. setMenuItems fills only the left list, and the right list stays empty
 * until a left item is clicked. Clicking any item marks it selected in its adapter and runs its
 * callback. Tapping the transparent layer hides the view and reports a cancel.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sf.carrier.adapters.LeftMenuAdapter;
import com.sf.carrier.adapters.RightMenuAdapter;
import com.sf.framework.domain.TaskNode;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class MenuView extends LinearLayout {
    
    private LeftMenuAdapter leftAdapter;
    private RightMenuAdapter rightAdapter;

    private OnCancelListener cancelListener;


    public MenuView(Context context) {
        super(context);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_window_layout, this, true);

        setupRightList(context, view);

        setupLeftList(view);

        view.findViewById(R.id.transparent_over_layer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }

    private void setupRightList(Context context, View view) {
        ListView listView = (ListView) view.findViewById(R.id.right_list_view);
        rightAdapter = new RightMenuAdapter(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Right items are selected and their callback runs, but they load no further
                // level.
                rightAdapter.selectItem(position);
                TaskNode model = (TaskNode) rightAdapter.getItem(position);
                model.runCallback();
            }
        });
        listView.setAdapter(rightAdapter);
    }

    private void setupLeftList(View view) {
        ListView listView = (ListView) view.findViewById(R.id.left_list_view);
        leftAdapter = new LeftMenuAdapter(getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The right selection is reset before the new children are loaded, so a position
                // chosen under the previous left item is not carried into the new list.
                rightAdapter.resetPosition();
                leftAdapter.selectItem(position);
                TaskNode model = (TaskNode) leftAdapter.getItem(position);
                rightAdapter.setItems(model.getChildren());
                // The callback runs after the right list is refilled, so the new children are
                // already in place when it executes.
                model.runCallback();
            }
        });
        listView.setAdapter(leftAdapter);
    }

    public void setMenuItems(List<TaskNode> items) {
        leftAdapter.setItems(items);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }
    
    public interface OnCancelListener {
        public void onCancel();
    }
}
