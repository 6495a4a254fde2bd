/*
 * Opens a scan screen for its view and shows the scanned string as the view's text, read from the
 * result_string extra; no extras are sent.
 */
package com.sf.carrier.adapters.launcher;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.activities.ElectronicLockCodeScanActivity;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.activities.SwapScanPlateNumberActivity;
import com.sf.framework.domain.TaskBizType;

public class ScanLauncher extends ActivityLauncher {

    private int taskType;

    public ScanLauncher(ProgressActivity activity, View view, int taskType) {
        super(activity, view);
        this.taskType = taskType;
    }

    /**
     * Leaves taskType at 0, so the target screen is whatever TaskBizType.isFengChiTask(0) decides.
     */
    public ScanLauncher(ProgressActivity activity, View view) {
        super(activity, view);
    }

    @Override
    protected void handleResult(Intent intent) {
        TextView textView = (TextView) view;
        String scanResult = intent.getStringExtra("result_string");
        textView.setText(scanResult);
    }

    @Override
    protected Class targetClass() {
        // Tasks for which isFengChiTask is true scan an electronic lock code; every other task
        // type scans a plate number.
        return TaskBizType.isFengChiTask(taskType) ? ElectronicLockCodeScanActivity.class : SwapScanPlateNumberActivity.class;
    }

    @Override
    protected void prepareIntent(Intent intent) {

    }
}
