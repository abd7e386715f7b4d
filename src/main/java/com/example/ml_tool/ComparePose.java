/*
 * Keeps the most recent ML Kit Pose passed to compute in oldPose. For a non-null pose, compute
 * looks up 22 landmarks into locals: shoulders, elbows, wrists, hips, knees, ankles, thumbs, index
 * fingers, pinkies, heels and foot indices on both sides. It then stores the pose whatever its
 * value. poseLandmarkCompare reads the 3D position of a landmark.
 */
package com.example.ml_tool;

import com.google.mlkit.vision.pose.Pose;
import com.google.mlkit.vision.pose.PoseLandmark;

/**
 *  姿势动作对比工具
 */
public class ComparePose {

    /**
     * Last pose given to compute, possibly null; it is overwritten on every call.
     */
    private Pose oldPose;
    private Pose latestPose;
    public void compute(Pose pose){
        // A null pose skips all landmark lookups.
        if(pose!=null){
            // getPoseLandmark returns null for a landmark not detected in the frame, so any of
            // these locals may be null.
            PoseLandmark pointInFrameLeftShoulder =  pose.getPoseLandmark(PoseLandmark.LEFT_SHOULDER);
            PoseLandmark pointInFrameRightShoulder=  pose.getPoseLandmark(PoseLandmark.RIGHT_SHOULDER);
            PoseLandmark pointInFrameLeftElbow=  pose.getPoseLandmark(PoseLandmark.LEFT_ELBOW);
            PoseLandmark pointInFrameRightElbow=  pose.getPoseLandmark(PoseLandmark.RIGHT_ELBOW);
            PoseLandmark pointInFrameLeftWrist=  pose.getPoseLandmark(PoseLandmark.LEFT_WRIST);
            PoseLandmark pointInFrameRightWrist=  pose.getPoseLandmark(PoseLandmark.RIGHT_WRIST);
            PoseLandmark pointInFrameLeftHip=  pose.getPoseLandmark(PoseLandmark.LEFT_HIP);
            PoseLandmark pointInFrameRightHip=  pose.getPoseLandmark(PoseLandmark.RIGHT_HIP);
            PoseLandmark pointInFrameLeftKnee=  pose.getPoseLandmark(PoseLandmark.LEFT_KNEE);
            PoseLandmark pointInFrameLeftAnkle=  pose.getPoseLandmark(PoseLandmark.LEFT_ANKLE);
            PoseLandmark pointInFrameRightKnee=  pose.getPoseLandmark(PoseLandmark.RIGHT_KNEE);
            PoseLandmark pointInFrameRightAnkle=  pose.getPoseLandmark(PoseLandmark.RIGHT_ANKLE);
            PoseLandmark pointInFrameLeftThumb=  pose.getPoseLandmark(PoseLandmark.LEFT_THUMB);
            PoseLandmark pointInFrameRightThumb=  pose.getPoseLandmark(PoseLandmark.RIGHT_THUMB);
            PoseLandmark pointInFrameLeftIndex=  pose.getPoseLandmark(PoseLandmark.LEFT_INDEX);
            PoseLandmark pointInFrameRightIndex=  pose.getPoseLandmark(PoseLandmark.RIGHT_INDEX);
            PoseLandmark pointInFrameLeftPinky=  pose.getPoseLandmark(PoseLandmark.LEFT_PINKY);
            PoseLandmark pointInFrameRightPinky=  pose.getPoseLandmark(PoseLandmark.RIGHT_PINKY);
            PoseLandmark pointInFrameLeftHeel=  pose.getPoseLandmark(PoseLandmark.LEFT_HEEL);
            PoseLandmark pointInFrameRightHeel=  pose.getPoseLandmark(PoseLandmark.RIGHT_HEEL);
            PoseLandmark pointInFrameLeftFootIndex=  pose.getPoseLandmark(PoseLandmark.LEFT_FOOT_INDEX);
            PoseLandmark pointInFrameRightFootIndex=  pose.getPoseLandmark(PoseLandmark.RIGHT_FOOT_INDEX);

        }
        // Runs even when pose is null, so a null frame clears the stored pose.
        oldPose = pose;
    }

    /**
     * Calls getPosition3D on oldPoseLandmark twice and discards both results, so oldPoseLandmark
     * must be non-null; latestPoseLandmark is not read.
     */
    private void poseLandmarkCompare(PoseLandmark oldPoseLandmark,PoseLandmark latestPoseLandmark){
         oldPoseLandmark.getPosition3D();
         oldPoseLandmark.getPosition3D();


    }
}
