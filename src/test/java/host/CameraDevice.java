package host;

import android.graphics.BitmapFactory;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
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
        File target = device.mRecording != null ? device.mRecording : source;
        dispatch(view, "dispatchOnVideoRecordingStart", null, null);
        dispatch(view, "dispatchOnVideoRecordingEnd", null, null);
        if (!target.equals(source)) {
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        device.mTakingVideo = false;
        VideoResult.Stub stub = stub(VideoResult.Stub.class);
        stub.file = target;
        stub.size = new Size(640, 480);
        stub.facing = view.getFacing();
        stub.videoCodec = view.getVideoCodec();
        stub.audio = view.getAudio();
        dispatch(view, "dispatchOnVideoTaken", VideoResult.Stub.class, stub);
    }

    static <T> T stub(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    static void dispatch(CameraView view, String method, Class<?> type, Object argument) throws Exception {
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
