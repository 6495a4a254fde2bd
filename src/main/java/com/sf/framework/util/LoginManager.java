/*
 * Handles ending and restarting a session. logout stops the SDK, notifications and location
 * updates and wipes login and upgrade data. clearLoginState adds stopping GPS recording, wiping
 * the password-change cache and opening the login screen, and logoutWithMessage also shows a
 * toast. uploadLoginInfo reports a login to the server in the background.
 */
package com.sf.framework.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.LoginActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.LoginInfoSaveRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.util.AppPreferences;
import com.sf.SfSdkManager;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.LoginInfoResult;

import java.util.Date;

public class LoginManager {

    public static void logout(final Context context) {

        SfSdkManager.getInstance().stop();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted.
        mNotificationManager.cancelAll();
        // 清空登录信息
        AppPreferences.setLoggedIn(context, false);
        AppPreferences.setPassword(context, "");

        // Only the location client stops here; the GPS recording flag stays set unless
        // clearLoginState also runs.
        LocationUtil.stopLocation();
        PreferenceStore preferenceStore = new PreferenceStore(context, "upgrade");
        preferenceStore.clearAll();
    }

    public static void logoutWithMessage(Context context) {
        clearLoginState(context);
        ToastUtil.showLongToast(context.getString(R.string.account_login_other_place));
    }

    public static void clearLoginState(Context context) {
        logout(context);
        LocationUtil.stopGpsRecording();
        clearPasswordCache(context);
        goToLogin(context);
    }

    public static void clearPasswordCache(Context context) {
        SharedPreferences spf = context.getSharedPreferences("modify_password", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = spf.edit();
        sharedata.clear();
        sharedata.apply();
    }

    public static void uploadLoginInfo(final Context context, final int loginType) {

        LoginInfoResult loginInfo = new LoginInfoResult(context);
        // The login time comes from the server-adjusted clock, formatted by DateTimeUtil.
        loginInfo.setLoginTm(DateTimeUtil.formatDateTime(new Date(DateTimeUtil.getServerTimeMillis())));
        loginInfo.setLoginType(loginType);

        // The request is not awaited; success and failure are only logged, so callers get no
        // result.
        new LoginInfoSaveRequest(context, loginInfo)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(com.network.http.ApiResponse response) {
                        Logger2.log("LoginManager", "upload login info success");
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String errormessage) {
                        Logger2.log("LoginManager", "upload login info failed");
                    }
                }).execute();
    }

    public static void goToLogin(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);
        // The logged-in flag is cleared here too, so goToLogin on its own is enough to force a
        // fresh login.
        AppPreferences.setLoggedIn(context, false);
        // NEW_TASK permits starting from a non-activity context, and CLEAR_TASK removes every
        // existing activity in the task so back cannot return to the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


}
