/*
 * Creates the PUSH_MESSAGE table through MessageRepository for upgrades from versions below 9,
 * skipping it when hasTable finds the table. The version 12 and 13 steps then add columns to this
 * table.
 */
package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.SqlValues;
import com.sf.itsp.database.MessageRepository;
import com.sf.itsp.util.DatabaseHelper;

/**
 * 类描述：创建推送信息表
 */

public class PushMessageTableStep extends UpgradeStep {
    protected PushMessageTableStep() {
        super(9);
    }

    @Override
    public void apply(SQLiteDatabase db) {
        if (!SqlValues.hasTable(db, "PUSH_MESSAGE")) {
            new MessageRepository(DatabaseHelper.getInstance()).createTable(db);
        }
    }
}
