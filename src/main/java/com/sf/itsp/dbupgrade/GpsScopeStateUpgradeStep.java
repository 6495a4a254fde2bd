/*
 * For upgrades from versions below 8, adds in_gps_scope_state to TM_DRIVER_TASK_LOG when hasColumn
 * reports it missing.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 类描述：给TM_DRIVER_TASK_LOG表添加in_gps_scope_state字段
 */

public class GpsScopeStateUpgradeStep extends UpgradeStep {

    protected GpsScopeStateUpgradeStep() {
        super(8);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        if (!SqlValues.hasColumn(db, "TM_DRIVER_TASK_LOG", "in_gps_scope_state")) {
            // The column is NOT NULL, so it needs the default; rows already in the table take 0,
            // meaning outside the authorised scope.
            SqlValues.addColumn(db, "TM_DRIVER_TASK_LOG", "in_gps_scope_state", "INTEGER NOT NULL DEFAULT '0'");//是否在授权范围内 0:否 1:是
        }


    }
}
