/*
 * Keeps the origin and destination codes typed at submit time. When the user confirms the save
 * dialog, it starts the origin-department lookup through queryDepartment with those codes.
 */
package com.sf.itsp.activities;

import com.sf.framework.util.DialogUtil;

class ConfirmCallback implements DialogUtil.OnConfirmListener {
    final SubmitClickListener listener;
    final String destinationCode;
    final String originCode;
    
    ConfirmCallback(SubmitClickListener listener, String destinationCode, String originCode) {
        this.listener = listener;
        this.destinationCode = destinationCode;
        this.originCode = originCode;
    }

    @Override
    public void onConfirm() {
        listener.queryDepartment(destinationCode, originCode);
    }
}
