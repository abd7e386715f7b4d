/*
 * Runs the background work of a run: once a SportRunningEvent arrives over EventBus it starts AMap
 * location updates, and it also counts steps from the system step-counter sensor, keeps a
 * foreground notification showing elapsed seconds, and speaks voice prompts. Each location fix
 * with error code 0 is queued for a database insert with a rising tick, checked for prompts, and
 * reported to the static JS callback. With a planned distance set, the prompts mark each whole
 * kilometre and a one-time finish that uploads the trajectory; without one, they follow a list of
 * fixed points plus an off-route check. onCreate must run before startWork, because it creates the
 * sensor manager and listener that startWork registers.
 */
package com.example.sport;

import android.content.Intent;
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
import com.example.sport.db.Trajectory;
import com.example.sport.db.TrajectoryDBManager;
import com.example.sport.entity.FixedRunningPoint;
import com.example.sport.entity.ResponseEntity;
import com.example.sport.entity.RunningFinishData;
import com.example.sport.entity.SportRunningEvent;
import com.example.sport.entity.StepEntity;
import com.example.sport.util.DeviationPathUtil;
import com.example.sport.util.DistanceUtil;
import com.example.sport.util.RequestUtil;
import com.example.sport.util.SportSoundPlayUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.shihoo.daemon.ForegroundNotificationUtils;
import com.shihoo.daemon.work.AbsWorkService;
import com.taobao.weex.bridge.JSCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 跑步后台服务：定位、计步与语音播报
 */
public class SportRunningService extends AbsWorkService  implements AMapLocationListener {

    private static final String TAG = "SportRunningService";
    /**
     * Title text of the foreground notification built in notification().
     */
    private static final String stateStr = "跑步助手";

    /**
     * Supplies the total metres, total milliseconds and trajectory list read by playSound,
     * callbackJs and uploadFinishData; this class only reads from it.
     */
    private final SportRunningInfo mSportRunningInfo = new SportRunningInfo();
    //AMap服务定位时间间隔
    private int mLocationInterval = 5 * 1000;
    //额外累加的步数
    private int mStepExternal = 0;
    /**
     * Added to the elapsed seconds in the notification text and in each posted StepEntity.
     */
    private long mTimeExternal = 0;
    //下一次要播报的距离（公里）
    private int mNextPlayDistance = 1;
    //是否播报了完成比赛的语音
    private boolean isFinishRacePlayed;
    //比赛组别总距离
    private double mTotalPlannedDistance;
    /**
     * Distance threshold compared with DistanceUtil results to decide that a fixed point is
     * reached; it is also passed to the off-route check. Each SportRunningEvent replaces it.
     */
    private double mAllowRange = 50;
    //定位精度的允许值
    private double mAccuracyAllowRange = 50;
    //准确度不高的次数
    private int mAccuracyTime;
    //当前参赛的比赛ID，上传成绩要使用
    private String mActivityId;



    //定时检查定位状态的订阅
    private Disposable mDisposable;

    /**
     * Elapsed seconds of the current run, less the excluded time. It is written by the timer tick
     * and by stopWork, and read by the notification, the step events and the location error log.
     */
    private long time = 0;
    /**
     * When true, the timer updates the elapsed time and sensor events count steps; when false,
     * both feed the eliminate counters instead.
     */
    private boolean stat = true;// 是否在计时计步
    //计步器计时器
    private Timer timer = new Timer(-1, 1000, true) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (stat) { // 走
                // Elapsed seconds = (now − run start − excluded ms) / 1000; for example, 125000 ms
                // since the start with 5000 ms excluded gives 120.
                time = (System.currentTimeMillis() - mOriginationTime - mStepEliminateTime) / 1000;
                Log.d(TAG, "更新通知: " + time);
                notification();
            } else { // 不走
                // While paused, holds the pause length so far in ms, measured from
                // mStepEliminateOriginationStepTime.
                mStepEliminateTimeTemp = System.currentTimeMillis() - mStepEliminateOriginationStepTime;
            }
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Its ticks only refresh the notification. It is restarted in onCreate and cancelled in
     * onDestroy, so it runs for the service's whole life, not just during a run.
     */
    private Timer notificationTimer = new Timer(-1, 3000, false) {
        @Override
        public void onTick(long millisUntilFinished) {
            notification();
        }

        @Override
        public void onFinish() {
        }
    };


    //AMap定位
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Sequence number stored with each trajectory row. It is incremented on the thread pool in
     * saveLocation and reset to 0 in startWork; uploadFinishData starts a new segment wherever the
     * tick does not increase.
     */
    public long mLocationChangedTick = 0;
    /**
     * Runs the database inserts so that location callbacks do not wait on them.
     */
    private ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();
    //需要规划的固定路线的坐标点集合
    private List<FixedRunningPoint> mFixedRunningPoints;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation){
            // Only error code 0 counts as a valid fix; a failed fix is logged and is not saved,
            // spoken or sent to JS.
            if (aMapLocation.getErrorCode() == 0){
                //获取位置
                saveLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                //语音播报
                playSound(aMapLocation);
                //返回给js
                callbackJs(aMapLocation);
            }else{
                Log.e(TAG, "onLocationChanged Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo() + ", time: " + time);
            }
        }
    }

    /**
     * Sends the accuracy, total metres and total milliseconds to JS; invokeAndKeepAlive leaves the
     * callback usable for later fixes. Nothing is sent while runningJsCb is null.
     */
    private void callbackJs(AMapLocation aMapLocation) {
        if(runningJsCb != null) {
            Map<String, Object> res = new HashMap<>();
            res.put("accuracy", aMapLocation.getAccuracy());
            res.put("totalMeters", mSportRunningInfo.getTotalMeters());
            res.put("totalTimeMillis", mSportRunningInfo.getTotalTimeMillis());
            runningJsCb.invokeAndKeepAlive(res);
        }
    }

    /**
     * Picks the prompt for one fix: a weak-signal warning when accuracy exceeds
     * mAccuracyAllowRange; otherwise the kilometre and finish prompts when a planned distance is
     * set, or the fixed-point prompts when it is not.
     */
    private void playSound(AMapLocation aMapLocation) {
        Log.i("Key","GPS信号，accuracy=" + aMapLocation.getAccuracy());
        if (aMapLocation.getAccuracy() > mAccuracyAllowRange) {
            //GPS信号不佳时
            mAccuracyTime++;
            // Warns on every second weak fix in a row: counts 1, 2, 3, 4 play the warning at 2 and
            // 4. Any good fix resets the count to 0.
            if (mAccuracyTime % 2 == 0) {
                SportSoundPlayUtil.getInstance().playAssert("sound/gps_weak.wav");
            }
        } else {
            mAccuracyTime = 0;
            //有设置标准距离时播报总距离,没有设置的话播报与设定坐标点的差距
            if (mTotalPlannedDistance > 0) {
                double totalMeters = mSportRunningInfo.getTotalMeters();
                long totalTimeSecond = mSportRunningInfo.getTotalTimeMillis() / 1000;
                // The finish sound and the upload happen once per run; startWork clears
                // isFinishRacePlayed. Later fixes fall through to the kilometre announcements.
                if (!isFinishRacePlayed && totalMeters > mTotalPlannedDistance) {
                    //播报完成比赛的语音
                    isFinishRacePlayed = true;
                    SportSoundPlayUtil.getInstance().playAssert("sound/finish_race.wav");
                    uploadFinishData();
                } else {
                    // Whole kilometres covered, truncated: 2450 m gives 2.
                    int remainder = (int) (totalMeters / 1000);
                    // Speaks when the kilometre count equals the target, then moves the target up
                    // by one; at 1030 m with target 1 it announces 1 km and sets the target to 2.
                    // If the fixes skip past the target, for example target 1 with 3 km covered,
                    // nothing is spoken and the target jumps to 4.
                    if (remainder == mNextPlayDistance) {
                        // For example, 367 s gives 6 minutes 7 seconds.
                        long minute = totalTimeSecond / 60;
                        long second = totalTimeSecond % 60;
                        SportSoundPlayUtil.getInstance().playTextByUrl("您已跑了" + mNextPlayDistance + "公里，用时"
                                + minute + "分" + second + "秒，加油吧!");
                        mNextPlayDistance += 1;
                    } else if (remainder > mNextPlayDistance) {
                        //为防止进入快速行跑时，设置下次播放的距离
                        mNextPlayDistance = remainder + 1;
                    }
                }
            } else {

                // Fixed-point mode: a newly reached point is announced first, and the off-route
                // check runs only when no point at all is within range.
                if (mFixedRunningPoints != null && mFixedRunningPoints.size() > 0) {
                    //播放指定的点时
                    playNearestPointSound(aMapLocation);
                    // True when any point is within range, whether or not it has been passed.
                    boolean nearestPoint = findNearestPoint(aMapLocation);
                    //在指定的偏离路线内，当前位置偏离预定路线过多时，给予相应的提示
                    if (!nearestPoint) {
                        FixedRunningPoint currentPoint = new FixedRunningPoint(aMapLocation.getLatitude(),
                                aMapLocation.getLongitude());
                        // A false result from pointToPointLine plays the off-route sound; the
                        // route test itself is decided inside DeviationPathUtil using mAllowRange.
                        boolean deviationPath = DeviationPathUtil.pointToPointLine(currentPoint, mFixedRunningPoints, mAllowRange);
                        if (!deviationPath) {
                            //偏离路线播报
                            SportSoundPlayUtil.getInstance().playAssert("sound/deviation_path.wav");
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the finish payload (time in whole seconds, activity id as text, the trajectory split
     * into segments) and hands it to RequestUtil. If no SportRunningEvent has set mActivityId,
     * String.valueOf turns it into the text "null".
     */
    private void uploadFinishData() {
        RunningFinishData runningFinishData = new RunningFinishData();
        runningFinishData.time = String.valueOf(mSportRunningInfo.getTotalTimeMillis() / 1000);
        runningFinishData.activity_id = String.valueOf(mActivityId);
        List<Trajectory> trajectories = mSportRunningInfo.getTrajectory();
        //根据当前定位所保存轨迹list，按所给的格式整理好
        List<List<Trajectory>> list = new ArrayList<>();
        List<Trajectory> trs = null;
        int lastTick;
        // A point joins the current segment when its tick is greater than the previous point's
        // tick; otherwise, and always for the first point, it starts a new segment. Ticks
        // 0,1,2,0,1 give [[0,1,2],[0,1]], and an empty trajectory gives [].
        for (int i = 0; i < trajectories.size(); i++) {
            Trajectory trajectory = trajectories.get(i);
            lastTick = i;
            if (i != 0) {
                lastTick = i - 1;
            }
            Trajectory lastTmp = trajectories.get(lastTick);
            if (trajectory.tick > lastTmp.tick && null != trs) {
                trs.add(trajectory);
            } else {
                trs = new ArrayList<>();
                trs.add(trajectory);
                list.add(trs);
            }
        }
        // Serialises only the Trajectory fields marked with @Expose.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        runningFinishData.coordinate = gson.toJson(list);

        RequestUtil.uploadRunningData(runningFinishData);
    }

    /**
     * 判断当前位置是否在任一指定点的允许范围内
     */
    private boolean findNearestPoint(AMapLocation aMapLocation) {
        // Returns at the first point within range; an empty list gives false.
        for (FixedRunningPoint tempPoint : mFixedRunningPoints) {
            double distanceByLatLng = DistanceUtil.getDistanceByLatLng(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude(), tempPoint.lat, tempPoint.lng);
            if (distanceByLatLng < mAllowRange) {
                return true;
            }
        }
        return false;
    }

    /**
     * Announces at most one point per fix: the first point in list order that is not yet passed
     * and is within range. That point is then marked passed, stored, and its retreat_rule text is
     * spoken.
     */
    private void playNearestPointSound(AMapLocation aMapLocation) {
        FixedRunningPoint tempPoint;
        for (int i = 0; i < mFixedRunningPoints.size(); i++) {
            tempPoint = mFixedRunningPoints.get(i);
            //当前位置与指定位置比较
            double distanceByLatLng = DistanceUtil.getDistanceByLatLng(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude(), tempPoint.lat, tempPoint.lng);
            if (!tempPoint.isPassed && distanceByLatLng < mAllowRange) {
                if (i != mFixedRunningPoints.size() - 1) {
                    //非最后的点按顺序播放
                    tempPoint.isPassed = true;
                    savePassedPoint(tempPoint);
                    SportSoundPlayUtil.getInstance().playTextByUrl(tempPoint.retreat_rule);
                    break;
                } else {
                    //最后一点需先通过至少一半的位置点
                    int needPass = mFixedRunningPoints.size() / 2;
                    int passedCount = 0;
                    for (FixedRunningPoint tempP : mFixedRunningPoints) {
                        if (tempP.isPassed) {
                            passedCount++;
                        }
                    }
                    if (passedCount >= needPass) {
                        //已经通过至少一半的点时
                        tempPoint.isPassed = true;
                        savePassedPoint(tempPoint);
                        SportSoundPlayUtil.getInstance().playTextByUrl(tempPoint.retreat_rule);
                        break;
                    }

                }
            }
        }
    }

    /**
     * 保存通过的点数据
     * @param fixedRunningPoint 通过的点
     */
    private void savePassedPoint(FixedRunningPoint fixedRunningPoint) {
        // Runs the insert on the pool. Exceptions are printed, not rethrown, so isPassed stays set
        // even if the write fails.
        mCachedThreadPool.execute(() -> {
            Log.d(TAG, "Thread:" + Thread.currentThread().getName() +
                    ", saveLocation() called with: fixedRunningPoint = [" + fixedRunningPoint + "]");
            try {
                TrajectoryDBManager.insertPassedPoint(fixedRunningPoint.lat, fixedRunningPoint.lng);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
        // Keeps the notification refreshing even before any run starts.
        notificationTimer.reStart();
        notification();
        // Registers for SportRunningEvent, which configures the run and starts location.
        EventBus.getDefault().register(this);
        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // startWork and onDestroy rely on these two objects being created here.
        mListener = new MySensorEventListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        notificationTimer.cancel();
        EventBus.getDefault().unregister(this);
        try{
            // A failure here is printed so that teardown still finishes.
            mSensorManager.unregisterListener(mListener);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread. It overwrites every run setting from the event, then calls
     * initLocation; the new interval only takes effect when initLocation creates a new client,
     * because an existing client keeps its options.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(SportRunningEvent messageEvent) {
        Log.d("SportRunning", "onStateEvent: " + messageEvent.toString());
        mLocationInterval = messageEvent.interval;
        mTotalPlannedDistance = messageEvent.totalPlannedDistance;
        mFixedRunningPoints = messageEvent.fixedRunningPoints;
        mAllowRange = messageEvent.allowRange;
        mAccuracyAllowRange = messageEvent.accuracyAllowRange;
        mActivityId = messageEvent.activityId;
        //开始定位
        initLocation();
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
        return SportRunningConst.isStartingRunning;
    }

    @Override
    public Boolean isWorkRunning() {
        // Work counts as running while the 3-second location watchdog from startWork is
        // subscribed; stopWork disposes it.
        return mDisposable != null && !mDisposable.isDisposed();
    }

    @Override
    public IBinder onBindService(Intent intent, Void alwaysNull) {
        // The Handler does not override handleMessage, so messages sent through this binder are
        // not acted on.
        return new Messenger(new Handler()).getBinder();
    }

    @Override
    public void onServiceKilled() {
        Log.d(TAG, "onServiceKilled --- 保存数据到磁盘");
    }

    @Override
    public void stopWork() {
        // Fixes the elapsed seconds at the stop moment, using the same formula as the timer tick,
        // before the timer is paused.
        time = (System.currentTimeMillis() - mOriginationTime - mStepEliminateTime) / 1000;
        timer.pause();
        // Disposing the watchdog makes isWorkRunning false and stops it from rebuilding the
        // location client.
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        if(mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        // Resets the step count, its baseline and the static cached response when the run stops.
        mStepDetector = 0;
        // A negative baseline lets the next step-counter event set a fresh baseline, so the next
        // run counts from zero.
        mOriginationStepOrinCount = -1;
        catchResponseEntity = null;
    }


    @Override
    public void startWork() {
        // Start time used by the elapsed-seconds formula.
        mOriginationTime = System.currentTimeMillis();
        // Only TYPE_STEP_COUNTER is registered here, so this registration never delivers events to
        // the listener's TYPE_STEP_DETECTOR branches.
        mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL);

        timer.start();
        Log.d(TAG, "startWork()");
        // Ticks restart at 0 for each run, which is what lets uploadFinishData split the
        // trajectory into segments. The kilometre announcements and the finish start anew too.
        mLocationChangedTick = 0;
        mNextPlayDistance = 1;
        isFinishRacePlayed = false;
        // A watchdog every 3 seconds, on RxJava's computation scheduler: if the client exists but
        // is not started, it is destroyed, cleared and rebuilt through initLocation. It does
        // nothing while the client is null, which lasts until the first SportRunningEvent.
        mDisposable = Observable.interval(3, TimeUnit.SECONDS).subscribe(count -> {
            if(mLocationClient != null) {
                Log.v(TAG, "每3秒检测一次mLocationClient, count = " +
                        count + ", 定位状态=" + mLocationClient.isStarted());
                if(!mLocationClient.isStarted()) {
                    mLocationClient.onDestroy();
                    mLocationClient = null;
                    initLocation();
                }
            }else{
                Log.v(TAG, "每3秒检测一次mLocationClient为null, count = " + count);
            }
        });
    }

    @Override
    protected void onEnd(){

        super.onEnd();
        if(mLocationClient != null) {
            // Releases the location client when the service ends.
            mLocationClient.onDestroy();
        }

    }

    /**
     * AMap服务定位
     */
    private void initLocation(){
        //隐私声明的接口对象，传入当前应用使用的Context即可
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        // Both privacy calls happen before any client is constructed in the try block below.
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);

        try{
            // 初始化定位
            if(mLocationClient == null) {
                // Options are only set on a newly created client; an existing client is reused
                // unchanged.
                mLocationClient = new AMapLocationClient(getApplicationContext());
                //设置定位回调监听
                mLocationClient.setLocationListener(this);
                //初始化AMapLocationClientOption对象
                mLocationOption = new AMapLocationClientOption();
                // A separate option object applies the sport purpose first, with a stop and start;
                // after that, mLocationOption is set, carrying high-accuracy mode, the interval
                // from mLocationInterval and a 10000 ms HTTP timeout.
                AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
                aMapLocationClientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
                if(null != mLocationClient){
                    mLocationClient.setLocationOption(aMapLocationClientOption);
                    //设置场景模式后先停止再启动定位
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                }
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置定位间隔,单位毫秒
                mLocationOption.setInterval(mLocationInterval);
                //设置定位参数
                mLocationOption.setNeedAddress(true);
                mLocationOption.setHttpTimeOut(10000);

                mLocationClient.setLocationOption(mLocationOption);
            }
            //启动定位
            if(!mLocationClient.isStarted()) {
                // Starts the client only if it is not already running, so repeated
                // SportRunningEvents do not restart an active client.
                mLocationClient.startLocation();
            }
        }catch (Exception e){
            // Failures are only printed; the watchdog retries only when mLocationClient is
            // non-null but not started.
            e.printStackTrace();
        }
    }

    /**
     * 保存位置到数据库
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void saveLocation(double latitude, double longitude) {
        // The tick is read and incremented on the pool thread when the task runs, not when the fix
        // arrives.
        mCachedThreadPool.execute(() -> {
            Log.d(TAG, "Thread:" + Thread.currentThread().getName() +
                    ", saveLocation() called with: latitude = [" + latitude + "], longitude = [" + longitude + "], mLocationChangedTick = [" + mLocationChangedTick + "]");
            try {
                TrajectoryDBManager.insertTrajectory(latitude, longitude, mLocationChangedTick++);
            } catch (Exception e) {
                e.printStackTrace();
            }
       });
    }

    /**
     * 前台展示
     */
    private void notification(){
        // Reposts the foreground notification with its icon, title and elapsed seconds (time plus
        // mTimeExternal). It is called by both timers, both start paths and each counting step
        // event, and any exception is only logged.
        try {
            ForegroundNotificationUtils.setResId(R.drawable.icon);
            ForegroundNotificationUtils.setNotifyTitle(stateStr);
            ForegroundNotificationUtils.setNotifyContent("正在定位中，已运行"+(time+mTimeExternal)+"秒");
            ForegroundNotificationUtils.startForegroundNotification(this);
        }catch (Exception  e){
            Log.e(TAG, e.getMessage());
        }

    }
    /**
     * Assigned outside this class; while it is null, location results are not sent to JS.
     */
    public static JSCallback runningJsCb;
    /**
     * stopWork clears it at the end of each run.
     */
    public static ResponseEntity catchResponseEntity;

    /*******************计步模块*********************/
    private SensorManager mSensorManager;
    private MySensorEventListener mListener;

    private int mStepDetector = 0; // 本次运动的步数
    private int mStepCounter = 0; // 开机之后，会一直自增
    /**
     * -1 means no baseline yet; the first counter event while counting sets it.
     */
    private int mOriginationStepOrinCount = -1; // 一开始的mStepCounter值
    private int mStepEliminate = 0; // 需剔除的步数
    private long mStepEliminateTime = 0;// 需剔除的时间
    private int mStepEliminateTemp = 0; // 暂停时剔除步数的临时值
    /**
     * -1 means no pause baseline yet; the first counter event while paused sets it.
     */
    private int mStepEliminateOriginationStepOrinCount = -1; // 暂停时起始的mStepCounter值
    private long mStepEliminateTimeTemp = 0; // 暂停时剔除时间的临时值

    /**
     * 使用系统计步器统计步数
     */
    class MySensorEventListener implements SensorEventListener {
        //当传感器值变化时调用
        @Override
        public void onSensorChanged(SensorEvent event) {
            //计时中统计步数，否则记录需剔除的步数
            if (stat) {
                Log.d(TAG, "@@@:" + event.sensor.getType() + "--" + Sensor.TYPE_STEP_DETECTOR + "--" + Sensor.TYPE_STEP_COUNTER);
                if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                    if (event.values[0] == 1.0) {
                        mStepDetector++;
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    mStepCounter = (int) event.values[0];
                    if (mOriginationStepOrinCount < 0)
                        mOriginationStepOrinCount = mStepCounter;
                }
                // Steps this run = counter − baseline − eliminated steps, clamped at 0; for
                // example, counter 10250, baseline 10000 and 30 eliminated give 220. This
                // overwrites any detector increment made just above.
                mStepDetector = mStepCounter - mOriginationStepOrinCount - mStepEliminate;
                if (mStepDetector < 0){
                    mStepDetector = 0;
                }
                String record = String.format("设备检测到您当前走了%d步，自开机以来总数为%d步",
                        mStepDetector,mStepCounter);
                //实测步数
                EventBus.getDefault().post(new StepEntity(1,mStepDetector+mStepExternal, time+mTimeExternal,-1,-1));
                notification();
            } else {
                Log.d(TAG, "@@@:" + event.sensor.getType() + "--" + Sensor.TYPE_STEP_DETECTOR + "--" + Sensor.TYPE_STEP_COUNTER);
                if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                    if (event.values[0] == 1.0) {
                        mStepEliminateTemp++;
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    mStepCounter = (int) event.values[0];
                    if (mStepEliminateOriginationStepOrinCount < 0)
                        mStepEliminateOriginationStepOrinCount = mStepCounter;
                }
                // While paused, the steps taken since the pause baseline.
                mStepEliminateTemp = mStepCounter - mStepEliminateOriginationStepOrinCount;
                Log.d(TAG, "onSensorChanged: 开机以来" + mStepCounter + " 起始值 " + mStepEliminateOriginationStepOrinCount + " 剔除总值 " + mStepEliminate + " 剔除步数临时值 " + mStepEliminateTime);
            }
        }
        //当传感器精度改变时调用
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    /**
     * Run start in ms, set by startWork; it is 0 before the first run.
     */
    private long mOriginationTime = 0;
    /**
     * Pause start in ms, subtracted in the timer's paused branch; it starts at -1.
     */
    private long mStepEliminateOriginationStepTime = -1; // 一开始的时间毫秒值

}
