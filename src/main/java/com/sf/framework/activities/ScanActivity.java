/*
 * Hosts a barcode scanner in a fragment and either hands the decoded text back to the calling
 * screen or acts on it here. onCreate reads the task and a scan type from the intent, starts the
 * capture fragment and wires the title, tip, torch, close and manual-input controls. Each decode
 * goes through validateScan: for vehicle-serial scan types it asks the user to confirm and then
 * submits the number through TaskAcceptor, and otherwise the text is returned with setResult.
 * Subclasses change the texts, the manual-input path, the validation and the submission by
 * overriding the protected hooks.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.sf.framework.TransitApplication;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.EditTextDialog;
import com.sf.framework.domain.Action;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.request.TaskAcceptor;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.StatsHelper;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanActivity extends FragmentActivity {

    /**
     * Task passed in under "driver_task_local"; it may be null, and validateScan allows for that
     * when it builds the confirm text.
     */
    protected DriverTaskLocal driverTask;
    /**
     * Compared with TaskOperateType.Accept.ordinal() and with ScanType request codes to choose
     * both the manual-input path and the scan validation.
     */
    private int scanType;
    /**
     * Tracks whether the torch is on, so the flash icon and the manual-input button can turn it
     * off again.
     */
    private boolean flashOn;
    private ImageView flashLightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);
        trackPage();
        // The extras must be read before startCapture and initViews, because subclass hooks such
        // as getTipText read driverTask.
        driverTask = (DriverTaskLocal) getIntent().getSerializableExtra("driver_task_local");
        scanType = getIntent().getIntExtra("scan_type", 0);
        startCapture();
        initViews();
    }

    /**
     * Replaces whatever is in scan_container with a new capture fragment, so scanning restarts
     * from scratch; every rejected or cancelled result calls this to let the user scan again.
     */
    protected void startCapture() {
        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.scan_camera);
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        // The callback is set before commit so the new fragment reports to scanCallback from its
        // first decode.
        captureFragment.setAnalyzeCallback(scanCallback);
        fragTransaction.replace(R.id.scan_container, captureFragment).commit();
    }

    protected void trackPage() {
        TransitApplication.getInstance().registerNamedActivity(this, "ScanActivity");
    }

    protected boolean isManualInputVisible() {
        return true;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.scan_title)).setText(getTitleText());
        TextView tv_input = ((TextView) findViewById(R.id.manual_input));
        // Subclasses can hide manual entry by returning false from isManualInputVisible.
        tv_input.setVisibility(isManualInputVisible() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.scan_tip)).setText(getTipText());
        Button btn_close = (Button) findViewById(R.id.close_scan_view);
        flashLightView = (ImageView) findViewById(R.id.flash_light);
        tv_input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The torch is turned off before leaving the camera view for manual entry, and
                // flashOn is flipped so the state stays in step with the icon.
                if (flashOn) {
                    CodeUtils.isLightEnable(false);
                    flashLightView.setImageResource(R.drawable.flash_light_normal);
                    flashOn = !flashOn;
                }
                onManualInput();
            }
        });
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        flashLightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flashOn) {
                    CodeUtils.isLightEnable(false);
                    flashLightView.setImageResource(R.drawable.flash_light_normal);
                } else {
                    CodeUtils.isLightEnable(true);
                    flashLightView.setImageResource(R.drawable.flash_light_selected);
                }
                // Flipped after either branch, so one tap turns the torch on and the next tap
                // turns it off.
                flashOn = !flashOn;
            }
        });
    }

    protected String getTitleText() {
        return getResources().getString(R.string.accept_task_bar_label);
    }

    protected String getTipText() {
        return getResources().getString(R.string.scan_vehicle_number);
    }

    protected void onManualInput() {
        // Accept tasks open ManualInputActivity with the same task instead of the inline dialog.
        if (scanType == TaskOperateType.Accept.ordinal()) {
            Intent intent = new Intent(this, ManualInputActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("driver_task_local", driverTask);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            final EditTextDialog dialog = new EditTextDialog();
            dialog.setTitle(getDialogPrompt());
            // getDialogHint runs after setTitle and receives the dialog, so overrides can
            // configure it as well as return the label.
            dialog.setLabel(getDialogHint(dialog));
            dialog.setText(getString(R.string.empty_string));

            dialog.setCancelButton(getResources().getString(R.string.cancel_text), new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Calling onResume and onPause directly here only repeats the statistics
                    // resume and pause calls while the dialog is open.
                    onResume();
                    dialog.dismiss();
                }
            });

            dialog.setPositiveButton(getResources().getString(R.string.positive_text), new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String text = dialog.getInputText();
                    submitInput(text, dialog);
                }
            });

            dialog.showDialog(getFragmentManager());
            onPause();
        }
    }

    protected String getDialogHint(EditTextDialog dialog) {
        return getString(R.string.serial_log_number_is);
    }

    protected String getDialogPrompt() {
        return getString(R.string.please_input_serial_log_number);
    }

    /**
     * The text is accepted only when StringValidator.isIdCardNumber passes; otherwise an alert is
     * shown and the dialog stays open so the user can correct it.
     */
    protected void submitInput(String text, EditTextDialog dialog) {
        if (StringValidator.isIdCardNumber(text)) {
            returnResult(text, dialog);
        } else {
            showAlert(getString(R.string.please_input_serial_log_number));
        }
    }

    /**
     * Unlike returnScanResult, this puts only "result_string" into the intent and no
     * "result_type".
     */
    protected void returnResult(String result, EditTextDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("result_string", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void showAlert(String message) {
        final AlertMessageDialog dialog = new AlertMessageDialog();
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.positive_text), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showDialog(getFragmentManager());
    }

    /**
     * A successful decode goes through validation with result type 1, while a failed decode skips
     * validation and returns an empty string with result type 2 straight away.
     */
    private CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            handleScanResult(result, 1);
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtil.showLongToast(getString(R.string.scan_fail));
            returnScanResult("", 2);
        }
    };

    private void handleScanResult(String result, int resultType) {
        // A false result from validateScan means nothing was handled here, so the decoded text is
        // returned to the caller.
        if (!validateScan(result)) {
            returnScanResult(result, resultType);
        }
    }

    // Returns true when the scan result is handled here instead of being returned to the caller.
    protected boolean validateScan(String result) {
        boolean validateFail = false;
        if (scanType == TaskOperateType.Accept.ordinal()
                || scanType == ScanCustomizeTaskVehicleSerialActivity.ScanType.CustomizeTaskVehicleSerial.requestCode) {
            // A result that fails the check shows a toast and restarts capture. A result that
            // passes shows a confirm dialog whose text changes when the scan differs from the
            // task's vehicle number, for example a scan of "B123" against a task holding "A456".
            // Both branches return true, so the activity stays open until the user acts in the
            // dialog.
            if (!StringValidator.isPasswordValid(result)) {
                ToastUtil.showLongToastRes(R.string.SCAN_CORRECT_VEHICLE_SERIAL);
                startCapture();
                validateFail = true;
            } else {
                DialogUtil.createAlertDialogWithCancelAndCallback(
                        getString(R.string.SCAN_CONFIRM_DIALOG_TITLE),
                        driverTask == null || result.equals(driverTask.getVehicleNumber()) ? String.format(getString(R.string.SCAN_CONFIRM_DIALOG_TEXT), result) :
                                String.format(getString(R.string.SCAN_CONFIRM_DIFFERENT_DIALOG_TEXT), result),
                        new DialogUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                submitVehicleNumber(result);
                            }
                        },
                        new DialogUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                startCapture();
                            }
                        }
                ).showDialog(getFragmentManager());
                validateFail = true;
            }
        }
        return validateFail;
    }

    /**
     * Writes the scanned number onto driverTask before TaskAcceptor sends the accept request; if
     * the request needs a retry, the callback reopens the scanner.
     */
    protected void submitVehicleNumber(String vehicleNumber) {
        driverTask.setVehicleNumber(vehicleNumber);
        TaskAcceptor taskAcceptor = new TaskAcceptor(getApplicationContext(), this, driverTask, vehicleNumber, createRetryCallback());
        taskAcceptor.acceptDriverTask();
    }

    protected Action createRetryCallback() {
        return new Action() {
            @Override
            public void perform() {
                startCapture();
            }
        };
    }

    /**
     * Packs the result type and text into a bundle and finishes with RESULT_OK, even for the
     * failed-scan case with an empty string.
     */
    private void returnScanResult(String result, int resultType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", resultType);
        bundle.putString("result_string", result);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics are set up again before every resume and pause report, and both reports use
        // the app key from AppUtil.
        StatsHelper.initStatistics(getApplicationContext());
        StatSDKService.onResume(this, AppUtil.getMobileStatisticsAppKey(getApplicationContext()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsHelper.initStatistics(getApplicationContext());
        StatSDKService.onPause(this, AppUtil.getMobileStatisticsAppKey(getApplicationContext()));
    }
}
