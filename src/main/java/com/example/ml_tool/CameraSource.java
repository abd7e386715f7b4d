/*
 * Connects a CameraView to pose detection. start registers a frame processor on the view, each
 * byte-array preview frame goes to the processor with its size and rotation, and release
 * unregisters it and stops the processor. The processor may be set before or after start; frames
 * that arrive while none is set are dropped.
 */
package com.example.ml_tool;

import android.app.Activity;

import com.example.ml_tool.java.PoseDetectorProcessor;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

/**
 * Feeds the CameraView's preview frames to the machine-learning frame processor, which draws on
 * the overlay.
 */
public class CameraSource {
    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private final CameraView cameraView;
    private PoseDetectorProcessor frameProcessor;
    /**
     * Kept in a field so removeFrameProcessor gets the same object that was added; a fresh method
     * reference would be a different object and would not match.
     */
    private final FrameProcessor feeder = this::process;

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay, CameraView cameraView) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
        this.cameraView = cameraView;
    }

    public void setMachineLearningFrameProcessor(PoseDetectorProcessor processor) {
        frameProcessor = processor;
    }

    public void start() {
        cameraView.addFrameProcessor(feeder);
    }

    public void release() {
        // Unregisters before stopping, so new frames stop arriving before the detector is closed.
        cameraView.removeFrameProcessor(feeder);
        if (frameProcessor != null) {
            frameProcessor.stop();
        }
    }

    private void process(Frame frame) {
        // Only NV21 frames of a byte array come from the camera1 preview this view runs.
        if (frameProcessor != null && frame.getDataClass() == byte[].class) {
            frameProcessor.processFrame(frame.getData(), frame.getSize().getWidth(), frame.getSize().getHeight(),
                    frame.getRotationToUser(), graphicOverlay);
        }
    }
}
