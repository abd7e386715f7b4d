/*
 * Sums elapsed time over a track by adding the time difference of each consecutive pair of points.
 */
package com.example.sport.util;

import com.example.sport.db.Trajectory;

import java.util.List;

public class RunTimeUtil {
    public static long getTotalRunTime(List<Trajectory> trajectories) {
        long totalTime = 0;

        // Null, empty or single-point input gives 0.
        if (trajectories != null && trajectories.size() > 1) {
            for (int i = 0; i < trajectories.size() - 1; i++) {
                Trajectory curPoint = trajectories.get(i);
                Trajectory nextPoint = trajectories.get(i + 1);

                // A pair whose tick does not increase adds nothing: ticks 1,2,2,3 with times
                // 0,5,9,12 give 5 + 3 = 8.
                if (nextPoint.tick > curPoint.tick) {
                    totalTime += (nextPoint.time - curPoint.time);
                }
            }
        }

        return totalTime;
    }
}
