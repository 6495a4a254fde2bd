/*
 * Detail screen that shows one abnormal report handed over in the intent under "abnormal_info"
 * rather than loading it. The shared EMPTY instance, matched by identity, makes it show a
 * wrong-data toast and close.
 */
package com.sf.framework.activities.abnormal;

import com.sf.framework.activities.TaskExceptionDetailActivity;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.trtms.enterprise.R;

public class ExceptionLocalActivity extends TaskExceptionDetailActivity {
    @Override
    protected void loadAbnormal() {
        final AbnormityReportResult serializableExtra = (AbnormityReportResult) getIntent().getSerializableExtra("abnormal_info");
        if (serializableExtra == AbnormityReportResult.EMPTY) {
            ToastUtil.showLongToast(getString(R.string.wrong_data));
            finish();
        } else {
            showAbnormal(serializableExtra.convertToAbnormityReport());
        }
    }
}
