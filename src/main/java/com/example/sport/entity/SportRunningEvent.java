/*
 * Settings for one route activity: planned length, allowed deviation in meters, a deviation
 * interval defaulting to 5000 ms, an accuracy filter defaulting to 50, and the route points.
 */
package com.example.sport.entity;

import java.util.List;

public class SportRunningEvent {
    public String activityId;
    /**
     * 计划路线长度
     */
    public double totalPlannedDistance;
    /**
     * 允许偏离范围，单位：米
     */
    public double allowRange;
    /*
     *允许偏离时间间隔，单位：毫秒
     */
    public int interval = 5*1000;
    /**
     * 过滤定位精度
     */
    public double accuracyAllowRange = 50;

    public List<FixedRunningPoint> fixedRunningPoints;
}
