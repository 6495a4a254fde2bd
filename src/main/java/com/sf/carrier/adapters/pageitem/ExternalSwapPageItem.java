/*
 * One page for swapping to an external vehicle: the user records the location, scans the new
 * vehicle number and, depending on task type, a plate number or an electronic lock code. taskType
 * decides which scan screen ScanLauncher opens, whether the seal-code row is hidden or relabelled,
 * which fields validation requires and whether the confirmation dialog hides the seal layout.
 * refresh reports readiness to the activity without toasts; confirmSwap validates with toasts,
 * rejects an unchanged vehicle number, builds a SwapExternalInputBean for both the dialog and the
 * param, and submits once the user confirms.
 */
package com.sf.carrier.adapters.pageitem;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sf.carrier.adapters.launcher.ScanLauncher;
import com.sf.carrier.adapters.launcher.VehicleScanLauncher;
import com.sf.carrier.adapters.submit.BaseSubmitter;
import com.sf.carrier.adapters.submit.ExternalSubmitter;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.ExternalSwapVehicleActivity;
import com.sf.framework.dialog.ExternalSwapDialog;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.framework.dialog.dialogbuilder.SwapExternalInputBean;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.LocationInfo;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ExternalSwapReqParam;
import com.sf.log.StringUtils;

public class ExternalSwapPageItem extends BasePageItem<ExternalSwapVehicleActivity, BaseSubmitter, ExternalSwapReqParam> {

    private final int taskType;
    private EditText locationEdit;
    private TextView relocateButton;

    private TextView vehicleNumberText;
    private TextView plateNumberText;

    private TextView sealCodeText;
    private View sealCodeLayout;
    private View divider;

    public ExternalSwapPageItem(ExternalSwapVehicleActivity activity, int position, int taskType) {
        super(activity, position);
        // taskType is assigned before initLaunchers because ScanLauncher copies it at construction
        // to choose its scan screen.
        this.taskType = taskType;
        // Both calls use views found in bindView, so those fields must already be bound when the
        // super constructor returns.
        initLaunchers();
        updateSealCodeVisibility();
    }

    private void initLaunchers() {
        attachTo(new VehicleScanLauncher(activity, vehicleNumberText));
        attachTo(new ScanLauncher(activity, plateNumberText, taskType));
    }

    private void updateSealCodeVisibility() {
        // For tasks where isDDSTask is true the seal-code row and its divider are hidden;
        // validateInputs and buildInputBean skip the same field for them.
        if (TaskBizType.isDDSTask(taskType)) {
            sealCodeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (TaskBizType.isFengChiTask(taskType)) {
            sealCodeText.setText(R.string.swap_car_electronic_lock_code);
            plateNumberText.setHint(R.string.scan_swap_electronic_lock_number);
        }
    }


    @Override
    protected void refresh(int position) {
        ready = validateInputs(false);
        activity.updateButtonState(ready, position);
    }

    @Override
    protected BaseSubmitter createPresenter() {
        return new ExternalSubmitter(activity);
    }

    @Override
    protected void onSetup() {
        LocationInfo info = TransitApplication.getInstance().getLocationInfo();
        if (!StringUtils.isEmpty(info.getAddress())) {
            locationEdit.setText(info.getAddress());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.external_swap_vehicle_page;
    }

    @Override
    protected void bindView(View view) {
        locationEdit = (EditText) view.findViewById(R.id.location_edit_text);
        relocateButton = (TextView) view.findViewById(R.id.re_locate_button);

        vehicleNumberText = (TextView) view.findViewById(R.id.tv_swapped_vehicle_number);
        plateNumberText = (TextView) view.findViewById(R.id.tv_swapped_plate_number);
        sealCodeText = (TextView) view.findViewById(R.id.text_seal_code_raw);
        sealCodeLayout = view.findViewById(R.id.ll_seal_code_raw);
        divider = view.findViewById(R.id.divider);
    }


    @Override
    protected void bindListener() {
        super.bindListener();
        bindRelocateButton();
    }

    private void bindRelocateButton() {
        relocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationInfo info = TransitApplication.getInstance().getLocationInfo();
                // A cached address is used only when the location is marked available and the
                // address is non-empty; otherwise a short toast reports the failure and the field
                // keeps its text.
                if (info.isAvailable() && !StringUtils.isEmpty(info.getAddress())) {
                    locationEdit.setText(info.getAddress());
                } else {
                    Toast.makeText(activity, activity.getString(R.string.location_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void confirmSwap(final ExternalSwapReqParam param) {
        if (validateInputs(true)) {
            // The scanned number is trimmed and compared exactly with the param's vehicle number;
            // if they are equal the swap stops with a toast, and a null number on the param never
            // matches.
            if (readText(vehicleNumberText).equals(param.getVehicleNumber())) {
                ToastUtil.showLongToast(activity.getString(R.string.swap_vehicle_number_not_change));
            } else {
                final SwapExternalInputBean bean = buildInputBean();
                // The bean goes onto the param before submission because ExternalSubmitter reads
                // its changeVehicle back on success.
                param.setInputBean(bean);
                new ExternalSwapDialog.ExternalSwapDialogBuilder()
                        .setTitle(getString(R.string.swapped_dialog_restart))
                        .setFirstButton(getString(R.string.dialog_cancel_button),
                                R.drawable.dialog_btn_cancel, null)
                        .setSecondButton(getString(R.string.dialog_confirm_button),
                                R.drawable.dialog_btn_confirm, new DialogActionCallback.ClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // ExternalSubmitter dismisses this wait dialog on success,
                                        // failure or network error.
                                        activity.showWaitDialog();
                                        presenter.submit(param);
                                    }
                                }).setBean(bean).build()
                        .showDialog(activity.getFragmentManager());
            }

        }
    }

    private SwapExternalInputBean buildInputBean() {
        return new SwapExternalInputBean().setCarSign(readText(plateNumberText))
                .setChangeAddress(readText(locationEdit))
                .setChangeVehicle(readText(vehicleNumberText))
                .setNotShowSealLayout(TaskBizType.isDDSTask(taskType));
    }

    private boolean validateInputs(boolean showMessage) {
        // A field counts as filled when validate returns false, and the && chain stops at the
        // first that is not: location, then vehicle number, then, unless isDDSTask is true, the
        // plate or lock code, whose message depends on isFengChiTask. A DDS task with location and
        // vehicle number filled is therefore ready even with the third field empty.
        return !validate(readText(locationEdit), R.string.swap_location_null, showMessage) &&
                !validate(readText(vehicleNumberText), R.string.swapped_vehicle_number_null, showMessage) &&
                (TaskBizType.isDDSTask(taskType) ||
                        !validate(readText(plateNumberText),
                                TaskBizType.isFengChiTask(taskType) ?
                                        R.string.swapped_vehicle_electronic_lock_code_null :
                                        R.string.swapped_vehicle_plate_number_null,
                                showMessage));
    }

    private String readText(TextView textView) {
        return textView.getText().toString().trim();
    }

}
