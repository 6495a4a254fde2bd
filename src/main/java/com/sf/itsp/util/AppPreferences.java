/*
 * Reads and writes the app's settings in Android SharedPreferences files chosen by scope. Session
 * values such as the login flag, account ID, user ID, role and password live in one fixed file.
 * Per-user values such as phone, roles, profile JSON, switch state, alarm time and version info
 * live in a file named after the stored login account ID. The token sits in a business-data file,
 * and task timing and config values sit in an app-wide file. Per-user calls read the account ID
 * first, so setLoginAccountId must run before them, and changing that ID switches which file they
 * see.
 */
package com.sf.itsp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.MyInformation;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.util.Date;

public class AppPreferences {

    /**
     * Name of the session file; login flag, account ID, typed username, role, user ID, password,
     * cached-password flag and SF driver flag all live here regardless of which account is logged
     * in.
     */
    private static final String PREFERENCES_LOG_IN_SESSION = "preferences_log_in_session";
    private static final String PREFERENCE_BUSINESS_DATA = "preference_business_data";
    private static final String KEY_PHONE = "key_phone";
    private static final String KEY_PASSWORD = "key_password";
    private static final String LOGIN_SESSION_ACCOUNT_ID = "LoginSessionAccountID";
    private static final String KEY_IS_LOGIN = "key_is_login";
    private static final String KEY_IS_CACHED_PASSWORD = "key_is_cached_password";
    private static final String KEY_ALARM_TASK_EXECUTE_TIME = "alarm_task_execute_time";
    private static final String KEY_INPUT_USERNAME = "inputUsername";
    private static final String KEY_LOGIN_USER_ROLE = "loginUserRole";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SF_DRIVER = "is_sf_driver";
    private static final String KEY_INFORMATION = "information";
    private static final String IS_TURN_ON = "isTurnOn";
    private static final String KEY_LOGIN_DATE = "loginDate";
    private static final String KEY_VERSION_UPDATE_TIME = "version_update_time";
    private static final String KEY_UPDATE_VERSION_CODE = "update_version_code";
    private static final String KEY_TASK_OVERDUE_TIME = "key_task_overdue_time";
    private static final String KEY_TASK_START_EARLY_TIME = "key_task_start_early_time";

    private static final String  REQUESTED_CONFIG_TIME = "requested_config_time";

    private static final String KEY_TOKEN = "key_token";
    /**
     * Name of the app-wide file holding task overdue and early-start times, the config request
     * time and the boot-time server clock, shared by every account.
     */
    private static final String APP_PREFERENCES_NAME = "SF_APP_SP";

    /**
     * Opens the named file in MODE_PRIVATE; Android hands back the same in-process instance for
     * the same name, so a read right after apply() already sees the new value.
     */
    private static SharedPreferences getPreferences(Context context, String preferencesName) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static void savePhone(Context context, String phone) {
        // Written to the per-user file keyed by the current login account ID, so the phone is no
        // longer visible once a different account ID is stored.
        Editor editor = getEditor(context, getLoginAccountId(context));
        editor.putString(KEY_PHONE, phone);
        editor.apply();
    }

    /**
     * Stored in the session file, so the flag survives account switches; isLoggedIn reads it back
     * with a default of false.
     */
    public static void setLoggedIn(Context context, boolean isLoggedIn) {
        Editor editor = getEditor(context, PREFERENCES_LOG_IN_SESSION);
        editor.putBoolean(KEY_IS_LOGIN, isLoggedIn);
        editor.apply();
    }

    /**
     * Changing this value redirects every per-user read and write in this class to another file,
     * so it should be set before any per-user data of the new account is saved.
     */
    public static void setLoginAccountId(Context context, String accountId) {
        Editor editor = getEditor(context, PREFERENCES_LOG_IN_SESSION);
        editor.putString(LOGIN_SESSION_ACCOUNT_ID, accountId);
        editor.apply();
    }

    private static final String IS_DRIVER = "isDriver";

    private static final String IS_VEHICLE_OWNER = "isVehicleOwner";

    /**
     * Both flags go through one editor, so the single apply() persists them together in the
     * current account's file.
     */
    public static void saveDriverRoles(Context context, boolean isDriver, boolean isVehicleOwner) {
        Editor editor = getEditor(context, getLoginAccountId(context));
        editor.putBoolean(IS_DRIVER, isDriver);
        editor.putBoolean(IS_VEHICLE_OWNER, isVehicleOwner);
        editor.apply();
    }

    /**
     * 是否司机兼车老板
     */
    public static boolean isDriverAndVehicleOwner(Context context) {
        // Both flags default to false, so an account with no saved roles is not treated as both;
        // the result is true only when both were saved as true.
        SharedPreferences preferences = getPreferences(context, getLoginAccountId(context));
        boolean isDriver = preferences.getBoolean(IS_DRIVER, false);
        boolean isVehicleOwner = preferences.getBoolean(IS_VEHICLE_OWNER, false);
        Logger2.log("Configuration", "isDriver=" + isDriver + " isVehicleOwner=" + isVehicleOwner);
        return isDriver && isVehicleOwner;
    }

    /**
     * 获取登录帐号
     */
    public static String getLoginAccountId(Context context) {
        // When no account has been saved the default is returned, and that same value is then used
        // as the per-user file name by the other methods.
        SharedPreferences preferences = getPreferences(context, PREFERENCES_LOG_IN_SESSION);
        return preferences.getString(LOGIN_SESSION_ACCOUNT_ID, "");
    }

    public static String getInputUsername(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_LOG_IN_SESSION);
        // The username as last typed at login, kept separately from the account ID.
        return preferences.getString(KEY_INPUT_USERNAME, "");
    }

    public static void setInputUsername(Context context, String accountId) {
        Editor editor = getEditor(context, PREFERENCES_LOG_IN_SESSION);
        editor.putString(KEY_INPUT_USERNAME, accountId);
        editor.apply();
    }

    public static int getLoginUserRole(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_LOG_IN_SESSION);
        // Defaults to 0 when no role has been stored.
        return preferences.getInt(KEY_LOGIN_USER_ROLE, 0);
    }

    public static void setLoginUserRole(Context context, int role) {
        Editor editor = getEditor(context, PREFERENCES_LOG_IN_SESSION);
        editor.putInt(KEY_LOGIN_USER_ROLE, role);
        editor.apply();
    }

    public static long getUserId(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_LOG_IN_SESSION);
        // Returns -1000L when no user ID has been stored.
        return preferences.getLong(KEY_USER_ID, -1000L);
    }

    public static void setUserId(Context context, long userId) {
        Editor editor = getEditor(context, PREFERENCES_LOG_IN_SESSION);
        editor.putLong(KEY_USER_ID, userId);
        editor.apply();
    }

    public static boolean isLoggedIn(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_LOG_IN_SESSION);
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * Each call creates a fresh Editor; nothing is persisted until the apply() or commit() that
     * follows on that same editor.
     */
    private static Editor getEditor(Context context, String preferencesName) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.edit();
    }

    public static void setPassword(Context context, String password) {
        Editor editor = getEditor(context, PREFERENCES_LOG_IN_SESSION);
        editor.putString(KEY_PASSWORD, password);
        editor.apply();
    }

    public static String getPassword(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_LOG_IN_SESSION);
        // Read from the session file, with an empty default when no password was saved.
        return preferences.getString(KEY_PASSWORD, "");
    }

    public static void setPasswordCached(Context context, boolean isCached) {
        Editor editor = getEditor(context, PREFERENCES_LOG_IN_SESSION);
        editor.putBoolean(KEY_IS_CACHED_PASSWORD, isCached);
        editor.apply();
    }

    public static boolean isPasswordCached(Context context) {
        // Defaults to false, so the password counts as not cached until setPasswordCached(true)
        // runs.
        SharedPreferences preferences = getPreferences(context, PREFERENCES_LOG_IN_SESSION);
        return preferences.getBoolean(KEY_IS_CACHED_PASSWORD, false);
    }

    public static void setSfDriver(Context context, boolean isSfDriver) {
        Editor editor = getEditor(context, PREFERENCES_LOG_IN_SESSION);
        editor.putBoolean(KEY_SF_DRIVER, isSfDriver);
        editor.apply();
    }

    public static void saveMyInformation(Context context, MyInformation information) {
        // The profile is stored as JSON and written with commit(), which writes synchronously,
        // unlike the apply() used by the other setters here.
        String content = JsonUtils.toJson(information);
        Editor editor = getEditor(context, getLoginAccountId(context));
        editor.putString(KEY_INFORMATION, content);
        editor.commit();
    }

    public static MyInformation loadMyInformation() {
        // Has no Context parameter and uses the application context, so it depends on
        // TransitApplication having been created.
        Context context = TransitApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = getPreferences(context, getLoginAccountId(context));
        // Falls back to the JSON text {} when the current account's file has no stored profile.
        String json = preferences.getString(KEY_INFORMATION, "{}");
        return (MyInformation) JsonUtils.fromJson(json, TypeToken.get(MyInformation.class));
    }

    /**
     * 设置系统开关状态
     */
    public static void setTurnedOn(boolean isTurnedOn) {
        Context context = TransitApplication.getInstance().getApplicationContext();
        // The editor is opened on the application instance and the file is named by the current
        // login account ID, so the switch state is kept per account.
        Editor editor = getEditor(TransitApplication.getInstance(), getLoginAccountId(context));
        editor.putBoolean(IS_TURN_ON, isTurnedOn);
        editor.apply();
    }

    /**
     * 保存token
     */
    public static void saveToken(Context context, String token) {
        Editor editor = getEditor(context, PREFERENCE_BUSINESS_DATA);
        editor.putString(KEY_TOKEN, token);
        // Logs a success message with "***" in place of the token value.
        Log.d(AppPreferences.class.getName(), String.format(context.getString(R.string.token_set_suc), "***"));
        editor.apply();
    }

    /**
     * 获取token
     */
    public static String getToken(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCE_BUSINESS_DATA);
        // Empty when no token has been saved.
        return preferences.getString(KEY_TOKEN, "");
    }

    /**
     * 返回系统开关状态
     */
    public static boolean isTurnedOn() {
        Context context = TransitApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = getPreferences(context, getLoginAccountId(context));
        // Defaults to false when the current account has never saved a switch state.
        return preferences.getBoolean(IS_TURN_ON, false);
    }

    /**
     * An in-memory account ID held only for the life of the process; it is separate from the
     * stored login account ID and is not persisted.
     */
    private static String accountId;

    public static void setAccountId(String accountId) {
        AppPreferences.accountId = accountId;
    }

    public static String getAccountId() {
        // Returns null until setAccountId has been called in this process.
        return accountId;
    }

    public static void recordAlarmTaskTime(Context context) {
        Editor editor = getEditor(context, getLoginAccountId(context));
        // Stores the server-time milliseconds from DateTimeUtil, so the stamp follows the server
        // clock and not the device clock.
        editor.putLong(KEY_ALARM_TASK_EXECUTE_TIME, DateTimeUtil.getServerTimeMillis());
        editor.apply();
    }

    public static long getAlarmTaskExecuteTime(Context context) {
        SharedPreferences preferences = getPreferences(context, getLoginAccountId(context));
        // Returns -1L when no alarm task run has been recorded for the current account.
        return preferences.getLong(KEY_ALARM_TASK_EXECUTE_TIME, -1L);
    }

    public static void saveLoginDate(Context context) {
        // Stores the server-time date as a string formatted by DateTimeUtil, not as milliseconds.
        String loginDate = DateTimeUtil.formatDate(new Date(DateTimeUtil.getServerTimeMillis()));
        Editor editor = getEditor(context, getLoginAccountId(context));
        editor.putString(KEY_LOGIN_DATE, loginDate);
        editor.apply();
    }

    public static long getVersionUpdateTime(Context context) {
        SharedPreferences preferences = getPreferences(context, getLoginAccountId(context));
        // Returns 0 when no update time has been saved for the current account.
        return preferences.getLong(KEY_VERSION_UPDATE_TIME, 0);
    }

    public static void setVersionUpdateTime(Context context, long time) {
        Editor editor = getEditor(context, getLoginAccountId(context));
        editor.putLong(KEY_VERSION_UPDATE_TIME, time);
        editor.apply();
    }

    public static void setUpdateVersionCode(Context context, String code) {
        Editor editor = getEditor(context, getLoginAccountId(context));
        editor.putString(KEY_UPDATE_VERSION_CODE, code);
        editor.apply();
    }

    /**
     * 获取超期时间 默认三天
     */
    public static long getTaskOverdueTime(Context context) {
        SharedPreferences preferences = getPreferences(context, APP_PREFERENCES_NAME);
        // The default is 86400000L * 3 = 259,200,000 ms, three days of 86,400,000 ms each, used
        // until setTaskOverdueTime stores another value.
        return preferences.getLong(KEY_TASK_OVERDUE_TIME, 86400000L * 3);
    }

    public static void setTaskOverdueTime(Context context, long time) {
        Editor editor = getEditor(context, APP_PREFERENCES_NAME);
        editor.putLong(KEY_TASK_OVERDUE_TIME, time);
        editor.apply();
    }

    /**
     * 获取提前时间 默认一天
     */
    public static long getTaskStartEarlyTime(Context context) {
        SharedPreferences preferences = getPreferences(context, APP_PREFERENCES_NAME);
        // The default is 86,400,000 ms, one day.
        return preferences.getLong(KEY_TASK_START_EARLY_TIME, 86400000L);
    }

    public static void setTaskStartEarlyTime(Context context, long time) {
        Editor editor = getEditor(context, APP_PREFERENCES_NAME);
        editor.putLong(KEY_TASK_START_EARLY_TIME, time);
        editor.apply();
    }

    public static String getRequestedConfigTime(Context context) {
        SharedPreferences preferences = getPreferences(context, APP_PREFERENCES_NAME);
        // Kept as a string; returns empty when no request time has been stored.
        return preferences.getString(REQUESTED_CONFIG_TIME, "");
    }

    public static void setRequestedConfigTime(Context context, String sDate) {
        Editor editor = getEditor(context, APP_PREFERENCES_NAME);
        editor.putString(REQUESTED_CONFIG_TIME, sDate);
        editor.apply();
    }

    public static void setServerTimeWhenBooted(Context context,String serverTime) {
        Editor editor = getEditor(context, APP_PREFERENCES_NAME);
        // The key is an inline literal, so getServerTimeWhenBooted must use exactly the same text.
        editor.putString("server_time_when_booted", serverTime);
        editor.apply();
    }

    public static String getServerTimeWhenBooted(Context context) {
        SharedPreferences preferences = getPreferences(context, APP_PREFERENCES_NAME);
        return preferences.getString("server_time_when_booted", "");
    }


}
