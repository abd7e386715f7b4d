/*
 * Foreground work service that counts steps and active time for a session and uploads the totals
 * to a server. startWork registers the step-counter listener and the one-second timer and begins a
 * three-second Rx loop. The session settings arrive from Sport as a StepUrlEntity over EventBus,
 * after which uploads are driven either by location callbacks or by an upload timer. Pause and
 * resume arrive as ControllerEntity events, and the steps and milliseconds that pass while paused
 * are collected separately and subtracted from the totals. Sensor changes and uploads post
 * StepEntity events, and each HTTP outcome posts a ResponseEntity, which Sport forwards to script.
 */
package com.example.sport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.ml_tool.R;
import com.example.sport.entity.ControllerEntity;
import com.example.sport.entity.ResponseEntity;
import com.example.sport.entity.StepEntity;
import com.example.sport.entity.StepUrlEntity;
import com.shihoo.daemon.ForegroundNotificationUtils;
import com.shihoo.daemon.work.AbsWorkService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportExternalkService extends AbsWorkService {

    private Disposable mDisposable;
    private MySensorEventListener mListener;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private SensorManager mSensorManager;
    private SharedPreferences mSharedPreferences;
    String currentDateTimeString = "";
    private int count = 0;
    private String stateStr = "运动助手";
    /**
     * Upload and location interval in milliseconds; three minutes until a StepUrlEntity replaces
     * it.
     */
    private int mInterval = 3 * 60 * 1000;
    private String mUrl = "";
    private String mToken = "";
    /**
     * Offsets from Sport.start, added to the session counts in every report and in the
     * notification.
     */
    private int mStepExternal = 0;
    private long mTimeExternal = 0;
    /**
     * Time of the last saveData call, in seconds.
     */
    private long mSaveDataStamp;
    private boolean isLocal = false;
    /**
     * Last successful upload reply, shared with Sport.getResult; stopWork clears it.
     */
    public static ResponseEntity catchResponseEntity = null;
    /**
     * Active session time in seconds, without paused time; refreshed by the one-second timer and
     * by stopWork.
     */
    private long time = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // 保障 Service在前台不会被杀死
        notificationTimer.reStart();
        notification();
        // Registered for the service's whole life; the subscriber takes Object, so it also sees
        // its own StepEntity and ResponseEntity posts and ignores them.
        EventBus.getDefault().register(this);
        this.mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The listener is only created here; startWork registers it with the sensor.
        this.mListener = new MySensorEventListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationTimer.cancel();
        EventBus.getDefault().unregister(this);
        // Any failure while unregistering is printed and does not stop teardown.
        try {
            mSensorManager.unregisterListener(mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initTimer() {
        // Used only when location is off: each tick uploads with zero coordinates while not
        // paused, and every call replaces the field with a new timer.
        this.uploadTimer = new Timer(-1, mInterval, false) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (stat) {
                    sendLocation(0, 0, 0);
                }
            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * True while running and false while paused; it gates the timers, the uploads and how sensor
     * events are counted.
     */
    private boolean stat = true;

    private Timer timer = new Timer(-1, 1000, true) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (stat) {
                // Active time is wall time since startWork minus the paused time; e.g. started at
                // 0 s and paused from 60 s to 90 s, at 100 s time = (100000 − 30000) / 1000 = 70.
                time = ((System.currentTimeMillis() - mOriginationTime) - mStepEliminateTime) / 1000;
                Log.d("wen", "onTick: " + time);
                notification();
            } else {
                // While paused, each tick measures the pause so far from the moment of the pause
                // event; on resume the value from the last tick is added to the paused time.
                mStepEliminateTimeTemp = System.currentTimeMillis() - mStepEliminateOriginationStepTime;
            }
        }

        @Override
        public void onFinish() {

        }
    };

    private Timer notificationTimer = new Timer(-1, 3000, false) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the foreground notification refreshed even when nothing else calls
            // notification.
            notification();
        }

        @Override
        public void onFinish() {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(Object o) {
        if (o instanceof StepUrlEntity) {
            StepUrlEntity entity = (StepUrlEntity) o;
            Log.d("wen", "onStateEvent: start " + entity.toString());
            // New settings replace the previous ones; mInterval must be set before initLocation or
            // initTimer reads it.
            this.mUrl = entity.url;
            this.mToken = entity.getToken();
            this.mStepExternal = entity.getStep();
            this.mTimeExternal = entity.getTime();
            this.mInterval = entity.getInterval();
            this.isLocal = entity.isLocal;
            //开启定位或者定时器
            if (isLocal) {
                // In location mode an upload happens on each successful fix instead of on a timer
                // tick.
                initLocation();
            } else {
                initTimer();
                uploadTimer.reStart();
            }
        } else if (o instanceof ControllerEntity) {
            ControllerEntity controllerEntity = (ControllerEntity) o;
            Log.d("wen", "onStateEvent: " + controllerEntity.isStat());
            // Both pause and resume fold the pending paused steps and time into the totals and set
            // new pause origins; on a pause the pending values are zero, and on a resume they hold
            // what passed while paused.
            stat = controllerEntity.isStat();
            //更新数据
            mStepEliminateTime += mStepEliminateTimeTemp;
            mStepEliminateTimeTemp = 0;
            mStepEliminate += mStepEliminateTemp;
            mStepEliminateTemp = 0;
            // This matches the last counter reading unless the session count was clamped at zero;
            // e.g. baseline 1000, nothing removed and 200 session steps give 1200, a counter of
            // 1250 while paused leaves 50 pending, and after resume a counter of 1300 gives 1300 −
            // 1000 − 50 = 250 steps.
            mStepEliminateOriginationStepOrinCount = mOriginationStepOrinCount + mStepDetector + mStepEliminate;
            mStepEliminateOriginationStepTime = System.currentTimeMillis();
        }
    }

    @Override
    protected int onStart() {
        notification();
        return super.onStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public Boolean needStartWorkService() {
        // Reports the flag that Sport.start sets and Sport.stop clears.
        return Sport.isCanStartWorkService;
    }

    @Override
    public Boolean isWorkRunning() {
        // Running means the three-second subscription from startWork is alive; stopWork disposes
        // it.
        return mDisposable != null && !mDisposable.isDisposed();
    }

    @Override
    public IBinder onBindService(Intent intent, Void alwaysNull) {
        return new Messenger(new Handler()).getBinder();
    }

    @Override
    public void onServiceKilled() {
        saveData();
        Log.d("wsh-daemon", "onServiceKilled --- 保存数据到磁盘");
    }

    @Override
    public void stopWork() {
        // Active time is taken once more before the timer pauses, so it reflects the moment of
        // stopping.
        time = ((System.currentTimeMillis() - mOriginationTime) - mStepEliminateTime) / 1000;
        timer.pause();
        if (uploadTimer != null)
            uploadTimer.pause();
        // Disposing triggers the doOnDispose save set up in startWork, and saveData runs again
        // just after.
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        saveData();
        // The session step count, its baseline and the steps and time left out restart at zero, a
        // pause ends, and the last reply is dropped so that getResult fires nothing.
        mStepDetector = 0;
        // -1 marks the baseline as unset, so the next counter reading becomes the new baseline.
        mOriginationStepOrinCount = -1;
        mStepEliminate = 0;
        mStepEliminateTime = 0;
        stat = true;
        mStepEliminateTemp = 0;
        mStepEliminateTimeTemp = 0;
        catchResponseEntity = null;
    }

    @Override
    public void startWork() {
        // Active time and the Rx loop start here; the settings and the upload path come later
        // through onStateEvent.
        mOriginationTime = System.currentTimeMillis();
        // Only the cumulative step counter is registered; its readings count from boot, so the
        // listener subtracts a baseline.
        this.mSensorManager.registerListener(this.mListener, this.mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
        timer.start();
        mSharedPreferences = getSharedPreferences(Common.CONFIG, Context.MODE_PRIVATE);
        Log.d("wen", "onCreate: 服务启动");
        Log.d("wsh-daemon", "检查磁盘中是否有上次销毁时保存的数据");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        Date currentTime = new Date();
        currentDateTimeString = simpleDateFormat.format(currentTime);
        mDisposable = Observable
                .interval(3, TimeUnit.SECONDS)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d("wsh-daemon", " -- doOnDispose ---  取消订阅 .... ");
                        saveData();
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        Log.d("wsh-daemon", "每 3 秒采集一次数据... count = " + count);

                        // Saves on every 18th tick, about every 54 s; count starts at 0, so the
                        // first save is at tick 18 and the logged saveCount starts at 0.
                        if (count > 0 && count % 18 == 0) {
                            saveData();
                            Log.d("wsh-daemon", "   采集数据  saveCount = " + (count / 18 - 1));
                        }
                        if (mLocationClient != null) {
                            Log.d("wen", "定位状态： " + mLocationClient.isStarted());
                            // A location client that has stopped is destroyed and rebuilt, because
                            // initLocation only builds a new one when the field is null.
                            if (!mLocationClient.isStarted()) {
                                mLocationClient.onDestroy();
                                mLocationClient = null;
                                initLocation();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onEnd() {
        super.onEnd();
        if (mLocationClient != null)
            mLocationClient.onDestroy();
    }

    private void saveData() {
        long currentStamp = System.currentTimeMillis() / 1000;
        // Logs only when at least 3 s have passed since the previous call, but always records the
        // time; after a call at 100 s, a call at 101 s does not log and one at 103 s does.
        if (Math.abs(mSaveDataStamp - currentStamp) >= 3) {
            Log.d("wsh-daemon", "保存数据到磁盘。");
        }
        mSaveDataStamp = currentStamp;
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Fixes with a non-zero error code are only logged and send nothing; a null location
            // is ignored.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容
                    Log.d("wen", aMapLocation.toString() + " 海拔：" + aMapLocation.getAltitude());
                    sendLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAltitude());
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    Log.d("wen", "onLocationChanged: " + time);
                }
            }
        }
    };

    //声明定位参数
    public AMapLocationClientOption mLocationOption = null;

    private Timer uploadTimer = null;

    /**
     * Builds the client only when the field is null, so later calls only start an existing client
     * that is not running; exceptions are printed and swallowed.
     */
    private void initLocation() {
        // 隐私合规设置，在初始化SDK前设置，参数为 boolean 类型。
        // 设置用户是否同意，可代表是否弹出隐私政策
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        // 设置用户是否同意隐私协议
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            //初始化定位
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(getApplicationContext());
                //设置定位回调监听
                mLocationClient.setLocationListener(mLocationListener);
                mLocationOption = new AMapLocationClientOption();
                // A default option is applied and the client started first; the configured
                // mLocationOption, with mInterval as its interval, is applied afterwards.
                AMapLocationClientOption option = new AMapLocationClientOption();

                if (null != mLocationClient) {
                    mLocationClient.setLocationOption(option);
                    //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                }

                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔，单位毫秒
                mLocationOption.setInterval(mInterval);

                //设置是否返回地址信息
                mLocationOption.setNeedAddress(true);
                //设置定位请求超时时间，单位是毫秒
                mLocationOption.setHttpTimeOut(20000);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
            }
            if (!mLocationClient.isStarted())
                mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the offsets from start to the session counts and posts them to Sport, then, while
     * running, uploads them by appending query parameters that begin with &, so mUrl must already
     * carry a query part.
     */
    private void sendLocation(double latitude, double longitude, double altitude) {
        long timeTemp = time + mTimeExternal;
        int stepTmp = mStepDetector + mStepExternal;
        EventBus.getDefault().post(new StepEntity(1, stepTmp, timeTemp, latitude, longitude));
        String url = "";
        // With location off, 70 s and 250 steps append &time=70&step=250; with location on,
        // longitude and latitude come first.
        if (isLocal)
            url = "&lng=" + longitude + "&lat=" + latitude + "&time=" + timeTemp + "&step=" + stepTmp;
        else
            url = "&time=" + timeTemp + "&step=" + stepTmp;
        Log.d("wen", "sendLocation: " + url);
        if (stat) {
            OkHttpTool.getPushStep(mUrl + url, mToken, new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failure becomes a 500 entity with the exception text and never
                            // replaces catchResponseEntity.
                            EventBus.getDefault().post(new ResponseEntity(500, e.toString()));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Runs on an OkHttp worker thread; Sport receives the post on the main
                            // thread through ThreadMode.MAIN. Only a successful reply is kept.
                            ResponseEntity responseEntity = new ResponseEntity(response.code(), response.body().string());
                            EventBus.getDefault().post(responseEntity);
                            if (response.isSuccessful())
                                catchResponseEntity = responseEntity;
                        }
                    }
            );
            EventBus.getDefault().post(new StepEntity(1, stepTmp, timeTemp, latitude, longitude));
        }

    }

    /**
     * Splits sensor readings by state: while running they update the session count, while paused
     * they only grow the pending paused steps.
     */
    class MySensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (stat) {
                Log.d("wen", "@@@:" + event.sensor.getType() + "--" + Sensor.TYPE_STEP_DETECTOR + "--" + Sensor.TYPE_STEP_COUNTER);
                if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                    if (event.values[0] == 1.0f) {
                        mStepDetector++;
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    mStepCounter = (int) event.values[0];
                    // The first counter reading after a reset becomes the baseline, so the session
                    // starts at 0.
                    if (mOriginationStepOrinCount < 0) {
                        mOriginationStepOrinCount = mStepCounter;
                    }
                }
                // Session steps are recomputed from the counter on every event, minus the baseline
                // and the steps removed for pauses, and clamped at 0; e.g. counter 1230, baseline
                // 1000 and 50 removed give 180.
                mStepDetector = mStepCounter - mOriginationStepOrinCount - mStepEliminate;
                if (mStepDetector < 0) {
                    mStepDetector = 0;
                }
                Log.d("wen", "onSensorChanged: " + mUrl);
                String record = String.format("设备检测到您当前走了%d步，自开机以来总数为%d步", mStepDetector, mStepCounter);
                // Sensor-driven reports carry -1 in both coordinate arguments and go only to
                // Sport, not to the server.
                EventBus.getDefault().post(new StepEntity(1, mStepDetector + mStepExternal, time + mTimeExternal, -1, -1));
                notification();
            } else {
                Log.d("wen", "@@@:" + event.sensor.getType() + "--" + Sensor.TYPE_STEP_DETECTOR + "--" + Sensor.TYPE_STEP_COUNTER);
                if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                    if (event.values[0] == 1.0f) {
                        mStepEliminateTemp++;
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    mStepCounter = (int) event.values[0];
                    // Takes the first reading as the pause origin if the origin set when pausing
                    // is still negative.
                    if (mStepEliminateOriginationStepOrinCount < 0) {
                        mStepEliminateOriginationStepOrinCount = mStepCounter;
                    }
                }
                // Pending paused steps are the counter minus the pause origin; they are folded
                // into mStepEliminate on the next control event.
                mStepEliminateTemp = mStepCounter - mStepEliminateOriginationStepOrinCount;
                Log.d("wen", "onSensorChanged: 开机以来" + mStepCounter + " 起始值 " + mStepEliminateOriginationStepOrinCount + " 剔除总值 " + mStepEliminate + " 剔除步数临时值 " + mStepEliminateTime);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Wall time when startWork ran, in milliseconds.
     */
    private long mOriginationTime = 0;
    private int mStepDetector = 0;
    private int mStepCounter = 0;
    /**
     * Counter baseline for the session; -1 until the first reading.
     */
    private int mOriginationStepOrinCount = -1;
    /**
     * Steps counted while paused, subtracted from the session count.
     */
    private int mStepEliminate = 0;
    private int mStepEliminateTemp = 0;
    /**
     * Expected counter value at the latest pause or resume event.
     */
    private int mStepEliminateOriginationStepOrinCount = -1;
    /**
     * Milliseconds spent paused, subtracted from active time.
     */
    private long mStepEliminateTime = 0;
    private long mStepEliminateTimeTemp = 0;
    /**
     * Wall time of the latest pause or resume event.
     */
    private long mStepEliminateOriginationStepTime = -1;

    /**
     * Rebuilds the foreground notification with the reported totals; failures are only logged.
     */
    private void notification() {
        try {
            ForegroundNotificationUtils.setResId(R.drawable.icon);
            ForegroundNotificationUtils.setNotifyTitle(stateStr);
            ForegroundNotificationUtils.setNotifyContent("运动时长 " + (time + mTimeExternal) + "秒 " + "步数 " + (mStepDetector + mStepExternal) + " 步");
            ForegroundNotificationUtils.startForegroundNotification(this);
        } catch (Exception e) {
            Log.e("wen", e.getMessage());
        }
    }
}
