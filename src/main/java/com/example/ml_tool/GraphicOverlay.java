/*
 * Draws a list of graphics over the preview. Producers on any thread clear and add graphics and
 * set the source frame size, all under the list's lock, and onDraw draws a snapshot copy.
 * Graphic.translateX and translateY map frame coordinates to the view from the overlay's current
 * width, height and source size, mirroring x when the image is flipped.
 */
package com.example.ml_tool;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws graphics given in the coordinates of the processed
 * frames, scaled to the view and mirrored for a front camera.
 */
public class GraphicOverlay extends View {
    private final List<Graphic> graphics = new ArrayList<>();
    /**
     * Start at 1, not 0, so translating before setImageSourceInfo divides by one instead of zero.
     */
    private int imageWidth = 1;
    private int imageHeight = 1;
    private boolean isImageFlipped;

    /** Something drawn over the preview. */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** An x of the frame in the view's coordinates. */
        public float translateX(float x) {
            // Scales by view width over frame width: with a 1080-wide view and a 480-wide frame, x
            // 120 becomes 270, and when flipped 1080 - 270 = 810.
            float scaled = x * overlay.getWidth() / overlay.imageWidth;
            return overlay.isImageFlipped ? overlay.getWidth() - scaled : scaled;
        }

        /** A y of the frame in the view's coordinates. */
        public float translateY(float y) {
            // No mirroring on y: with a 1920-high view and a 640-high frame, y 320 becomes 960.
            return y * overlay.getHeight() / overlay.imageHeight;
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the frames the graphics come from, and whether the preview is mirrored. */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        synchronized (graphics) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.isImageFlipped = isFlipped;
        }
        // postInvalidate rather than invalidate, so this may be called off the UI thread.
        postInvalidate();
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (graphics) {
            // No redraw is requested here; the caller invalidates after adding, as
            // PoseDetectorProcessor does.
            graphics.add(graphic);
        }
    }

    public List<Graphic> getGraphics() {
        synchronized (graphics) {
            // Returns a copy so drawing iterates without the lock while other threads add or
            // clear.
            return new ArrayList<>(graphics);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graphic graphic : getGraphics()) {
            graphic.draw(canvas);
        }
    }
}
