/*
 * For upgrades from versions below 7, adds columns to drive_vehicle_detail and several related
 * tables. Each column is guarded by its own hasColumn check, so only missing ones are added. The
 * whole method runs inside one transaction opened by UpgradeManager. An exception from any
 * addColumn therefore rolls back every column this step added, and UpgradeManager only logs it.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 类描述：drive_vehicle_detail等表增加字段
 */

public class VehicleDetailUpgradeStep extends UpgradeStep {
    protected VehicleDetailUpgradeStep() {
        super(7);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        // The place and time columns have no default, so existing rows read null there. The
        // longitude and latitude columns default to 0.
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "bill_number")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "bill_number", "TEXT");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "serial")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "serial", "TEXT");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "start_tm")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "start_tm", "INTEGER");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "start_place")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "start_place", "TEXT");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "start_longitude")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "start_longitude", "DOUBLE DEFAULT '0'");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "start_latitude")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "start_latitude", "DOUBLE DEFAULT '0'");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "end_place")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "end_place", "TEXT");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "end_longitude")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "end_longitude", "DOUBLE DEFAULT '0'");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "end_latitude")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "end_latitude", "DOUBLE DEFAULT '0'");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "end_tm")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "end_tm", "INTEGER");
        }
        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "exec_flg")) {
            // exec_flg defaults to 0, so existing rows count as not executing.
            SqlValues.addColumn(db, "drive_vehicle_detail", "exec_flg", "INTEGER NOT NULL DEFAULT '0'");//是否执行中 0:未执行 1:执行中
        }

        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "exec_num")) {
            // Existing rows get '/' for exec_num rather than a count pair like 2/3.
            SqlValues.addColumn(db, "drive_vehicle_detail", "exec_num", "TEXT NOT NULL DEFAULT '/'");//执行数  如2/3
        }

        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "exec_tm")) {
            SqlValues.addColumn(db, "drive_vehicle_detail", "exec_tm", "INTEGER");//执行时间
        }

        if (!SqlValues.hasColumn(db, "drive_vehicle_detail", "old_flg")) {
            // old_flg defaults to 1, so every row already in the table when the column is added is
            // marked as old task data. Rows inserted later without a value are marked the same
            // way.
            SqlValues.addColumn(db, "drive_vehicle_detail", "old_flg", "INTEGER NOT NULL DEFAULT '1'");//是否是老任务数据  0：否  1：是
        }

        // The same TEXT vehicle_code column is added to both TM_DRIVER_TASK_LOG and
        // TT_CHANGE_SHIFTS.
        if (!SqlValues.hasColumn(db, "TM_DRIVER_TASK_LOG", "vehicle_code")) {
            SqlValues.addColumn(db, "TM_DRIVER_TASK_LOG", "vehicle_code", "TEXT");//车辆编码
        }
        if (!SqlValues.hasColumn(db, "TT_CHANGE_SHIFTS", "vehicle_code")) {
            SqlValues.addColumn(db, "TT_CHANGE_SHIFTS", "vehicle_code", "TEXT");//车辆编码
        }

        // The department column is spelled differently per table. It is deptCode on
        // customize_task_template and customize_task, and dept_code on customize_task_abormity and
        // tt_custom_tak_log, so each table must be queried with its own spelling.
        if (!SqlValues.hasColumn(db, "customize_task_template", "deptCode")) {
            SqlValues.addColumn(db, "customize_task_template", "deptCode", "TEXT");//机构号
        }

        if (!SqlValues.hasColumn(db, "customize_task", "deptCode")) {
            SqlValues.addColumn(db, "customize_task", "deptCode", "TEXT");//机构号
        }

        if (!SqlValues.hasColumn(db, "customize_task_abormity", "dept_code")) {
            SqlValues.addColumn(db, "customize_task_abormity", "dept_code", "TEXT");//机构号
        }

        if (!SqlValues.hasColumn(db, "tt_custom_tak_log", "dept_code")) {
            SqlValues.addColumn(db, "tt_custom_tak_log", "dept_code", "TEXT");//机构号
        }


    }
}
