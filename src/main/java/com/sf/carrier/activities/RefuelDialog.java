/*
 * Dialog that shows one refuel record's mileage, unit price, liters, total and fixed-point flag,
 * and passes the confirm tap to an Action supplied by the caller. showRefuelDialog stores the
 * record before showing, because bindData reads it, and setRefuelSubmitListener must be called
 * before OK is tapped. Cancel only dismisses the dialog. OK does not dismiss it, so closing after
 * a confirm is left to the Action.
 */
package com.sf.carrier.activities;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.DriveVehicleDetail;
import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.framework.domain.Action;
import com.sf.framework.util.ClickThrottle;
import com.sf.trtms.enterprise.R;

public class RefuelDialog extends ItspBaseDialog {

    private TextView mileageText;
    private TextView unitPriceText;
    private TextView litersText;
    private TextView totalAmountText;
    private TextView fixedPointFuelText;
    private DriveVehicleDetail vehicleDetail;
    /**
     * Set by setRefuelSubmitListener and null until then.
     */
    private Action refuelSubmitListener;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup group) {
        return layoutInflater.inflate(R.layout.refuel_dialog, group);
    }

    @Override
    public void initViews(View contentView) {
        mileageText = (TextView) contentView.findViewById(R.id.refuel_mileage_value);
        unitPriceText = (TextView) contentView.findViewById(R.id.unit_price_value);
        litersText = (TextView) contentView.findViewById(R.id.liters_number_value);
        totalAmountText = (TextView) contentView.findViewById(R.id.total_amount_value);
        fixedPointFuelText = (TextView) contentView.findViewById(R.id.fixed_point_fuel_value);
        Button cancelButton = (Button) contentView.findViewById(R.id.refule_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button okButton = (Button) contentView.findViewById(R.id.refule_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle tracks repeat taps by the button id, so a quick second tap is
                // dropped and the Action runs once.
                if (!ClickThrottle.isRepeatClick(R.id.refule_dialog_ok))
                    refuelSubmitListener.perform();
            }
        });
    }

    @Override
    public void bindData() {
        mileageText.setText(Integer.toString(vehicleDetail.getFuelChargingMileage()));
        // Price, liters and total are shown with two decimals; mileage is shown as a plain
        // integer.
        unitPriceText.setText(StringUtils.formatTwoDecimals(vehicleDetail.getUnitPrice()));
        litersText.setText(StringUtils.formatTwoDecimals(vehicleDetail.getLitersNumber()));
        totalAmountText.setText(StringUtils.formatTwoDecimals(vehicleDetail.getTotalAmount()));
        String fixedFuelPoint = vehicleDetail.getIsFuelPoint() == 1 ? getString(R.string.no) : getString(R.string.yes);
        fixedPointFuelText.setText(fixedFuelPoint);
    }

    public void showRefuelDialog(FragmentManager fm, DriveVehicleDetail vehicleDetailParam) {
        // Must be set before show, because bindData reads it.
        this.vehicleDetail = vehicleDetailParam;
        super.show(fm, "refuleDialog");
    }

    public void setRefuelSubmitListener(Action refuelSubmitListener) {
        this.refuelSubmitListener = refuelSubmitListener;
    }

}
