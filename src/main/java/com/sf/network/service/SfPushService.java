/*
 * Runs the push connection as an Android service: bindNetWorkService packs SdkConfig values into
 * one cached start intent, then starts and binds the service. onStartCommand turns those extras
 * into a PushConfig and a single PushClient. The binder forwards remote calls to that client only
 * once it exists, so earlier calls are ignored or return false. onDestroy releases the client.
 */
package com.sf.network.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sf.SdkConfig;
import com.sf.SfSdkManager;
import com.sf.keepalive.KeepAliveUtils;
import com.sf.log.AppInfoUtils;
import com.sf.log.LogUtils;
import com.sf.log.StringUtils;
import com.sf.network.PushClient;
import com.sf.network.PushConfig;
import com.sf.network.context.AppContextHolder;
import com.sf.network.tcp.IConnManager;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.xlog.Log;

public class SfPushService extends Service {
    private static final String TAG = "SfPushServiceTAG";
    public static final String SERVICE_DEFAULT_CLASSNAME = "com.sf.network.service.SfPushService";
    private static final String EXTRA_RELEASE_HOSTS = "extra_release_hosts";
    private static final String EXTRA_APP_ID = "extra_app_id";
    private static final String EXTRA_IS_DEBUG = "extra_is_debug";
    private static final String EXTRA_IS_KEEP_ALIVE = "extra_is_keep_alive";
    private static final String EXTRA_IS_LOG_2_FILE = "extra_is_log_2_file";
    private static final String ACTION_SERVICE_START = "sf_service_start";
    /**
     * Created on the first valid start and reused by later starts; it stays null until then, which
     * the binder checks.
     */
    private PushClient tcpClient;
    private PushConfig config;
    /**
     * Static and built once, so the extras from the first SdkConfig passed to bindNetWorkService
     * are reused by every later call in the process.
     */
    private static Intent mIntentService;

    @Override
    public void onCreate() {
        // onCreate runs before onStartCommand, so the holder has a context before PushClient is
        // created.
        AppContextHolder.setContext(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under START_STICKY a restarted service may receive a null intent; this check skips setup
        // then, and for other actions or missing extras.
        if(intent != null && intent.getExtras() != null &&
                ACTION_SERVICE_START.equals(intent.getAction())){
            if(config == null){
                config = new PushConfig();
            }
            // A missing, empty or unparsable app id extra gives 0, so the value is read from
            // AppInfoUtils instead.
            int appId = getAppId(intent);
            if(appId == 0){
                appId = AppInfoUtils.getAppId(getApplicationContext());
            }
            config.setPort(appId);
            String host = intent.getExtras().getString(EXTRA_RELEASE_HOSTS);
            config.setHost(host);
            boolean isDebug = intent.getBooleanExtra(EXTRA_IS_DEBUG, false);
            SfSdkManager.initLog(getApplicationContext(), isDebug, "push");

            // 设置默认保活，除非指定为false
            boolean keepAlive = intent.getBooleanExtra(EXTRA_IS_KEEP_ALIVE, true);
            LogUtils.logDebug("isKeepAlive:" + keepAlive);
            if (keepAlive) {
                KeepAliveUtils.setOmmAdjLower(this);
            }
            // Only the first valid start creates the client; later starts update the shared config
            // but keep the same client.
            if(tcpClient == null){
                tcpClient = new PushClient(getApplicationContext(), config);
            }
        }
        return START_STICKY;
    }

    /**
     * Example: the extra "1024" gives 1024; "abc" throws NumberFormatException, which is printed,
     * and 0 is returned.
     */
    private int getAppId(Intent intent) {
        int appId = 0;
        String appIdStr = intent.getStringExtra(EXTRA_APP_ID);
        try {
            if(!StringUtils.isEmpty(appIdStr)){
                appId = Integer.parseInt(appIdStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    private final IConnManager.Stub mBinder = new IConnManager.Stub(){

        private boolean isClientReady(){
            return tcpClient != null;
        }

        // Starts at -1, so the first call with 0 or 1 always differs and is applied.
        public int lastState = -1;

        // Forwards the value to PushClient.bindAlias with a null callback.
        @Override
        public void setServerHost(String alias) {
            if(isClientReady()){
                tcpClient.bindAlias(alias, null);
            }
        }

        @Override
        public void bindTags(String tags) {
            if(isClientReady()){
                tcpClient.bindTags(tags, null);
            }
        }

        @Override
        public void startPush() {
            if(isClientReady()){
                tcpClient.startPush(null);
            }
        }

        @Override
        public void disconnect() {
            if(isClientReady()){
                tcpClient.stopPush(null);
            }
        }

        // Forwards the value as a message id to confirmMsg.
        @Override
        public void setTimeout(long mid) {
            if(isClientReady()){
                tcpClient.confirmMsg(mid);
            }
        }

        @Override
        public String getToken() {
            return "";
        }

        @Override
        public boolean isLoggedIn() {
            if(isClientReady()){
                return tcpClient.isLoggedIn();
            }
            return false;
        }

        // Writes the new host into the config object the client was constructed with, then asks
        // the client to reconnect; without a client nothing changes.
        @Override
        public void resetServerHost(final String serverHost) {
            if(isClientReady()){
                config.setHost(serverHost);
                tcpClient.reconnect();
            }
        }

        // Unlike the other binder calls, this works before the client exists, since it only
        // touches the service itself.
        @Override
        public void setKeepAlive(boolean isActive){
            if(isActive){
                KeepAliveUtils.setOmmAdjLower(SfPushService.this);
            } else {
                KeepAliveUtils.removeKeepAlive(SfPushService.this);
            }
        }

        @Override
        public void setHeartbeatInterval(int param) {
            // Example: calls with 1, 1, 0 produce onForeground(true) once and then
            // onForeground(false); repeated values are dropped.
            if(lastState != param){
                lastState = param;
                //1 进入前台 0 进入后台
                Log.d(TAG, "setForeground:%s", param);
                BaseEvent.onForeground(param == 1);
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Tries bindService up to ten times, sleeping 50 ms on the calling thread after each refusal;
     * an interrupt is printed and the loop goes on. A null context does nothing.
     */
    public static void bindNetWorkService(Context context, ServiceConnection conn, SdkConfig pushConfig) {
        if(context != null){
            if(mIntentService == null){
                mIntentService = new Intent(context, SfPushService.class);
                mIntentService.setAction(ACTION_SERVICE_START);
                mIntentService.putExtra(EXTRA_IS_DEBUG, pushConfig.debug);
                mIntentService.putExtra(EXTRA_IS_LOG_2_FILE, pushConfig.fileLog);
                // The SdkConfig prefix is sent as the release host, and suffix as the app id that
                // getAppId reads.
                mIntentService.putExtra(EXTRA_RELEASE_HOSTS, pushConfig.prefix);
                mIntentService.putExtra(EXTRA_APP_ID, pushConfig.suffix);
                mIntentService.putExtra(EXTRA_IS_KEEP_ALIVE, pushConfig.keepAlive);
            }
            context.startService(mIntentService);
            int retry = 0;
            while(retry ++ < 10){
                if(context.bindService(mIntentService, conn, Context.BIND_AUTO_CREATE)){
                    Log.e(TAG, "remote mars service bind succ!");
                    break;
                }else {
                    Log.e(TAG, "remote mars service bind failed");
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "mars service native destroying");
        if(tcpClient != null){
            tcpClient.destroy();
        }
        super.onDestroy();
    }
}
