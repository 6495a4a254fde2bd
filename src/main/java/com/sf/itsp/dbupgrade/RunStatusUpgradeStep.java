/*
 * Adds run_status to TM_DRIVER_TASK_LOG for upgrades from versions below 10, only when hasColumn
 * reports it missing.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 类描述：给TM_DRIVER_TASK_LOG表添加run_status字段
 */

public class RunStatusUpgradeStep extends UpgradeStep {

    protected RunStatusUpgradeStep() {
        super(10);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        if (!SqlValues.hasColumn(db, "TM_DRIVER_TASK_LOG", "run_status")) {
            // The non-null default lets existing rows take 0 when this NOT NULL column is added.
            SqlValues.addColumn(db, "TM_DRIVER_TASK_LOG", "run_status", "INTEGER NOT NULL DEFAULT '0'");//运营线任务执行状态
        }
    }
}
