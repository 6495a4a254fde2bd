package com.sf.itsp.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sf.framework.TransitApplication;
import com.sf.framework.domain.GpsModelResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.service.StartedServices;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.GpsDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The clean-up the application starts at launch removes the logged-in account's old rows and leaves other accounts' rows. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTaskTest {

    @After
    public void tearDown() throws Exception {
        StartedServices.closeDatabases();
    }

    @Test
    public void removesTheAccountsOldRows() throws Exception {
        TransitApplication app = TransitApplication.getInstance();
        Date tenDaysAgo = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10));
        LocationInfo fix = new LocationInfo();
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        AppPreferences.setLoginAccountId(app, "driver02");
        DatabaseHelper.getInstance().addDriverTaskLog(
                DriverTaskLogResult.buildOneDriverTaskLogResult(2001L, "755A", "T2001", 1, "driver02", 2, tenDaysAgo));
        AppPreferences.setLoginAccountId(app, "driver01");
        DatabaseHelper.getInstance().addDriverTaskLog(
                DriverTaskLogResult.buildOneDriverTaskLogResult(1001L, "755A", "T1001", 1, "driver01", 2, tenDaysAgo));
        GpsModelResult gps = GpsModelResult.generateGpsModel("粤B12345", "driver01", 1, fix, 1001L, 0L, "755A", "T1001");
        gps.setCreateTime(tenDaysAgo);
        GpsDatabaseHelper.getInstance().saveRecord(gps);
        assertEquals(1, DatabaseHelper.getInstance().getDriverTaskLogs().size());
        assertEquals(1, GpsDatabaseHelper.getInstance().loadAllRecords().size());

        // the clean-up the application started at launch now runs
        new StartedServices(app).runStartedWork();

        assertTrue(DatabaseHelper.getInstance().getDriverTaskLogs().isEmpty());
        assertTrue(GpsDatabaseHelper.getInstance().loadAllRecords().isEmpty());
        AppPreferences.setLoginAccountId(app, "driver02");
        assertEquals(1, DatabaseHelper.getInstance().getDriverTaskLogs().size());
    }
}
