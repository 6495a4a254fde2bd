/*
 * A confirmation dialog that shows the chosen vehicle, main driver, copilot and any dispatch
 * reason, and submits the assignment when confirmed. `showDialog` copies everything it needs from
 * a `DispatchParam` into fields and shows the dialog; `bindData` then fills the views and wires
 * the buttons. On confirm, a `TaskInfo` is built from those fields and sent by
 * `TaskAssignmentRequest`. Success shows a success dialog. For ZhHkMo tasks, codes -100 and -101
 * lead to a confirm-again dialog carrying the same `TaskInfo`. Other errors and network errors
 * show a failure dialog.
 */
package com.sf.carrier.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.base.paramobject.DispatchParam;
import com.sf.contacts.domain.Driver;
import com.sf.contacts.domain.Vehicle;
import com.sf.contacts.domain.VehicleType;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.TaskAssignmentRequest;
import com.sf.framework.dialog.ItspBaseDialog;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.domain.TaskInfo;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.LoadingDialog;
import com.sf.itsp.domain.ReasonType;
import com.sf.trtms.enterprise.R;

/**
 * 任务分配时的确认对话框
 */
public class AssignedConfirmationDialog extends ItspBaseDialog {
    private TextView vehicleNumberView;
    private TextView mainDriverView;
    private TextView copilotView;
    private TextView assignedResultView;
    private ViewStub vehicleTypeTipsStub;
    /**调配结果容器**/
    private View outAssignedResultView;
    private String vehicleNumberText;
    /**
     * Source markers kept from the original objects, because `copyVehicle` and `copyDriver` set
     * them to null on the copies that are sent.
     */
    private String vehicleSource;
    private String outVehicleSource;
    private String mainDriverSource;
    private String copilotSource;
    private String reasonCode;
    private String reasonText;
    private String displayReason;
    private Driver mainDriver;
    private Driver copilot;
    private Vehicle vehicle;
    private String deptCode;
    private long taskId;
    /**
     * Highlight flags choose the highlight or normal text colour for each row in `bindText`.
     */
    private boolean vehicleHighlight;
    private Button confirmButton;
    private boolean mainDriverHighlight;
    private boolean copilotHighlight;
    private Button cancelButton;
    private Context context;
    private String expectedVehicleType;
    private LoadingDialog progressDialog;
    private int bizType;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.assigned_confirmation_dialog, container);
    }

    @Override
    public void initViews(View rootView) {
        vehicleNumberView = (TextView) rootView.findViewById(R.id.vehicle_number_value);
        mainDriverView = (TextView) rootView.findViewById(R.id.main_driver_value);
        copilotView = (TextView) rootView.findViewById(R.id.copilot_value);
        outAssignedResultView = rootView.findViewById(R.id.out_assigned_result);
        assignedResultView = (TextView) rootView.findViewById(R.id.assigned_result);
        vehicleTypeTipsStub = (ViewStub) rootView.findViewById(R.id.vs_vehicle_type_tips);
        confirmButton = (Button) rootView.findViewById(R.id.assigned_confirm);
        cancelButton = (Button) rootView.findViewById(R.id.assigned_cancel);
    }

    @Override
    public void bindData() {
        /**车辆**/
        bindText(vehicleNumberView, vehicleNumberText, vehicleHighlight, "");
        /**正司机**/
        bindText(mainDriverView, mainDriver.getName(), mainDriverHighlight, mainDriverSource);
        /**副司机**/
        bindText(copilotView, null == copilot ? "" : copilot.getName(), null != copilot && copilotHighlight,
                copilotSource);
        // The result area is shown only when a reason code was given; otherwise it keeps its
        // layout visibility and the vehicle gets no reason.
        if (!TextUtils.isEmpty(reasonCode)) {
            bindText(assignedResultView, reasonCode, true, "");
            outAssignedResultView.setVisibility(View.VISIBLE);
            assignedResultView.setVisibility(View.VISIBLE);
            // Only the "other" reason type with a non-empty free text uses the combined form, e.g.
            // code "X" with text "Y" becomes "X[Y]"; any other case uses the code alone.
            if (ReasonType.Other.getString().equals(reasonCode) && !TextUtils.isEmpty(reasonText)) {
                displayReason = buildReasonText();
            } else {
                displayReason = reasonCode;
            }
            /**原因随车辆一起提交**/
            vehicle.setReason(displayReason);
        }
        // Runs on each bind; the type tips appear only when the vehicle type differs from the
        // expected one.
        showVehicleTypeTips();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loading dialog covers the request until one of the three callbacks dismisses
                // it.
                showProgress();
                final TaskInfo taskInfo = new TaskInfo();
                taskInfo.setTaskId(taskId);
                taskInfo.setStartCode(deptCode);
                // Besides task, vehicle and drivers, the `TaskInfo` address, code, note and memo
                // slots carry the login account id and the source markers of vehicle, main driver
                // and copilot.
                taskInfo.setStartAddress(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
                taskInfo.setVehicle(vehicle);
                taskInfo.setEndAddress(vehicleSource);
                taskInfo.setNote(outVehicleSource);
                taskInfo.setDriver(mainDriver);
                taskInfo.setEndCode(mainDriverSource);
                taskInfo.setCopilot(copilot);
                taskInfo.setMemo(copilotSource);
                new TaskAssignmentRequest(getActivity().getApplicationContext()).setAssignment(taskInfo)
                        .setSuccessListener(new SuccessCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                dismissProgress();
                                dismiss();
                                // Logs task id, dept code, vehicle number and weight for each
                                // successful assignment.
                                Logger2.log("assign task success: taskId=" + taskId + ", deptCode="
                                        + deptCode + ", vehicleNumber=" + vehicle.getNumber() + ", vehicleTon="
                                        + vehicle.getWeight());
                                new OperationResultDialog()
                                        .showSuccessWithTip(getFragmentManager(),
                                                context.getString(R.string.assign_success),
                                                context.getString(R.string.assign_success_tip));
                            }
                        })
                        .setErrorListener(new FailureCallback() {
                            @Override
                            public void onFailure(String errCode, String errMessage) {
                                dismissProgress();
                                dismiss();
                                // A confirm-again dialog is offered only for ZhHkMo tasks that
                                // fail with -100 or -101; it gets the same `TaskInfo` so the
                                // assignment can be resent.
                                if ((TaskBizType.isZhHkMoTask(bizType) && isAssignAgainCode(errCode))) {
                                    new AssignConfirmAgainDialog()
                                            .setMessage(buildAssignAgainMessage(taskInfo, errCode))
                                            .showWithAssignment(context,
                                                    getFragmentManager(), taskInfo);
                                } else {
                                    // All other server failures show the server's message under
                                    // the failed title.
                                    new MessageResultDialog().showFailureWithTip(getFragmentManager(),
                                            context.getString(R.string.assign_failed), errMessage);
                                }
                            }
                        })
                        .setNetworkErrorListener(new NetworkErrorCallback() {
                            @Override
                            public void onNetworkError(String errCode, String errMessage) {
                                dismissProgress();
                                dismiss();
                                // Network errors show a fixed failure tip instead of the error
                                // message.
                                new MessageResultDialog()
                                        .showFailureWithTip(getFragmentManager(),
                                                context.getString(R.string.assign_failed),
                                                context.getString(R.string.assign_failed_tip));
                            }
                        })
                        .execute();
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
     * 构建重新指派文案
     *
     * @param taskInfo 调配参数
     * @param errCode 失败code
     *
     * @return 弹窗提示文案
     */
    private String buildAssignAgainMessage(TaskInfo taskInfo, String errCode) {
        // Returns "" for codes other than -100 and -101, but it is only reached after
        // `isAssignAgainCode` passed; -100 names the main driver and -101 the copilot, each twice
        // around the task id.
        String message = "";
        if ("-100".equals(errCode)) {
            message = String.format(getString(R.string.confirm_assign_again_dialog_content),
                    taskInfo.getDriver().getName(), taskInfo.getTaskId(),
                    taskInfo.getDriver().getName());
        } else if ("-101".equals(errCode)) {
            message = String.format(getString(R.string.confirm_assign_again_dialog_content),
                    taskInfo.getCopilot().getName(), taskInfo.getTaskId(),
                    taskInfo.getCopilot().getName());
        }
        return message;
    }

    /**
     * 失败code为 -100（正司机）或 -101（副司机）时需要重新发配
     *
     * @param errCode 失败code
     *
     * @return true 显示重新发配dialog false 不显示重新发配dialog
     */
    private boolean isAssignAgainCode(String errCode) {
        // -100 refers to the main driver and -101 to the copilot.
        return "-100".equals(errCode) ||
                "-101".equals(errCode);
    }

    private void showVehicleTypeTips() {
        if (isVehicleTypeMismatch()) {
            // A ViewStub has a parent only until it is inflated, so the tip text is set once on
            // first inflation; later calls just make it visible again.
            if (vehicleTypeTipsStub.getParent() != null) {
                TextView vehicleTypeTipsView = (TextView) vehicleTypeTipsStub.inflate().findViewById(R.id.tv_vehicle_type_tips);
                vehicleTypeTipsView.setText(String.format(getString(R.string.vehicle_type_tips), VehicleType.getDisplay(vehicle.getType()),
                        VehicleType.getDisplay(expectedVehicleType)));
            } else {
                vehicleTypeTipsStub.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isVehicleTypeMismatch() {
        // Mismatch needs a non-blank expected type; e.g. expected "A" with vehicle type "B" or a
        // blank vehicle type shows the tips, while a blank expected type never does.
        return !StringUtils.isBlank(expectedVehicleType) &&
                (StringUtils.isBlank(vehicle.getType()) || !expectedVehicleType.equals(vehicle.getType()));
    }

    private void bindText(TextView textView, String value, boolean highlight, String type) {
        // Source "2" wraps the value in the out-source format string; any other source, including
        // null or "", shows the value as-is.
        if ("2".equals(type)) {
            textView.setText(String.format(getString(R.string.field_out_source_format), value));
        } else {
            textView.setText(value);
        }
        // Highlighted rows use the highlight colour, others the normal text colour.
        textView.setTextColor(highlight ? Color.parseColor("#568ecf") : Color.parseColor("#35363f"));
    }

    private void showProgress() {
        // A new loading dialog is created only if none exists or the last one is no longer
        // showing, so repeated taps do not stack dialogs.
        if (null == progressDialog || (progressDialog.isShowing() == false)) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.showLoading(getString(R.string.plz_wait));
        }
    }

    private void dismissProgress() {
        // Null-checked because a callback could run without `showProgress` having created a
        // dialog.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Must be used instead of a plain show, since it fills every field `bindData` reads; the
     * param's main driver and vehicle must be present, while its copilot driver may be null.
     */
    public void showDialog(Context context, FragmentManager fragmentManager,
                           DispatchParam dispatchParam, String vehicleNumber) {
        this.context = context;
        taskId = dispatchParam.getTaskId();
        deptCode = dispatchParam.getVehicleNumber();
        Vehicle mVehicle = dispatchParam.getVehicleParam().getVehicle();
        Driver mMainDriver = dispatchParam.getMainDriver().getDriver();
        Driver mCopilot = dispatchParam.getCoDriver().getDriver();
        // The dialog works on copies, so the caller's vehicle and drivers are not changed by
        // `setReason` or by the cleared sources.
        vehicle = copyVehicle(mVehicle);
        mainDriver = copyDriver(mMainDriver);
        // Copilot fields stay null when there is no copilot, which `bindData` treats as an empty
        // row.
        if (null != mCopilot) {
            copilotSource = mCopilot.getDriverSource();
            copilot = copyDriver(mCopilot);
        }
        // Sources are read from the originals, since the copies have them cleared.
        vehicleSource = mVehicle.getVehicleSource();
        outVehicleSource = mVehicle.getOutVehicleSource();
        mainDriverSource = mMainDriver.getDriverSource();
        vehicleHighlight = dispatchParam.getVehicleParam().isPrimary();
        expectedVehicleType = dispatchParam.getDeptCode();
        mainDriverHighlight = dispatchParam.getMainDriver().isPrimary();
        copilotHighlight = dispatchParam.getCoDriver().isPrimary();
        vehicleNumberText = vehicleNumber;
        reasonCode = dispatchParam.getRemark();
        reasonText = dispatchParam.getMotorcadeCode();
        bizType = dispatchParam.getBizType();
        show(fragmentManager, "anything");
    }

    private Driver copyDriver(Driver driver) {
        Driver copyDriver = new Driver(driver.getId(), driver.getName(), driver.getUserName(), driver.getType());
        copyDriver.setTelephone(driver.getTelephone());
        // The copy's source is cleared; the original's source travels separately in a `TaskInfo`
        // slot.
        copyDriver.setDriverSource(null);
        return copyDriver;
    }


    private Vehicle copyVehicle(Vehicle vehicle) {
        Vehicle copyVehicle = new Vehicle();
        copyVehicle.setId(vehicle.getId());
        copyVehicle.setCarrierId(vehicle.getCarrierId());
        copyVehicle.setNumber(vehicle.getNumber());
        copyVehicle.setType(vehicle.getType());
        copyVehicle.setWeight(vehicle.getWeight());
        copyVehicle.setEffectLoadCapacity(vehicle.getEffectLoadCapacity());
        // Both source fields are cleared on the copy and sent separately through `TaskInfo`.
        copyVehicle.setVehicleSource(null);
        copyVehicle.setOutVehicleSource(null);
        copyVehicle.setNeedCheck(vehicle.isNeedCheck());
        return copyVehicle;
    }

    private String buildReasonText() {
        StringBuffer stringBuffer = new StringBuffer();
        // Gives the reason code followed by the free text in square brackets.
        return stringBuffer.append(reasonCode).append("[").append(reasonText).append("]").toString();
    }
}
