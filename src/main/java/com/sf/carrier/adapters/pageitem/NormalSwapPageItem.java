/*
 * One page of the vehicle swap screen for a normal swap, where the user types the point code,
 * current mileage, toll charge and the new vehicle's mileage, and scans its vehicle and plate
 * numbers. refresh reports without toasts whether all six fields pass. confirmSwap checks them
 * again with toasts, rejects an unchanged vehicle number, builds a SwapNormalInputBean, derives
 * the actual miles driven and, after confirmation, submits through the presenter.
 */
package com.sf.carrier.adapters.pageitem;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.carrier.adapters.launcher.ScanLauncher;
import com.sf.carrier.adapters.launcher.VehicleScanLauncher;
import com.sf.carrier.adapters.submit.BaseSubmitter;
import com.sf.carrier.adapters.submit.NormalSubmitter;
import com.sf.framework.activities.SwapVehicleActivity;
import com.sf.framework.dialog.SwapNormalDialog;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.framework.dialog.dialogbuilder.SwapNormalInputBean;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.SwapNormalReqParam;

public class NormalSwapPageItem extends BasePageItem<SwapVehicleActivity, BaseSubmitter, SwapNormalReqParam> {

    private TextView vehicleNumberText;
    private TextView plateNumberText;
    private EditText pointCodeEdit;
    private EditText currentMileEdit;
    private EditText tollChargeEdit;
    private EditText swappedMileEdit;

    public NormalSwapPageItem(SwapVehicleActivity activity, int position) {
        super(activity, position);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.swap_vehicle_normal;
    }

    @Override
    protected BaseSubmitter createPresenter() {
        return new NormalSubmitter(activity);
    }

    @Override
    protected void bindView(View view) {
        pointCodeEdit = (EditText) view.findViewById(R.id.et_point_code);
        currentMileEdit = (EditText) view.findViewById(R.id.et_current_mileage);
        tollChargeEdit = (EditText) view.findViewById(R.id.et_toll_charge);
        swappedMileEdit = (EditText) view.findViewById(R.id.et_swapped_mile);

        vehicleNumberText = (TextView) view.findViewById(R.id.tv_swapped_vehicle_number);
        plateNumberText = (TextView) view.findViewById(R.id.tv_swapped_plate_number);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        attachTo(new VehicleScanLauncher(activity, vehicleNumberText));
        // Built without a task type, so its target screen follows TaskBizType.isFengChiTask(0).
        attachTo(new ScanLauncher(activity, plateNumberText));
    }

    public void confirmSwap(final SwapNormalReqParam param) {
        if (validateInputs(true)) {
            // The trimmed scanned number is compared exactly with the param's vehicle number; if
            // they are equal there is no swap, so only a toast is shown and nothing is submitted.
            if (readText(vehicleNumberText).equals(param.getVehicleNumber())) {
                ToastUtil.showLongToast(activity.getString(R.string.swap_vehicle_number_not_change));
            } else {
                final SwapNormalInputBean bean = buildInputBean();
                // NormalSubmitter reads the swapped vehicle number back from this bean when the
                // request succeeds.
                param.setInputBean(bean);
                // Actual miles are the typed current mileage, cast to int, minus the param's start
                // miles: a current mileage of 1520 with start miles of 1000 gives 520.
                param.setActualMiles((int) bean.getCurrentMile() - param.getStartMiles());
                new SwapNormalDialog.SwapNormalDialogBuilder()
                        .setTitleChained(getString(R.string.swapped_dialog_restart))
                        .setNegativeButtonChained(getString(R.string.dialog_cancel_button), R.drawable.dialog_btn_cancel, null)
                        .setPositiveButtonChained(getString(R.string.dialog_confirm_button), R.drawable.dialog_btn_confirm, new DialogActionCallback.ClickListener() {
                            @Override
                            public void onClick(View view) {
                                // NormalSubmitter closes this wait dialog whether the request
                                // succeeds or fails.
                                activity.showWaitDialog();
                                presenter.submit(param);
                            }
                        }).setBean(bean).build()
                        .showDialog(activity.getFragmentManager());
            }
        }
    }

    @Override
    protected void refresh(int position) {
        ready = validateInputs(false);
        activity.updateConfirmButton(ready, position);
    }

    private SwapNormalInputBean buildInputBean() {
        // Every value is trimmed text; the current mileage is stored as a string and read back as
        // a number in confirmSwap.
        return new SwapNormalInputBean().setDeptCode(readText(pointCodeEdit)).setCurrentMile(readText(currentMileEdit))
                .setTollCharge(readText(tollChargeEdit)).setSwappedVehicleNumber(readText(vehicleNumberText))
                .setSwappedPlateNumber(readText(plateNumberText)).setSwappedCurrentMile(readText(swappedMileEdit));
    }

    private boolean validateInputs(boolean showMessage) {
        // Ready requires validate to return false for every field. The && chain stops at the first
        // field that does not pass, in the order point code, current mileage, toll charge, vehicle
        // number, plate number, swapped mileage, so at most one message is toasted.
        return !validate(readText(pointCodeEdit), R.string.swap_vehicle_point_cod_null, showMessage) &&
                !validate(readText(currentMileEdit), R.string.swap_vehicle_current_mile_null, showMessage) &&
                !validate(readText(tollChargeEdit), R.string.swapped_vehicle_toll_charge_null, showMessage) &&
                !validate(readText(vehicleNumberText), R.string.swapped_vehicle_number_null, showMessage) &&
                !validate(readText(plateNumberText), R.string.swapped_vehicle_plate_number_null, showMessage) &&
                !validate(readText(swappedMileEdit), R.string.swapped_vehicle_current_mile_null, showMessage);
    }

    private String readText(TextView textView) {
        return textView.getText().toString().trim();
    }
}
