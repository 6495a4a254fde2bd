/*
 * Builds and sends one HTTP request per execute call, then routes the response to optional
 * listeners. Subclasses supply the URL, path and body map. execute fires the start callback,
 * collects headers, URL and JSON body from the overridable hooks, and submits a CacheableHttpTask
 * to HttpTaskManager. A response with success true reaches the success listener. A business
 * failure, a non-network HTTP error or an unparsable body reaches the status listener. A status of
 * -1 or 0 reaches the error listener, and three login codes open the login screen instead. Both
 * listener callbacks end with onRequestFinished and then the finish callback.
 */
package com.sf.library.request;

import android.app.Activity;
import android.content.Context;

import com.sf.trtms.enterprise.R;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.util.JsonUtil;
import com.sf.framework.util.LoginManager;
import com.sf.itsp.util.AppPreferences;
import com.sf.library.common.context.GlobalContext;
import com.sf.library.net.response.RequestResult;
import com.sf.network.http.CacheableHttpTask;
import com.sf.network.http.HttpListener;
import com.sf.network.http.HttpTaskManager;
import com.sf.network.http.engine.HttpNet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的发送
 * 基础的网络请求 辅助类
 */
public abstract class BasicRequestHelper {

    /**
     * Read by getHeaders and getAppUserName for preference lookups, and by the listener callbacks
     * to load error strings.
     */
    protected Context context;

    public BasicRequestHelper(Context context) {
        this.context = context;
    }

    /**
     * The setters return this, so a request can be configured in one chain that ends in execute.
     */
    public BasicRequestHelper setRequestTag(String tag, Activity aty) {
        this.requestTag = tag;
        activity = aty;
        return this;
    }



    /**
     * 请求 结果成功
     */
    protected SuccessListener successListener;

    /**
     * 请求 失败 正常....
     */
    protected StatusListener statusListener;

    /**
     * 请求 异常
     */
    protected ErrorListener errorListener;

    /**
     * Fired first in execute, before headers and body are built; when null, nothing runs.
     */
    protected StartCallback startCallback;
    /**
     * 用于处理 request 完成后执行的 动作
     */
    protected FinishCallback finishCallback;

    protected String requestTag;
    private Activity activity;


    public BasicRequestHelper setSuccessListener(SuccessListener rl) {
        this.successListener = rl;
        return this;
    }

    public BasicRequestHelper setStatusListener(StatusListener rl) {
        this.statusListener = rl;
        return this;
    }

    public BasicRequestHelper setErrorListener(ErrorListener rl) {
        this.errorListener = rl;
        return this;
    }

    /**
     * Each notify method does nothing when its listener is null, so an unset listener drops that
     * outcome without any error.
     */
    protected void notifySuccess(RequestResult result) {
        if (successListener != null) {
            successListener.onSuccess(result);
        }
    }

    public void notifyStatus(String status, String message) {
        if (statusListener != null)
            statusListener.onStatus(status, message);
    }

    protected void notifyError(String state, String message) {
        if (errorListener != null) {
            errorListener.onError(state, message);
        }
    }

    /**
     * URL
     */
    protected abstract String getUrl();

    /**
     * The token and appUserName values are read from preferences on every call, and apiVersion is
     * the fixed value from getApiVersion. A subclass that overrides this replaces the whole set.
     */
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap();
        headers.put("Accept", "application/json");
        headers.put("content-type", "application/json");
        headers.put("apiVersion", this.getApiVersion());
        headers.put("token", AppPreferences.getToken(context));
        headers.put("appUserName", getAppUserName());
        return headers;
    }

    protected Map<String, Object> params = new HashMap<>();

    protected abstract String getUrlPath();

    protected abstract Map<String, Object> getBodyParams();

    /**
     * Serializes getBodyParams to JSON and encodes it with the platform default charset, because
     * getBytes is called without one.
     */
    protected byte[] getBodyBytes() {
        return JsonUtil.mapToJson(getBodyParams()).getBytes();
    }

    protected String getAppUserName() {
        return AppPreferences.getLoginAccountId(context);
    }

    /**
     * 请求完成后，运行此方法,
     * 成功与失败回调结束时都会调用
     */
    protected void onRequestFinished() {
    }

    /**
     * 是否在处理响应结果之前先调用 onRequestFinished
     */
    protected boolean shouldRunEndHook()
    {
        // When this returns true, onRequestFinished runs before parsing and again in the finally
        // block, so it runs twice for each response that reaches onSuccess.
        return false;
    }

    protected BasicRequestHelper runStartCallback() {
        if (startCallback != null)
            startCallback.onStart();
        return this;
    }

    protected BasicRequestHelper runFinishCallback() {
        if (finishCallback != null)
            finishCallback.onFinish();
        return this;
    }

    /**
     * POST unless a subclass overrides it; the body bytes are attached whatever the method is.
     */
    protected HttpNet.HttpMethod getHttpMethod() {
        return HttpNet.HttpMethod.METHOD_POST;
    }

    public void execute() {
        runStartCallback();
        // Headers are built before the builder chain, so getHeaders runs before getUrl and
        // getBodyBytes.
        HashMap<String, String> headers = this.getHeaders();

        CacheableHttpTask task = new CacheableHttpTask.Builder().setContext(context).setListener(new HttpListener() {
            public boolean onSuccess(int requestCode, String result) {
                // handle ends true after a parsed success or a caught exception, and false after a
                // raw result or a business failure; the value is returned to the HTTP listener
                // contract.
                boolean handle = true;
                try {
                    Logger2.debug("BasicRequestHelper", getUrl() + ";result=" + result);
                    if (shouldRunEndHook()) {
                        onRequestFinished();
                    }
                    // Raw mode skips JSON parsing entirely, so a body that is not JSON still
                    // reaches the success listener unchanged.
                    if (isRawResult()) {
                        notifySuccess(new RequestResult(true, "", result));
                        handle = false;
                    } else {
                        JSONObject jo = new JSONObject(result);
                        // A missing success key throws JSONException here, and the catch below
                        // handles it. When success is true, obj stays an empty string if the key
                        // is absent.
                        if (jo.getBoolean("success")) {
                            String obj = "";

                            // obj 可能不存在
                            if (jo.has("obj")) {
                                obj = jo.getString("obj");
                            }
                            notifySuccess(new RequestResult(true, "", obj));
                        } else {
                            // A business failure means the server answered but flagged the call as
                            // failed, for example
                            // {"success":false,"errorCode":"E1","errorMessage":"bad"}.
                            handleFailure(jo);
                            handle = false;
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception in the try, including one thrown by a listener, is reported as
                    // status 200 with the service data error string, even if the success listener
                    // already ran.
                    handle = true;
                    Logger2.error("BasicRequestHelper", e);
                    notifyStatus("200", context.getString(R.string.error_of_service_data));
                } finally {
                    // The finally order is fixed: the subclass hook runs first, then the caller's
                    // finish callback.
                    onRequestFinished();
                    runFinishCallback();
                }

                return handle;
            }

            public void onFailure(int requestCode, int statusCode, String response) {
                try {
                    Logger2.debug("BasicRequestHelper", getUrl() + " errorCode=" + statusCode + " ;message=" + response);
                    // -1 and 0 go to the error listener with the network error string. Every other
                    // status goes to the status listener or to login.
                    if (statusCode == -1 || statusCode == 0) {
                        notifyError(String.valueOf(statusCode), context.getString(R.string.error_check_network));
                    } else if (statusCode == 500) {
                        notifyStatus(String.valueOf(statusCode), context.getString(R.string.error_of_service_exception));
                    } else {
                        // Other statuses are expected to carry a JSON body with errorCode and
                        // message. If the body is not JSON, optJsonField returns it whole, so a
                        // 502 with body Bad Gateway sends status 502 with message Bad Gateway.
                        String internalCode = optJsonField(response, "errorCode");
                        String internalMessage = optJsonField(response, "message");
                        // The three login codes open the login screen and notify no listener; the
                        // finally steps still run.
                        if (isLoginError(internalCode)) {
                            LoginManager.goToLogin(context);
                        } else {
                            // A known code replaces the server message with a local string. An
                            // unknown code keeps the server's message, which is empty when the key
                            // is missing.
                            String message = resolveErrorMessage(internalMessage, internalCode);
                            notifyStatus(String.valueOf(statusCode), message);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error("BasicRequestHelper", e);
                    notifyStatus(String.valueOf(statusCode), context.getString(R.string.error_of_service_data));
                } finally {
                    onRequestFinished();
                    runFinishCallback();
                }
            }
        }).setHeaders(headers).setMethod(getHttpMethod()).setUrl(getUrl()).setBody(getBodyBytes()).build();
        HttpTaskManager.getInstance().submit(task);
    }

    /**
     * 业务失败：obj 不为空时以失败结果回调成功监听，错误码与错误信息以逗号隔开；
     * 否则回调状态监听
     *
     * @param jo 响应数据
     */
    protected void handleFailure(JSONObject jo) throws JSONException {
        String obj;
        // A missing obj reads as null and is handled below like a JSON null.
        obj = jo.optString("obj", null);
        // errorCode stays 200 when the response omits it.
        String errorCode = "200";
        if (jo.has("errorCode")) {
            errorCode = jo.getString("errorCode");
        }
        // optString yields the text null for a JSON null, so a missing obj and a null obj both go
        // to the status listener. A missing errorMessage throws, and the catch in onSuccess
        // handles it.
        if (obj == null || "null".equals(obj)) {
            notifyStatus(errorCode, jo.getString("errorMessage"));
        } else {
            // For example, errorCode E1, errorMessage bad and a present obj give a failed
            // RequestResult whose message is E1,bad.
            notifySuccess(new RequestResult(false, errorCode + "," + jo.getString("errorMessage"), obj));
        }
    }

    /**
     * These codes send the user to login in onFailure. All three also have entries in
     * errorMessageIds, but they are never resolved there because the login check runs first.
     */
    private static final List<String> loginErrorCodes = Arrays.asList("09020101", "09020102", "09020103");

    /**
     * Maps server error codes to string resources. It is filled once in the static block and only
     * read afterwards.
     */
    private static HashMap<String, Integer> errorMessageIds = new HashMap<>();

    static {
        errorMessageIds.put("09020000", R.string.exception_procedure_try_later);
        errorMessageIds.put("09020101", R.string.exception_account_login_again);
        errorMessageIds.put("09020102", R.string.exception_account_allopatric_login);
        errorMessageIds.put("09020103", R.string.exception_get_bill_fail);
        errorMessageIds.put("09020201", R.string.exception_unbind_connector_bid_request);
        errorMessageIds.put("09020202", R.string.exception_inner_connector_bid_request);
        errorMessageIds.put("09020301", R.string.exception_request_frequently_request_later);
        errorMessageIds.put("09020401", R.string.exception_illegal_session);
        errorMessageIds.put("09020402", R.string.exception_session_lose);
        errorMessageIds.put("09020403", R.string.exception_secret_key_wrong);
        errorMessageIds.put("09020501", R.string.exception_find_no_service);
        errorMessageIds.put("09020502", R.string.exception_service_timeout);
        errorMessageIds.put("09020601", R.string.exception_login_fail_try_later);
        errorMessageIds.put("09020701", R.string.exception_data_wrong_try_later);
        errorMessageIds.put("09020801", R.string.exception_unsupport_business_try_later);
    }

    private String resolveErrorMessage(String fallbackMessage, String internalCode) {
        Integer resId = errorMessageIds.get(internalCode);
        // Resources are resolved against the application context, not this helper's context.
        return resId != null ? GlobalContext.getAppContext().getString(resId) : fallbackMessage;
    }

    /**
     * Returns the named field, or an empty string when the key is absent. If the text is not JSON
     * at all, it logs the error and returns the input unchanged.
     */
    private String optJsonField(String json, String name) {
        try {
            JSONObject jo = new JSONObject(json);
            return jo.optString(name);
        } catch (JSONException e) {
            Logger2.error("BasicRequestHelper", e);
        }
        return json;
    }

    private static boolean isLoginError(String internalCode) {
        return loginErrorCodes.contains(internalCode);
    }

    /**
     * Fixed and final, so no subclass can change the apiVersion header value.
     */
    public final String getApiVersion() {
        return "5.1";
    }

    /**
     * 是否直接以原始响应回调成功监听
     */
    protected boolean isRawResult() {
        return false;
    }

    public interface StartCallback {
        public void onStart();
    }


    public interface FinishCallback {
        public void onFinish();
    }
}
