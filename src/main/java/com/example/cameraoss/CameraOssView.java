/*
 * Shows a still-picture camera as a Weex component and uploads each shot to Alibaba Cloud OSS.
 * After the host view is inflated, JavaScript must call init, which stores the upload settings,
 * opens the camera in picture mode and builds the OSS client; until then mCamera and mOss are
 * null. takePicture leads to onPictureTaken, which fires onStart, compresses the image with
 * PictureUtil and uploads it asynchronously. The upload callbacks post a MessageEvent on the
 * default EventBus, and onStateEvent turns it into onSuccess or onFail on the main thread.
 * Activity pause and resume close and reopen the camera.
 */
package com.example.cameraoss;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.ml_tool.R;
import com.example.util.PictureUtil;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraOssView extends WXComponent<View> {
    private View mLayout;
    private CameraView mCamera;
    /**
     * Quality and down-scale ratio handed to PictureUtil for every picture; init overwrites both.
     */
    private int mQuality = 90;
    private int mRatio = 8;
    /**
     * Read by initCamera to choose the lens; setFacing changes the camera directly and leaves this
     * field unchanged.
     */
    private boolean mIsBack=true;

    private Context mContext;
    private OSS mOss;
    //服务区地址
    private String mEndpoint;
    /**
     * URL of the STS token service, handed to OSSAuthCredentialsProvider in initOss.
     */
    private String mStsServer;
    /**
     * 存储空间名称
     */
    private String mBucketName;
    /**
     * 上传到oss的目录
     */
    private String mObjName;
    /**
     * 上传到oss的图片名称
     */
    private String mImageName;

    public CameraOssView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData){
       super(instance,parent,type,basicComponentData);
    }

    public CameraOssView(WXSDKInstance instance, WXVContainer parent,BasicComponentData basicComponentData){
        super(instance,parent,basicComponentData);
    }


    @Override
    protected View initComponentHostView(Context context) {
        // Registered here and unregistered in destroy, so onStateEvent receives upload results for
        // the component's lifetime. Because the default bus is shared, every registered instance
        // receives each MessageEvent.
        EventBus.getDefault().register(this);
        mLayout=LayoutInflater.from(context).inflate(R.layout.camera_oss_layout,null);
        mContext=context;
        // onInit tells JavaScript the view exists and init can now be called; the camera is not
        // yet found or opened.
        fireEvent("onInit");
        Log.d("wen", "initComponentHostView: "+Thread.currentThread().hashCode());
        return mLayout;
    }

    private void initCamera() {
        mCamera = mLayout.findViewById(R.id.camera);
        mCamera.setMode(Mode.PICTURE);
        mCamera.setUseDeviceOrientation(false);
        CameraLogger.setLogLevel(CameraLogger.LEVEL_INFO);
        mCamera.setFacing(mIsBack?Facing.BACK:Facing.FRONT);
        mCamera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                fireEvent("onStart");
                byte[] originByte = result.getData();
                // The raw bytes are first reduced with mRatio, then recompressed with mQuality;
                // both are read at capture time, so the values from the latest init apply.
                byte[] compressByte= PictureUtil.sizeCompress(originByte,mRatio);
                compressByte=PictureUtil.compressImage(compressByte,mQuality);
                // The object key joins directory and name with a slash, e.g. photos and a.jpg give
                // photos/a.jpg; every picture uses the same key.
                uploadByte(mBucketName,mObjName+"/"+mImageName,compressByte);
            }

            @Override
            public void onVideoTaken(VideoResult result) {

            }
        });
        mCamera.open();
    }

    /**
     * ThreadMode.MAIN makes EventBus call this on the main thread whatever thread posted, so
     * fireEvent runs there. State 1 maps to onSuccess, 0 to onFail, and any other value fires
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if (messageEvent.getState() == 1) {
                fireEvent("onSuccess");
            } else if (messageEvent.getState() == 0) {
                fireEvent("onFail");
            }
        }
    }

    @Override
    public void onActivityResume() {
        Log.d("han", "onActivityResume: ");
        // Before init there is no camera to open or close.
        if(mCamera != null && !mCamera.isOpened()){
            mCamera.open();
        }
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // The null check covers a pause before init, and isOpened avoids closing a camera that is
        // already closed.
        if(mCamera != null && mCamera.isOpened()){
            mCamera.close();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling mCamera after destroy makes the checks in onActivityResume and onActivityPause
        // skip it afterwards.
        if (mCamera != null) {
            mCamera.close();
            mCamera.destroy();
            mCamera=null;
        }
        // Unregistering stops later upload results from firing events on this destroyed component.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the fields assigned by init, so it must run after them; the returned client is stored
     * in mOss for uploadByte.
     */
    private OSS initOss() {
        // 使用自己的获取STSToken的服务地址
        OSSAuthCredentialsProvider credentialProvider =
                new OSSAuthCredentialsProvider(mStsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60000); // 连接超时
        conf.setSocketTimeout(60000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        return new OSSClient(mContext, mEndpoint, credentialProvider, conf);
    }

    private void uploadByte(String bucketName, String objectName, byte[] data) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, data);
        // asyncPutObject returns at once; the outcome arrives later in one of the two callbacks,
        // each of which only posts a MessageEvent.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                MessageEvent msg = new MessageEvent();
                msg.setState(1);
                EventBus.getDefault().post(msg);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                MessageEvent msg = new MessageEvent();
                msg.setState(0);
                EventBus.getDefault().post(msg);

            }
        });
    }

    /**
     * Like the other JS methods here, needs init to have run first, since mCamera is null until
     * then.
     */
    @JSMethod(uiThread = true)
    public void takePicture(){
        mCamera.takePicture();
    }

    @JSMethod(uiThread = true)
    public void close(){
        mCamera.close();
    }

    @JSMethod(uiThread = true)
    public void open(){
        mCamera.open();
    }

    @JSMethod(uiThread = true)
    public void setFacing(boolean isBack){
        mCamera.setFacing(isBack?Facing.BACK:Facing.FRONT);
        // open is called after changing facing, so a closed camera reopens with the new lens.
        mCamera.open();
    }

    @JSMethod(uiThread = true)
    public void init(boolean isBack,String endpoint,String stsServer,String bucketName,String objName,String imageName,int quality,int ratio){
        mIsBack=isBack;
        mEndpoint=endpoint;
        mStsServer=stsServer;
        mBucketName=bucketName;
        mObjName=objName;
        mImageName=imageName;
        mQuality=quality;
        mRatio=ratio;
        initCamera();
        mOss=initOss();
    }




}
