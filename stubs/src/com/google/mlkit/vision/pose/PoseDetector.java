// Stand-in for ML Kit pose detection (not served; no model runs here). The 33 points are worked out
// from the frame: point i lies in the i-th horizontal band of the luminance plane, at the
// brightness-weighted mean column of that band; its depth and in-frame likelihood follow the
// band's mean brightness.
package com.google.mlkit.vision.pose;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.PointF3D;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PoseDetector {
    private static final int LANDMARKS = 33;

    public Task<Pose> process(InputImage image) {
        // The buffer is read as it lies, ignoring rotation; ML Kit reports points in the rotated,
        // upright frame.
        ByteBuffer luminance = image.getByteBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        List<PoseLandmark> landmarks = new ArrayList<>();
        for (int type = 0; type < LANDMARKS; type++) {
            int top = type * height / LANDMARKS;
            int bottom = Math.max(top + 1, (type + 1) * height / LANDMARKS);
            double sum = 0;
            double weightedX = 0;
            for (int y = top; y < bottom; y++) {
                for (int x = 0; x < width; x++) {
                    int value = luminance.get(y * width + x) & 0xff;
                    sum += value;
                    weightedX += (double) value * x;
                }
            }
            double mean = sum / ((bottom - top) * (double) width);
            float x = (float) (sum > 0 ? weightedX / sum : width / 2.0);
            float y = (top + bottom) / 2f;
            landmarks.add(new PoseLandmark(type, PointF3D.from(x, y, (float) (mean - 128)), (float) (mean / 255)));
        }
        // The result is worked out on the calling thread and returned as an already finished task,
        // while ML Kit detects asynchronously.
        return Tasks.forResult(new Pose(landmarks));
    }

    public void close() {
    }
}
