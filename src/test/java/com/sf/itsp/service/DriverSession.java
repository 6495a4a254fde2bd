/*
 * Shared setup for tests that need a logged-in driver. logIn first lets the app's started work
 * finish, then points both server keys at the given URL. Next it sends the app's LoginRequest for
 * siji and waits through services.runUntil. Last, it stores the account, token and logged-in flag
 * that later requests and screens read. pointServersAt is public so tests can redirect the servers
 * on their own.
 */
package com.sf.itsp.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.network.http.ApiResponse;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.LoginRequest;
import com.sf.framework.util.AppUtil;
import com.sf.itsp.util.AppPreferences;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Lets the app's launch work finish, points the app at a server and logs the seeded enterprise driver in through the
 * app's own login request.
 */
public final class DriverSession {

    /**
     * Holds only static helpers, so it has no instances.
     */
    private DriverSession() {
    }

    public static void logIn(TransitApplication app, String serverUrl, StartedServices services) throws Exception {
        // Runs first, so launch work finishes before the metadata is changed and the login is
        // sent.
        services.runStartedWork();
        pointServersAt(app, serverUrl);
        AtomicReference<ApiResponse> reply = new AtomicReference<>();
        new LoginRequest(app).setUsername("siji").setPassword("siji123")
                .setAppId(AppUtil.getAppId(app)).setAppKey(AppUtil.getAppKey(app))
                .setAppSecret(AppUtil.getAppSecurity(app)).setDeviceId("robolectric")
                .setUserType(4).setSuccessListener(reply::set).execute();
        // Only the success listener is set, so if no success reply arrives before runUntil stops,
        // this assertion fails.
        assertTrue(services.runUntil(() -> reply.get() != null));
        JSONObject user = new JSONObject(reply.get().body);
        // These are what the request layer sends back as the token and appUserName headers.
        AppPreferences.setLoginAccountId(app, user.getString("username"));
        AppPreferences.saveToken(app, user.getString("token"));
        // Marked logged in, as after a real login.
        AppPreferences.setLoggedIn(app, true);
    }

    public static void pointServersAt(TransitApplication app, String url) {
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("HTTP_SERVER", url);
        metaData.putString("IMAGE_SERVER", url);
    }
}
