/*
 * A date picker with a start-time title that hides the cancel button and shows reset instead. The
 * user either confirms a date, resets through the reset listener, or taps outside to dismiss. Both
 * overrides run from the parent constructor and use only its protected views.
 */
package com.sf.framework.view;

import android.content.Context;
import android.view.View;

import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

public class StartTimePickerWindow extends DatePickerWindow {
    public StartTimePickerWindow(Context context) {
        super(context);
    }

    @Override
    protected void updateTitle() {
        titleView.setText(TransitApplication.getInstance().getResources().getString(R.string.title_of_choose_start_time));
    }

    @Override
    protected void updateButtonVisibility() {
        cancelButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.VISIBLE);
    }
}
