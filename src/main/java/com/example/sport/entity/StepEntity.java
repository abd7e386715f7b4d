/*
 * Mutable value object passed to the page on each step update. status is fixed at construction,
 * while steps, time and the two position values can be changed in place before the object is sent
 * again.
 */
package com.example.sport.entity;

/**
 * A step update for the page: whether counting has started (1) or not (0), the steps, the run time
 * in seconds and the two position values the service sends (-1 when it has none).
 */
public class StepEntity {
    private int status;
    private int stepCount;
    private long time;
    private double altitude;
    private double latitude;

    public StepEntity(int status, int stepCount, long time, double altitude, double latitude) {
        this.status = status;
        this.stepCount = stepCount;
        this.time = time;
        this.altitude = altitude;
        this.latitude = latitude;
    }

    public int getStatus() {
        return status;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // Lists every field, status included, for logging, e.g. StepEntity{status=1,
        // stepCount=120, time=60, altitude=-1.0, latitude=-1.0}.
        return "StepEntity{status=" + status + ", stepCount=" + stepCount + ", time=" + time
                + ", altitude=" + altitude + ", latitude=" + latitude + '}';
    }
}
