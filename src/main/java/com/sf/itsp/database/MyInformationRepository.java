/*
 * Holds a user's profile record in TABLE_MY_INFORMATION. The fields are paths to front and reverse
 * images for ID, driving, vehicle and health documents, plus city, username and address. The
 * anonymous ContentMapper converts between MyInformation and rows in both directions, with keys
 * that match the columns created in createTable. Besides the constructor, createTable is the only
 * public method, and it should run once when the database is created.
 */
package com.sf.itsp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.framework.domain.MyInformation;
import com.sf.itsp.util.DatabaseHelper;

/**
 * 用户信息存储表
 */
public class MyInformationRepository {
    private DatabaseHelper databaseHelper;
    /**
     * A raw ContentMapper holding a MyInformation mapper; callers using it get unchecked
     * conversions. Neither direction touches the id column.
     */
    private final ContentMapper myInformationMapper = new ContentMapper<MyInformation>() {
        @Override
        public ContentValues toContentValues(MyInformation object) {
            // Leaving out id lets the AUTOINCREMENT primary key assign one on insert; every key
            // here must match a column name in createTable, or the write fails.
            ContentValues values = new ContentValues();
            values.put("id_front_path", object.getIdFrontImage());
            values.put("id_reverse_path", object.getIdReverseImage());

            values.put("driver_front_path", object.getDrivenFrontImage());
            values.put("driver_reverse_path", object.getDrivenReverseImage());

            values.put("vehicle_front_path", object.getVehicleFrontImage());
            values.put("vehicle_reverse_path", object.getVehicleReverseImage());

            values.put("health_front", object.getHealthFrontImage());
            values.put("health_reverse", object.getHealthReverserImage());

            values.put("city", object.getCity());
            values.put("username", object.getUsername());
            values.put("address", object.getAddress());
            return values;
        }

        @Override
        public MyInformation mapRow(Cursor cursor) {
            // Columns are looked up by name, so column order in the cursor does not matter; the
            // row id is not copied onto the object.
            MyInformation myInformation = new MyInformation();
            myInformation.setIdFrontImage(DbHelper.getString(cursor, "id_front_path"));
            myInformation.setIdReverseImage(DbHelper.getString(cursor, "id_reverse_path"));

            myInformation.setDrivenFrontImage(DbHelper.getString(cursor, "driver_front_path"));
            myInformation.setDrivenReverseImage(DbHelper.getString(cursor, "driver_reverse_path"));

            myInformation.setVehicleFrontImage(DbHelper.getString(cursor, "vehicle_front_path"));
            myInformation.setVehicleReverseImage(DbHelper.getString(cursor, "vehicle_reverse_path"));

            myInformation.setHealthFrontImage(DbHelper.getString(cursor, "health_front"));
            myInformation.setHealthReverserImage(DbHelper.getString(cursor, "health_reverse"));
            myInformation.setCity(DbHelper.getString(cursor, "city"));
            myInformation.setAddress(DbHelper.getString(cursor, "address"));
            myInformation.setUsername(DbHelper.getString(cursor, "username"));
            return myInformation;
        }
    };

    public MyInformationRepository(DatabaseHelper databaseHelper){
        this.databaseHelper = databaseHelper;
    }

    public void createTable(SQLiteDatabase db) {
        // Apart from the autoincrement id, every column is nullable TEXT, so a profile with
        // missing images or address can still be stored.
        SqlValues.createTable(db, "TABLE_MY_INFORMATION",
                SqlValues.column("id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlValues.column("id_front_path", "TEXT"),
                SqlValues.column("id_reverse_path", "TEXT"),

                SqlValues.column("driver_front_path", "TEXT"),
                SqlValues.column("driver_reverse_path", "TEXT"),

                SqlValues.column("vehicle_front_path", "TEXT"),
                SqlValues.column("vehicle_reverse_path", "TEXT"),

                SqlValues.column("health_front", "TEXT"),
                SqlValues.column("health_reverse", "TEXT"),

                SqlValues.column("city", "TEXT"),
                SqlValues.column("username", "TEXT"),
                SqlValues.column("address", "TEXT")
        );
    }


}
