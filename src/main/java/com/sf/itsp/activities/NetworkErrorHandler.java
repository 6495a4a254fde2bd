/*
 * Network-error callback for the origin-department lookup. It shows the check-your-network toast,
 * reading the text through the submitting activity.
 */
package com.sf.itsp.activities;

import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

class NetworkErrorHandler implements NetworkErrorCallback {

    final SubmitClickListener listener;
    
    NetworkErrorHandler(SubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetworkError(String url, String error) {
        ToastUtil.showLongToast(listener.activity.getString(R.string.net_exception_plz_check));
    }
}
