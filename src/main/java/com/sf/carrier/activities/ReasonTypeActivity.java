/*
 * Single-choice grid of reason types. createItems turns each ReasonType into a TaskType keyed by
 * its ordinal and appends a blank item. readIntent reads the previous choice from the
 * "select_item" extra, and getSelectedIndex maps that choice back to a position in the list. A
 * nested decoration spaces the grid cells.
 */
package com.sf.carrier.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sf.carrier.adapters.SingleSelectAdapter;
import com.sf.itsp.domain.ReasonType;
import com.sf.itsp.domain.TaskType;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class ReasonTypeActivity extends SingleSelectActivity<TaskType> {

    protected ArrayList<TaskType> taskTypes;
    private TaskType selectedType;
    public final int columnCount;

    public ReasonTypeActivity() {
        columnCount = 3;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_task_type_activity;
    }

    @Override
    protected int getNavigateBarId() {
        return R.id.navigation_bar;
    }

    @Override
    protected int getTitleRes() {
		return R.string.external_result_row;
    }

    @Override
    protected List<TaskType> createItems() {
        taskTypes = new ArrayList<>();
        for (ReasonType reasonType : ReasonType.values()) {
            // The item code is the enum ordinal, so codes follow the enum's declaration order.
            taskTypes.add(new TaskType(reasonType.ordinal(), reasonType.getString(), reasonType.drawableId, false));
        }
        // A trailing blank item with code -1. getSelectedIndex treats code -1 as no
        // selection.
        TaskType taskType = new TaskType(-1, "", -1, false);
        taskTypes.add(taskType);
        return taskTypes;
    }

    @Override
    protected SingleSelectAdapter<TaskType> createAdapter() {
        // Both values are passed as literals: 3 columns and 3 pixels of spacing.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 3));
        return new SingleSelectAdapter<TaskType>(this);
    }

    @Override
    protected void readIntent() {
    		selectedType = (TaskType) getIntent().getSerializableExtra("select_item");
    }
    
    @Override
    protected int getSelectedIndex() {
    		// Returns -1 when there is no previous choice or it is the blank item. Otherwise it
    		// returns the position whose code matches, or 0 if none does; with codes 0 to n and a
    		// saved code of 2, the loop ends with 2.
    		int result = -1;
    		if(null != selectedType && selectedType.getItemCode() != -1){
    			result = 0;
    	        for(int i = 0 ; i < taskTypes.size(); i++) {
    	        		if(taskTypes.get(i).getItemCode() == selectedType.getItemCode() ) 
    	        			result = i;
    	        }
    		}
        return result;
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

		@Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With 10 items and 3 columns, positions 0, 3, 6 and 9 get no left offset, and
            // positions 7, 8 and 9 (those at or above 10 - 3) get no bottom offset.
            outRect.left = spacing;
            outRect.bottom = spacing;
            // No left spacing on the first column, no bottom spacing on the last row
            if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                outRect.left = 0;
            }
            if (parent.getChildAdapterPosition(view) >= parent.getAdapter().getItemCount() - spanCount) {
                outRect.bottom = 0;
            }
        }
    }
}
