// Stand-in for ML Kit pose detection (not served): how a detector runs.
package com.google.mlkit.vision.pose;

public abstract class PoseDetectorOptionsBase {
    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;
}
