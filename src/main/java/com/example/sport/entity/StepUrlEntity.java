/*
 * Value object for the start parameters from the page; url and isLocal are public fields, the rest
 * are fixed at construction and read through getters.
 */
package com.example.sport.entity;

/**
 * What the page gives at start: the push address and token, the steps and seconds to start from,
 * the push interval in milliseconds and whether pushes carry the position.
 */
public class StepUrlEntity {
    public String url;
    public boolean isLocal;
    private String token;
    private int step;
    private long time;
    private int interval;

    public StepUrlEntity(String url, String token, int step, long time, int interval, boolean isLocal) {
        this.url = url;
        this.token = token;
        this.step = step;
        this.time = time;
        this.interval = interval;
        this.isLocal = isLocal;
    }

    public String getToken() {
        return token;
    }

    public int getStep() {
        return step;
    }

    public long getTime() {
        return time;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        // The token is left out, so logging this object does not print it.
        return "StepUrlEntity{url='" + url + "', step=" + step + ", time=" + time + ", interval=" + interval
                + ", isLocal=" + isLocal + '}';
    }
}
