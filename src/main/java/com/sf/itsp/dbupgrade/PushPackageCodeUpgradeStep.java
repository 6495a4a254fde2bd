/*
 * Adds a PACKAGE_CODE text column to PUSH_MESSAGE for upgrades from versions below 12.
 * UpgradeManager runs it after PushMessageTableStep, which creates that table.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 类描述：给PUSH_MESSAGE表添加PACKAGE_CODE字段
 */

public class PushPackageCodeUpgradeStep extends UpgradeStep {

    protected PushPackageCodeUpgradeStep() {
        super(12);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        if (!SqlValues.hasColumn(db, "PUSH_MESSAGE", "PACKAGE_CODE")) {
            SqlValues.addColumn(db, "PUSH_MESSAGE","PACKAGE_CODE", "TEXT");
        }


    }
}
