/*
 * Creates the ti_driver_log_data table for upgrades from versions below 3, only when hasTable
 * reports it absent, by calling DriverLogStore's createTable with the database being upgraded.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;
import com.sf.itsp.database.DriverLogStore;
import com.sf.itsp.util.DatabaseHelper;

/**
 * 创建ti_driver_log_data表
 */

public class DriverLogDataTableStep extends UpgradeStep {

    protected DriverLogDataTableStep() {
        super(3);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        if (!SqlValues.hasTable(db,"ti_driver_log_data")) {
          new DriverLogStore(DatabaseHelper.getInstance()).createTable(db);
        }


    }

}
