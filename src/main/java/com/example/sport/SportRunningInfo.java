/*
 * Answers JS queries about the stored run trajectories off the UI thread: the smoothed track,
 * total distance in meters, total run time in milliseconds and every passed point, and it can also
 * clear the store. The constructor sets up TrajectoryDBManager, and each query reloads every row
 * from it, so results show whatever has been written up to that call.
 */
package com.example.sport;

import android.util.Log;

import com.example.sport.db.LatLng;
import com.example.sport.db.Trajectory;
import com.example.sport.db.TrajectoryDBManager;
import com.example.sport.util.DistanceUtil;
import com.example.sport.util.PathSmoothTool;
import com.example.sport.util.RunTimeUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class SportRunningInfo extends UniModule {

    private static final String TAG = "SportRunningInfo";

    private final PathSmoothTool mPathSmoothTool = new PathSmoothTool();

    public SportRunningInfo() {
        TrajectoryDBManager.init();
    }

    @UniJSMethod (uiThread = false)
    public List<Trajectory> getTrajectory() {
        List<Trajectory> allTrajectories = TrajectoryDBManager.getAllTrajectories();
        // Smoothing applies only to this returned list.
        return mPathSmoothTool.pathOptimize(allTrajectories);
    }

    @UniJSMethod (uiThread = false)
    public void clearTrajectory() {
        TrajectoryDBManager.clearAll();
    }

    @UniJSMethod (uiThread = false)
    public double getTotalMeters() {
        List<Trajectory> allTrajectories = TrajectoryDBManager.getAllTrajectories();
        // Distance and time come from the raw rows, not the smoothed path, so they can differ from
        // a length measured along getTrajectory's result.
        double distance = DistanceUtil.getDistance(allTrajectories);
        Log.d(TAG, "getTotalMeters: " + distance + "米");
        return distance;
    }

    @UniJSMethod (uiThread = false)
    public long getTotalTimeMillis() {
        List<Trajectory> allTrajectories = TrajectoryDBManager.getAllTrajectories();
        long totalTime = RunTimeUtil.getTotalRunTime(allTrajectories);
        Log.d(TAG, "getTotalTime: " + totalTime + "ms");
        return totalTime;
    }

    @UniJSMethod (uiThread = false)
    public List<LatLng> getAllPassedPoints() {
        return TrajectoryDBManager.getAllPassedPoints();
    }
}
