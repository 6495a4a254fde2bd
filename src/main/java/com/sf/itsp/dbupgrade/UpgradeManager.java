/*
 * Brings the main database forward from an older schema version by running its UpgradeStep list in
 * order. getInstance returns one shared instance, built on first use through the holder class.
 * Each step whose version is above fromVersion runs in its own transaction. A failing step is
 * rolled back and logged, and later steps still run.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.logger.Logger2;

import java.util.LinkedList;
import java.util.List;

public class UpgradeManager {
    private List<UpgradeStep> steps = new LinkedList<>();

    public static UpgradeManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Steps are listed by rising version (2, 3, 7 through 13). The order matters because the
     * PUSH_MESSAGE column steps must follow the step that creates that table. For fromVersion 8,
     * the last five steps run.
     */
    private UpgradeManager() {
        steps.add(new DeptCodeUpgradeStep());
        steps.add(new DriverLogDataTableStep());
        steps.add(new VehicleDetailUpgradeStep());
        steps.add(new GpsScopeStateUpgradeStep());
        steps.add(new PushMessageTableStep());
        steps.add(new RunStatusUpgradeStep());
        steps.add(new TaskRequireIdUpgradeStep());
        steps.add(new PushPackageCodeUpgradeStep());
        steps.add(new PushTitleUrlUpgradeStep());
    }

    public void upgrade(SQLiteDatabase db, int fromVersion) {
        for (UpgradeStep step : steps) {
            if (step.appliesTo(fromVersion)) {
                db.beginTransaction();
                try {
                    step.apply(db);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger2.error(step.getClass().getName() + " upgrade error", e);
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    // Lazy-initialised singleton holder
    private static final class InstanceHolder {
        private static UpgradeManager instance = new UpgradeManager();
    }
}
