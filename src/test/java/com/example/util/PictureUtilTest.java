/*
 * Builds a JPEG in memory and checks two things: PictureUtil.sizeCompress divides both sides, and
 * compressImage lowers the byte count without resizing.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureUtilTest {

    /** A JPEG of the given size with a gradient, so that quality matters. */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red and green ramp across the image and blue varies with x times y, giving fine
                // detail for a lower quality to lose. For example, at x = 500 of 1000, red is 127.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, (x * y) % 256));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 leaves room for quality 20 to give fewer bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void sizeCompressDividesBothSidesAndQualityCompressShrinksTheBytes() {
        byte[] original = jpeg(1000, 750);
        Bitmap small = BitmapFactory.decodeByteArray(PictureUtil.sizeCompress(original, 4), 0,
                PictureUtil.sizeCompress(original, 4).length);
        assertEquals(250, small.getWidth());
        // 750 / 4 = 187.5, and the decoded height is 187.
        assertEquals(187, small.getHeight());
        byte[] low = PictureUtil.compressImage(original, 20);
        assertTrue(low.length < original.length);
        assertEquals(1000, BitmapFactory.decodeByteArray(low, 0, low.length).getWidth());
    }
}
