/*
 * Keeps one process-wide client for the push service: bind stores the SdkConfig and starts and
 * binds SfPushService, and the connection callback stores the IConnManager proxy and links a death
 * recipient that rebinds. Each public command goes through ensureConnected, which, while no proxy
 * is held, starts a new bind when a config is known and drops the command. Remote failures are
 * logged, not thrown.
 */
package com.sf.network.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sf.SdkConfig;
import com.sf.log.LogUtils;
import com.sf.network.tcp.IConnManager;
import com.tencent.mars.xlog.Log;

/**
 * @Class com.sf.network.service.TcpServiceWrapper
 * @Description 服务包装器
 */
public class TcpServiceWrapper {

    private static TcpServiceWrapper instance;
    private IConnManager connManager;
    private Context context;
    private SdkConfig pushConfig;

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static synchronized TcpServiceWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new TcpServiceWrapper(context);
        }
        return instance;
    }

    private TcpServiceWrapper(Context context) {
        // Holding the application context keeps the singleton from retaining the caller's
        // component.
        this.context = context.getApplicationContext();
    }

    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connManager = IConnManager.Stub.asInterface(service);
            Log.d("TcpServiceWrapper", "on onServiceConnected mConnManager!=null is " + (connManager != null));
            // The death link is set only when a config is stored, because the rebind needs it.
            if(pushConfig != null){
                try {
                    service.linkToDeath(new IBinder.DeathRecipient(){
                        @Override
                        public void binderDied() {
                            Log.d("TcpServiceWrapper", "on death notify call rebind service");
                            SfPushService.bindNetWorkService(context, connection, pushConfig);
                        }
                    }, 0);
                } catch (RemoteException e) {
                    LogUtils.logError(e, "");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next command trigger a rebind through ensureConnected.
            connManager = null;
            Log.d("TcpServiceWrapper", "on onServiceDisconnected mConnManager=null");
        }
    };


    public boolean isConnected() {
        return connManager != null;
    }

    public void bind(SdkConfig pushConfig) {
        this.pushConfig = pushConfig;
        SfPushService.bindNetWorkService(context, connection, pushConfig);
    }


    public void send(String hostPattern) {
        try {
            if(ensureConnected()){
                connManager.setServerHost(hostPattern);
            }
        } catch (RemoteException e) {
            LogUtils.logError(e, "");
        }
    }

    /**
     * Returns false even after starting a rebind, since the proxy arrives later in
     * onServiceConnected; a command issued while disconnected is lost, not queued.
     */
    private boolean ensureConnected() {
        boolean isReady = true;
        if(connManager == null){
            if(pushConfig != null){
                bind(pushConfig);
            }
            isReady = false;
        }
        return isReady;
    }

    public void close() {
        try {
            if(ensureConnected()){
                connManager.disconnect();
            }
        } catch (RemoteException e) {
            LogUtils.logError(e, "");
        }
    }

    /**
     * The value reaches the service's setTimeout, which passes it to confirmMsg.
     */
    public void setInterval(long interval_s) {
        try {
            if(ensureConnected()){
                connManager.setTimeout(interval_s);
            }
        } catch (RemoteException e) {
            LogUtils.logError(e, "");
        }
    }

    public void setActive(boolean active) {
        try {
            if(ensureConnected()){
                // true maps to 1 and false to 0; the service ignores a value equal to the last one
                // it received.
                connManager.setHeartbeatInterval(active?1:0);
            }
        } catch (RemoteException e) {
            LogUtils.logError(e, "");
        }
    }

}
