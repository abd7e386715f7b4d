// Stand-in for ML Kit vision (not served): a point in the image, with depth.
package com.google.mlkit.vision.common;

public class PointF3D {
    private final float mX;
    private final float mY;
    private final float mZ;

    private PointF3D(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public static PointF3D from(float x, float y, float z) {
        return new PointF3D(x, y, z);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }
}
