/*
 * Handles the origin-department lookup. It parses the address from the body and, when it is
 * non-blank, starts the destination lookup through queryAddress with that origin address. A blank
 * result, which parseAddress also returns for an unparseable body, shows a toast and ends the
 * chain.
 */
package com.sf.itsp.activities;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

class SuccessHandler implements SuccessCallback {

    final SubmitClickListener listener;
    final String destinationCode;
    SuccessHandler(SubmitClickListener listener, String destinationCode) {
        this.listener = listener;
        this.destinationCode = destinationCode;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String originAddress = listener.activity.parseAddress(response.body);
        if (StringUtils.isBlank(originAddress)) {
            ToastUtil.showLongToast(listener.activity.getString(R.string.assure_dept_code_is_correct));
        } else {
            listener.activity.queryAddress(originAddress, destinationCode);
        }
    }
}
