/*
 * Popup with a date wheel. setDate seeds both the stored string and the wheel. The wheel's finish
 * callback rebuilds the string from year, month and day. Confirm passes the stored string to the
 * listener and closes; cancel and the transparent backdrop close without reporting.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

public class DatePickerPopup extends BasePopupWindow {

    private View transparentBackground, contentPanel;
    private TextView cancelButton;
    private View confirmButton;
    private DateSelectView dateWheelView;
    private View shadowView;
    private TextView titleText;

    private String selectedDate;
    private OnDateSelectListener dateListener;

    public DatePickerPopup(Context context) {
        // No FragmentManager is needed because no confirm dialog is shown.
        super(context, null, R.layout.popup_window_date_select);
    }

    @Override
    protected void initContentView(View rootView) {
        transparentBackground = rootView.findViewById(R.id.transparent_background);
        contentPanel = rootView.findViewById(R.id.content_panel);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
        confirmButton = rootView.findViewById(R.id.confirm_button);
        dateWheelView = (DateSelectView) rootView.findViewById(R.id.date_select_wheel_view);
        shadowView = rootView.findViewById(R.id.shadow);
        titleText = (TextView) rootView.findViewById(R.id.tv_popup_title);

        bindListeners();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty handler consumes clicks on the panel so they do not fall through to the
        // backdrop and close the popup.
        contentPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });
        transparentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dateWheelView.setOnFinishListener(new DateSelectView.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Numbers are joined without zero padding. For example, month 3 and day 5 end in
                // "-3-5", not "-03-05".
                selectedDate = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever was last stored. This is the setDate string if the wheel never
                // stopped, or null if neither happened. dateListener must be set beforehand.
                dateListener.onDateSelected(selectedDate);
                dismiss();
            }
        });
    }

    public void setDate(String date) {
        // Stored as given, so confirming without scrolling returns this exact string even if its
        // format differs from the wheel-built one.
        selectedDate = date;
        dateWheelView.setDate(date);
    }

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        dateListener = listener;
    }

    public void setTitle(int resId) {
        // titleText is found in initContentView, so this works any time after construction.
        titleText.setText(resId);
    }
}
