/*
 * Static access layer over the single writable track database. init builds the helper once and
 * opens the database, the insert methods add rows stamped with the current time, the getters read
 * whole tables back into objects, clearAll empties both tables and close releases the handle.
 * Every data method uses the shared mDatabase field directly, so init must run first, and again
 * after close, or those methods fail with a NullPointerException.
 */
package com.example.sport.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryDBManager {

    private static TrajectoryDBHelper mTrajectoryDBHelper;
    /**
     * Shared by all methods; null before init and after close.
     */
    private static SQLiteDatabase mDatabase;

    public static synchronized void init(){
        Log.i("TrajectoryDBManager","init");
        if(mTrajectoryDBHelper == null){
            Log.i("TrajectoryDBManager","创建mTrajectoryDBHelper");
            mTrajectoryDBHelper = new TrajectoryDBHelper(ApplicationUtil.getApplication());
        }
        // Reopens the database when it was never opened or has been closed, while the helper
        // instance is reused.
        if(mDatabase == null || !mDatabase.isOpen()){
            Log.i("TrajectoryDBManager","创建mDatabase");
            mDatabase = mTrajectoryDBHelper.getWritableDatabase();
        }
    }

    public static synchronized void close() {
        if (mDatabase != null) {
            mDatabase.close();
            // Clearing the field lets the next init see it as missing and open a fresh handle.
            mDatabase = null;
        }
    }

    public static List<Trajectory> getAllTrajectories() {
        List<Trajectory> trajectories = new ArrayList<>();

        // No selection or order is given, so every row is returned in whatever order SQLite
        // yields.
        try(Cursor cursor = mDatabase.query(TrajectoryDBHelper.TABLE_NAME_TRAJECTORIES,
                null, null, null, null,
                null, null)){
            // The cursor is closed by try-with-resources; any exception ends the loop, and the
            // rows read so far are still returned.
            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                Trajectory trajectory = new Trajectory();

                int index = cursor.getColumnIndexOrThrow(TrajectoryDBHelper.FIELD_TIME_LONG);
                trajectory.time = cursor.getLong(index);

                index = cursor.getColumnIndexOrThrow(TrajectoryDBHelper.FIELD_LATITUDE_DOUBLE);
                trajectory.latitude = cursor.getDouble(index);

                index = cursor.getColumnIndexOrThrow(TrajectoryDBHelper.FIELD_LONGITUDE_DOUBLE);
                trajectory.longitude = cursor.getDouble(index);

                index = cursor.getColumnIndexOrThrow(TrajectoryDBHelper.FIELD_TICK_LONG);
                trajectory.tick = cursor.getLong(index);

                trajectories.add(trajectory);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return trajectories;
    }

    public static void insertTrajectory(double latitude,
                                           double longitude,
                                           long tick) {
        ContentValues cv = new ContentValues();
        // time is set here from the system clock in milliseconds, not by the caller.
        cv.put(TrajectoryDBHelper.FIELD_TIME_LONG, System.currentTimeMillis());
        cv.put(TrajectoryDBHelper.FIELD_LATITUDE_DOUBLE, latitude);
        cv.put(TrajectoryDBHelper.FIELD_LONGITUDE_DOUBLE, longitude);
        cv.put(TrajectoryDBHelper.FIELD_TICK_LONG, tick);

        mDatabase.insert(TrajectoryDBHelper.TABLE_NAME_TRAJECTORIES, null, cv);
    }

    /**
     * Works like insertTrajectory but writes to the passed_points table, which has no tick column.
     */
    public static void insertPassedPoint(double latitude,
                                         double longitude) {
        ContentValues cv = new ContentValues();
        cv.put(TrajectoryDBHelper.FIELD_TIME_LONG, System.currentTimeMillis());
        cv.put(TrajectoryDBHelper.FIELD_LATITUDE_DOUBLE, latitude);
        cv.put(TrajectoryDBHelper.FIELD_LONGITUDE_DOUBLE, longitude);

        mDatabase.insert(TrajectoryDBHelper.TABLE_NAME_PASSED_POINTS, null, cv);
    }

    public static List<LatLng> getAllPassedPoints() {
        List<LatLng> passedPoints = new ArrayList<>();

        try(Cursor cursor = mDatabase.query(TrajectoryDBHelper.TABLE_NAME_PASSED_POINTS,
                null, null, null, null,
                null, null)){
            // Only the coordinates are read back; the stored time column is not carried into the
            // LatLng objects.
            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                LatLng latLng = new LatLng();

                int index = cursor.getColumnIndexOrThrow(TrajectoryDBHelper.FIELD_LATITUDE_DOUBLE);
                latLng.latitude = cursor.getDouble(index);

                index = cursor.getColumnIndexOrThrow(TrajectoryDBHelper.FIELD_LONGITUDE_DOUBLE);
                latLng.longitude = cursor.getDouble(index);

                passedPoints.add(latLng);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return passedPoints;
    }

    /**
     * Deletes rows but keeps both tables; because the id columns use AUTOINCREMENT, new ids
     * continue after the highest one ever used.
     */
    public static void clearAll() {
        mDatabase.execSQL("DELETE FROM "+TrajectoryDBHelper.TABLE_NAME_TRAJECTORIES);
        mDatabase.execSQL("DELETE FROM "+TrajectoryDBHelper.TABLE_NAME_PASSED_POINTS);
    }
}
