/*
 * Defines and creates the SQLite schema for recorded track points and for passed route points, in
 * two tables sharing the time, latitude and longitude columns, with tick only in the trajectory
 * table. SQLiteOpenHelper calls onCreate on a fresh database and onUpgrade when the stored version
 * is below VERSION. The upgrade drops both tables and rebuilds them through onCreate, so stored
 * points are lost on every version bump.
 */
package com.example.sport.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TrajectoryDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "bd_trajectory.sqlite";
    /**
     * Raising this number makes existing installs run onUpgrade, which discards all stored rows.
     */
    private static final int VERSION = 3;

    public static final String TABLE_NAME_TRAJECTORIES = "trajectories";
    public static final String FIELD_ID_INT = "id";
    public static final String FIELD_TIME_LONG = "time";
    public static final String FIELD_LATITUDE_DOUBLE = "latitude";
    public static final String FIELD_LONGITUDE_DOUBLE = "longitude";
    public static final String FIELD_TICK_LONG = "tick";
    public static final String TABLE_NAME_PASSED_POINTS = "passed_points";

    public TrajectoryDBHelper(Context context) {
        // The application context is passed so the helper does not keep a shorter-lived context
        // alive.
        super(context.getApplicationContext(), DB_NAME, null, VERSION);
    }

    private static final String CREATE_TABLE_START_SQL = "CREATE TABLE IF NOT EXISTS ";

    private static final String CREATE_TABLE_PRIMARY_SQL = " INTEGER PRIMARY KEY AUTOINCREMENT, ";

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTrajectoryTables(db);
        createPassedPointTables(db);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME_TRAJECTORIES;
            db.execSQL(sql);
            sql = "DROP TABLE IF EXISTS " + TABLE_NAME_PASSED_POINTS;
            db.execSQL(sql);
            onCreate(db);
        }
    }

    /**
     * Builds CREATE TABLE IF NOT EXISTS trajectories (id INTEGER PRIMARY KEY AUTOINCREMENT, time
     * long, latitude double, longitude double, tick long); under SQLite affinity rules the long
     * columns get NUMERIC and the double columns REAL affinity.
     */
    public synchronized void createTrajectoryTables(SQLiteDatabase db) {
        // A null or read-only handle is swapped for a writable one so the CREATE statement can
        // run.
        if (db == null || db.isReadOnly()) {
            db = getWritableDatabase();
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CREATE_TABLE_START_SQL)
                .append(TABLE_NAME_TRAJECTORIES)
                .append(" (")
                .append(FIELD_ID_INT)
                .append(CREATE_TABLE_PRIMARY_SQL);

        stringBuilder.append(FIELD_TIME_LONG)
                .append(" long, ");
        stringBuilder.append(FIELD_LATITUDE_DOUBLE)
                .append(" double, ");
        stringBuilder.append(FIELD_LONGITUDE_DOUBLE)
                .append(" double, ");
        stringBuilder.append(FIELD_TICK_LONG)
                .append(" long)");

        // A failing statement is only logged, so the method returns normally even when the table
        // was not created.
        try {
            String sql = stringBuilder.toString();
            Log.i("TrajectoryDBHelper",sql);
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public synchronized void createPassedPointTables(SQLiteDatabase db) {
        if (db == null || db.isReadOnly()) {
            db = getWritableDatabase();
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CREATE_TABLE_START_SQL)
                .append(TABLE_NAME_PASSED_POINTS)
                .append(" (")
                .append(FIELD_ID_INT)
                .append(CREATE_TABLE_PRIMARY_SQL);

        stringBuilder.append(FIELD_TIME_LONG)
                .append(" long, ");
        stringBuilder.append(FIELD_LATITUDE_DOUBLE)
                .append(" double, ");
        stringBuilder.append(FIELD_LONGITUDE_DOUBLE)
                .append(" double)");

        try {
            String sql = stringBuilder.toString();
            Log.i("TrajectoryDBHelper",sql);
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
