/*
 * Holds a finished run's data with every value, counts included, kept as a String; toString prints
 * each field for logging.
 */
package com.example.sport.entity;

public class RunningFinishData {
    public String time;
    /**
     * 步数
     */
    public String step;
    /**
     * 跑步步行类型
     */
    public String walk_type;
    /**
     * 活动类型
     */
    public String activity_type;
    /**
     * 活动id
     */
    public String activity_id;
    /**
     * 轨迹坐标点
     */
    public String coordinate;
    /**
     * 数据个数
     */
    public String ncount;

    /**
     * walk_type and activity_type default to "2", while the other fields stay null until assigned.
     */
    public RunningFinishData() {
        walk_type = "2";
        activity_type = "2";
    }

    @Override
    public String toString() {
        return "RunningFinishData{" +
                "time='" + time + '\'' +
                ", step='" + step + '\'' +
                ", walk_type='" + walk_type + '\'' +
                ", activity_type='" + activity_type + '\'' +
                ", activity_id='" + activity_id + '\'' +
                ", coordinate='" + coordinate + '\'' +
                ", ncount='" + ncount + '\'' +
                '}';
    }
}
