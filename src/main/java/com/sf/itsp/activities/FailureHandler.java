/*
 * Server-failure callback for the origin-department lookup. It shows a toast asking the user to
 * check the department code, reading the text through the submitting activity.
 */
package com.sf.itsp.activities;

import com.sf.framework.request.FailureCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

class FailureHandler implements FailureCallback {

    final SubmitClickListener listener;
    
    FailureHandler(SubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(String code, String message) {
        ToastUtil.showLongToast(listener.activity.getString(R.string.assure_dept_code_is_correct_2));
    }
}
