/*
 * Weex component that hosts a camera preview and buttons for a face-enrollment flow.
 * initComponentHostView inflates the layout and wires buttons to a gallery picker, the camera and
 * a face search, then opens the camera and builds the OSS client. A captured picture is scaled
 * down, written to external storage, re-encoded and uploaded to OSS on a background thread; only
 * after that upload returns is the face registered through OkHttpTool.postUser. The camera follows
 * the host activity: it is opened on resume, closed on pause and destroyed with the component,
 * after which mCamera is null.
 */
package com.example.real;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.ml_tool.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Mode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RealNameView extends WXComponent<View> {

    private Uri mUri;
    /**
     * Set in initComponentHostView; the picker listener and onActivityResult cast it to Activity,
     * so the host context must be an Activity.
     */
    private Context mContext;
    private OSS mOss;
    private final int REQUEST_TAKE_PHOTO_CODE = 111;
    /**
     * Request code the gallery picker is started with; onActivityResult switches on it.
     */
    final int SELECT_PHOTO_CODE = 100;
    private final String ID = "8881";
    private final String EXTRA = "hx";

    public static final String IMAGE_TYPE = "image/*";
    private CameraView mCamera;
    private View mLayout;
    /**
     * Both constructors only pass through to WXComponent; views are built later in
     * initComponentHostView.
     */
    public RealNameView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public RealNameView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    /**
     * Listeners are registered before mContext is assigned, which works because they read it only
     * when clicked. initCamera must follow inflation because it finds the camera inside mLayout,
     * and initOss must follow the mContext assignment because the OSS client is built with it.
     */
    @Override
    protected View initComponentHostView(Context context) {
        Log.d("RealName","实名认证: ...");
        mLayout = LayoutInflater.from(context).inflate(R.layout.real_layout,null);
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened as a
        // stream; the result comes back through onActivityResult with SELECT_PHOTO_CODE.
        mLayout.findViewById(R.id.upload).setOnClickListener((v)->{
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(IMAGE_TYPE);
            ((Activity)mContext).startActivityForResult(intent, SELECT_PHOTO_CODE);
        });
        mLayout.findViewById(R.id.camera_bt).setOnClickListener((v)->{
            Log.d("RealName", "initComponentHostView: camera");
            // The captured image arrives asynchronously in onPictureTaken, registered in
            // initCamera.
            mCamera.takePicture();
        });
        mLayout.findViewById(R.id.camera_open_bt).setOnClickListener((v)->{
            mCamera.open();
        });
        mLayout.findViewById(R.id.camera_close_bt).setOnClickListener((v)->{
            mCamera.close();
        });
        mLayout.findViewById(R.id.camera_search_face_bt).setOnClickListener((v) -> {
           // The arguments are fixed strings, not the captured photo; failures reach the empty
           // onFailure and nothing is logged.
           OkHttpTool.postSearchFace("1", "88857", "https://demo-bucket.example/face/88857_01.jpg" , new okhttp3.Callback(){

               @Override
               public void onFailure(Call call, IOException e) {

               }

               @Override
               public void onResponse(Call call, Response response) throws IOException {
                   Log.d("RealName", "onResponse: 请求成功：" + response.message());
                   // body().string() consumes the response body, so it can be read only once; this
                   // runs on OkHttp's thread.
                   Log.d("RealName", "onResponse: 请求成功：" + response.body().string());
               }
           });
        });
        mContext = context;
        initCamera();
        mOss = initOss();
        return mLayout;
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        mCamera = mLayout.findViewById(R.id.camera);
        // PICTURE mode makes takePicture deliver a still image to onPictureTaken, which runs the
        // whole capture-to-upload pipeline.
        mCamera.setMode(Mode.PICTURE);
        CameraLogger.setLogLevel(CameraLogger.LEVEL_INFO);
        mCamera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                Log.d("RealName", "onPictureTaken: 数据格式：" + result.getFormat());
                // Both dimensions are divided by 8, so a 4000x3000 capture becomes a 500x375 JPEG.
                byte[] buffer = sizeCompress(result.getData() ,8);
                try {
                    // Every capture overwrites the same file; if the write fails, the exception is
                    // only printed and the upload below still runs.
                    File saveFile = new File(Environment.getExternalStorageDirectory() + "/msc/111.jpg");
                    FileOutputStream out = new FileOutputStream(saveFile);
                    out.write(buffer);
                    out.flush();
                    out.close();
                    Log.e("RealName", "Successful");
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("RealName", "onPictureTaken: 拍照成功" + buffer);
                // The already-scaled JPEG is decoded and re-encoded at quality 90; the object key
                // is fixed, so each upload targets the same object.
                uploadByte("demo-bucket", "face/8881_01.jpg" , compressImage(buffer));
                Log.d("RealName", "onPictureTaken: 拍照成功" + buffer.length);
            }

            @Override
            public void onVideoTaken(VideoResult result) {

            }
        });
        mCamera.open();
    }

    /**
     * 压缩图片大小
     */
    private byte[] compressImage(byte[] image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // decodeByteArray returns null for bytes it cannot decode, and the compress call then
        // throws NullPointerException.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * Integer division truncates: a 1001x751 source with targetSize 8 gives 125x93. createBitmap
     * throws if either result is 0, so the source must be at least targetSize pixels on each side,
     * and a targetSize of 0 throws ArithmeticException.
     */
    public byte[] sizeCompress(byte[] data,int targetSize){
        Bitmap src =BitmapFactory.decodeByteArray(data, 0, data.length);
        int dstWidth = src.getWidth() / targetSize;
        int dstHeight = src.getHeight() / targetSize;
        Bitmap dstbmp = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstbmp);
        Rect rect =new Rect(0, 0, dstWidth, dstHeight);
        // A null source rect draws the whole source scaled into rect, so the aspect ratio is kept
        // up to the truncation above.
        canvas.drawBitmap(src, null, rect, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        dstbmp.compress(Bitmap.CompressFormat.JPEG ,100 , baos);
        return baos.toByteArray();
    }

    @Override
    public void onActivityResume() {
        Log.d("RealNameLife", "onActivityResume: ");
        // The camera is reopened only if it is closed, so the first resume after initCamera does
        // not open it twice.
        if (!mCamera.isOpened()) mCamera.open();
        super.onActivityResume();
    }

    /**
     * activity生命周期回调
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // The camera is released whenever the activity pauses, so another app can use it;
        // onActivityResume reopens it.
        if (mCamera.isOpened()) mCamera.close();
    }

    /**
     * 组件销毁时销毁Camera
     */
    @Override
    public void destroy() {
        // mCamera is null afterwards, so onActivityResume and onActivityPause must not be
        // delivered after destroy.
        super.destroy();
        mCamera.close();
        mCamera.destroy();
        mCamera = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("RealName", "onActivityResult: ");
        // Cancelled results are skipped; on RESULT_OK the code expects data to be non-null.
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            switch (requestCode) {
                // Only logs the returned Uri; no upload happens on this path.
                case REQUEST_TAKE_PHOTO_CODE:
                    Log.e("相机回传 imageUri:", imageUri.toString());
                    break;
                case SELECT_PHOTO_CODE:
                    try {
                        Log.e("imageUri:", imageUri.toString());
                        // getPath may return null, in which case new File throws
                        // NullPointerException, which the catch below prints.
                        String realPath = getPath(mContext, imageUri);
                        File file = new File(realPath);
                        if (file.exists()) Log.d("RealName", "资源存在: " + file.getName());
                        Activity activity = (Activity) mContext;
                        //动态权限申请
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // WRITE_EXTERNAL_STORAGE is requested with request code 101 when it is
                            // not yet granted; the request is asynchronous, so the lines after it
                            // run before the user answers.
                            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            for (int i = 0; i < mPermissionList.length; i++) {
                                String per = mPermissionList[i];
                                int isExternal = mContext.checkSelfPermission(per);
                                if (isExternal != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(mPermissionList, 101);
                                }
                            }
                        }
                        Log.e("selectPhoto:", realPath);
                        int tId = Thread.currentThread().hashCode();
                        Log.e("thread", "主线程id : " + tId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化OSS
     */
    private OSS initOss() {
        // The provider fetches credentials from the getInitData path on OkHttpTool.SERVER, so
        // every OSS upload depends on that endpoint answering.
        OSSAuthCredentialsProvider ossAuthCredentialsProvider = new OSSAuthCredentialsProvider(OkHttpTool.SERVER + "/index.php/ai/face/getInitData");
        //配置客户端参数
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // The OSS endpoint: the setting oss.endpoint, by default the bucket's region.
        String endpoint = System.getProperty("oss.endpoint", "https://oss-cn-shanghai.aliyuncs.com");
        return new OSSClient(mContext, endpoint, ossAuthCredentialsProvider, conf);
    }

    /**
     * Starts an asynchronous upload of a local file, then blocks the calling thread in
     * waitUntilFinished until a callback has run, so it must not be called on the main thread.
     */
    private void upload(String bucketName, String objectKey, String uploadFilePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        OSSAsyncTask task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

        task.waitUntilFinished(); // 等待直到任务完成
    }
    /**
     * 拿到图片字节上传
     */
    private void uploadByte(String bucketName, String objectKey, byte[] bitmap) {
        // putObject is synchronous, so it runs on a new thread; the upload bytes are captured by
        // the lambda and must not change before the thread reads them.
        new Thread(() -> {
            PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, bitmap);
            try {
                PutObjectResult putResult = mOss.putObject(put);
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", putResult.getETag());
                Log.d("RequestId", putResult.getRequestId());
                Log.d("putResult:", putResult.toString());

                // postUser is reached only when putObject returned without throwing, so a face is
                // registered only after its image upload succeeded; user id and extra data are the
                // same literals held in ID and EXTRA.
                OkHttpTool.postUser("8881","wo,shi,demouser","https://demo-bucket.example/face/8881_01.jpg","hx",new okhttp3.Callback(){

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("RealName", "onFailure: 请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d("RealName", "onResponse: 请求成功" + response.message());
                        Log.d("RealName", "onResponse: 请求成功" + response.body().string());
                    }

                });

            } catch (ClientException e) {
                e.printStackTrace();
            } catch (ServiceException e) {
                Log.e("RequestId", e.getRequestId());
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            }
        }).start();
    }
    /**
     * 获取真实路径 图库
     */
    private String getPath(final Context context, final Uri uri) {
        // Returns the _data column of the first row, or null when the query yields no cursor or no
        // rows.
        String realPath = null;

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // _data column; onActivityResult's catch prints it.
                realPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            // The finally block closes the cursor even when reading the column throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return realPath;
    }

}
