/*
 * Renders a drawable into a square ARGB_8888 bitmap whose side is the platform's app icon size in
 * pixels. The drawable's bounds are set to that square, which changes them for anyone else drawing
 * it.
 */
package com.garlatra.notification.assist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Turns a drawable into a bitmap at the system's application icon size.
 */
public class IconUtilities {
    private final Context mContext;

    public IconUtilities(Context context) {
        mContext = context;
    }

    public Bitmap createIconBitmap(Drawable icon) {
        // getDimension returns pixels for the current density; the cast drops any fraction.
        int size = (int) mContext.getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
