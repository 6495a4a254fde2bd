/*
 * Task operation screen that requires a drive-vehicle record (start mileage and weather) before
 * the base title flow runs, and a confirmed vehicle receipt before abnormality reporting or a
 * forced end. startMiles and weatherFlag come from the mileage dialog and survive recreation
 * through saved state. They feed the start record that is saved and uploaded when a scan is
 * validated. Receipt goes through showWaitDialog and then showCarReceiverConfirm, which saves and
 * uploads a collect record and only then runs the deferred action. The popup menu adds refueling
 * after start and a forced end gated by a server check.
 */
package com.sf.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.base.operation.drive.CollectOperation;
import com.sf.base.operation.drive.DriveVehicleDetailFactory;
import com.sf.base.operation.drive.StartOperation;
import com.sf.carrier.activities.CarReceiverConfirmDialog;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.framework.SwapVehicleInfoFillActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.ChangeShiftsActivity;
import com.sf.framework.activities.SwapVehicleActivity;
import com.sf.framework.domain.Action;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.PreferenceStore;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.activities.FuelChargingActivity;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.domain.ThreeCheckResult;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.views.CarReceiverDetailDialog;
import com.sf.itsp.views.CommonTaskCarReceiverDetailDialog;
import com.sf.itsp.views.DriveVehicleDetailDialog;
import com.sf.trtms.enterprise.R;

import java.util.Map;

public class SfTaskOperationActivity extends TaskOperationActivity {

    /**
     * Stays "0" when a drive record already existed and the mileage dialog was skipped;
     * isScanValid then passes this value.
     */
    private String startMiles = "0";
    /**
     * Weather code chosen in the mileage dialog, passed to the start record.
     */
    private int weatherFlag = 0;

    private View gasButton;
    protected Button fillSwapInfoButton;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putString("StartMiles", startMiles);
        outState.putInt("WeatherFlag", weatherFlag);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only on recreation; a fresh start keeps the field defaults.
        if (savedInstanceState != null) {
            startMiles = savedInstanceState.getString("StartMiles");
            weatherFlag = savedInstanceState.getInt("WeatherFlag");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // applyApprovalStatus and initLogInfo use this field, so it is assigned here before
        // initLogInfo runs.
        fillSwapInfoButton = (Button) this.findViewById(R.id.fill_swap_info_btn);

        initLogInfo();
    }

    private void initLogInfo() {
        fillSwapInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initTaskLogReceiver();
            }
        });
    }

    private void initTaskLogReceiver() {
        // Launches the swap info fill screen with the vehicle number, task id, weather and dept
        // code.
        Intent intent = new Intent(this, SwapVehicleInfoFillActivity.class);

        intent.putExtra("swapped_vehicle_num", task.getVehicleNumber());  //车牌号
        intent.putExtra("taskId", task.getId());    //任务Id
        DriveVehicleDetailResult driveVehicleDetailResult = queryDriveVehicleDetail(getDriverTaskId(), getDeptCode());
        int weather = 0;
        // Weather falls back to 0 only when the query returns null.
        if (null != driveVehicleDetailResult) {
            weather = driveVehicleDetailResult.getWeather();   //天气信息
        }
        intent.putExtra("weather", weather);
        intent.putExtra("dept_Code", task.getDeptCode());  // 部门号

        // Request code 815 identifies this launch in the activity result.
        this.startActivityForResult(intent, 815);
    }

    @Override
    protected void applyApprovalStatus(DriverTaskWithStateArray state) {
        // Audit status 1 or 2 hides the operate layout and the navigation right button, and only
        // status 2 shows the fill-swap-info button. For example, 2 gives hidden operations and a
        // visible fill button, 1 hides all three, and any other value shows operations and hides
        // the fill button.
        int currentTaskChangeAuditStatus = state.getChangeAuditStatus();

        approvalProgressView.setCurrentStatus(currentTaskChangeAuditStatus);
        approvalProgressView.setVehicleNumber(state.getVehicleNumber());

        if (1 == currentTaskChangeAuditStatus || 2 == currentTaskChangeAuditStatus) {
            this.operateLayout.setVisibility(View.GONE);
            this.navigationBar2.setRightButtonImageVisible(View.GONE);
        } else {
            this.operateLayout.setVisibility(View.VISIBLE);
            this.navigationBar2.setRightButtonImageVisible(View.VISIBLE);
        }

        if (2 == currentTaskChangeAuditStatus) {
            fillSwapInfoButton.setVisibility(View.VISIBLE);
        } else {
            fillSwapInfoButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void buildTitle() {
        // Repeated clicks on the execute operation are dropped silently.
        if (ClickThrottle.isRepeatClick(R.id.executive_operation)) return;

        // Without a stored drive record, the mileage dialog must be filled first; its callback
        // then continues with the base title flow.
        if (hasDriveVehicleRecord(getDriverTaskId())) {
            super.buildTitle();
        } else {
            initAbnormalReceiver();
        }
    }

    @Override
    protected boolean isScanValid(String serial) {
        // Total miles is parsed as a double and truncated, e.g. "123.9" becomes 123; an unparsable
        // string throws NumberFormatException.
        DriveVehicleDetailResult driveVehicleDetailResult = DriveVehicleDetailFactory.createStartDetail(getApplicationContext(),
                getDriverTaskId(), task.getVehicleNumber(),
                startMiles, Double.valueOf(task.getTotalMiles()).intValue(), weatherFlag, getDeptCode());
        // Start time uses the server clock, and start place and coordinates come from the task
        // origin and the current location.
        driveVehicleDetailResult.setStartTime(DateTimeUtil.getServerTimeMillis());
        driveVehicleDetailResult.setStartPlace(task.getOriginCode());
        LocationInfo locationInfo = TransitApplication.getInstance().getLocationInfo();
        driveVehicleDetailResult.setStartLatitude(locationInfo.getLatitude());  //得到出发纬度
        driveVehicleDetailResult.setStartLongitude(locationInfo.getLongitude());//得到出发经度
        driveVehicleDetailResult.setSerial(serial);

        // The scan counts as valid only if the start record was saved and uploaded; otherwise a
        // retry toast is shown and false is returned.
        boolean saved = new StartOperation().saveAndUpload(this.getApplicationContext(), driveVehicleDetailResult);
        if (!saved) ToastUtil.showLongToast(getString(R.string.start_record_excep_retry));
        return saved;
    }

    //没有行车记录时，先填写起始里程和天气
    private void initAbnormalReceiver() {
        DriveVehicleDetailDialog dialog = new DriveVehicleDetailDialog();
        dialog.setVehicleCode(task.getVehicleNumber());
        dialog.setDriverCode(getDeptCode());
        dialog.show(getFragmentManager(), "anything");
        // The listener fires later, when the user confirms, so attaching it after show still
        // catches the confirmation.
        dialog.setMileageListener(new DriveVehicleDetailDialog.MileageConfirmListener() {
            @Override
            public void onMileageConfirmed(String miles, int weather) {
                // Stored in fields so isScanValid uses them and onSaveInstanceState keeps them.
                startMiles = miles;
                weatherFlag = weather;

                PreferenceStore store = new PreferenceStore(getApplicationContext(), "drive_information");
                // Integer.valueOf throws NumberFormatException when miles is not a whole number
                // string, e.g. "12.5".
                store.saveInt("start_miles", Integer.valueOf(startMiles)); //保存起始里程

                // Calls the base method directly: this class's buildTitle would find no record
                // yet, since the start record is written only at scan, and would reopen the
                // dialog.
                SfTaskOperationActivity.super.buildTitle();
            }
        });
    }

    @Override
    protected void requestAbnormalities() {
        // With a drive record in the local database abnormalities are requested at once; otherwise
        // the vehicle receipt must be confirmed first.
        if (startGps()) {
            super.requestAbnormalities();
        } else {
            showWaitDialog(new Action() {
                @Override
                public void perform() {
                    // Uses the base implementation so this override's record check is not
                    // repeated.
                    SfTaskOperationActivity.super.requestAbnormalities();
                }
            });
        }
    }

    private void refreshAfterAbnormal() {
        // The forced end runs only after the receipt dialog's collect record has been saved and
        // uploaded.
        showWaitDialog(new Action() {
            @Override
            public void perform() {
                // Operate type 5 with the forced-end remark.
                commitFinishTask(5, getString(R.string.task_force_end_vehicle));
            }
        });
    }


    private void showWaitDialog(final Action action) {
        //先显示确定收车的dialog
        final CommonTaskCarReceiverDetailDialog dialog = new CommonTaskCarReceiverDetailDialog();
        dialog.setTaskNo(String.valueOf(getDriverTaskId()));
        // The dialog's query setters are given the dept code and the vehicle number, as they
        // stand.
        dialog.setQueryEndDate(getDeptCode());
        dialog.setQueryStartDate(getVehicleNumber());
        dialog.show(getFragmentManager(), false);
        dialog.setOnReceiveListener(new CarReceiverDetailDialog.OnReceiveListener() {
            @Override
            public void onReceive(CarReceiverDetailDialog.ReceiveRequest request) {
                // Shift-change receipts do nothing here; only other receipts go on to the second
                // confirmation.
                if (!request.isShiftChange) {
                    showCarReceiverConfirm(request, dialog, action); //显示二次确认弹窗
                }
            }
        });
    }

    private boolean startGps() {
        // Absence is signalled by the EMPTY sentinel, compared by reference, and the lookup uses
        // only the driver task id.
        return DatabaseHelper.getInstance().getDriveVehicleDetailById(getDriverTaskId()) != DriveVehicleDetailResult.EMPTY;
    }

    //显示二次确认弹窗
    private void showCarReceiverConfirm(final CarReceiverDetailDialog.ReceiveRequest request,
                                        final CommonTaskCarReceiverDetailDialog dialog, final Action action) {
        final CarReceiverConfirmDialog taskDialog = new CarReceiverConfirmDialog();
        taskDialog.setConfirmListener(new Action() {
            @Override
            public void perform() {
                // The confirm dialog closes first, while the receipt dialog stays open until the
                // upload succeeds, so a failure can be retried from it.
                taskDialog.dismiss();
                // The collect record reuses the start mileage of the stored drive record.
                int startMileage = queryStartMileage(getDriverTaskId(), getDeptCode());
                DriveVehicleDetailResult result = DriveVehicleDetailFactory.createCollectDetail(getApplicationContext(),
                        startMileage, task, request, getDeptCode());
                // End time uses the server clock; end place and coordinates come from the task
                // destination and the current location.
                result.setEndTime(DateTimeUtil.getServerTimeMillis());
                result.setEndPlace(task.getDestinationCode());
                LocationInfo locationInfo = TransitApplication.getInstance().getLocationInfo();
                result.setEndLatitude(locationInfo.getLatitude());
                result.setEndLongitude(locationInfo.getLongitude());

                CollectOperation collectOperation = new CollectOperation();
                // Only a successful save and upload closes the receipt dialog and runs the
                // deferred action; failure just shows a toast.
                if (collectOperation.saveAndUpload(getApplicationContext(), result)) {
                    dialog.dismiss();
                    action.perform();
                } else {
                    ToastUtil.showShortToast(getString(R.string.upload_fail_retry));
                }
            }
        });
        // Shows the mileage and road toll entered in the receipt dialog for a second check.
        taskDialog.showDialog(getFragmentManager(), request.mileage, request.roadToll);
    }

    private boolean hasDriveVehicleRecord(long taskId) {
        DriveVehicleDetailResult result = queryDriveVehicleDetail(taskId, getDeptCode());
        // True unless the query returns the EMPTY sentinel, compared by reference.
        return result != DriveVehicleDetailResult.EMPTY;
    }

    private int queryStartMileage(long taskId, String driverDeptCode) {
        DriveVehicleDetailResult result = queryDriveVehicleDetail(taskId, driverDeptCode);
        return result.getStartMileage();
    }

    @Override
    protected int getMenuLayoutRes() {
        return R.layout.sf_operate_menu;
    }

    @Override
    protected void updateRightButtonVisibility() {
        // The right button appears only once a task has been loaded.
        this.navigationBar2.setRightButtonImageVisible(task != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindButtonListeners(final View popupMenu) {
        super.bindButtonListeners(popupMenu);
        gasButton = popupMenu.findViewById(R.id.gas_button);
        gasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refueling is refused with a toast until the operation has reached the start
                // step.
                if (!operation.isAfterStart()) {
                    ToastUtil.showLongToast(getString(R.string.refuel_after_start));
                } else {
                    Intent intent = new Intent(getApplicationContext(), FuelChargingActivity.class);
                    intent.putExtra("driverTaskId", getDriverTaskId()); //任务id
                    // Total miles is truncated to a long for the maximum mileage, e.g. "250.7"
                    // becomes 250.
                    intent.putExtra("max_mileage", (long) Double.valueOf(task.getTotalMiles()).doubleValue());
                    // Sends the ordinal of ONESELF, not the enum itself.
                    intent.putExtra("isSF", ThreeCheckResult.isSF.ONESELF.ordinal());
                    intent.putExtra("vehicle_code", task.getVehicleNumber());
                    intent.putExtra("department_code", getDeptCode());
                    startActivity(intent);
                    // The popup closes only after a refuel screen was launched.
                    dismissPopup();
                }
            }
        });

        View forceButton = popupMenu.findViewById(R.id.force_end_button);
        forceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server whether the task may be cancelled before any forced end is
                // offered.
                new ServiceUrlRequest(getApplicationContext()) {
                    @Override
                    protected String getUrlPath() {
                        return "/resource/driverTask/queryIsCancel"; //调用接口，判断是否可以结束任务
                    }

                    @Override
                    protected Map<String, Object> getParams() {
                        // Fills the params map inherited from ServiceUrlRequest.
                        params.put("taskId", task.getId());
                        params.put("deptCode", getDeptCode());
                        return params;
                    }
                }.setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Only a body reading true, ignoring case after trimming, leads to the
                        // receipt dialog and forced end; any other text shows the cannot-end
                        // toast.
                        if (Boolean.parseBoolean(StringUtils.toTrimmedString(response.body))) { //如果能结束任务，则去结束
                            refreshAfterAbnormal();
                        } else {
                            ToastUtil.showShortToast(getString(R.string.task_cannot_force_end));
                        }
                    }
                }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Both server errors and network errors just show the returned message.
                        ToastUtil.showLongToast(errorMessage);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String errorMessage) {
                        ToastUtil.showLongToast(errorMessage);
                    }
                }).execute();
            }
        });
    }

    @Override
    protected void updateExceptionButton(final View popupMenu) {
        // The exception list button is shown if the task has abnormalities or the abnormal view
        // holds a report.
        boolean exceptionButtonEnabled = task.hasAbnormal() || abnormalView.hasModel();
        exceptionListButton.setVisibility(exceptionButtonEnabled ? View.VISIBLE : View.GONE);

        // The shift button shows only for a driver whose last task has not finished and whose task
        // has a non-blank copilot account.
        boolean enabled = TransitApplication.getInstance().getUserType().isDriver && !operation.hasLastTaskFinished()
                && !StringUtils.isBlank(task.getCopilotAccount());
        shiftButton.setVisibility(!enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    protected Class<? extends ChangeShiftsActivity> openMoreOperation() {
        return ChangeShiftsActivity.class;
    }

    @Override
    protected Class getSwapVehicleActivity() {
        return SwapVehicleActivity.class;
    }

    @Override
    protected void gotoSwapVehicle() {
        // Passes dept code, task id, vehicle number, child task id, weather and start mileage to
        // the swap screen.
        Intent intent = new Intent(getApplicationContext(), getSwapVehicleActivity());

        //传值：车队code
        String deptCode = task.getDeptCode();
        intent.putExtra("deptCode", deptCode);
        //传值：任务id
        long taskId = getDriverTaskId();
        intent.putExtra("taskId", taskId);
        //传值：车牌号
        String vehicleNumber = task.getVehicleNumber();
        intent.putExtra("vehicleNumber", vehicleNumber);
        //传值：子任务id
        long childTaskId = operation.getChildTaskId();
        intent.putExtra("childTaskId", childTaskId);

        DriveVehicleDetailResult driveVehicleDetailResult = queryDriveVehicleDetail(taskId, getDeptCode());
        int weather = 0;
        int startMileage = 0;
        // Weather and start mileage fall back to 0 only when the query returns null.
        if (null != driveVehicleDetailResult) {
            weather = driveVehicleDetailResult.getWeather();   //天气信息
            startMileage = driveVehicleDetailResult.getStartMileage();  // 起始里程
        }
        intent.putExtra("weather", weather);
        intent.putExtra("actualMiles", startMileage);

        // Request code 7777 identifies this launch in the activity result.
        this.startActivityForResult(intent, 7777);
    }

    @Override
    protected void commitFinishTask(final int operateType, final String remark) {
        super.commitFinishTask(operateType, remark);

    }
}
