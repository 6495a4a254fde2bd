/*
 * Collects the data needed to restart a task on a swapped vehicle and submits it to the server.
 * The task id, weather, dept code and swapped vehicle number come from the launching intent. The
 * user types the point code, both mileages and the toll charge, and picks the other plate on a
 * scan screen that returns it under request code 814. Keyboard show and hide events and the scan
 * result run a silent validation that only recolours the swap button. Tapping the button validates
 * again with toasts, shows a confirmation dialog built from the current inputs, and on confirm
 * sends the request, finishing with RESULT_OK on success.
 */
package com.sf.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.app.library.logger.Logger2;
import com.sf.base.monitor.SoftKeyboardMonitor;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.activities.SwapScanPlateNumberActivity;
import com.sf.framework.dialog.ApprovedRestartDialog;
import com.sf.framework.dialog.dialogbuilder.ApprovedRestartBean;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.framework.request.ChangeVehicleRestartRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.util.UpperCaseTransformation;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.util.AppPreferences;
import com.sf.log.StringUtils;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ApprovedRestartParam;

public class SwapVehicleInfoFillActivity extends NavigationActivity {

    private TextView plateNumberView;//当前车牌号
    private EditText pointCodeInput;//操作网点编号
    private EditText currentMileageInput;//当前车辆里程
    private EditText tollChargeInput;//过路费

    private TextView swappedCarSignView;//换乘车牌号
    private EditText swappedMileInput;//换乘车辆里程

    private TextView swapButton;//换乘重启按钮

    /**
     * Read from the intent, shown in plateNumberView and sent as changeVehicle, while the scanned
     * plate is sent as changeCarSign.
     */
    private String swappedVehicleNumber;//换乘车辆车牌号
    /**
     * Defaults to 0 when the launching intent has no "taskId" extra; weather defaults to 0 in the
     * same way.
     */
    private long taskId;//任务ID
    private int weather;
    /**
     * Sent unchanged as deptCode, separate from the typed point code, which is sent as
     * restartDeptCode.
     */
    private String deptCode;//网点编号

    @Override
    protected int getTitleRes() {
        return R.string.swap_vehicle_info_fill_title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_swap_vehicle_info_fill;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews, because initViews formats swappedVehicleNumber into
        // the plate view.
        initData();
        initViews();
        initListeners();
    }

    private void initData(){
        swappedVehicleNumber = getIntent().getStringExtra("swapped_vehicle_num");
        taskId = getIntent().getLongExtra("taskId", 0);
        weather = getIntent().getIntExtra("weather", 0);
        deptCode = getIntent().getStringExtra("dept_Code");
    }

    private void initViews(){
        plateNumberView = (TextView) findViewById(R.id.vehicle_plate_number_tv);
        pointCodeInput = (EditText) findViewById(R.id.et_point_code);
        pointCodeInput.setTransformationMethod(new UpperCaseTransformation());

        currentMileageInput = (EditText) findViewById(R.id.et_current_mileage);
        tollChargeInput = (EditText) findViewById(R.id.et_toll_charge);

        swappedCarSignView = (TextView) findViewById(R.id.tv_swapped_car_sign);
        swappedMileInput = (EditText) findViewById(R.id.et_swapped_mile);
        swapButton = (TextView) findViewById(R.id.tv_swap_vehicle_btn);


        // A missing extra or a plate of three characters or fewer leaves the view with its layout
        // text. Otherwise a middle dot is inserted after the first two characters, so "AB12345"
        // becomes "AB·12345".
        if (!StringUtils.isEmpty(swappedVehicleNumber) && swappedVehicleNumber.length()>3){
            StringBuffer swappedVehicleNumSB = new StringBuffer(swappedVehicleNumber);
            plateNumberView.setText(swappedVehicleNumSB.insert(2, "·"));
        }
    }

    private void initListeners(){
        // Watches the first child of the content frame, which is the root of the view set as this
        // activity's content.
        SoftKeyboardMonitor.create(
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                new SoftKeyboardMonitor.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(int height) {
                        // Passing false validates without toasts. The result only changes the
                        // button background, and the button stays clickable either way.
                        boolean isValid = validateInputs(false);
                        updateSwapButton(isValid);
                    }

                    @Override
                    public void onKeyboardHidden(int height) {
                        boolean isValid = validateInputs(false);
                        updateSwapButton(isValid);
                    }
                }
        );

        //换乘车牌号
        swappedCarSignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwapVehicleInfoFillActivity.this, SwapScanPlateNumberActivity.class);
                // 814 is the request code that onActivityResult matches to pick up the scanned
                // plate.
                startActivityForResult(intent, 814);
            }
        });
        //换乘重启
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates with toasts. Because the checks short-circuit, only the first empty
                // field in form order is reported.
                if(validateInputs(true)){
                    //费用栏输入 “.” 提示错误
                    if(".".equals(tollChargeInput.getText().toString().trim())){
                        ToastUtil.showLongToastRes(R.string.wrong_toll_charge);
                        return;
                    }

                    // The cancel button has no listener. Only confirm calls submitRestart, which
                    // reads the fields again at that moment.
                    new ApprovedRestartDialog.ApprovedRestartDialogBuilder()
                            .setTitle(getString(R.string.swapped_dialog_restart))
                            .setFirstButton(getString(R.string.dialog_cancel_button), R.drawable.dialog_btn_cancel, null)
                            .setSecondButton(getString(R.string.dialog_confirm_button), R.drawable.dialog_btn_confirm, new DialogActionCallback.ClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitRestart();
                                }
                            }).setBean(buildRestartBean()).build().showDialog(getFragmentManager());

                }
            }
        });
    }

    /**
     * Sends the restart parameters behind a loading indicator. On success it shows the result
     * dialog, sets RESULT_OK and finishes. On failure it toasts the server message and keeps the
     * form open for another try.
     */
    private void submitRestart() {
        new ChangeVehicleRestartRequest(this)
                .setRestartParam(buildRestartParam())
                .withLoading(getString(R.string.committing_message), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(com.network.http.ApiResponse response) {
                        Logger2.log("SwapVehicleInfoFillActi", "restart success, taskId=" + taskId + ",deptCode=" + deptCode);
                        new MessageResultDialog().showSuccess(getFragmentManager(), getString(R.string.swap_vehicle_restart_success));

                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String message) {

                        Logger2.log("SwapVehicleInfoFillActi", "restart failed, message=" + message);
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

    /**
     * Takes a snapshot of the trimmed inputs for the confirmation dialog. The point code here is
     * as typed, not upper-cased as in buildRestartParam.
     */
    private ApprovedRestartBean buildRestartBean() {
        return new ApprovedRestartBean()
                .setDeptCode(getTrimmedText(pointCodeInput))
                .setCurrentMile(getTrimmedText(currentMileageInput))
                .setTollCharge(getTrimmedText(tollChargeInput))
                .setSwappedVehicleNumber(swappedVehicleNumber)
                .setSwappedPlateNumber(getTrimmedText(swappedCarSignView))
                .setSwappedCurrentMile(getTrimmedText(swappedMileInput))
                ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled scan leave the plate field unchanged.
        if (requestCode == 814 && resultCode == RESULT_OK) {
            String result_string = data.getStringExtra("result_string");
            swappedCarSignView.setText(result_string);
            // A scanned plate arrives without any keyboard event, so the button state is refreshed
            // here.
            boolean isValid = validateInputs(false);
            updateSwapButton(isValid);
        }
    }

    private void updateSwapButton(boolean clickable) {
        swapButton.setBackgroundResource(clickable ? R.drawable.activity_btn_valid_bg : R.drawable.activity_btn_invalid_bg);
    }

    /**
     * Returns true only when all five fields have non-blank trimmed text. The order of the &&
     * chain decides which message appears first.
     */
    private boolean validateInputs(boolean notifyMissing) {
    return checkFieldFilled(pointCodeInput, R.string.swap_vehicle_point_cod_null, notifyMissing) &&
                checkFieldFilled(currentMileageInput, R.string.swap_vehicle_current_mile_null, notifyMissing) &&
               checkFieldFilled(tollChargeInput, R.string.swapped_vehicle_toll_charge_null, notifyMissing) &&
               checkFieldFilled(swappedCarSignView, R.string.swapped_vehicle_plate_number_null, notifyMissing) &&
               checkFieldFilled(swappedMileInput, R.string.swapped_vehicle_current_mile_null, notifyMissing);
    }

    /**
     * A field holding only spaces counts as empty. The toast appears only when isNotifyMissing is
     * true and the field is empty.
     */
    private boolean checkFieldFilled(TextView view, int stringId, boolean isNotifyMissing) {
        boolean isNull = StringUtils.isEmpty(view.getText().toString().trim());
        if (isNotifyMissing && isNull) {
            ToastUtil.showLongToast(getString(stringId));
        }
        return !isNull;
    }

    private String getTrimmedText(TextView view){
        return view.getText().toString().trim();
    }

    private ApprovedRestartParam buildRestartParam() {
        ApprovedRestartParam param = new ApprovedRestartParam();
        param.setTaskId(taskId);
        param.setUsername(AppPreferences.getLoginAccountId(this));
        // Upper-cased here because a transformation method changes only how the text is displayed,
        // not the text that getText returns.
        param.setRestartDeptCode(getTrimmedText(pointCodeInput).toUpperCase());
        // Mileages are parsed as whole numbers and the toll charge as a double, so "12.5" becomes
        // 12.5.
        param.setCurrentMiles(Integer.valueOf(getTrimmedText(currentMileageInput)));
        param.setCurrentRoadFee(Double.valueOf(getTrimmedText(tollChargeInput)));
        param.setChangeCarSign(getTrimmedText(swappedCarSignView));
        param.setChangeMiles(Integer.valueOf(getTrimmedText(swappedMileInput)));

        param.setOperateTime(DateTimeUtil.getServerTimeMillis());
        param.setAppVersion(AppUtil.getVersionName(this));

        param.setWeather(weather);
        // Actual miles are always sent as 0 from this screen.
        param.setActualMiles(0);
        param.setDeptCode(deptCode);
        param.setChangeVehicle(swappedVehicleNumber);

        // Uses the application instance set in attachBaseContext. When no location is available,
        // both coordinates are sent as the string "0".
        LocationInfo locationInfo = TransitApplication.getInstance().getLocationInfo();
        if (locationInfo.isAvailable()) {
            param.setLatitude(Double.toString(locationInfo.getLatitude()));
            param.setLongtitude(Double.toString(locationInfo.getLongitude()));
        }else{
            param.setLatitude("0");
            param.setLongtitude("0");
        }
        return param;
    }
}
