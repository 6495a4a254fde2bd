/*
 * Runs the GPS-side schema steps, here only GpsUpgradeStep, against a database being upgraded from
 * a given version. getInstance hands out one shared manager, built through a holder class. upgrade
 * walks the step list and runs each step whose version is above fromVersion in its own
 * transaction. A failure in a step is logged, not rethrown.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.logger.Logger2;

import java.util.LinkedList;
import java.util.List;

public class GpsUpgradeManager {

    private List<UpgradeStep> steps = new LinkedList<>();

    public static GpsUpgradeManager getInstance() {
        return InstanceHolder.instance;
    }

    private GpsUpgradeManager() {
        steps.add(new GpsUpgradeStep());
    }

    public void upgrade(SQLiteDatabase db, int fromVersion) {
        for (UpgradeStep step : steps) {
            if (step.appliesTo(fromVersion)) {
                db.beginTransaction();
                try {
                    step.apply(db);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger2.error(step.getClass().getName() + "gps upgrade error", e);
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    // Lazy-initialised singleton holder
    private static final class InstanceHolder {
        private static GpsUpgradeManager instance = new GpsUpgradeManager();
    }
}
