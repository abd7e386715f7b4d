/*
 * Plays the camera behind CameraView under Robolectric. The shadow methods only track the
 * requested recording file and a recording flag. The static methods, called for ExampleHost's
 * @picture, @video and @frame lines, build the result objects the library would build and hand
 * them to the view's private callbacks through reflection. video() delivers into the file from the
 * last takeVideo call, if there was one.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.size.Size;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The camera device behind a CameraView (the example host): it records into the file the app asks
 * for, and delivers pictures, recordings and preview frames to the view's listeners as its engine would.
 */
@Implements(CameraView.class)
public class CameraDevice extends ShadowViewGroup {
    @RealObject
    private CameraView mView;
    /**
     * The file passed to the last takeVideo or takeVideoSnapshot; null until one is called, and
     * never cleared.
     */
    private File mRecording;
    private boolean mTakingVideo;

    @Implementation
    protected void takeVideo(File file) {
        mRecording = file;
        mTakingVideo = true;
    }

    @Implementation
    protected void takeVideoSnapshot(File file) {
        takeVideo(file);
    }

    @Implementation
    protected void stopVideo() {
        mTakingVideo = false;
    }

    @Implementation
    protected boolean isTakingVideo() {
        return mTakingVideo;
    }

    /** The camera takes a picture: the JPEG bytes reach the view's listeners. */
    public static void picture(CameraView view, byte[] jpeg) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding only the bounds reads the width and height without building a bitmap.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        PictureResult.Stub stub = stub(PictureResult.Stub.class);
        stub.data = jpeg;
        stub.format = PictureFormat.JPEG;
        stub.size = new Size(bounds.outWidth, bounds.outHeight);
        stub.facing = view.getFacing();
        dispatch(view, "dispatchOnPictureTaken", PictureResult.Stub.class, stub);
    }

    /** The camera records: the recording starts, ends, and its video (the source file) is delivered. */
    public static void video(CameraView view, File source) throws Exception {
        CameraDevice device = Shadow.extract(view);
        // With no requested file, the source itself is delivered and no copy is made.
        File target = device.mRecording != null ? device.mRecording : source;
        // Start and end are both dispatched before the file reaches the target and before
        // onVideoTaken.
        dispatch(view, "dispatchOnVideoRecordingStart", null, null);
        dispatch(view, "dispatchOnVideoRecordingEnd", null, null);
        if (!target.equals(source)) {
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Clearing the flag before delivery lets isTakingVideo answer false inside the listener.
        device.mTakingVideo = false;
        VideoResult.Stub stub = stub(VideoResult.Stub.class);
        stub.file = target;
        stub.size = new Size(640, 480);
        stub.facing = view.getFacing();
        stub.videoCodec = view.getVideoCodec();
        stub.audio = view.getAudio();
        dispatch(view, "dispatchOnVideoTaken", VideoResult.Stub.class, stub);
    }

    /** The camera's preview delivers a frame: the image, as NV21, reaches the view's frame processors. */
    public static void frame(CameraView view, byte[] image) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Rounding both sides down to even, for example 101 x 75 to 100 x 74, keeps every 2 x 2
        // block whole, because NV21 shares one chroma pair per block.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // One luma byte per pixel, plus half as many bytes again of interleaved chroma.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = argb[y * width + x] >> 16 & 0xff;
                int g = argb[y * width + x] >> 8 & 0xff;
                int b = argb[y * width + x] & 0xff;
                // BT.601 integer luma. Shift binds looser than plus, so the whole sum is divided
                // by 256: white (255, 255, 255) gives 219 + 16 = 235.
                nv21[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    // The chroma plane starts after the luma, with one row of width bytes per two
                    // pixel rows and V then U at each even x. White gives 128 for both.
                    int uv = width * height + (y / 2) * width + x;
                    nv21[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        // A one-buffer manager, set up for NV21 at the even size with a zero sensor offset, wraps
        // the bytes as a Frame stamped with the current time.
        ByteBufferFrameManager manager = new ByteBufferFrameManager(1, null);
        Angles angles = new Angles();
        angles.setSensorOffset(view.getFacing(), 0);
        manager.setUp(ImageFormat.NV21, new Size(width, height), angles);
        dispatch(view, "dispatchFrame", Frame.class, manager.getFrame(nv21, System.currentTimeMillis()));
    }

    static <T> T stub(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    static void dispatch(CameraView view, String method, Class<?> type, Object argument) throws Exception {
        // The view's callbacks object is private, so it is read by reflection. Its public dispatch
        // method is found by name, with no parameter when type is null.
        Field field = CameraView.class.getDeclaredField("mCameraCallbacks");
        field.setAccessible(true);
        Object callbacks = field.get(view);
        if (type == null) {
            callbacks.getClass().getMethod(method).invoke(callbacks);
        } else {
            callbacks.getClass().getMethod(method, type).invoke(callbacks, argument);
        }
    }
}
