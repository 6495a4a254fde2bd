/*
 * Shows one customized-task abnormity, read from the local database by the abnormal_serial intent
 * extra.
 */
package com.sf.framework.activities;

import com.sf.itsp.util.DatabaseHelper;

/**
 * 定制任务异常详情
 */
public class CustomizeExceptionDetailActivity extends TaskExceptionDetailActivity {
    @Override
    protected void loadAbnormal() {
        String abnormalSerial = getIntent().getStringExtra("abnormal_serial");
		showAbnormal(DatabaseHelper.getInstance().getCustomizeTaskAbnormity(abnormalSerial));
    }

}
