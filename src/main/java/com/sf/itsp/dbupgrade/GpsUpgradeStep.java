/*
 * Adds task_id, child_task_id, dept_code and serial columns to TM_GPS_MODEL for upgrades from
 * versions below 2. It is registered in GpsUpgradeManager, not UpgradeManager.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 类描述：给TM_GPS_MODEL表添加task_id,child_task_id,dept_code,serial字段
 */

public class GpsUpgradeStep extends UpgradeStep {
    protected GpsUpgradeStep() {
        super(2);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        // Each column has its own hasColumn check, so a table that already has some of the four
        // gets only the missing ones.
        if (!SqlValues.hasColumn(db,"TM_GPS_MODEL","task_id")) {
            SqlValues.addColumn(db,"TM_GPS_MODEL","task_id","INTEGER");//主任务号
        }
        if (!SqlValues.hasColumn(db, "TM_GPS_MODEL", "child_task_id")) {
            SqlValues.addColumn(db,"TM_GPS_MODEL", "child_task_id", "INTEGER");//子任务号
        }
        if (!SqlValues.hasColumn(db, "TM_GPS_MODEL", "dept_code")) {
            SqlValues.addColumn(db,"TM_GPS_MODEL", "dept_code", "TEXT");//机构编码
        }
        if (!SqlValues.hasColumn(db,"TM_GPS_MODEL", "serial")) {
            SqlValues.addColumn(db,"TM_GPS_MODEL", "serial", "TEXT");//流水号
        }

    }
}
