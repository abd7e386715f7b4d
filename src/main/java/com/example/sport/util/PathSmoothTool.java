/*
 * Cleans a recorded track of Trajectory points in passes that pathOptimize chains in order: drop
 * consecutive repeated positions, drop points lying too far from the line through their
 * neighbours, smooth each point with a Kalman-style filter, then thin points lying almost on that
 * line. The filter keeps its variance state in instance fields that carry from one point to the
 * next and are reset by initial(), so that state is shared by every call on the same instance.
 * Both distance passes measure with calculateDistanceFromPoint, which projects a point onto a
 * segment and gets the great-circle distance in meters from calculateLineDistance.
 */
package com.example.sport.util;

import com.example.sport.db.Trajectory;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹优化工具，良好的轨迹优化算法能够去除轨迹大量冗余的点，并且提高轨迹平滑度，改善用户的视觉体验。
 * 此工具类提供了常用的优化方案，可单独使用，也可组合使用：
 * 1.利用卡尔曼滤波平滑轨迹；
 * 2.对采集的轨迹点进行噪声过滤；
 * 3.利用阈值过滤法抽稀轨迹点。
 */

public class PathSmoothTool {

    /**
     * Number of filter passes applied to each point; kalmanFilterPoint clamps it to 1..5.
     */
    private int mIntensity = 3;
    /**
     * Thinning distance in meters: a middle point whose distance to its neighbour segment is not
     * above this is dropped.
     */
    private float mThreshold = 0.3f;
    /**
     * Noise distance in meters: a middle point at or beyond this distance from its neighbour
     * segment is dropped.
     */
    private float mNoiseThreshold = 10.0f;

    /**
     * Process spread used in every filter step; zero means initial() has not run yet, which
     * kalmanFilterPoint checks.
     */
    private double pdelt_x;
    private double pdelt_y;

    /**
     * Measurement spread, rewritten at the end of each kalmanFilter call and read by the next one,
     * so results depend on call order.
     */
    private double mdelt_x;
    private double mdelt_y;

    /**
     * Both are added into the filter formulas; at 0.0 they change nothing.
     */
    private double m_R = 0.0;
    private double m_Q = 0.0;

    private double gauss_x;
    private double gauss_y;

    private double kalmanGain_x;
    private double kalmanGain_y;

    private double estimate_x;
    private double estimate_y;

    private double lastLocation_x;
    private double currentLocation_x;
    private double lastLocation_y;
    private double currentLocation_y;



    /**
     * 获取平滑处理级数
     * @return 平滑处理级数
     */
    public int getIntensity() {
        return mIntensity;
    }
    /**
     * 设置平滑处理级数
     * @param value 设置值
     */
    public void setIntensity(int value) {
        mIntensity = value;
    }

    /**
     * 获取轨迹抽稀阈值
     * @return 阈值
     */
    public float getThreshold() {
        return mThreshold;
    }
    /**
     * 设置轨迹抽稀阈值
     * @param value 设置值
     */
    public void setThreshold(float value) {
        mThreshold = value;
    }

    /**
     * 设置轨迹点噪声过滤阈值
     * @param value 设置值
     */
    public void setNoiseThreshold(float value) {
        mNoiseThreshold = value;
    }


    /**
     * 综合使用各种优化算法，并给出优化结果
     * @param originList 待优化轨迹数据
     * @return 优化后的轨迹数据
     */
    public List<Trajectory> pathOptimize(List<Trajectory> originList){
        // Null or single-point input comes back as the same list; otherwise each pass consumes the
        // previous pass's output.
        List<Trajectory> resultList = originList;
        if (originList != null && originList.size() >= 2) {
                originList = removeDuplicates(originList);
                originList = removeNoisePoint(originList);
                originList = kalmanFilterPath(originList);
                originList = reducerVerticalThreshold(originList);
                resultList = originList;
        }
        return resultList;
    }

    /**
     * 去除掉重复无用点
     * @param originList 待优化轨迹数据
     * @return 优化后的轨迹数据
     */
    public List<Trajectory> removeDuplicates(List<Trajectory> originList) {

        List<Trajectory> resultList = originList;
        if (originList != null && originList.size() >= 2) {
            resultList = new ArrayList<Trajectory>();
            Trajectory preLocation = originList.get(0);
            resultList.add(preLocation);

            // Each point is compared with the last kept point, not with every earlier one, so only
            // consecutive repeats go: A,A,B,A becomes A,B,A.
            for (int i = 1; i < originList.size(); i++) {
                if (preLocation.latitude != originList.get(i).latitude ||
                        preLocation.longitude != originList.get(i).longitude) {
                    preLocation = originList.get(i);
                    resultList.add(preLocation);
                }
            }
        }
        return resultList;
    }

    /**
    * 采用卡尔曼滤波平滑路径
    * @param originList 待优化轨迹数据
    * @return 优化后的轨迹数据
    */
    public List<Trajectory> kalmanFilterPath(List<Trajectory> originList) {
        // Uses the current mIntensity, so setIntensity must be called before this to take effect.
        return kalmanFilterPath(originList, mIntensity);
    }


    /**
     * 对轨迹点进行噪声过滤
     * @param originList 待优化轨迹数据
     * @return 优化后的轨迹数据
     */
    public List<Trajectory> removeNoisePoint(List<Trajectory> originList) {

        List<Trajectory> resultList = originList;
        if (originList != null && originList.size() >= 2) {
            resultList = reduceNoisePoint(originList, mNoiseThreshold);
        }
        return resultList;
    }


    /**
     * 采用卡尔曼滤波法进行路径平滑处理
     * @param lastLoc 上一次位置坐标
     * @param curLoc 需要修正的位置坐标
     * @return 修正的结果
     */
    public Trajectory kalmanFilterPoint(Trajectory lastLoc, Trajectory curLoc) {
        return kalmanFilterPoint(lastLoc, curLoc, mIntensity);
    }


    /**
     * 抽稀采集的轨迹点
     * @param originList 待优化轨迹数据
     * @return 优化后的轨迹数据
     */
    public List<Trajectory> reducerVerticalThreshold(List<Trajectory> originList) {
        return reducerVerticalThreshold(originList, mThreshold);
    }


   /**
    * 采用卡尔曼滤波平滑路径
    * @param originList 待优化轨迹数据
    * @return 优化后的轨迹数据
    */
    private List<Trajectory> kalmanFilterPath(List<Trajectory> originList, int intensity)
    {
        Trajectory tcp;
        List<Trajectory> resultList = originList;

        if (originList != null && originList.size() > 2) {
            resultList = new ArrayList<Trajectory>();
            // Resets the variance fields so a new track does not inherit the spread left by the
            // previous one.
            initial();

            Trajectory preLocation = originList.get(0);
            resultList.add(preLocation);

            // Each raw point is filtered against the previous filtered point rather than the
            // previous raw point, so the smoothing carries along the whole track; the first point
            // is kept unfiltered.
            for (int i = 1; i < originList.size(); i++) {
                tcp = kalmanFilterPoint(preLocation, originList.get(i), intensity);
                // A null result only comes from a null point in the list, which is then skipped.
                if ( tcp != null ) {
                    resultList.add(tcp);
                    preLocation = tcp;
                }
            }
        }

        return resultList;
    }


    /**
     * 采用卡尔曼滤波法进行路径平滑处理
     * @param lastLoc 上一次位置坐标
     * @param curLoc 需要修正的位置坐标
     * @param intensity 平滑程度
     * @return 修正的结果
     */
    private Trajectory kalmanFilterPoint(Trajectory lastLoc, Trajectory curLoc, int intensity) {
        // Lazy setup for direct single-point calls that never went through kalmanFilterPath.
        if (pdelt_x == 0 || pdelt_y == 0)
        {
            initial();
        }

        Trajectory result = null;

        if (lastLoc != null && curLoc != null) {
            if (intensity < 1) {
                intensity = 1;
            }
            else if (intensity > 5) {
                intensity = 5;
            }

            // Every extra pass filters the previous estimate again against lastLoc, pulling the
            // point further toward it; more passes mean a smoother but more lagging track.
            for (int i=0; i<intensity; i++) {
                result = kalmanFilter(lastLoc.longitude, curLoc.longitude, lastLoc.latitude, curLoc.latitude);
                // kalmanFilter builds a new point from coordinates only, so tick and time are
                // copied back from the raw point.
                result.tick = curLoc.tick;
                result.time = curLoc.time;
                curLoc = result;
            }
        }
        return result;
    }

    /**
     * 初始化数据
     */
    private void initial() {

        this.pdelt_x = 0.001;
        this.pdelt_y = 0.001;

        this.mdelt_x = 5.698402909980532E-4;
        this.mdelt_y = 5.698402909980532E-4;

    }

    /**
     * 卡尔曼滤波
     * @param oldValue_x 上一次X轴学习后的位置坐标
     * @param value_x X轴当前的传感器的位置坐标
     * @param oldValue_y 上一次Y轴学习后的位置坐标
     * @param value_y Y轴当前的传感器的位置坐标
     * @return 学习后的结果
     */
    private Trajectory kalmanFilter(double oldValue_x, double value_x, double oldValue_y, double value_y) {
        /**
         * 计算X轴方向
         */
        this.lastLocation_x = oldValue_x;
        // X is longitude and Y is latitude; both axes run the same steps with separate state.
        this.currentLocation_x = value_x;
        // 计算状态方差
        this.gauss_x = Math.sqrt(this.pdelt_x * this.pdelt_x + this.mdelt_x * this.mdelt_x) + this.m_Q;
        // 计算卡尔曼增益
        this.kalmanGain_x = Math.sqrt((this.gauss_x * this.gauss_x) / (this.gauss_x * this.gauss_x + this.pdelt_x * this.pdelt_x)) + this.m_R;

        // 计算卡尔曼滤波估算值
        this.estimate_x = this.kalmanGain_x * (this.currentLocation_x - this.lastLocation_x) + this.lastLocation_x;
        // The spread computed here is what the next call's gauss_x starts from, so it must be
        // updated after the estimate, not before.
        this.mdelt_x = Math.sqrt((1 - this.kalmanGain_x) * this.gauss_x * this.gauss_x);// 当前状态方差


        /**
         * 计算Y轴方向
         */
        this.lastLocation_y = oldValue_y;
        this.currentLocation_y = value_y;
        // 计算系统预测方差
        this.gauss_y = Math.sqrt(this.pdelt_y * this.pdelt_y + this.mdelt_y * this.mdelt_y) + this.m_Q;
        //        计算卡尔曼增益
        this.kalmanGain_y = Math.sqrt((this.gauss_y * this.gauss_y) / (this.gauss_y * this.gauss_y + this.pdelt_y * this.pdelt_y)) + this.m_R;
        // 计算卡尔曼滤波估算值
        this.estimate_y = this.kalmanGain_y * (this.currentLocation_y - this.lastLocation_y) + this.lastLocation_y;
        // Same update for the latitude axis.
        this.mdelt_y = Math.sqrt((1 - this.kalmanGain_y) * this.gauss_y * this.gauss_y);

        // 将最新数据封装在Trajectory当中
        return new Trajectory(this.estimate_y, this.estimate_x);
    }


   /**
    * 采用阈值过滤法抽稀经采集处理的点
    * @param originList 待优化轨迹数据
    * @param threshHold 阈值
    * @return 优化后的轨迹数据
    */
   private List<Trajectory> reducerVerticalThreshold(List<Trajectory> originList, float threshHold) {

       List<Trajectory> resultList = originList;
       if (originList != null && originList.size() > 2) {
           resultList = new ArrayList<Trajectory>();
           Trajectory curLocation;
           // The first point (nothing kept yet) and the last point are always kept; a middle point
           // is tested against the segment from the last kept point to the next raw point.
           for (int i = 0; i < originList.size(); i++) {
               Trajectory preLocation = getLastLocation(resultList);
               curLocation = originList.get(i);
               if (preLocation == null || i == originList.size() - 1) {
                   resultList.add(curLocation);
               } else {
                   // 求出b到a和c连线的垂直距离
                   Trajectory middleLocation = originList.get(i + 1);
                   double distanceBA = calculateDistanceFromPoint(
                           curLocation, preLocation, middleLocation);

                   // Example: with threshold 0.3, a point 0.2 m off the segment is dropped and one
                   // 0.5 m off is kept.
                   if (distanceBA > threshHold) {
                       resultList.add(curLocation);
                   }
               }
           }
       }
       return resultList;
    }

    /**
     * Returning null on an empty list is how the two filtering loops recognise their first point.
     */
    private static Trajectory getLastLocation(List<Trajectory> oneGraspList) {
        if (oneGraspList == null || oneGraspList.size() == 0) {
            return null;
        }
        return oneGraspList.get(oneGraspList.size() - 1);
    }

    /**
     * 计算点到线段的距离
     * @param p 待计算点
     * @param lineBegin 线段起点
     * @param lineEnd 线段终点
     * @return p点到线段的距离
     */
    private static double calculateDistanceFromPoint(Trajectory p, Trajectory lineBegin, Trajectory lineEnd) {

        double dx = p.longitude - lineBegin.longitude;
        double dy = p.latitude - lineBegin.latitude;
        double lineDx = lineEnd.longitude - lineBegin.longitude;
        double lineDy = lineEnd.latitude - lineBegin.latitude;

        // p在线段方向上的投影比例
        double param = (dx * lineDx + dy * lineDy) / (lineDx * lineDx + lineDy * lineDy);

        double x;
        double y;
        // When both ends coincide the division above is 0/0 and param is NaN, which fails both
        // comparisons, so this explicit check sends that case to lineBegin; clamping param outside
        // 0..1 to an endpoint makes this a distance to the segment, not to the infinite line.
        if (param < 0 || (lineBegin.longitude == lineEnd.longitude && lineBegin.latitude == lineEnd.latitude)) {
            x = lineBegin.longitude;
            y = lineBegin.latitude;
        } else if (param > 1) {
            x = lineEnd.longitude;
            y = lineEnd.latitude;
        } else {
            x = lineBegin.longitude + lineDx * param;
            y = lineBegin.latitude + param * lineDy;
        }

        // The foot point is built latitude first, matching the constructor order.
        return calculateLineDistance(p, new Trajectory(y, x));
    }

    /**
     * 对轨迹点进行去除噪声处理
     * @param originList 待优化轨迹数据
     * @param threshHold 阈值
     * @return 优化后的轨迹数据
     */
    private List<Trajectory> reduceNoisePoint(List<Trajectory> originList, float threshHold) {

        List<Trajectory> resultList = originList;
        if (originList != null) {
        if (originList.size() <= 2) {
            return resultList;
        }

        resultList = new ArrayList<Trajectory>();
        Trajectory curLocation;
        for (int i = 0; i < originList.size(); i++) {
            Trajectory preLocation = getLastLocation(resultList);
            curLocation = originList.get(i);
            // Same walk as the thinning pass, but a middle point is kept only when it is close to
            // the segment; since a dropped point never becomes the last kept one, a spike is not
            // used as the reference for the points after it.
            if (preLocation == null || i == originList.size() - 1) {
                resultList.add(curLocation);
            } else {
                // 求出b到a和c连线的垂直距离
                Trajectory middleLocation = originList.get(i + 1);
                double distanceBA = calculateDistanceFromPoint(
                        curLocation, preLocation, middleLocation);

                // Example: with threshold 10, a point 25 m off the segment is dropped and one 4 m
                // off is kept.
                if (distanceBA < threshHold) {
                    resultList.add(curLocation);
                }
            }
        }
        }
        return resultList;
    }


    /**
     * 计算两点之间的距离
     * @param from 起点
     * @param to 终点
     * @return 两点间的距离
     */
    public static float calculateLineDistance(Trajectory from, Trajectory to) {

        // A null argument gives 0, the same value as two identical points and as the failure path
        // below.
        if (from == null || to == null) {
            return 0;
        }

        double x1, y1, x2, y2;
        try {

            x1 = from.longitude;
            y1 = from.latitude;

            x2 = to.longitude;
            y2 = to.latitude;

            double MC = 0.01745329251994329;

            x1 *= MC;
            y1 *= MC;
            x2 *= MC;
            y2 *= MC;

            // 单位球面上的三维坐标
            double[] p1 = new double[3];
            double[] p2 = new double[3];
            p1[0] = Math.cos(x1) * Math.cos(y1);
            p1[1] = Math.cos(y1) * Math.sin(x1);
            p1[2] = Math.sin(y1);
            p2[0] = Math.cos(x2) * Math.cos(y2);
            p2[1] = Math.cos(y2) * Math.sin(x2);
            p2[2] = Math.sin(y2);

            double chord = Math.sqrt((p1[0] - p2[0]) * (p1[0] - p2[0])
                    + (p1[1] - p2[1]) * (p1[1] - p2[1])
                    + (p1[2] - p2[2]) * (p1[2] - p2[2]));
            double D = 1.27420015798544E7; // 2倍地球半径（米）

            // asin(chord / 2) is half the central angle, so multiplying by twice the radius gives
            // the arc; identical points give chord 0 and distance 0.
            double distance = Math.asin(chord / 2) * D;

            return (float) distance;

        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

}
