/*
 * Hosts a video-recording camera preview as a Weex/uni-app component whose methods JavaScript can
 * call. initComponentHostView inflates the layout and sets the CameraView up for H.264 video with
 * a size selector that prefers 640x480. It also registers a listener that forwards recording
 * start, end and finished-file events to JavaScript, then opens the back camera at once.
 * startRecord creates a timestamped file in the external cache directory and stopRecord ends
 * recording, optionally deleting it; both share that file through mRecordFile, and deleteRecord
 * and destroy clean up the file and the camera.
 */
package com.example.camera;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.example.ml_tool.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraViewComponent extends WXComponent<View> {

    private static final String[] PERMISSIONS = {
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Set in initComponentHostView and used by startRecord to find the cache directory, so
     * startRecord needs the host view to exist first.
     */
    private Context mContext;
    private CameraView mCameraView;
    /**
     * Holds only the most recent recording: each startRecord replaces it, stopRecord and
     * deleteRecord act on whatever it holds, and it is null before the first startRecord.
     */
    private File mRecordFile;

    public CameraViewComponent(final WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public CameraViewComponent(final WXSDKInstance instance, WXVContainer parent, int type,
        BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * Filled from CameraOptions each time the camera opens and stays null until then.
     */
    private Collection<Size> mSupportedVideoSizes;

    @Override
    protected View initComponentHostView(Context context) {
        mContext = context;
        // The layout must contain a CameraView with id cv_camera_view, otherwise later calls fail.
        View root = LayoutInflater.from(context).inflate(R.layout.view_camera, null);
        mCameraView = root.findViewById(R.id.cv_camera_view);
        mCameraView.setMode(Mode.VIDEO);
        mCameraView.setVideoCodec(VideoCodec.H_264);
        // 2,000,000 bits per second, that is 2 Mbps.
        mCameraView.setVideoBitRate(2000000);
        mCameraView.setPreviewFrameRate(24.0f);

        // Prefer 640x480 sizes (either orientation); fall back to all sizes if none match
        SizeSelector selector = list -> {
            List<Size> sizes = new ArrayList<>();
            for (Size size : list) {
                // Worked cases: 640x480 and 480x640 pass, 640x640 fails the second test, and
                // 1280x720 fails both.
                if ((size.getHeight() == 640 || size.getWidth() == 640) && (size.getHeight() == 480 || size.getWidth() == 480)) {
                    sizes.add(size);
                }
            }
            Log.i("Key", "select: sizes=" + sizes);
            // Returning the whole list when nothing matched leaves the choice to the library
            // instead of handing it an empty list.
            return sizes.isEmpty() ? list : sizes;
        };
        // The same selector drives both the preview stream and the recorded video, so both aim for
        // the same resolution.
        mCameraView.setPreviewStreamSize(selector);
        mCameraView.setVideoSize(selector);
        mCameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                // Refreshed on every open, including the reopen done by startPreview when facing
                // changes.
                mSupportedVideoSizes = options.getSupportedVideoSizes();
            }

            @Override
            @UniJSMethod
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                Log.i("Key", "onVideoRecordingStart回调");
                fireEvent("onVideoRecordingStart");
            }

            @Override
            @UniJSMethod
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
                Log.i("Key", "onVideoRecordingEnd回调");
                fireEvent("onVideoRecordingEnd");
            }

            @Override
            @UniJSMethod
            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                String absolutePath = result.getFile().getAbsolutePath();
                Log.i("Key", "videoFile.getAbsolutePath=" + absolutePath);
                Map<String, Object> eventData = new HashMap<>();
                // JavaScript reads the path as event.detail.fileAbsolutePath; the nested detail
                // map produces that shape.
                Map<String, Object> detail = new HashMap<>();
                detail.put("fileAbsolutePath", absolutePath);
                eventData.put("detail", detail);
                fireEvent("onVideoTaken", eventData);
            }
        });
        Log.d("Key", "initComponentHostView 完成");
        // Opens the back camera as soon as the view exists, so a preview shows without any
        // JavaScript call.
        startPreview(true);
        return root;
    }

    /**
     * 组件销毁时销毁Camera
     */
    @Override
    public void destroy() {
        super.destroy();
        mCameraView.destroy();
    }

    @UniJSMethod
    public void startPreview(boolean isBack) {
        // Facing is set before open so the camera opens with the requested lens; true selects the
        // back camera.
        mCameraView.setFacing(isBack ? Facing.BACK : Facing.FRONT);
        mCameraView.open();
    }

    @UniJSMethod
    public void startRecord() {
        // The name is the current time in milliseconds followed by .mp4, placed in the app's
        // external cache directory.
        mRecordFile = new File(mContext.getExternalCacheDir(), System.currentTimeMillis() + ".mp4");
        Log.i("Key", "file.getAbsolutePath=" + mRecordFile.getAbsolutePath());
        mCameraView.takeVideo(mRecordFile);
    }

    @UniJSMethod
    public String stopRecord(boolean isSaved) {
        Log.d("Key", "stopRecord() called");
        // Recording is stopped before any deletion, so when isSaved is false deleteRecord removes
        // a file that is no longer being written.
        mCameraView.stopVideo();
        if (!isSaved) {
            deleteRecord();
        }
        // Returns an empty string when no recording was started or the file no longer exists,
        // which is the expected result after a successful delete.
        return (mRecordFile != null && mRecordFile.exists()) ? mRecordFile.getAbsolutePath() : "";
    }

    /**
     * Marked uiThread = false, so the framework may run it off the UI thread; it touches only the
     * file, not the CameraView.
     */
    @UniJSMethod(uiThread = false)
    public void deleteRecord() {
        if (mRecordFile != null && mRecordFile.exists()) {
            try {
                // The log records whether File.delete returned true; any exception is printed and
                // swallowed, so callers never see it.
                Log.d("Key", "deleteRecord() delete=" + mRecordFile.delete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public void log(String text) {
        Log.i("CameraViewComponent", text);
    }
}
