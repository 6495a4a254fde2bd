/*
 * Bridges the app updater library to JavaScript as the native module "UpdateModule", delivering
 * results through promises. initAppUpdate configures the shared AppUpdater singleton, which
 * checkUpdate later uses to build a check request. When that check prompts with an update
 * decision, the decision is kept in the static sUpdateAgent, which all instances share. update and
 * ignore act on that decision and reject while it is still null, so they only succeed after a
 * check that prompted. Update details reach JavaScript as a JSON string built by updateInfoToJson.
 */
package com.sf.react.appUpdate;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.sf.appupdater.AppUpdater;
import com.sf.appupdater.AppUpdaterConfig;
import com.sf.appupdater.Environment;
import com.sf.appupdater.appupdate.UpdateCheckListenerAdapter;
import com.sf.appupdater.appupdate.UpdateDecision;
import com.sf.appupdater.appupdate.UpdatePrompter;
import com.sf.appupdater.download.ErrorListener;
import com.sf.appupdater.exception.UpdateException;
import com.sf.appupdater.model.UpdateState;
import com.sf.appupdater.tinkerpatch.PatchManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateModule extends ReactContextBaseJavaModule {

  private static final String TAG = "UpdateModule";
  private static boolean sIsDebug = false;
  private ReactApplicationContext mReactContext;
  private static UpdateDecision sUpdateAgent;

  public UpdateModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return "UpdateModule";
  }

  /**
   * init app update
   *
   * @param env 开发环境
   * @param appKey 应用编号
   * @param appCode 应用代码
   * @param isDebug 是否debug模式
   * @param tinkerEnabled Tinker功能是否启用
   */
  @ReactMethod
  public void initAppUpdate(int env, String appKey, String appCode, boolean isDebug, boolean tinkerEnabled) {
    sIsDebug = isDebug;

    // Any env other than 0, 1 or 2 keeps this SIT default; for example, env 5 runs against SIT.
    Environment environment = Environment.SIT;
    switch (env) {
      case 0:
        environment = Environment.DEVELOPMENT;
        break;
      case 1:
        environment = Environment.SIT;
        break;
      case 2:
        environment = Environment.PRODUCTION;
        break;
    }

    AppUpdaterConfig config = new AppUpdaterConfig.Builder().setContext(mReactContext.getApplicationContext())
            .setAppKey(appKey)
            .setAppCode(appCode)
            .setDebug(true)
            .setEnvironment(environment)
            .setTinkerEnabled(tinkerEnabled)
            .setDebug(sIsDebug)
            .build();
    AppUpdater.getInstance().init(config);

  }

  /**
   * check native update
   */
  @ReactMethod
  public void checkUpdate(final Promise promise) {
    AppUpdater.getInstance()
            .createCheckRequest(mReactContext.getCurrentActivity())
            .setPrompter(new PromiseCallback(promise))
            .setUpdateListener(new UpdateCheckListenerAdapter() {
              @Override
              public void onNoUpdate() {
                // When no update is found, a local decision with state 0 is serialized, so
                // JavaScript still receives the same JSON shape with upgradeType 0. Its confirm
                // and ignore methods only log, and it is never stored in sUpdateAgent.
                UpdateDecision updateAgent = new UpdateDecision() {
                  @Override
                  public UpdateState getVersionInfo() {
                    UpdateState state = new UpdateState();
                    state.state = 0;
                    return state;
                  }

                  @Override
                  public void confirmUpdate() {
                    Log.e(TAG, "update");
                  }

                  @Override
                  public void ignoreVersion() {
                    Log.e(TAG, "ignore");
                  }
                };
                promise.resolve(updateInfoToJson(updateAgent.getVersionInfo()));
              }
            })
            .setErrorListener(new ErrorListener() {
              @Override
              public void onError(UpdateException e) {
                promise.reject(e);
                Log.e(TAG, e.getMessage());
              }
            })
            .build()
            .check();
  }

  /**
   * update now
   */
  @ReactMethod
  public void update(final Promise promise) {
    try {
      // This needs a checkUpdate that prompted first. Exceptions thrown by confirmUpdate are
      // caught below and become promise rejections.
      if (null != sUpdateAgent) {
        sUpdateAgent.confirmUpdate();
        promise.resolve("success");
      } else {
        promise.reject(new Exception("mUpdateAgent is empty"));
      }
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * check hot fix
   */
  @ReactMethod
  public void checkHotFix() {
    PatchManager.INSTANCE.checkForHotfix();
  }

  /**
   * ignore this version
   */
  @ReactMethod
  public void ignore(final Promise promise) {
    try {
      if (null != sUpdateAgent) {
        sUpdateAgent.ignoreVersion();
        promise.resolve("success");
      } else {
        promise.reject(new Exception("mUpdateAgent is empty"));
      }
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Returns an empty string if any put throws JSONException, so callers may receive "" instead of
   * JSON.
   */
  private String updateInfoToJson(UpdateState info) {
    String result = "";
    JSONObject jo = new JSONObject();
    try {
      jo.put("appUrl", info.title);
      jo.put("appHash", info.message);
      jo.put("diffUrl", info.appKey);
      jo.put("diffHash", info.appCode);
      jo.put("upgradeType", info.state);
      jo.put("silent", info.silent);
      jo.put("needWifi", info.cancelable);
      // The regexes match a literal backslash followed by n or r and turn that escaped text into
      // real line breaks: the text a\nb with a real backslash becomes a, newline, b. A null or
      // empty channel yields an empty string.
      jo.put("upgradeContent", TextUtils.isEmpty(info.channel) ? "" : info.channel.replaceAll("\\\\n", "\n")
              .replaceAll("\\\\r", "\r"));
      jo.put("versionCode", info.retryCount);
      jo.put("ignorable", info.enabled);
      result = jo.toString();
    } catch (JSONException e) {
      Log.e(TAG, e.getMessage());
    }
    return result;
  }

  private class PromiseCallback implements UpdatePrompter {
    private Promise promise;

    public PromiseCallback(Promise promise) {
      this.promise = promise;
    }

    @Override
    public void prompt(UpdateDecision decision) {
      try {
        if (null == decision) {
          promise.reject(new Exception("updateAgent is empty"));
        } else {
          // Storing the decision in the static field is what later lets update and ignore act on
          // it. A null decision rejects instead and leaves any earlier stored decision in place.
          sUpdateAgent = decision;
          promise.resolve(updateInfoToJson(decision.getVersionInfo()));
        }
      } catch (Exception e) {
        promise.reject(e);
      }
    }

  }
}
