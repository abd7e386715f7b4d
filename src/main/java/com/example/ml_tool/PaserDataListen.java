/*
 * Callback pair PoseDetectorProcessor calls on the main thread for each detected frame: first the
 * raw pose, then its result lines, which may be empty.
 */
package com.example.ml_tool;

import com.google.mlkit.vision.pose.Pose;

import java.util.List;

/**
 * Told of each pose found in the camera's frames, and of the lines that describe it.
 */
public interface PaserDataListen {
    void onSuccess(Pose pose);

    void onPoseResult(List<String> poseResult);
}
