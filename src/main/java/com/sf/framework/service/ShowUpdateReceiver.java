package com.sf.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the com.sf.showdown broadcast of AfterLoginService and opens UpdateAppConfirmationActivity with its extras
 * (versionNo, content, link, code).
 */
public class ShowUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent confirmation = new Intent(context, UpdateAppConfirmationActivity.class);
        confirmation.putExtras(intent);
        confirmation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(confirmation);
    }
}
