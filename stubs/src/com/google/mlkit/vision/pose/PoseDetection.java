// Stand-in for ML Kit pose detection (not served): hands out detectors.
package com.google.mlkit.vision.pose;

public class PoseDetection {
    public static PoseDetector getClient(PoseDetectorOptionsBase options) {
        // The options are ignored.
        return new PoseDetector();
    }
}
