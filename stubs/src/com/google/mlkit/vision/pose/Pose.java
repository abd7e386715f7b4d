// Stand-in for ML Kit pose detection (not served): the body points found in a frame.
package com.google.mlkit.vision.pose;

import java.util.List;

public class Pose {
    private final List<PoseLandmark> mLandmarks;

    public Pose(List<PoseLandmark> landmarks) {
        mLandmarks = landmarks;
    }

    public PoseLandmark getPoseLandmark(int type) {
        // A type missing from the list throws here; ML Kit returns null for a landmark it did not
        // detect.
        return mLandmarks.get(type);
    }

    public List<PoseLandmark> getAllPoseLandmarks() {
        return mLandmarks;
    }
}
