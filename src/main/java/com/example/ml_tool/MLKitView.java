/*
 * Hosts a live camera preview in a Weex component, runs ML Kit pose detection on its frames, and
 * sends each pose's 33 landmarks and any pose-result strings to the page as events. Page-callable
 * methods open, close and flip the camera, record a video snapshot and save it, play and stop
 * music, and build and update overlay labels and images in a RelativeLayout. Overlay views are
 * kept in a map under keys the page chooses, and the last recorded file path is shared between the
 * recording callback and saveFile. The camera is set up before the pose pipeline, which reads its
 * frame size. Activity resume, pause and destroy drive the shake sensor, the camera and the media
 * player.
 */
package com.example.ml_tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.example.common.ManagedMediaPlayer;
import com.example.ml_tool.java.PoseDetectorProcessor;
import com.example.ml_tool.preference.PreferenceUtils;
import com.example.util.FileUtil;
import com.google.mlkit.vision.pose.Pose;
import com.google.mlkit.vision.pose.PoseDetectorOptionsBase;
import com.google.mlkit.vision.pose.PoseLandmark;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.size.SizeSelectors;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这里自定义了普通 Component
 */
public class MLKitView extends WXComponent<View> {

    /**
     * Host context, cast to Activity in initPose and to LifecycleOwner in initCamera, so the host
     * must be both.
     */
    private Context mContext;
    private View mLayout;
    private GraphicOverlay graphicOverlay;
    /**
     * Feeds camera frames to the pose processor; started in initPose and released in destroy.
     */
    private CameraSource cameraSource;
    private PoseDetectorProcessor poseDetectorProcessor;
    private ComparePose comparePose;
    private CameraView camera;
    private  RelativeLayout maskViewLayout;
    /**
     * Maps page-supplied keys to the TextView or ImageView built by initMaskViews. updateStyle and
     * updateValue look views up here and do nothing for unknown keys. A repeated key replaces the
     * map entry, but the earlier view stays in maskViewLayout.
     */
    private JSONObject maskViews = new JSONObject();
    private ManagedMediaPlayer managedMediaPlayer;
    /**
     * Absolute path of the most recent finished video, set in onVideoTaken and read by saveFile;
     * null until the first recording completes.
     */
    private String mFilePath;

    public MLKitView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public MLKitView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * 初始化Android原生控件
     */
    @Override
    protected View initComponentHostView(Context context) {
        // Stored before initCamera and initPose because both cast it.
        mContext = context;
        managedMediaPlayer = new ManagedMediaPlayer(context);
        Log.d("han","Preview is null");
        mLayout = LayoutInflater.from(context).inflate(R.layout.activity_vision_live_preview, null);
        graphicOverlay = mLayout.findViewById(R.id.graphic_overlay);
        maskViewLayout = mLayout.findViewById(R.id.mask_view);
        if(graphicOverlay==null) {
            Log.d("han","graphicOverlay is null");
        }

        // initCamera must run first: initPose hands camera to CameraSource and reads its 240x320
        // frame cap, so reversing the calls would use a null camera.
        initCamera();
        initPose();

        return mLayout;
    }

    /**
     *  数据处理回调
     */
    private  void initPose(){
        cameraSource = new CameraSource((Activity) mContext, graphicOverlay,camera);
        if (graphicOverlay != null) {
            // The overlay is told frames are 240 wide and 320 high and mirrored, the same flag
            // changeCameraFacing uses for any facing other than BACK.
            graphicOverlay.setImageSourceInfo(camera.getFrameProcessingMaxWidth(),camera.getFrameProcessingMaxHeight(), /* isFlipped= */ true);
        }
        PoseDetectorOptionsBase poseDetectorOptions = PreferenceUtils.getPoseDetectorOptionsForLivePreview(mContext);
        poseDetectorProcessor = new PoseDetectorProcessor(mContext, poseDetectorOptions, false, true, true, false,  true);
        cameraSource.setMachineLearningFrameProcessor(poseDetectorProcessor);
        cameraSource.start();
        // Both callbacks turn processor output into component events for the page.
        poseDetectorProcessor.paserDataListen = new PaserDataListen() {
            @Override
            public void onSuccess(Pose pose) {
                // Success get data
                Map<String, Object> map = new HashMap<>();
                List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();
                // Indexes 0 to 32 are read in order, so detail[i] in the event holds landmark i.
                // Each point carries its 3D x, y, z and the in-frame likelihood under the key
                // "lihood".
                for (int i = 0; i < 33; i++) {
                    PoseLandmark landmark = pose.getPoseLandmark(i);

                    float x = landmark.getPosition3D().getX();
                    float y = landmark.getPosition3D().getY();
                    float z = landmark.getPosition3D().getZ();
                    float inFrameLikelihood = landmark.getInFrameLikelihood();

                    Map<String, Object> point = new HashMap<>();
                    point.put("x", x);
                    point.put("y", y);
                    point.put("z", z);
                    point.put("lihood",inFrameLikelihood);

                    detail.add(point);
                }
                map.put("detail", detail);
                // The page receives an object whose detail field is the 33-point list.
                fireEvent("onPoints", map);
            }

            @Override
            public void onPoseResult(List<String> poseResult) {
                // Pose Result message
                Map<String, Object> map = new HashMap<>();
                // The result strings are forwarded unchanged under detail.
                map.put("detail", poseResult);
                fireEvent("onPoseResult", map);
            }
        };

        // events

        fireEvent("initDone");

    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    @Override
    public void onActivityResume() {
        Log.d("han","onActivityResume: ");
        registerSensor();
        // Reopens the camera only if it is closed, for example after the page called closeCamera.
        if(!camera.isOpened()) { // 判断相机状态
            camera.open();
        }
        managedMediaPlayer.plays();

        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        unregisterSensor();
        managedMediaPlayer.pauses();
        super.onActivityPause();
    }

    @Override
    public void destroy() {
        // The sensor and frame source are shut down before the camera is closed and destroyed.
        // camera is then nulled, so later openCamera, closeCamera and destroyCamera calls do
        // nothing.
        super.destroy();
        unregisterSensor();
        cameraSource.release();
        camera.close();
        camera.destroy();
        camera = null;
        managedMediaPlayer.releases();
        managedMediaPlayer=null;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

    }


    // JS methods and events exposed to the Weex page
    @JSMethod(uiThread = true)
    public void openCamera() {
        if (camera !=null) {
            camera.open();
        }
    }

    @JSMethod(uiThread = true)
    public void closeCamera() {
        if (camera !=null) {
            camera.close();
        }
    }

    @JSMethod(uiThread = true)
    public void destroyCamera() {
        // Unlike destroy, this keeps the field set, so a later openCamera still calls open on the
        // destroyed view.
        if (camera !=null) {
            camera.close();
            camera.destroy();
        }
    }

    @JSMethod(uiThread = true)
    public void playMusic(String index,String filePath,boolean isLoop) {
        managedMediaPlayer.play(index,filePath,isLoop);
   }

    @JSMethod(uiThread = true)
    public void stopMusic(String index,String filePath) {
        managedMediaPlayer.stop(index,filePath);
    }



    /**
     * Runs off the UI thread while the file is copied to the album. Does nothing before the first
     * recording finishes.
     */
    @JSMethod(uiThread = false)
    public void saveFile() {
        if (mFilePath!=null) {
            FileUtil.saveVideoToSystemAlbum(mFilePath,mContext);
        }
    }

    @JSMethod(uiThread = true)
    public void startRecord(String filePath) {
        // initCamera sets VIDEO mode, so this return only matters if the mode is changed
        // elsewhere.
        if(camera.getMode() == Mode.PICTURE) return;
        // A call made while a picture or video is already in progress is ignored.
        if (!(camera.isTakingPicture() || camera.isTakingVideo())) {
             // The name is appended without a separator, so the caller's path must end in one:
             // "/data/app/" gives "/data/app/bodyFiles".
             File dir = new File(filePath+"bodyFiles");
            Log.d("wen","路径 dir : "+dir.getPath());
            Log.d("wen","路径 : "+filePath);
            if(!dir.exists()) dir.mkdirs();
            else {
                // An existing folder is emptied first, so each recording leaves only its own file.
                // Only direct children are deleted, and a non-empty subfolder fails to delete.
                File[] files = dir.listFiles();
                for(int i=0;files!=null&&i<files.length;i++) {
                    File file = files[i];
                    if(file!=null) file.delete();
                }
            }

            // Produces a name such as bodyFiles/YapBitmapToMp4_<current millis>.mp4, so successive
            // recordings never share a name.
            filePath = dir.toString()+File.separator+"YapBitmapToMp4_"+System.currentTimeMillis()+".mp4";
            Log.d("wen","路径: "+filePath);
             File file = new File(filePath);
            // Starts recording asynchronously: onVideoRecordingStart fires recordStart, and
            // onVideoTaken later fires recordDone with the path.
            camera.takeVideoSnapshot(file);
        }
    }

    @JSMethod(uiThread = true)
    public void stopRecord() {
        // Stops only an active recording; otherwise this does nothing.
        if(camera.isTakingVideo()) {
            camera.stopVideo();
        }
    }

    @JSMethod(uiThread = true)
    public void initMaskViews(JSONObject maskView) {
        // Each entry is keyed by its overlay id and has a type, a style object and a value. Types
        // other than "label" and "image" are skipped without creating a view.
        for(String key : maskView.keySet()) {
            // 初始化蒙层View
            JSONObject view = maskView.getJSONObject(key);
            String type = view.getString("type");
            JSONObject style = view.getJSONObject("style");
            if(type.equals("label")) {
                TextView textView = new TextView(mContext);

                // Fractional sizes and positions are truncated by intValue, so 12.7 becomes 12.
                int fontSize = style.getIntValue("fontSize");
                int height = style.getFloat("height").intValue();
                int width = style.getFloat("width").intValue();
                int top = style.getFloat("top").intValue();
                int left = style.getFloat("left").intValue();
                String backgroundColor = style.getString("backgroundColor");
                String color = style.getString("color");
                String value = view.getString("value");

                // 初始化
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px2dip(mContext, fontSize));
                textView.setText(value);
                textView.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = px2dip(mContext, height);
                // The view is pinned to the top-left corner and placed only by its margins.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.width = px2dip(mContext,width);
                layoutParams.leftMargin = px2dip(mContext,left);
                layoutParams.topMargin = px2dip(mContext,top);
                // Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything it cannot parse.
                textView.setTextColor(Color.parseColor(color));
                textView.setBackgroundColor(Color.parseColor(backgroundColor));
                // The view is registered under its key so updateStyle and updateValue can find it
                // later.
                maskViews.put(key,textView);
                maskViewLayout.addView(textView, layoutParams);
            } else if(type.equals("image")) {
                ImageView img  = new ImageView(mContext);
                int height = style.getFloat("height").intValue();
                int width = style.getFloat("width").intValue();
                int top = style.getFloat("top").intValue();
                int left = style.getFloat("left").intValue();
                Boolean background = style.getBoolean("background");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = px2dip(mContext, height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.width = px2dip(mContext,width);
                layoutParams.leftMargin = px2dip(mContext,left);
                layoutParams.topMargin = px2dip(mContext,top);
                String value = view.getString("value");
                // value is a file path. If the file does not exist, the ImageView is added with no
                // image.
                File imgFile = new  File(value);
                if(imgFile.exists()){
                    img.setImageURI(Uri.fromFile(imgFile));
                }
                if(background!=null&&background) {
                    // Draws the bundled drawable behind the image only when style.background is
                    // true.
                    img.setBackgroundResource(R.drawable.test_back);
                }
                maskViews.put(key,img);
                maskViewLayout.addView(img, layoutParams);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void updateStyle(String key, JSONObject style) {
        // 更改样式
         Log.d("han","updateStyle: ");
        // Keys not created by initMaskViews are ignored.
        if(maskViews.containsKey(key)) {
            Object obj = maskViews.get(key);
            // Only TextView and ImageView are ever stored, so every non-TextView entry is treated
            // as an ImageView.
            if (obj instanceof TextView) {
                int fontSize = style.getIntValue("fontSize");
                int height = style.getFloat("height").intValue();
                int width = style.getFloat("width").intValue();
                int top = style.getFloat("top").intValue();
                int left = style.getFloat("left").intValue();
                String backgroundColor = style.getString("backgroundColor");
                String color = style.getString("color");
                TextView textView = (TextView) obj;
                // Reuses the params set at addView time, so the top-left alignment rules are kept
                // and only size and margins change. setLayoutParams at the end makes the new
                // values take effect.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
                layoutParams.height = px2dip(mContext, height);
                layoutParams.width = px2dip(mContext,width);
                layoutParams.leftMargin = px2dip(mContext,left);
                layoutParams.topMargin = px2dip(mContext,top);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px2dip(mContext,fontSize));
                textView.setTextColor(Color.parseColor(color));
                textView.setBackgroundColor(Color.parseColor(backgroundColor));
                textView.setTextColor(Color.parseColor(color));
                textView.setBackgroundColor(Color.parseColor(backgroundColor));
                textView.setLayoutParams(layoutParams);
            } else {
                // Images take only size and position from style. Their picture changes through
                // updateValue.
                ImageView img = (ImageView) obj;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)img.getLayoutParams();
                int height = style.getFloat("height").intValue();
                int width = style.getFloat("width").intValue();
                int top = style.getFloat("top").intValue();
                int left = style.getFloat("left").intValue();
                layoutParams.height = px2dip(mContext, height);
                layoutParams.width = px2dip(mContext,width);
                layoutParams.leftMargin = px2dip(mContext,left);
                layoutParams.topMargin = px2dip(mContext,top);
                img.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast to round to the nearest
     * whole number: at density 2.75, a value of 10 gives 27.5 + 0.5 = 28.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    @JSMethod(uiThread = true)
    public void updateValue(String key,String value) {
        // 更新数值(条数)
        Log.d("han","updateValue: ");
        // For a label the value is new text. For an image it is a file path, and a missing file
        // leaves the old image in place.
        if(maskViews.containsKey(key)) {
            Object obj = maskViews.get(key);
            if(obj instanceof TextView) {
                TextView textView = (TextView) obj;
                textView.setText(value);
            } else {
                ImageView img = (ImageView) obj;
                File imgFile = new  File(value);
                if(imgFile.exists()){
                    img.setImageURI(Uri.fromFile(imgFile));
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void showGriphic() {
        poseDetectorProcessor.setShowGraphic();
        // Overlay visibility follows the processor's flag as it stands after setShowGraphic, so
        // the drawn skeleton and the flag stay in step.
        graphicOverlay.setVisibility(poseDetectorProcessor.getShowGraphic()? View.VISIBLE:View.GONE);
    }

    @JSMethod(uiThread = true)
    public void setShowHintText(boolean isShow) {
        Log.d("wen","setShowHintText: "+isShow);
        // Only stored on the processor; its effect depends on the processor's own drawing.
        poseDetectorProcessor.setShowHintText(isShow);
    }

    @JSMethod(uiThread = true)
    public Boolean getShowHintText() {
        Log.d("wen","getShowHintText: "+ poseDetectorProcessor.getShowHintText());
        return poseDetectorProcessor.getShowHintText();
    }

    @JSMethod(uiThread = true)
    public void changeCameraFacing() {
      // toggleFacing returns the new facing. The back camera is drawn unmirrored and any other
      // facing mirrored, and the 240x320 size stays the same as in initPose.
      if( camera.toggleFacing() == Facing.BACK) {
          graphicOverlay.setImageSourceInfo(camera.getFrameProcessingMaxWidth(),camera.getFrameProcessingMaxHeight(), /* isFlipped= */ false);

      } else {
          graphicOverlay.setImageSourceInfo(camera.getFrameProcessingMaxWidth(),camera.getFrameProcessingMaxHeight(), /* isFlipped= */ true);
      }
    }


    private void initCamera() {
        // Initialize CameraView.
        camera = mLayout.findViewById(R.id.camera); // Get the camera view from the main  component.
        // The host context is cast to LifecycleOwner here and to Activity in initPose, so it must
        // be both.
        camera.setLifecycleOwner((LifecycleOwner) mContext);
        // VIDEO mode is what lets startRecord pass its PICTURE-mode check.
        camera.setMode(Mode.VIDEO); // video mode by default
        // Preview height is capped at 320 and analysis frames at 240x320; initPose and
        // changeCameraFacing pass the same cap to the overlay.
        camera.setPreviewStreamSize(SizeSelectors.maxHeight(320));
        camera.setFrameProcessingMaxHeight(320);
        camera.setFrameProcessingMaxWidth(240);
        // The camera does not follow device rotation when orienting its output.
        camera.setUseDeviceOrientation(false);

        // default map gesutre
        camera.mapGesture(Gesture.SCROLL_VERTICAL, GestureAction.NONE);
        // Raises the camera library's global log level to INFO for every CameraView in the
        // process.
        CameraLogger.setLogLevel(CameraLogger.LEVEL_INFO);
        camera.addCameraListener(new CameraListener() {
            public void onCameraOpened(final CameraOptions options) {
                super.onCameraOpened(options);
                // Called when the Camera is opened. Here, options contains
                // a list of information about the current Camera.
                // Also, we can start capture sessions now.
            }
            public void onCameraClosed() {
                super.onCameraClosed();
                // Called when the Camera is closed. Will only be called
                // if the previous onError call was not fatal.
            }

            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                // Stored for saveFile and sent to the page as the detail of recordDone.
                mFilePath  = result.getFile().getAbsolutePath();
                Map<String, Object> map = new HashMap<>();
                map.put("detail", mFilePath);
                fireEvent("recordDone", map);
                // handle video
            }

            public void onExposureCorrectionChanged(
                    float newValue,
                    float[] bounds,
                    PointF[] fingers) {
                super.onExposureCorrectionChanged(newValue, bounds, fingers);
                // Called when the exposure correction changed.
            }
            public void onOrientationChanged(int orientation) {
                Log.d("han","onOrientationChanged:  "+orientation);
                super.onOrientationChanged(orientation);
            }
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                // Tells the page that recording has actually begun, which can be later than the
                // startRecord call.
                fireEvent("recordStart");
            }
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();

            }

            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
                // This is a CameraException.
            }
        });
        // Opens the camera as soon as the view is built. onActivityResume reopens it if it was
        // closed in the meantime.
        if(!camera.isOpened()) {
            camera.open();
        }
    }

    /**
     * Both are created lazily on the first registerSensor and then reused, so unregisterSensor
     * always removes the same listener instance. Unregistering before any registration does
     * nothing because sensorManager is still null.
     */
    private ShakeSensorListener shakeListener=null;
    private SensorManager sensorManager =null;
    private void  registerSensor() {
        if(sensorManager==null) sensorManager =  (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if(shakeListener==null) shakeListener  = new ShakeSensorListener();
        // Listens to the default accelerometer at the fastest delivery rate.
        sensorManager.registerListener(shakeListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
    }

    private void unregisterSensor() {
        if(sensorManager!=null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    /**
     * Detects shakes from accelerometer readings. A trigger only logs and starts a cooldown.
     */
    private class ShakeSensorListener implements SensorEventListener {
        /**
         * Compared against the absolute value of each axis in m/s². Gravity alone, about 9.8,
         * stays under 12, so a device at rest does not trigger.
         */
        final int thresholdValue = 12;
        /**
         * After a trigger, further shakes are ignored for 2000 ms until the posted runnable sets
         * canTrigger back to true.
         */
        int outTime = 2000;
        boolean canTrigger = true;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x  = Math.abs(values[0]);
            float y = Math.abs(values[1]);
            float z = Math.abs(values[2]);
            // Any single axis is enough: values (3, 13, 2) trigger because 13 exceeds 12. Readings
            // during the cooldown are ignored.
            if((x>thresholdValue||y>thresholdValue||z>thresholdValue)&&canTrigger) {
                canTrigger=false;
                Log.d("han","onSensorChanged: "+outTime+" 毫秒回调一次 晃动响应");
                // The Handler attaches to the looper of the thread delivering sensor events, by
                // default the main thread, where the runnable re-enables triggering after outTime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canTrigger=true;
                    }
                }, outTime);
            }
        }
        // 传感器精度变化时调用,此处不处理
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

}
