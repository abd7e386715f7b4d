/*
 * Decides whether a position is within an allowed distance of a route given as a list of points.
 * pointToPointLine walks each pair of consecutive points and uses getFootOfPerpendicular to
 * project the position onto the line through them, in a plane where latitude is x and longitude is
 * y. It keeps the smallest meter distance, via DistanceUtil, to any foot that falls inside the
 * segment's bounding box. It then also takes the distances to the route points themselves and
 * compares the minimum with allowRange.
 */
package com.example.sport.util;

import android.util.Log;

import com.example.sport.entity.FixedRunningPoint;

import java.util.List;

/**
 * 判断偏离路径类
 */
public class DeviationPathUtil {

    /**
     *  通过一个点到一条直线上的最小距离判断偏离指定范围内的所有直线
     * @param fixedRunningPoint 当前位置坐标点
     * @param fixedRunningPoints 一组用来计算的坐标点
     * @param allowRange 允许偏离的距离
     * @return boolean值为true则在允许范围内，为false则偏离
     */
    public static boolean pointToPointLine(FixedRunningPoint fixedRunningPoint, List<FixedRunningPoint> fixedRunningPoints, double allowRange) {
        // -1 marks that no segment has yet held the foot, since real distances are never negative.
        double minDistance = -1;
        double min_x, max_x;
        double min_y, max_y;
        // A list of zero or one points skips this loop entirely.
        for(int i=0;i<fixedRunningPoints.size()-1;i++){
            // 获取直线的坐标范围
            double[] x = new double[2];
            double[] y = new double[2];
            if (fixedRunningPoints.get(i).lat > fixedRunningPoints.get(i+1).lat) {
                x[0] = fixedRunningPoints.get(i+1).lat;
                x[1] = fixedRunningPoints.get(i).lat;
            } else {
                x[0] = fixedRunningPoints.get(i).lat;
                x[1] = fixedRunningPoints.get(i+1).lat;
            }
            if (fixedRunningPoints.get(i).lng > fixedRunningPoints.get(i+1).lng) {
                y[0] = fixedRunningPoints.get(i+1).lng;
                y[1] = fixedRunningPoints.get(i).lng;
            } else {
                y[0] = fixedRunningPoints.get(i).lng;
                y[1] = fixedRunningPoints.get(i+1).lng;
            }
            // The foot lies on the segment itself only if it stays inside this box of the two
            // endpoints.
            min_x = x[0];
            max_x = x[1];
            min_y = y[0];
            max_y = y[1];
            // 把两点形成的直线抽象成二维数学公式
            double a = fixedRunningPoints.get(i+1).lng - fixedRunningPoints.get(i).lng;
            double b = fixedRunningPoints.get(i).lat - fixedRunningPoints.get(i+1).lat;
            double c = fixedRunningPoints.get(i+1).lat * fixedRunningPoints.get(i).lng
                  - fixedRunningPoints.get(i).lat * fixedRunningPoints.get(i+1).lng;
            //  求出当前点相对于指定直线的垂点
            FixedRunningPoint footPoint = getFootOfPerpendicular(fixedRunningPoint.lat, fixedRunningPoint.lng,
                    a , b, c);
            // 两点重合时无法构成直线，跳过
            if (footPoint == null) {
                continue;
            }
            // 计算当前点与垂点之间的距离，即偏离多少米
            double distance = getDistance(fixedRunningPoint.lat, fixedRunningPoint.lng, footPoint.lat, footPoint.lng);
            // 若垂点在指定的直线之间就计算出垂点与当前点之间的距离
            if (footPoint.lat >= min_x && footPoint.lat <= max_x
                    && footPoint.lng >= min_y && footPoint.lng <= max_y) {
                if (minDistance == -1) {
                    minDistance = distance;
                }
                if (distance < minDistance) {
                    minDistance = distance;
                }
            }
        }
        // 若点到所有直线都没有在这些直线之间就计算其他方法
        if (minDistance == -1) {
            // The fallback checks the first and last route points; the loop below adds the others.
            // An empty list throws here, and a single point is compared with itself.
            FixedRunningPoint firstPoint = fixedRunningPoints.get(0);
            FixedRunningPoint lastPoint = fixedRunningPoints.get(fixedRunningPoints.size() - 1);
            double distance_1 = getDistance(fixedRunningPoint.lat, fixedRunningPoint.lng, firstPoint.lat, firstPoint.lng);
            double distance_2 = getDistance(fixedRunningPoint.lat, fixedRunningPoint.lng, lastPoint.lat, lastPoint.lng);
           minDistance = Math.min(distance_1, distance_2);
        }
        // Every route point counts too, so a runner just outside a bend stays on the route.
        for (FixedRunningPoint routePoint : fixedRunningPoints) {
            minDistance = Math.min(minDistance, getDistance(fixedRunningPoint.lat, fixedRunningPoint.lng, routePoint.lat, routePoint.lng));
        }
        Log.i("Key", "pointToPointLine() minDistance = [" + minDistance + "], allowRange = [" + allowRange + "]");
        // A distance exactly equal to allowRange still counts as within range.
        return minDistance <= allowRange;
    }

    /**
     * 获取垂足
     * @param x1 = 待求点的a
     * @param y1 = 待求点的b
     * @param A = 假设Ax + By + C = 0
     * @param B = 假设Ax + By + C = 0
     * @param C = 假设Ax + By + C = 0
     * @return 返回垂足的坐标
     */
    private static FixedRunningPoint getFootOfPerpendicular(double x1, double y1, double A, double B, double C) {
        double x0, y0;
        // A*A + B*B is the squared length of the segment in degrees; below 1e-13 the endpoints are
        // treated as the same point.
        double C0 = A * A + B * B;

        if (C0 < 1e-13) {
            return null;
        }
        // A position already on the line is its own foot.
        if (Math.abs(A * x1 + B * y1 + C) < 1e-13) {
            return new FixedRunningPoint(x1, y1);
        }
        // Projection onto the line; for the example line lat = 0 and the position (0.5, 0.5) this
        // gives x0 = 0 and y0 = 0.5.
        x0 = (B * B * x1 - A * B * y1 - A * C) / C0;
        y0 = (-A * B * x1 + A * A * y1 - B * C) / C0;
        return new FixedRunningPoint(x0, y0);
    }



    private static double getDistance(double lat, double lng, double lat1, double lng1){
        return DistanceUtil.getDistanceByLatLng(lat, lng, lat1, lng1);
    }
}
