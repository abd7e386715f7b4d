// Stand-in for ML Kit pose detection (not served): the base model's options.
package com.google.mlkit.vision.pose.defaults;

import com.google.mlkit.vision.pose.PoseDetectorOptionsBase;

public class PoseDetectorOptions extends PoseDetectorOptionsBase {
    private final int mDetectorMode;

    private PoseDetectorOptions(int detectorMode) {
        mDetectorMode = detectorMode;
    }

    public int getDetectorMode() {
        return mDetectorMode;
    }

    public static class Builder {
        private int mDetectorMode = STREAM_MODE;

        public Builder setDetectorMode(int detectorMode) {
            mDetectorMode = detectorMode;
            return this;
        }

        public PoseDetectorOptions build() {
            return new PoseDetectorOptions(mDetectorMode);
        }
    }
}
