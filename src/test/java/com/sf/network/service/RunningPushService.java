package com.sf.network.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.sf.log.AppInfoUtils;
import com.sf.network.push2.ChannelIdRequest;
import com.sf.network.push2.ConnectRequest;

import java.lang.reflect.Field;

/**
 * Plays the system's part for the push service that Robolectric leaves out: it binds the app's services but runs no
 * start. The start the app sent SfPushService at launch (optionally pointed at other hosts) goes to the instance the app
 * is bound to, as Android would deliver it, and the push link comes up. The push requests are process-wide singletons that
 * outlive an application here, so they begin as in a new process: not connected, no channel id.
 */
public final class RunningPushService {

    private RunningPushService() {
    }

    /** Returns the running service (stop it when done) once the push login is up; hosts null keeps the app's. */
    public static SfPushService start(Application app, String hosts) throws Exception {
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!"sf_service_start".equals(start.getAction()));
        final IBinder[] binder = new IBinder[1];
        app.bindService(new Intent(app, SfPushService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        Field outer = binder[0].getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        SfPushService service = (SfPushService) outer.get(binder[0]);

        clearPushState(app);
        if (hosts != null) {
            start = new Intent(start).putExtra("extra_release_hosts", hosts);
        }
        service.onStartCommand(start, 0, 1);
        for (int i = 0; i < 400 && !ConnectRequest.getInstance().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!ConnectRequest.getInstance().isConnected()) {
            throw new IllegalStateException("the push link did not come up");
        }
        return service;
    }

    /** Destroys the service, and leaves the push requests as a new process has them for the tests that follow. */
    public static void stop(SfPushService service) {
        service.onDestroy();
        clearPushState(service.getApplication());
    }

    private static void clearPushState(Application app) {
        ConnectRequest.getInstance().logout();
        ConnectRequest.getInstance().setLogined(false);
        ChannelIdRequest.getInstance().setAppId(AppInfoUtils.getAppId(app));
        ChannelIdRequest.getInstance().clearChannelId();
    }
}
