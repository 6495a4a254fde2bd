/*
 * Runs an app-upgrade check each time the service is started. It first fetches app configuration
 * through AppConfigRequest and takes the upgrade endpoint and credentials from it. It then posts
 * device and version details to that endpoint. UpgradeResponseHandler records the result in the
 * "upgrade" preferences and, for codes 1 and 2, broadcasts the download details within this app.
 * Both failure callbacks, and the end of the response handler, call stopSelf, so the service lives
 * for one check.
 */
package com.sf.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.network.http.ApiResponse;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.AppConfiguration;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.PreferenceStore;
import com.sf.framework.util.ToastUtil;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterLoginService extends Service {
    private LocalBinder binder = new LocalBinder();

    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class LocalBinder extends Binder {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStart", "onStart AfterLoginService");
        // Every start command triggers a fresh check, so starting the service twice sends two sets
        // of requests.
        checkAppUpgrade();
        return super.onStartCommand(intent, flags, startId);
    }

    public void checkAppUpgrade() {
        String deviceId = DeviceUtil.getDeviceId(getApplicationContext());
        // The value from getVersionName is what is later sent as "vercode".
        String versionCode = AppUtil.getVersionName(getApplicationContext());
        requestUpgrade(getApplicationContext(), deviceId, versionCode, new UpgradeResponseHandler());
    }

    public void requestUpgrade(final Context context, final String deviceId, final String versionCode, final AsyncHttpResponseHandler responseHandler) {
        new AppConfigRequest(getApplicationContext()).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The configuration body is parsed into a list that must hold at least three
                // entries in a fixed order: the upgrade URL, the app key and the app secret at
                // positions 0, 1 and 2.
                List<AppConfiguration> configurations = JsonUtils.fromJsonList(response.body,
                        com.google.gson.reflect.TypeToken.get(AppConfiguration[].class));
                String upgradeUrl = "";
                String appKey = "";
                String appSecret = "";
                // Each value is taken only when the key name at its position matches; otherwise it
                // stays empty. For example, if position 1 holds another key, appkey is sent as an
                // empty string.
                if ("UPGRADE_URL".equals(configurations.get(0).getKeyName())) {
                    upgradeUrl = configurations.get(0).getConfigurationValue();
                }
                if ("UPGRADE_APP_KEY".equals(configurations.get(1).getKeyName())) {
                    appKey = configurations.get(1).getConfigurationValue();
                }
                if ("UPGRADE_APP_SECRET".equals(configurations.get(2).getKeyName())) {
                    appSecret = configurations.get(2).getConfigurationValue();
                }

                RequestParams params = new RequestParams();
                params.put("appkey", appKey);
                params.put("appsecret", appSecret);
                params.put("account", "");
                params.put("deviceid", deviceId);
                params.put("oscode", "android");
                params.put("syscode", TransitApplication.getInstance().getUserType().systemCode);
                params.put("vercode", versionCode);

                // The upgrade request goes to the URL read from configuration. Its reply reaches
                // the handler passed in, which checkAppUpgrade sets to UpgradeResponseHandler.
                RemoteHttpClient.send(context, upgradeUrl, params, responseHandler);
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                ToastUtil.showLongToast(errorMessage);
                AfterLoginService.this.stopSelf();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String errorCode, String errorMessage) {
                ToastUtil.showLongToast(errorMessage);
                AfterLoginService.this.stopSelf();
            }
        }).execute();
    }


    /**
     * Interprets the upgrade reply: a JSON object whose "code" must be a numeric string, with
     * "versionCode", plus "downLoadUrl" and "remark" when a download is offered.
     */
    private class UpgradeResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Log.e("onSuccess", new String(responseBody));
            try {
                // A body that is empty, or trims to "" or "[]", is treated as no upgrade and goes
                // straight to stopSelf.
                if (responseBody.length > 0) {
                    String resultJson = new String(responseBody);
                    if (hasContent(resultJson)) {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int upgradeCode = Integer.parseInt(jsonObject.getString("code"));
                        String versionCode = jsonObject.getString("versionCode");
                        // Worked cases: code 0 only saves the preferences; code 1 saves them and
                        // broadcasts; code 2 broadcasts without saving, so the "upgrade"
                        // preferences are left untouched.
                        if (upgradeCode != 2) {
                            PreferenceStore s = new PreferenceStore(getApplicationContext(), "upgrade");
                            s.saveInt("upgrade_type", upgradeCode);
                            s.saveBoolean("is_upgrade", true);
                            s.saveString("version_code", versionCode);
                        }
                        if (upgradeCode == 1||upgradeCode==2) {
                            String downLoadUrl = jsonObject.getString("downLoadUrl");
                            String version = jsonObject.getString("remark");
                            showUpdateBroadcast(versionCode, version, downLoadUrl, upgradeCode);

                        }
                    }
                }
            } catch (JSONException e) {
                Logger2.log(e);
            }
            AfterLoginService.this.stopSelf();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e("onFailure", "onFailure");
            AfterLoginService.this.stopSelf();
        }
    }

    /**
     * The string is trimmed first, so "  [] " counts as empty just like "[]".
     */
    public boolean hasContent(String jsonStr) {
        String content = jsonStr.trim();
        return !("".equals(content) || "[]".equals(content));
    }

    private void showUpdateBroadcast(String versionNo, String content, String link, int code) {
        Intent intent = new Intent("com.sf.showdown");
        // setPackage limits the broadcast to receivers in this app. The extra keys match those
        // UpdateAppConfirmationActivity reads from its intent.
        intent.setPackage(getPackageName());
        intent.putExtra("versionNo", versionNo);
        intent.putExtra("content", content);
        intent.putExtra("link", link);
        intent.putExtra("code", code);
        sendBroadcast(intent);
    }
}
