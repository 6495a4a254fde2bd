/*
 * Tests DatabaseHelper under BareTransitApplication, with driver01 as the logged-in account. A new
 * database gets the seventeen listed tables at version 13. A hand-built version 8 file is upgraded
 * in place, gaining new columns and keeping its row. A driver-task log stays listed until it is
 * removed. Push messages are read back only for the current account. Each test gets the singleton
 * from getInstance, and the After method closes it and clears it.
 */
package com.sf.itsp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;
import com.sf.framework.BareTransitApplication;
import com.sf.framework.TransitApplication;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.MessageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/** The main local database: creation, upgrade from an old version, and two of the jobs that store through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareTransitApplication.class)
public class DatabaseHelperTest {

    private Context context;

    @Before
    public void logIn() {
        context = TransitApplication.getInstance();
        // Reads of logs and messages filter by this account id, which the message test depends on.
        AppPreferences.setLoginAccountId(context, "driver01");
    }

    /** Each test gets a fresh application and data directory, so the singleton must not outlive it. */
    @After
    public void dropSingleton() throws Exception {
        // The static instance field is read by reflection and set to null, so the next getInstance
        // builds a new helper.
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
    }

    @Test
    public void createsAllTables() {
        // Getting a writable database makes the helper create the file and its tables.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        String[] tables = {"PUSH_MESSAGE", "TABLE_MY_INFORMATION", "tt_driver_task", "tt_driver_task_detail",
                "TM_DRIVER_TASK_LOG", "TM_ABNORMITY_REPORT", "TT_ABNORMAL_PHOTO", "customize_task",
                "customize_task_template", "tt_custom_tak_log", "customize_task_abormity",
                "customize_task_abnormal_photo", "TT_CHANGE_SHIFTS", "drive_vehicle_detail", "tt_three_check",
                "tt_log_report", "ti_driver_log_data"};
        for (String table : tables) {
            assertTrue(table, SqlValues.hasTable(db, table));
        }
        assertEquals(13, db.getVersion());
    }

    @Test
    public void upgradesVersion8Database() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        // The old file is written at the helper's own database path before the helper opens it.
        // The helper's first open then finds version 8 and upgrades instead of creating.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(helper.getDatabaseName()), null);
        // Only a few columns exist here; the upgrade has to add the ones checked below.
        old.execSQL("CREATE TABLE tt_driver_task (local_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, dept_code TEXT)");
        old.execSQL("CREATE TABLE TM_DRIVER_TASK_LOG (id INTEGER PRIMARY KEY AUTOINCREMENT, driver_task_id INTEGER,"
                + " status INTEGER NOT NULL, in_gps_scope_state INTEGER NOT NULL DEFAULT '0')");
        // This row is there to show that the upgrade keeps existing data.
        old.execSQL("INSERT INTO TM_DRIVER_TASK_LOG (driver_task_id, status) VALUES (7, 0)");
        old.setVersion(8);
        old.close();

        SQLiteDatabase db = helper.getWritableDatabase();

        assertEquals(13, db.getVersion());
        assertTrue(SqlValues.hasColumn(db, "TM_DRIVER_TASK_LOG", "run_status"));
        assertTrue(SqlValues.hasColumn(db, "tt_driver_task", "require_id"));
        assertTrue(SqlValues.hasColumn(db, "tt_driver_task", "biz_type"));
        assertTrue(SqlValues.hasColumn(db, "PUSH_MESSAGE", "PACKAGE_CODE"));
        assertTrue(SqlValues.hasColumn(db, "PUSH_MESSAGE", "TITLE"));
        assertTrue(SqlValues.hasColumn(db, "PUSH_MESSAGE", "URL"));
        // The kept row reads run_status 0, so the row survived and the added column holds 0 for
        // it.
        Cursor kept = db.rawQuery("SELECT run_status FROM TM_DRIVER_TASK_LOG WHERE driver_task_id = 7", null);
        assertTrue(kept.moveToFirst());
        assertEquals(0, kept.getInt(0));
        kept.close();
    }

    @Test
    public void driverTaskLogIsPendingUntilUploaded() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        DriverTaskLogResult log = DriverTaskLogResult.buildOneDriverTaskLogResult(
                1001L, "755A", "T1001", 1, "driver01", 2, new Date());

        // The first insert into the new table returns 1.
        assertEquals(1, helper.addDriverTaskLog(log));
        List<DriverTaskLogResult> pending = helper.getDriverTaskLogs();
        assertEquals(1, pending.size());
        assertEquals(1001L, pending.get(0).getDriverTaskId());

        // The id comes from the listed row, and true means a row was removed.
        assertTrue(helper.removeDriverTaskLog(pending.get(0).getId()));
        assertTrue(helper.getDriverTaskLogs().isEmpty());
    }

    @Test
    public void pushMessageIsReadBackForTheLoggedInAccount() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        // One message for the logged-in driver01 and one for driver02, so the read below must drop
        // the second.
        long id = helper.saveMessageItem(new MessageItem(null, "driver01", null, "TASK", "755A", 1, false,
                new Date(), "新任务", "任务通知", null, "TN1", false, false, "PK1"));
        helper.saveMessageItem(new MessageItem(null, "driver02", null, "TASK", "755A", 1, false,
                new Date(), "别人的任务", "任务通知", null, "TN2", false, false, "PK2"));

        List<MessageItem> items = helper.getMessageItems(1);
        // Only driver01's message comes back, matched by the id saveMessageItem returned.
        assertEquals(1, items.size());
        assertEquals(id, items.get(0).getId().longValue());
        assertEquals("新任务", items.get(0).getMessage());
        assertEquals("PK1", items.get(0).getPackageCode());
        assertFalse(items.get(0).isRead());
    }
}
