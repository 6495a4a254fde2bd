/*
 * Base for the app's JSON HTTP calls: a subclass supplies getParams, getUrl and getUrlPath, and
 * callers chain withLoading and the three listener setters before calling execute. execute can
 * show a progress dialog, builds headers from stored login data, serializes getParams to a JSON
 * body and submits a CacheableHttpTask to HttpTaskManager. Results come back through the anonymous
 * HttpListener. onSuccess unwraps the server's success/obj envelope for successListener. onFailure
 * splits network errors, server errors and body error codes among networkErrorListener,
 * errorListener and a forced logout. Both callbacks dismiss the dialog in a finally block.
 */
package com.sf.framework.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.google.common.collect.Maps;
import com.google.gson.JsonObject;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.LoginActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.JsonUtil;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.LoginManager;
import com.sf.itsp.util.AppPreferences;
import com.network.http.ApiResponse;
import com.sf.network.http.CacheableHttpTask;
import com.sf.network.http.HttpListener;
import com.sf.network.http.HttpTaskManager;
import com.sf.network.http.engine.HttpNet;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicRequest {
    protected Context context;
    //请求参数
    protected Map<String, Object> params = Maps.newHashMap();
    protected SuccessCallback successListener;
    protected FailureCallback errorListener;
    protected NetworkErrorCallback networkErrorListener;

    /**
     * Maps a server error code from the response body to a localized string resource; onFailure
     * uses it in place of the server's message, and codes missing from the map keep the server
     * text.
     */
    private static HashMap<String, Integer> ERROR_MESSAGE_IDS = new HashMap<>();
    /**
     * The three codes isTokenInvalid checks; onFailure treats a body errorCode in this list as a
     * lost login, and because that branch returns first, the entries for these codes in
     * ERROR_MESSAGE_IDS are never reached from onFailure.
     */
    private static final List<String> SUCCESS_CODES = Arrays.asList("09020101", "09020102",
            "09020103");

    static {
        ERROR_MESSAGE_IDS.put("09020000", R.string.exception_procedure_try_later);
        ERROR_MESSAGE_IDS.put("09020101", R.string.exception_account_login_again);
        ERROR_MESSAGE_IDS.put("09020102", R.string.exception_account_allopatric_login);
        ERROR_MESSAGE_IDS.put("09020103", R.string.exception_get_bill_fail);

        ERROR_MESSAGE_IDS.put("09020201",
                R.string.exception_unbind_connector_bid_request);
        ERROR_MESSAGE_IDS.put("09020202",
                R.string.exception_inner_connector_bid_request);

        ERROR_MESSAGE_IDS.put("09020301",
                R.string.exception_request_frequently_request_later);

        ERROR_MESSAGE_IDS.put("09020401", R.string.exception_illegal_session);
        ERROR_MESSAGE_IDS.put("09020402", R.string.exception_session_lose);
        ERROR_MESSAGE_IDS.put("09020403", R.string.exception_secret_key_wrong);

        ERROR_MESSAGE_IDS.put("09020501", R.string.exception_find_no_service);
        ERROR_MESSAGE_IDS.put("09020502", R.string.exception_service_timeout);

        ERROR_MESSAGE_IDS.put("09020601", R.string.exception_login_fail_try_later);

        ERROR_MESSAGE_IDS.put("09020701", R.string.exception_data_wrong_try_later);

        ERROR_MESSAGE_IDS.put("09020801", R.string.exception_unsupport_business_try_later);
    }


    protected String message;
    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * Passed to ProgressDialog.setCancelable; no method in this class assigns it, so it stays
     * false.
     */
    private boolean cancelable;

    public BasicRequest(Context context) {
        this.context = context;
    }

    /**
     * Packs device model, Android release, app version name, package name and device id into one
     * JSON string under basicInfo in the shared params map; it reaches the server only for
     * subclasses whose getParams returns that same map rather than a new one.
     */
    protected void addBasicInfo() {
        JsonObject basicInfo = new JsonObject();
        basicInfo.addProperty("mobileModel", Build.MODEL);
        basicInfo.addProperty("androidVersion", Build.VERSION.RELEASE);

        String versionName = AppUtil.getVersionName(TransitApplication.getInstance());
        basicInfo.addProperty("appVersion", versionName);

        basicInfo.addProperty("appClient", TransitApplication.getInstance().getPackageName());
        basicInfo.addProperty("deviceId", DeviceUtil.getDeviceId(TransitApplication.getInstance()));

        params.put("basicInfo", basicInfo.toString());
    }

    /**
     * Both values are needed for the dialog: execute shows one only when activity is non-null,
     * with message as its text.
     */
    public BasicRequest withLoading(String message, Activity activity) {
        this.message = message;
        this.activity = activity;
        return this;
    }

    /**
     * 增加一个成功监听器
     */
    public BasicRequest setSuccessListener(SuccessCallback successListener) {
        this.successListener = successListener;
        return this;
    }

    /**
     * 解析返回API文件里的错误结果
     */
    public BasicRequest setErrorListener(FailureCallback errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /**
     * 网络连接错误
     */
    public BasicRequest setNetworkErrorListener(NetworkErrorCallback networkErrorListener) {
        this.networkErrorListener = networkErrorListener;
        return this;
    }

    /**
     * 对于网络返回成功但是Success字段为false时，也适用此接口
     */
    public void notifyError(String code, String message) {
        // Delivers to errorListener only if it is set. dismissDialog dismisses but keeps the
        // reference, so the later dismissProgress in the finally blocks finds the dialog not
        // showing and skips it.
        if (errorListener != null) {
            errorListener.onFailure(code, message);
        }
        dismissDialog();
    }

    public void execute() {
        // Without withLoading no dialog is created, and both dismiss helpers do nothing.
        if (activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
        // Headers, URL and body are all computed here, before submission, so getParams and getUrl
        // see the request's fields as they are at this call.
        HashMap<String, String> headers = buildHeaders();
        CacheableHttpTask task = new CacheableHttpTask.Builder().setContext(context).setListener(new HttpListener() {
            @Override
            public boolean onSuccess(int code, String body) {
                try {
                    try {
                        Logger2.log("BasicRequestHelper", getUrl()+";result="+body);
                        // When a subclass returns true from isRetainDialog, the dialog closes
                        // before the body is parsed and listeners run; otherwise it closes in
                        // finally.
                        if (isRetainDialog()) {
                            dismissProgress();
                        }
                        // Raw mode hands the unparsed body to successListener and skips the
                        // success/obj envelope.
                        if (isRawResult()) {
                            successListener.onSuccess(new ApiResponse(true, "", body));
                            return false;
                        }
                        JSONObject json = new JSONObject(body);
                        //先判断是否成功(服务端里的字段内容)
                        if (json.getBoolean("success")) {//成功
                            // With no obj in the envelope, successListener still gets a success
                            // response carrying an empty string, e.g. body {"success":true} yields
                            // obj "".
                            String obj = "";
                            if (json.has("obj")) {
                                obj = json.getString("obj");
                            }
                            successListener.onSuccess(new ApiResponse(true, "", obj));
                        } else {
                            // When success is false, handleJsonError reports the body's errorCode
                            // and errorMessage through notifyError.
                            handleJsonError(json);
                            return false;
                        }
                    } catch (Throwable throwable) {
                        // Parse errors and exceptions thrown by callbacks are logged and reported
                        // to errorListener with a generic data error, and the method then returns true.
                        Logger2.log("BasicRequestHelper", throwable);
                        notifyError(String.valueOf(code), context.getString(R.string.error_of_service_data));
                    }
                } finally {
                    dismissProgress();
                }
                // Reached after a normal success or after a caught exception; the raw and
                // success-false paths return false instead.
                return true;
            }

            @Override
            public void onFailure(int code, int errorCode, String body) {
                try {
                    Logger2.log("BasicRequestHelper", getUrl()+" errorCode="+errorCode+" ;message="+body);
                    // HTTP-level codes are sorted first. errorCode -1 or 0 goes to
                    // networkErrorListener with a check-network message, and 500 goes to
                    // errorListener with a service-exception message; neither reads the body. Both
                    // listeners are called without a null check, so a missing one throws into the
                    // catch below.
                    if (errorCode == -1
                            || errorCode == 0) {
                        // 网络错误
                        networkErrorListener.onNetworkError(String.valueOf(errorCode), context
                                .getString(R.string.error_check_network));
                        return;
                    } else if (errorCode == 500) {
                        // 服务器出错
                        errorListener.onFailure(String.valueOf(errorCode),
                                context.getString(R.string.error_of_service_exception));
                        return;
                    }
                    // Any other code parses the body; if the body is not JSON, extractJsonField
                    // returns the whole body, so the raw text becomes the displayed message.
                    String bodyErrorCode = extractJsonField(body, "errorCode");
                    String message = extractJsonField(body, "message");
                    // A body code in SUCCESS_CODES ends the request without calling errorListener;
                    // logout only happens while preferences still mark the user as logged in.
                    if (isTokenInvalid(bodyErrorCode)) {
                        // token无效, 登出
                        if (activity != null && activity instanceof LoginActivity) {
                            Logger2.log("BasicRequestHelper", String.format("token失效 %s", bodyErrorCode));
                        }
                        if (AppPreferences.isLoggedIn(context)) {
                            LoginManager.logoutWithMessage(TransitApplication.getInstance().getApplicationContext());
                        }
                        return;
                    }
                    // 已知错误码使用固定错误信息
                    String errorMessage = resolveErrorMessage(message, bodyErrorCode);
                    // The reported code is the HTTP-level errorCode, not the body's: for errorCode
                    // 400 with body {"errorCode":"09020301","message":"x"}, the listener gets
                    // "400" and the mapped resource string instead of "x".
                    notifyError(String.valueOf(errorCode), errorMessage);
                } catch (Throwable throwable) {
                    Logger2.log("BasicRequestHelper", throwable);
                    notifyError(String.valueOf(errorCode), context.getString(R.string.error_of_service_data));
                } finally {
                    dismissProgress();
                }
            }
        }).setHeaders(headers)
                .setMethod(getHttpMethod())
                .setUrl(getUrl())
                .setBody(buildBody())
                .build();
        HttpTaskManager.getInstance().submit(task);
    }


    /**
     * Without errorCode, "200" is reported. A missing errorMessage throws; onSuccess logs that and
     * reports a generic data error.
     */
    protected void handleJsonError(JSONObject json) throws JSONException {
        //对于错误状态的Success为false的处理
        if (json.has("errorCode") && json.getString("errorCode") != null) {
            notifyError(json.getString("errorCode"), json.getString("errorMessage"));
        } else {
            notifyError("200", json.getString("errorMessage"));
        }
    }

    /**
     * 匹配返回错误信息
     */
    private String resolveErrorMessage(String message, String errorCode) {
        // Known codes replace the server text; an unknown or empty code, as when the body has no
        // errorCode, falls back to message.
        Integer msgid = ERROR_MESSAGE_IDS.get(errorCode);
        return msgid != null ? context.getString(msgid) : message;
    }

    private String extractJsonField(String body, String name) {
        // Starts as the whole body so a non-JSON body is returned unchanged; a JSON body without
        // the field yields an empty string from optString.
        String code = body;
        try {
            JSONObject json = new JSONObject(body);
            code = json.optString(name);
        } catch (JSONException e) {
            Logger2.log("BasicRequestHelper", e);
        }
        return code;
    }

    /**
     * True only for the three SUCCESS_CODES entries; null or empty codes give false.
     */
    private boolean isTokenInvalid(String code) {
        return SUCCESS_CODES.contains(code);
    }

    /**
     * getParams is serialized by JsonUtil and turned into bytes with the platform default charset;
     * execute calls this once per request.
     */
    protected byte[] buildBody() {
        String s = JsonUtil.mapToJson(getParams());
        return s.getBytes();
    }

    /**
     * Clears the reference after dismissing, so a second call has no effect, as when
     * isRetainDialog is true and finally runs it again.
     */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Unlike dismissProgress, this skips the isShowing check and keeps the reference.
     */
    private void dismissDialog() {
        if (activity != null && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * token and appUserName are read from stored preferences at execute time and are put into the
     * headers even when blank.
     */
    public HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = Maps.newHashMap();
        headers.put("Accept", "application/json");
        headers.put("content-type", "application/json");
        headers.put("apiVersion", "5.1");
        String token = AppPreferences.getToken(context);
        if (StringUtils.isBlank(token)) {
            System.out.println();
        }
        headers.put("token", token);
        headers.put("appUserName", getUserName());
        return headers;
    }

    /**
     * Overridable source of the appUserName header; defaults to the stored login account id.
     */
    protected String getUserName() {
        return AppPreferences.getLoginAccountId(context);
    }
    /**
     * 返回true时，成功回调直接收到原始响应内容，不解析success、obj等字段
     */
    protected boolean isRawResult() {
        return false;
    }

    /**
     * 子类可以通过使该方法返回true，在处理返回结果之前先关闭对话框
     */
    protected boolean isRetainDialog() {
        return false;
    }

    protected abstract Map<String, Object> getParams();

    protected abstract String getUrl();

    protected abstract String getUrlPath();

    /**
     * Requests are POST unless a subclass overrides this.
     */
    protected HttpNet.HttpMethod getHttpMethod() {
        return HttpNet.HttpMethod.METHOD_POST;
    }
}
