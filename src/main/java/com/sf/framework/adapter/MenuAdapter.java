/*
 * Abstract menu adapter over TaskNode items that keeps at most one selected row.
 */
package com.sf.framework.adapter;

import android.content.Context;

import com.sf.carrier.views.requirement.MenuItemView;
import com.sf.framework.domain.TaskNode;
import com.sf.app.library.adapter.ItemListAdapter;

public abstract class MenuAdapter extends ItemListAdapter<MenuItemView, TaskNode> {

	protected int selectedPosition = Integer.MIN_VALUE;

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bindView(MenuItemView itemView, int position) {
		itemView.setModel(getItem(position));
	}

	public void selectItem(int position) {
		// Integer.MIN_VALUE means nothing is selected yet; otherwise the previous node is
		// deselected and its children's selection cleared before the new node is marked and the
		// list refreshed.
		if (selectedPosition != Integer.MIN_VALUE) {
			TaskNode oldNode = getItem(selectedPosition);
			oldNode.setSelected(false);
			if (oldNode.hasChildren()) {
				oldNode.clearChildSelection();
			}
		}

		getItem(position).setSelected(true);
		selectedPosition = position;
		notifyDataSetChanged();
	}

}
