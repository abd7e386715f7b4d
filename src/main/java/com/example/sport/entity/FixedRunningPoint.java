/*
 * Route point with coordinates, a retreat_rule string and an isPassed flag; DeviationPathUtil
 * treats lat as the x axis and lng as the y axis, and returns computed perpendicular feet in this
 * type.
 */
package com.example.sport.entity;

public class FixedRunningPoint {
    public double lat;
    public double lng;

    public String retreat_rule;
    public boolean isPassed;

    public FixedRunningPoint() {
    }

    public FixedRunningPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "FixedRunningPoint{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", retreat_rule='" + retreat_rule + '\'' +
                ", isPassed=" + isPassed +
                '}';
    }
}
