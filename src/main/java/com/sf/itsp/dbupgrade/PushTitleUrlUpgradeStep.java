/*
 * Adds TITLE and URL text columns to PUSH_MESSAGE for upgrades from versions below 13, the highest
 * version in UpgradeManager's list.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;

/**
 * 类描述：给PUSH_MESSAGE表添加TITLE,URL字段
 */

public class PushTitleUrlUpgradeStep extends UpgradeStep {

    protected PushTitleUrlUpgradeStep() {
        super(13);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        if (!SqlValues.hasColumn(db, "PUSH_MESSAGE", "TITLE")) {
            SqlValues.addColumn(db, "PUSH_MESSAGE","TITLE", "TEXT");
        }


        // URL is checked apart from TITLE, so a table that already holds TITLE still gets URL.
        if (!SqlValues.hasColumn(db, "PUSH_MESSAGE", "URL")) {
            SqlValues.addColumn(db, "PUSH_MESSAGE","URL", "TEXT");
        }

    }
}
