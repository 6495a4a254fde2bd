package com.sf.itsp.dbupgrade;

import android.database.sqlite.SQLiteDatabase;

public abstract class UpgradeStep {
    private int version;

    protected UpgradeStep(int version) {
        this.version = version;
    }

    // A step runs only when the old database version is below the step's version
    public boolean appliesTo(int oldVersion) {
        // For example, a step with version 10 applies from 9 or lower but not from 10.
        return oldVersion < version;
    }

    public abstract void apply(SQLiteDatabase db);
}
