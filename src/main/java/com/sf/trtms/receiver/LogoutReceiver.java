/*
 * Logs the user out with a message when the "token.invalid.to.logout" broadcast arrives. The
 * logout runs only while preferences still show a logged-in session, so a repeated broadcast after
 * logout does nothing.
 */
package com.sf.trtms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.LoginManager;
import com.sf.itsp.util.AppPreferences;

/**
 * 描述：接收用户下线广播，并退出登录执行相关操作
 *
 */
public class LogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("token.invalid.to.logout".equals(action)) {
            if (AppPreferences.isLoggedIn(context)) {
                LoginManager.logoutWithMessage(TransitApplication.getInstance().getApplicationContext());
            }
        }

    }
}
