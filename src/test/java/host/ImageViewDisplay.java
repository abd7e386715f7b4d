/*
 * Robolectric shadow for ImageView that takes over setImageURI. A file-scheme URI is decoded from
 * its path into a bitmap and set directly. Any other URI, null included, goes on to ImageView's
 * own setImageURI through the reflector interface below.
 */
package host;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's display of a picture file in an ImageView (the example host): Robolectric's image
 * decoder cannot read a file through a content resolver, so a file's picture is decoded directly.
 */
@Implements(ImageView.class)
public class ImageViewDisplay extends ShadowView {
    /**
     * The ImageView this shadow is attached to, injected by Robolectric; the bitmap is set on it.
     */
    @RealObject
    private ImageView mImageView;

    @Implementation
    protected void setImageURI(Uri uri) {
        // The null test comes first because getScheme on null would throw; null and content URIs
        // both take the else branch.
        if (uri != null && "file".equals(uri.getScheme())) {
            mImageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            // @Direct runs ImageView's real method rather than this shadow, which would otherwise
            // be entered again and loop.
            reflector(ImageViewReflector.class, mImageView).setImageURI(uri);
        }
    }

    @ForType(ImageView.class)
    interface ImageViewReflector {
        @Direct
        void setImageURI(Uri uri);
    }
}
