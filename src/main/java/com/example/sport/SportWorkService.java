/*
 * Runs a workout session inside the daemon library's work service. startWork registers the
 * step-counter listener and starts a one-second Timer, a 3-second RxJava interval and AMap
 * location updates; stopWork stops them and resets the counters. The sensor listener keeps the
 * step count and the Timer ticks keep elapsed seconds, both in shared fields. Each location fix
 * reads those fields in sendLocation to post a StepEntity and, unless paused, push the position to
 * mUrl with mToken. EventBus events set that URL and token and toggle pause through stat; steps
 * and time spent paused are later subtracted from the totals.
 */
package com.example.sport;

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

public class SportWorkService extends AbsWorkService {

    public static final MediaType JSON  = MediaType.parse("application/json; charset=utf-8");

    /**
     * Last push response with a 2xx status, set from the OkHttp callback in sendLocation and
     * cleared to null by stopWork.
     */
    public static ResponseEntity catchResponseEntity = null;

    /**
     * Subscription to the 3-second interval; isWorkRunning reports work as running only while this
     * is set and not disposed.
     */
    private Disposable mDisposable;

    String currentDateTimeString = "";


    /**
     * Epoch seconds of the previous saveData call.
     */
    private long mSaveDataStamp;
    private SharedPreferences mSharedPreferences;
    private int count = 0;

    /**
     * Used as the foreground notification title on every running tick.
     */
    private String stateStr = "系统在线";


    private MySensorEventListener mListener;

    private String mUrl = "";
    private String mToken = "";

    private SensorManager mSensorManager;

    /**
     * Active session length in whole seconds with paused time left out; updated by running ticks
     * and by stopWork, and sent with every StepEntity and push.
     */
    private long time = 0;

    /**
     * True while counting and false while paused; set from ControllerEntity events and reset to
     * true in stopWork. Sensor events, ticks and pushes each branch on it.
     */
    private boolean stat = true;


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole life rather than per session, so a StepUrlEntity
        // posted before startWork still sets mUrl and mToken.
        EventBus.getDefault().register(this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mListener = new MySensorEventListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mSensorManager.unregisterListener(mListener);
    }


    /**
     * Receives every posted event as Object and acts only on the two entity types below, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(Object data) {
        if (data instanceof StepUrlEntity) {
            StepUrlEntity stepUrlEntity = (StepUrlEntity) data;
            mUrl = stepUrlEntity.url;
            mToken = stepUrlEntity.getToken();
        } else if (data instanceof ControllerEntity) {
            ControllerEntity controllerEntity = (ControllerEntity) data;
            Log.d("wen", "onStateEvent: " + controllerEntity.isStat());
            // Pause and resume events both run the fold below; after a resume the temps are zero,
            // so the next pause event only sets fresh baselines.
            stat = controllerEntity.isStat();

            //同步数据
            mStepEliminateTime += mStepEliminateTimeTemp;
            mStepEliminateTimeTemp = 0;

            mStepEliminate += mStepEliminateTemp;
            mStepEliminateTemp = 0;

            // Baseline for steps taken while paused: origin plus counted plus already removed
            // steps equals the last counter reading unless the count was clamped at zero. Example:
            // origin 1000, 50 counted and 0 removed give 1050; if the counter reaches 1070 while
            // paused the temp is 20, and on resume mStepEliminate becomes 20, so the count stays
            // 1070 - 1000 - 20 = 50.
            mStepEliminateOriginationStepOrinCount = mOriginationStepOrinCount + mStepDetector + mStepEliminate;
            // Pause start in wall-clock ms; paused ticks measure mStepEliminateTimeTemp from it,
            // and the next event adds that to mStepEliminateTime. Example: paused at 30 s and
            // resumed at 40 s, so at 50 s a tick shows (50000 - 10000) / 1000 = 40.
            mStepEliminateOriginationStepTime = System.currentTimeMillis();

        }
    }

    @Override
    protected int onStart() {
        return super.onStart();
    }

    @Override
    public Boolean needStartWorkService() {
        // Whether the daemon should start this work comes from a static flag in Sport.
        return Sport.isCanStartWorkService;
    }

    @Override
    public Boolean isWorkRunning() {
        return mDisposable != null && !mDisposable.isDisposed();
    }

    @Override
    public IBinder onBindService(Intent intent, Void v) {
        // The Messenger wraps a plain Handler with no handleMessage override, so clients get a
        // binder but messages sent to it are not acted on.
        return new Messenger(new Handler()).getBinder();
    }

    @Override
    public void onServiceKilled() {
        saveData();
        Log.d("wsh-daemon", "onServiceKilled --- 保存数据到磁盘");
    }



    @Override
    public void stopWork() {

        // Active seconds since startWork, paused time left out, as onTick counts them.
        time = (System.currentTimeMillis() - mOriginationTime - mStepEliminateTime) / 1000;

        timer.pause();

        // Disposing also runs the doOnDispose hook, which calls saveData; the saveData call below
        // then comes within 3 seconds and does not log again.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        saveData();
        // Reset so the next session starts unpaused at zero steps, from a new baseline, with
        // nothing left out.
        mStepDetector = 0;
        mOriginationStepOrinCount = -1;
        mStepEliminate = 0;
        mStepEliminateTime = 0;
        stat = true;
        mStepEliminateTemp = 0;
        mStepEliminateTimeTemp = 0;
        catchResponseEntity = null;
        // Stops sensor events between sessions; startWork registers the listener again.
        mSensorManager.unregisterListener(mListener);
    }




    private long mOriginationTime = 0;//开始计步时间
    private int mStepDetector = 0; //当前步数
    private int mStepCounter = 0; //当前所有步数
    /**
     * -1 marks that no counter reading has arrived yet; the first reading in a session is stored
     * here.
     */
    private int mOriginationStepOrinCount = -1;//记录最开始的步数

    private int mStepEliminate = 0; //所有剔除的步数，给上面参数减掉
    private int mStepEliminateTemp = 0;  //剔除步数的临时值，暂停的时候才统计，正常计步mStepDetector会自行减去
    private int mStepEliminateOriginationStepOrinCount = -1;//记录最开始的步数
    private long mStepEliminateTime = 0;//剔除步数的时间
    private long mStepEliminateTimeTemp = 0;//剔除步数的时间临时值，暂停的时候才统计，正常计时会减去
    private long mStepEliminateOriginationStepTime = -1; //记录暂停时间。


    @Override
    public void startWork() {

        mOriginationTime = System.currentTimeMillis();
        // Only TYPE_STEP_COUNTER is registered, whose values[0] is the running step total since
        // the device booted.
        mSensorManager.registerListener(mListener, mSensorManager
                .getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);

        timer.start();

        /**
         * 检测周期为3秒
         */

        mSharedPreferences = getSharedPreferences(Common.CONFIG, MODE_PRIVATE);
        Log.d("wen", "onCreate: 服务启动");

        // Location starts before the interval, whose emissions later rebuild the client if it has
        // stopped.
        initLocation();

        // 检查磁盘中是否有上次销毁时保存的数据
        Log.d("wsh-daemon", "检查磁盘中是否有上次销毁时保存的数据");

        currentDateTimeString = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());

        // Emits 0, 1, 2 and so on every 3 seconds until stopWork disposes it.
        mDisposable = Observable.interval(3, TimeUnit.SECONDS)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d("wsh-daemon", " -- doOnDispose ---  取消订阅 .... " );
                        saveData();

                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        Log.d("wsh-daemon", "每 3 秒采集一次数据... count = " + count);

                        // Every 18th emission, that is every 54 seconds, calls saveData; count 0
                        // is skipped. Example: count 36 arrives 111 s in and is logged as
                        // saveCount 1.
                        if(count > 0 && count % 18 == 0) {
                            saveData();
                            Log.d("wsh-daemon", "   采集数据  saveCount = " + (count/18 - 1));
                        }

                        // A client that reports it is not started is dropped and rebuilt by
                        // initLocation so fixes resume.
                        if (mLocationClient != null) {
                            Log.d("wen", "定位状态： " + mLocationClient.isStarted());
                            if (!mLocationClient.isStarted()) {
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
        // Releases the location client, where stopWork only stops its updates.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }



    /**
     * 保存数据
     */
    private void saveData() {

        long currentStamp = System.currentTimeMillis() / 1000;
        // Logs only when at least 3 seconds lie between this call and the previous one; the stamp
        // is updated on every call, so a burst of calls logs at most once.
        if (Math.abs(mSaveDataStamp - currentStamp) >= 3) {
            Log.d("wsh-daemon", "保存数据到磁盘。");
        }

        mSaveDataStamp = currentStamp;
    }


    /**
     * Null until initLocation builds it, and set back to null by the interval when the client has
     * stopped.
     */
    public AMapLocationClient mLocationClient = null;

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a successful fix; only those reach sendLocation, so steps and
                // time go out once per fix.
                if (amapLocation.getErrorCode() == 0) {
                    Log.d("wen", amapLocation.toString() + " 海拔：" + amapLocation.getAltitude());
                    sendLocation(amapLocation.getLatitude(),amapLocation.getLongitude(), amapLocation.getAltitude());
                } else {
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    Log.d("wen", "onLocationChanged: " + time);
                }
            }
        }
    };

    /**
     * Holds the high-accuracy settings; initLocation applies a separate default option first.
     */
    public AMapLocationClientOption mLocationOption = null;

    private void initLocation() {
        //地图隐私合规-新增隐私合规接口
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);

        try {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(getApplicationContext());
                mLocationClient.setLocationListener(mLocationListener);
                mLocationOption = new AMapLocationClientOption();
                // The client first starts with this default option; mLocationOption, configured
                // afterwards, is then applied to the running client.
                AMapLocationClientOption option = new AMapLocationClientOption();
                if (mLocationClient != null) {
                    mLocationClient.setLocationOption(option);
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                }

                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setInterval(5000);
                mLocationOption.setNeedAddress(true);
                mLocationOption.setHttpTimeOut(20000);


                mLocationClient.setLocationOption(mLocationOption);
            }
            // Also restarts an existing client that has stopped; any exception from the library is
            // printed and the current client is left as it was.
            if(!mLocationClient.isStarted()) {
                mLocationClient.startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLocation(double lat, double lng, double altitude) {

        // Posted whether or not paused; only the push below depends on stat.
        EventBus.getDefault().post(new StepEntity(1,mStepDetector, time,lat, lng));

        // Query suffix appended directly to mUrl. Example: lng 120.1, lat 30.2, time 40 and 50
        // steps give &lng=120.1&lat=30.2&time=40&step=50.
        String url = "&lng=" + lng + "&lat=" + lat + "&time=" + time + "&step=" + mStepDetector;

        Log.d("wen", "sendLocation: " + url);

        if (stat) {

            // Failures become a ResponseEntity with code 500 and the exception text, so
            // subscribers get one ResponseEntity per push either way.
            OkHttpTool.getPushStep(mUrl + url, mToken, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    EventBus.getDefault().post(new ResponseEntity(500, e.toString()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once as a string; an OkHttp response body can be consumed
                    // only once.
                    ResponseEntity responseEntity = new ResponseEntity(response.code(), response.body().string());
                    EventBus.getDefault().post(responseEntity);
                    if (response.isSuccessful()) {
                        catchResponseEntity = responseEntity;
                    }
                }

            });

            EventBus.getDefault().post(new StepEntity(1, mStepDetector, time, lat, lng));

        }


    }



    /**
     * -1 gives the Timer an unbounded stop time, so it ticks every second until paused; the third
     * argument makes it tick immediately on start.
     */
    private Timer timer = new Timer(-1, 1000, true) {
        @Override
        public void onTick(long millisUntilFinished) {

            if (stat) {
                // Example: 95 s since start with 20 s of folded pause gives 75.
                time = (System.currentTimeMillis() - mOriginationTime - mStepEliminateTime)/1000;
                Log.d("wen", "onTick: " + time);
                ForegroundNotificationUtils.setResId(R.drawable.icon);
                ForegroundNotificationUtils.setNotifyTitle(stateStr);
                ForegroundNotificationUtils.setNotifyContent("运动时长 " + time + "秒 步数 " + mStepDetector + " 步");
                ForegroundNotificationUtils.startForegroundNotification(SportWorkService.this);
            } else {
                // While paused, keeps the current pause length up to date so the next
                // ControllerEntity can add it to mStepEliminateTime.
                mStepEliminateTimeTemp = System.currentTimeMillis() - mStepEliminateOriginationStepTime;
            }

        }

        @Override
        public void onFinish() {

        }
    };


    /**
     * Running events update the session count; paused events only update the paused-step temp.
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

                    if (mOriginationStepOrinCount < 0) {
                        mOriginationStepOrinCount = mStepCounter;
                    }

                }

                // Session steps are the counter reading minus the session baseline minus steps
                // removed for pauses. Example: baseline 1000, reading 1250 and 30 removed give
                // 220.
                mStepDetector = mStepCounter - mOriginationStepOrinCount - mStepEliminate;

                //如果减去所有步数等于负数，则直接为0步。
                if (mStepDetector < 0) {
                    mStepDetector = 0;
                }

                Log.d("wen", "onSensorChanged: " + mUrl);

                String record = String.format("设备检测到您当前走了%d步，自开机以来总数为%d步",
                        mStepDetector, mStepCounter);

                // Latitude and longitude -1 mark a step-only update with no position.
                EventBus.getDefault().post(new StepEntity(1, mStepDetector,time, -1, -1));

            } else {
                Log.d("wen", "@@@:" + event.sensor.getType() + "--" + Sensor.TYPE_STEP_DETECTOR + "--" + Sensor.TYPE_STEP_COUNTER);
                if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                    if (event.values[0] == 1.0f) {
                        mStepEliminateTemp++;
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    mStepCounter = (int) event.values[0];

                    if (mStepEliminateOriginationStepOrinCount < 0) {
                        mStepEliminateOriginationStepOrinCount = mStepCounter;
                    }
                }

                // Steps since the pause baseline; the next ControllerEntity moves this into
                // mStepEliminate.
                mStepEliminateTemp = mStepCounter - mStepEliminateOriginationStepOrinCount;

                Log.d("wen", "onSensorChanged: 开机以来" + mStepCounter + " 起始值 " + mStepEliminateOriginationStepOrinCount + " 剔除总值 " + mStepEliminate + " 剔除步数临时值 " + mStepEliminateTime);
            }



        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }
}
