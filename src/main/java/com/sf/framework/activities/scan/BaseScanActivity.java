/*
 * Base for camera scan screens: it sets a fixed scan layout, embeds a zxing capture fragment whose
 * decode callback routes text through the subclass's validation, and wires the manual-input, close
 * and flash controls. Subclasses supply the title and tip resources, the check for a valid code,
 * the rejection message, and what to do with accepted codes or manual input. A rejected code opens
 * a confirm dialog, and confirming it swaps in a fresh capture fragment to scan again. flashOn
 * mirrors the torch state so that one button can toggle it and keep the icon in step.
 */
package com.sf.framework.activities.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public abstract class BaseScanActivity extends FragmentActivity {
    private TextView manualInputView;
    private TextView scanTipView;
    private Button closeButton;
    private ImageView flashLightView;

    private boolean flashOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because that method looks up every
        // control in this layout.
        setContentView(R.layout.scan_activity);
        initViews();
        initCaptureFragment();
        // Registers under the runtime class name, so each subclass is registered under its own
        // name, not the base class's.
        TransitApplication.getInstance().registerNamedActivity(this, getClass().getName());
    }

    /**
     * Builds a new fragment on every call and replaces whatever is in scan_container; it is used
     * at startup and again to restart capture after a rejected code.
     */
    protected void initCaptureFragment() {
        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.scan_camera);
        captureFragment.setAnalyzeCallback(captureCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.scan_container, captureFragment).commit();
    }

    /**
     * Success passes only the decoded text on, and the bitmap is ignored; failure shows a long
     * toast and then calls onScanFail.
     */
    private CodeUtils.AnalyzeCallback captureCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String s) {
            handleScanResult(s);
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtil.showLongToast(getString(R.string.scan_fail));
            onScanFail();
        }
    };

    /**
     * A valid code goes to the subclass; an invalid one is never passed on and instead shows the
     * dialog, whose confirm action restarts capture.
     */
    private void handleScanResult(String scanResult) {
        if (isValidCode(scanResult)) {
            onCodeAccepted(scanResult);
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Called when scanning fails.
     */
    private void onScanFail() {
    }

    /**
     * Callback when scan result passed the validation
     */
    protected abstract void onCodeAccepted(String code);

    /**
     * If scan succeeded but the code read from qr code is invalid, this method will be called to show a dialog to hint user
     */
    private void showConfirmDialog() {
        // The dialog uses the platform fragment manager from getFragmentManager, not the support
        // manager that holds the capture fragment.
        DialogUtil.createSimpleConfirmDialog(getString(R.string.SCAN_CONFIRM_DIALOG_TITLE),
                getDialogMessage(), new DialogUtil.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        initCaptureFragment();
                    }
                }).showDialog(getFragmentManager());
    }

    /**
     * Get the dialog's message shown when the scanned result fails the validation.
     */
    protected abstract String getDialogMessage();

    /**
     * Check if the code is valid
     */
    protected abstract boolean isValidCode(String code);

    /**
     * Resource id of the prompt text shown on the scan view
     */
    protected abstract int getTipResId();

    /**
     * Resource id of the title of this scan activity
     */
    protected abstract int getTitleResId();

    /**
     * getTitleResId and getTipResId run here, inside super.onCreate, so a subclass must not depend
     * on fields it sets after calling super.onCreate.
     */
    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.scan_title);
        titleView.setText(getTitleResId());

        manualInputView = (TextView) findViewById(R.id.manual_input);
        manualInputView.setVisibility(View.VISIBLE);

        scanTipView = (TextView) findViewById(R.id.scan_tip);
        scanTipView.setText(getTipResId());

        closeButton = (Button) findViewById(R.id.close_scan_view);
        flashLightView = (ImageView) findViewById(R.id.flash_light);
        initListeners();
    }

    private void initListeners() {
        manualInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The torch and its icon are reset before handing over to manual input, so flashOn
                // is false again if the user comes back to scanning.
                turnOffFlash();
                onManualInput();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flashLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });
    }

    /**
     * flashOn starts false, so the first tap turns the light on.
     */
    private void toggleFlash() {
        if (flashOn) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
    }

    /**
     * Each turn method sets the camera light, the icon and flashOn together, which keeps all three
     * consistent.
     */
    private void turnOffFlash() {
        CodeUtils.isLightEnable(false);
        flashLightView.setImageResource(R.drawable.flash_light_normal);
        flashOn = false;
    }

    private void turnOnFlash() {
        CodeUtils.isLightEnable(true);
        flashLightView.setImageResource(R.drawable.flash_light_selected);
        flashOn = true;
    }

    /**
     * Handle the event when user select manual input mode
     */
    protected abstract void onManualInput();
}
