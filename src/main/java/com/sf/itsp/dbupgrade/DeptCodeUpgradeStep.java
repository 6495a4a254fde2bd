/*
 * Adds a nullable dept_code column to tt_driver_task when an upgrade starts from a version below
 * 2. UpgradeManager runs it first in its list.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 给tt_driver_task表添加dept_code字段
 */

public class DeptCodeUpgradeStep extends UpgradeStep {

    protected DeptCodeUpgradeStep() {
        super(2);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        if (!SqlValues.hasColumn(db, "tt_driver_task", "dept_code")) {
            SqlValues.addColumn(db, "tt_driver_task", "dept_code", "DEFAULT NULL");
        }


    }
}
