/*
 * Callback taking the clicked view and the item's position.
 */
package com.sf.photo.view;

import android.view.View;

public interface PhotoPickerListener {
    void onItemClick(View view, int position);
}
