/*
 * Re-encodes image bytes as JPEG in one of two ways: at a chosen quality with the original size,
 * or at full quality after dividing both sides by an integer scale.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class PictureUtil {
    //质量压缩
    public static byte[] compressImage(byte[] bytes, int quality) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Bitmap.compress takes quality from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    //尺寸压缩
    public static byte[] sizeCompress(byte[] bytes, int scale) {

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // Integer division truncates. A 1001x750 image with scale 2 becomes 500x375. A scale
        // larger than either side gives a zero size, which createBitmap rejects.
        Bitmap scaledBitmap = Bitmap.createBitmap(w / scale, h / scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        Rect rec = new Rect(0, 0, w / scale, h / scale);
        // A null source rect draws the whole bitmap, stretched into rec.
        canvas.drawBitmap(bitmap, null, rec, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }
}
