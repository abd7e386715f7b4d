/*
 * Sends each NV21 frame to an ML Kit pose detector and, when a result arrives, moves to the main
 * thread to build the result lines, redraw the overlay and notify paserDataListen. The only line
 * built is the hint, added when hints are on and some body point's in-frame likelihood is under
 * IN_FRAME. The overlay is cleared on every result, so with the graphic off it stays empty. stop
 * closes the detector and belongs after frames have stopped.
 */
package com.example.ml_tool.java;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.example.ml_tool.GraphicOverlay;
import com.example.ml_tool.PaserDataListen;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.pose.Pose;
import com.google.mlkit.vision.pose.PoseDetection;
import com.google.mlkit.vision.pose.PoseDetector;
import com.google.mlkit.vision.pose.PoseDetectorOptionsBase;
import com.google.mlkit.vision.pose.PoseLandmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs pose detection on each camera frame, reports the pose and its result lines to
 * paserDataListen and draws the body points (and the hint, when shown) on the overlay.
 */
public class PoseDetectorProcessor {
    /** A body point counts as in the frame from this likelihood on. */
    private static final float IN_FRAME = 0.5f;
    /**
     * Result line added when some body point falls below IN_FRAME.
     */
    private static final String HINT_WHOLE_BODY = "请将全身置于画面内";

    /**
     * Set by the caller; while it is null, results are only drawn.
     */
    public PaserDataListen paserDataListen;
    private final PoseDetector detector;
    private final boolean showInFrameLikelihood;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean showGraphic = true;
    private boolean showHintText = true;

    public PoseDetectorProcessor(Context context, PoseDetectorOptionsBase options, boolean showInFrameLikelihood,
            boolean visualizeZ, boolean rescaleZForVisualization, boolean runClassification, boolean isStreamMode) {
        // The client is created once here and closed by stop.
        this.detector = PoseDetection.getClient(options);
        this.showInFrameLikelihood = showInFrameLikelihood;
    }

    /** Detects the pose in one NV21 frame; the results are handed on on the main thread. */
    public void processFrame(byte[] nv21, int width, int height, int rotation, GraphicOverlay overlay) {
        // Detection runs asynchronously and only successes are handled, so a failed frame leaves
        // the overlay and listener as they were. Results are reposted to the main looper because
        // onPose touches the view and the listener.
        detector.process(InputImage.fromByteArray(nv21, width, height, rotation, InputImage.IMAGE_FORMAT_NV21))
                .addOnSuccessListener(pose -> mainHandler.post(() -> onPose(pose, overlay)));
    }

    private void onPose(Pose pose, GraphicOverlay overlay) {
        List<String> poseResult = new ArrayList<>();
        if (showHintText) {
            // Stops at the first point below IN_FRAME, so the hint appears once however many
            // points are out; a pose with no points adds no hint.
            for (PoseLandmark landmark : pose.getAllPoseLandmarks()) {
                if (landmark.getInFrameLikelihood() < IN_FRAME) {
                    poseResult.add(HINT_WHOLE_BODY);
                    break;
                }
            }
        }
        if (overlay != null) {
            // Cleared on every result so only the latest pose is drawn.
            overlay.clear();
            if (showGraphic) {
                // The graphic holds the same poseResult list that is handed to the listener below.
                overlay.add(new PoseGraphic(overlay, pose, poseResult));
            }
            // add does not redraw, so this invalidate is what shows the new graphic.
            overlay.postInvalidate();
        }
        if (paserDataListen != null) {
            // onSuccess always comes before onPoseResult for the same frame.
            paserDataListen.onSuccess(pose);
            paserDataListen.onPoseResult(poseResult);
        }
    }

    /** Switches the drawing of the pose on or off. */
    public void setShowGraphic() {
        // Each call flips the flag, so two calls restore it; the change applies from the next
        // result.
        showGraphic = !showGraphic;
    }

    public boolean getShowGraphic() {
        return showGraphic;
    }

    public void setShowHintText(boolean showHintText) {
        this.showHintText = showHintText;
    }

    public boolean getShowHintText() {
        return showHintText;
    }

    public void stop() {
        detector.close();
    }

    /** The body points of a pose, with their likelihood when asked, and the result lines. */
    private class PoseGraphic extends GraphicOverlay.Graphic {
        private final Pose pose;
        private final List<String> lines;
        private final Paint paint = new Paint();

        PoseGraphic(GraphicOverlay overlay, Pose pose, List<String> lines) {
            super(overlay);
            this.pose = pose;
            this.lines = lines;
            paint.setColor(Color.WHITE);
            paint.setTextSize(40);
        }

        @Override
        public void draw(Canvas canvas) {
            for (PoseLandmark landmark : pose.getAllPoseLandmarks()) {
                // Only x and y of the 3D position are drawn; z is ignored.
                float x = translateX(landmark.getPosition3D().getX());
                float y = translateY(landmark.getPosition3D().getY());
                // Each point is a circle of radius 8 px; its likelihood, e.g. "0.87", is written
                // 10 px above it.
                canvas.drawCircle(x, y, 8, paint);
                if (showInFrameLikelihood) {
                    canvas.drawText(String.format("%.2f", landmark.getInFrameLikelihood()), x, y - 10, paint);
                }
            }
            for (int i = 0; i < lines.size(); i++) {
                canvas.drawText(lines.get(i), 20, 60 + i * 50, paint);
            }
        }
    }
}
