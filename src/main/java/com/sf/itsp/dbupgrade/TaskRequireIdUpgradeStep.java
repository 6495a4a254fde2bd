/*
 * Adds require_id and biz_type integer columns to tt_driver_task for upgrades from versions below
 * 11, each behind its own hasColumn check.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 类描述：给tt_driver_task表添加require_id,biz_type字段
 */

public class TaskRequireIdUpgradeStep extends UpgradeStep {

    protected TaskRequireIdUpgradeStep() {
        super(11);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        if (!SqlValues.hasColumn(db, "tt_driver_task", "require_id")) {
            // Both columns are NOT NULL with default '0', so rows already in the table get 0.
            // SQLite stores the quoted '0' as an integer in an INTEGER column.
            SqlValues.addColumn(db, "tt_driver_task", "require_id", "INTEGER NOT NULL DEFAULT '0'");//任务归属业务要求表主键
        }

        if (!SqlValues.hasColumn(db, "tt_driver_task", "biz_type")) {
            SqlValues.addColumn(db, "tt_driver_task", "biz_type", "INTEGER NOT NULL DEFAULT '0'");//任务归属业类型
        }


    }
}
