/*
 * A full-screen, focusable popup with a date picker set to today. Confirm reports year, 1-based
 * month and day to a listener, reset calls a reset listener, and cancel just dismisses. A tap
 * anywhere outside the content panel dismisses the window, while touches inside the panel are
 * consumed. Subclasses change the title and which of cancel or reset is shown by overriding
 * updateTitle and updateButtonVisibility. Both hooks are called from this constructor.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

import java.util.Calendar;

public class DatePickerWindow extends PopupWindow {
    private DatePicker datePicker;
    private TextView confirmButton;

    protected TextView cancelButton, titleView, resetButton;
    private OnDateSelectListener dateSelectListener;
    private OnResetListener resetListener;

    public DatePickerWindow(Context context) {
        this(context, null);
    }

    public DatePickerWindow(Context context, DatePicker.OnDateChangedListener dateChangedListener) {
        // The window starts with no content view; the inflated view is attached at the end, after
        // every child has been wired.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = LayoutInflater.from(context).inflate(R.layout.date_picker_window, null);
        cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        resetButton = (TextView) view.findViewById(R.id.reset_button);
        setupListeners(view);
        // This runs inside the constructor, so an override executes before the subclass's own
        // fields are initialised. It can rely only on cancelButton and resetButton, which are
        // assigned above it.
        updateButtonVisibility();
        titleView = (TextView) view.findViewById(R.id.date_picker_title);
        // Likewise titleView is found just before this call, so overrides may use it.
        updateTitle();
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        initDatePicker(dateChangedListener, datePicker);
        confirmButton = (TextView) view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are 0-based, so +1 reports 1 to 12; for example, January is
                // sent as 1.
                if (dateSelectListener != null)
                    dateSelectListener.onDateSelected(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                dismiss();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset listener is optional; the window dismisses either way.
                if (resetListener != null)
                    resetListener.onReset();
                dismiss();
            }
        });
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
    }

    protected void updateTitle() {
        titleView.setText(TransitApplication.getInstance().getResources().getString(R.string.select_date_title));
    }

    private void initDatePicker(DatePicker.OnDateChangedListener dateChangedListener, DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, the same convention DatePicker.init expects, so no adjustment
        // is needed here, unlike on confirm.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateChangedListener);
    }

    private void setupListeners(View view) {
        // The root fills the screen, so a click on the dimmed area outside the panel dismisses.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Returning true consumes every touch on the panel so it never reaches the root's
        // dismissing click listener.
        view.findViewById(R.id.content_panel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * By default cancel is shown and reset is hidden, although reset still has its click listener
     * set.
     */
    protected void updateButtonVisibility() {
        cancelButton.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.GONE);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        dateSelectListener = listener;
    }

    public void setOnResetListener(OnResetListener listener) {
        resetListener = listener;
    }

    public interface OnDateSelectListener {
        /**
         * The month is 1-based (1 to 12), as produced by the confirm handler.
         */
        void onDateSelected(int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnResetListener {
        void onReset();
    }
}
