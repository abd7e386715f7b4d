/*
 * Measures distances in meters between coordinates with a flat-earth approximation, and sums them
 * along a recorded track.
 */
package com.example.sport.util;

import com.example.sport.db.Trajectory;

import java.util.List;

/**
 * 距离计算工具类
 */
public class DistanceUtil {
    /**
     * A null list, or one with fewer than two points, gives 0.
     */
    public static double getDistance(List<Trajectory> trajectories) {
        double distance = 0;

        if (trajectories != null && trajectories.size() > 1) {
            for (int i = 0; i < trajectories.size() - 1; ++i) {

                Trajectory lastTrajectory = trajectories.get(i);
                Trajectory curTrajectory = trajectories.get(i + 1);

                // A pair counts only when tick increases, so ticks 1, 2, 2 add the first step and
                // skip the second.
                if (curTrajectory.tick > lastTrajectory.tick) {
                    distance += getDistance(lastTrajectory, curTrajectory);
                }
            }
        }
        return distance;
    }

    public static double getDistance(Trajectory t1, Trajectory t2) {
        return getDistanceByLatLng(t1.latitude,t1.longitude,t2.latitude,t2.longitude);
    }

    /**
     * 通过经纬度坐标点计算两点间的距离
     * @param lat1 第一点纬度坐标
     * @param lng1 第一点经度坐标
     * @param lat2 第二点纬度坐标
     * @param lng2 第二点经度坐标
     * @return 返回距离
     */
    public static double getDistanceByLatLng(double lat1, double lng1, double lat2, double lng2) {
        int M = 6371393;//地球半径
        double x, y, distance;
        // Scales degree differences to meters, shrinking longitude by the cosine of the mean
        // latitude; 0.001 degrees of latitude gives about 111.2 m, and the same longitude step at
        // latitude 60 gives about 55.6 m.
        x = (lng2 - lng1) * Math.PI * M * Math.cos(((lat1 + lat2) / 2) * Math.PI / 180) / 180;
        y = (lat2 - lat1) * Math.PI * M / 180;
        distance = Math.sqrt(x * x + y * y);//两点间距离
        return distance;
    }
}
