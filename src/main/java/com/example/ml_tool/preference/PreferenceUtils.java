/*
 * Gives the live preview its pose detector options: fresh PoseDetectorOptions in stream mode with
 * every other setting at ML Kit's defaults, whatever context is passed.
 */
package com.example.ml_tool.preference;

import android.content.Context;

import com.google.mlkit.vision.pose.PoseDetectorOptionsBase;
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions;

/**
 * The detector settings of the live preview.
 */
public class PreferenceUtils {
    /** Live preview detects in stream mode, following the pose from frame to frame. */
    public static PoseDetectorOptionsBase getPoseDetectorOptionsForLivePreview(Context context) {
        return new PoseDetectorOptions.Builder().setDetectorMode(PoseDetectorOptions.STREAM_MODE).build();
    }
}
