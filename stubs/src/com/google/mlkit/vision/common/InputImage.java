// Stand-in for ML Kit vision (not served): a camera frame handed to a detector.
package com.google.mlkit.vision.common;

import java.nio.ByteBuffer;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final ByteBuffer mBuffer;
    private final int mWidth;
    private final int mHeight;
    private final int mRotationDegrees;

    private InputImage(ByteBuffer buffer, int width, int height, int rotationDegrees) {
        mBuffer = buffer;
        mWidth = width;
        mHeight = height;
        mRotationDegrees = rotationDegrees;
    }

    /** An NV21 frame: its luminance plane is the first width x height bytes. */
    public static InputImage fromByteArray(byte[] data, int width, int height, int rotationDegrees, int format) {
        // The format is ignored and the rotation goes unchecked; ML Kit throws on unsupported
        // formats or rotations.
        return new InputImage(ByteBuffer.wrap(data), width, height, rotationDegrees);
    }

    public ByteBuffer getByteBuffer() {
        return mBuffer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
