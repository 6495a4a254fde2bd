/*
 * Starts CacheGpsService with fine location granted, injects a GPS location through the shadow
 * LocationManager, and checks that the application's stored location matches it. Idling the main
 * looper delivers the simulated location before the assertions run.
 */
package com.sf.itsp.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sf.framework.TransitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The location service keeps the application's last fix from what the device's location provider reports. */
@RunWith(RobolectricTestRunner.class)
public class CacheGpsServiceTest {

    @Test
    public void fixFromTheProviderBecomesTheAppsLocation() {
        TransitApplication app = TransitApplication.getInstance();
        // Granted before the service is built and started.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // startCommand with flags 0 and start id 1, as for a plain start.
        Robolectric.buildService(CacheGpsService.class).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        // Stamped with the current time, so the location is recent.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // Compared within 1e-6 degrees, since coordinates are doubles.
        assertEquals(22.54, app.getLocationInfo().getLatitude(), 1e-6);
        assertEquals(114.05, app.getLocationInfo().getLongitude(), 1e-6);
    }
}
