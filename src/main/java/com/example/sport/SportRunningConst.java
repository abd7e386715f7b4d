/*
 * Process-wide run flag that SportModule and SportRunning read and set around starts.
 */
package com.example.sport;

public class SportRunningConst {
    /**
     * 是否开始运行
     */
    public volatile static boolean isStartingRunning = false;

}
