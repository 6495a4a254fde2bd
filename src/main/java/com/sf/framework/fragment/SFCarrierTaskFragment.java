/*
 * Carrier variant of TaskFragment that supplies its task filter list and picks the detail screen
 * for a task by its receive state.
 */
package com.sf.framework.fragment;

import android.content.Intent;

import com.sf.carrier.activities.SFTaskAssignActivity;
import com.sf.carrier.activities.SFTaskRouteDetailActivity;
import com.sf.contacts.domain.TaskStateType;
import com.sf.itsp.domain.User;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class SFCarrierTaskFragment extends TaskFragment {

	@Override
	protected List<TaskFilterItem> buildFilterItems() {
		List<TaskFilterItem> filterItems = new ArrayList<>();
		// The inherited current filter comes first, then fixed filters in list order. Their ids
		// are not sequential: 10 is placed after 5, and there is no 6 or 8.
		filterItems.add(currentFilter);
		filterItems.add(new TaskFilterItem(1,
				R.string.pending_running, R.string.pending_running_with_format));
		filterItems.add(new TaskFilterItem(2,
				R.string.executing_task, R.string.executing_task_with_format));
		filterItems.add(new TaskFilterItem(3,
				R.string.completed_count, R.string.completed_count_with_format));
		filterItems
				.add(new TaskFilterItem(4,
						R.string.undo_task_carrier, R.string.undo_task_with_format));
		filterItems
				.add(new TaskFilterItem(5,
						R.string.stop_task_carrier, R.string.all_stop_task_with_format));
		filterItems.add(new TaskFilterItem(
				10,
				R.string.pending_stop_task_carrier,
				R.string.pending_stop_task_with_format));
		filterItems
				.add(new TaskFilterItem(7,
						R.string.had_cancel_task_carrier, R.string.all_had_cancel_task_with_format));
		filterItems.add(new TaskFilterItem(
				9,
				R.string.turn_to_outsourcing,
				R.string.turn_to_outsourcing_with_format));
		// The all-tasks filter overrides buildListUrl to choose the query path by userType.isSf.
		filterItems.add(new TaskFilterItem(-1, R.string.all_carrier,
				R.string.all_count_with_format) {
			@Override
			public String buildListUrl(User.UserType userType) {
				return userType.isSf? "/resource/driverTask/sf/queryByUserName"
						: "/resource/driverTask/extranlly/queryByUserName";
			}
		});
		return filterItems;
	}

	@Override
	protected Intent createDetailIntent(int receiveState) {
		// Unassigned and pending tasks open the assignment screen; every other state opens the
		// route detail screen.
		return new Intent(getActivity().getApplicationContext(),
                (receiveState == TaskStateType.UnAssignment.type || receiveState == TaskStateType.Pending.type?
                SFTaskAssignActivity.class : SFTaskRouteDetailActivity.class));
	}
}
