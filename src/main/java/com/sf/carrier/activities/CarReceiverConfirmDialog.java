/*
 * A dialog that shows an end mileage and a road toll for confirmation. `showDialog` stores both
 * values and shows the dialog, and `bindData` puts them into the text views. Cancel only
 * dismisses. OK runs the confirm action after a repeat-click check and does not dismiss the dialog
 * itself.
 */
package com.sf.carrier.activities;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.framework.util.ClickThrottle;
import com.sf.trtms.enterprise.R;

public class CarReceiverConfirmDialog extends ItspBaseDialog {
    private TextView endMileageView;
    private TextView roadTollView;

    protected int endMileage;
    protected double roadToll;

    protected Button cancelButton;
    protected Button okButton;
    /**
     * Action run by the OK button; it must be set with `setConfirmListener` before OK is tapped,
     * as the click calls it without a null check.
     */
    private com.sf.framework.domain.Action confirmListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.car_receiver_confirm_dialog, container);
    }

    @Override
    public void initViews(View rootView) {
        endMileageView = (TextView) rootView.findViewById(R.id.end_mileage_value);
        roadTollView = (TextView) rootView.findViewById(R.id.road_toll_value);

        cancelButton = (Button) rootView.findViewById(R.id.car_receiver_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton = (Button) rootView.findViewById(R.id.car_receiver_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps judged repeated by `ClickThrottle` for this button id are ignored, so a
                // double tap runs the action once.
                if(ClickThrottle.isRepeatClick(R.id.car_receiver_dialog_ok)){
                    return;
                }
                confirmListener.perform();
            }
        });
    }

    @Override
    public void bindData() {
        // The mileage is shown as a plain integer.
        endMileageView.setText(Integer.toString(endMileage));
        // The toll is passed through `StringUtils.formatTwoDecimals` before display.
        roadTollView.setText(StringUtils.formatTwoDecimals(this.roadToll));
    }

    /**
     * Values must be set here before showing, since `bindData` reads these fields.
     */
    public void showDialog(FragmentManager fragmentManager, int endMileage, double roadToll) {
        this.endMileage = endMileage;
        this.roadToll = roadToll;
        show(fragmentManager, "carReceiverDialog");
    }

    public void setConfirmListener(com.sf.framework.domain.Action onConfirmListener) {
        this.confirmListener = onConfirmListener;
    }
}
