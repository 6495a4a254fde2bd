/*
 * Gives all four item callbacks empty bodies, so subclasses override only the gestures they need.
 */
package com.sf.framework.view.recycler.touch;

import android.view.View;

public abstract class ItemTouchAdapter extends ItemTouchListener {
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongPress(View view, int position) {
    }

    @Override
    public void onItemChildClick(View view, int position) {
    }

    @Override
    public void onItemChildLongPress(View view, int position) {
    }
}
