package com.example.sport;

import android.os.Handler;
import android.util.Log;

import com.example.sport.entity.FixedRunningPoint;
import com.example.sport.entity.SportRunningEvent;
import com.example.sport.util.RequestUtil;
import com.example.sport.util.SportSoundPlayUtil;
import com.example.util.ApplicationUtil;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.shihoo.daemon.DaemonEnv;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Uni-app module that starts and stops track recording. It shares the static running flag with
 * SportRunning, so only one run is active across both entry points.
 */
public class SportModule extends UniModule {

    private static final String TAG = "SportRunning";
    private Gson mGson = new GsonBuilder().create();
    private static final String[] ACTIVITY_RECOGNITION_PERMISSION = new String[]{
            android.Manifest.permission.ACTIVITY_RECOGNITION
    };
    private SportRunningEvent mSportRunningEvent;

    @UniJSMethod
    public void startFreeRunning(int accuracyStatInterval, double accuracyAllowRange, double totalPlannedDistance, String netWorkURL, String token, String activityId) {
        Log.d(TAG, "startFreeRunning");
        // The event is replaced even when a run is already active. That early return never posts
        // it, so these settings take effect only on a fresh start, and a pending post keeps its own.
        mSportRunningEvent = new SportRunningEvent();
        mSportRunningEvent.totalPlannedDistance = totalPlannedDistance;
        startRunning(accuracyStatInterval, accuracyAllowRange, netWorkURL, token, activityId);
    }

    @UniJSMethod
    public void startFixedRunning(int accuracyStatInterval, double accuracyAllowRange, String fixedRunningPointsStr, double allowRange
            , String netWorkURL, String token, String activityId) {
        Log.d(TAG, "fixedRunningPointsStr=" + fixedRunningPointsStr);
        mSportRunningEvent = new SportRunningEvent();
        Type listType = new TypeToken<List<FixedRunningPoint>>() {
        }.getType();
        List<FixedRunningPoint> fixedRunningPoints = mGson.fromJson(fixedRunningPointsStr, listType);
        Log.i(TAG, "fixedRunningPoints=" + fixedRunningPoints);
        mSportRunningEvent.fixedRunningPoints = fixedRunningPoints;
        mSportRunningEvent.allowRange = allowRange;
        startRunning(accuracyStatInterval, accuracyAllowRange,
                netWorkURL, token, activityId);
    }

    private void startRunning(int accuracyStatInterval, double accuracyAllowRange
            , String netWorkURL, String token, String activityId) {
        Log.d(TAG, "startRunning");
        // Sound and request setup run before the running check, so a repeated start still updates
        // the URL and token.
        SportSoundPlayUtil.getInstance().init(netWorkURL, token);
        RequestUtil.init(netWorkURL, token);
        //如果已经启动service
        if (SportRunningConst.isStartingRunning) {
           return;
        }
        // This is set before the delayed steps run, so a second call inside the next two seconds
        // is already rejected.
        SportRunningConst.isStartingRunning = true;
        //开启轨迹记录service
        DaemonEnv.sendStartWorkBroadcast(ApplicationUtil.getApplication());
        // Handler() binds to the calling thread's Looper, so the caller must be on a Looper
        // thread.
        // The service starts one second after the start broadcast. The event below is posted one
        // second after that.
        new Handler().postDelayed(() -> {
            Log.d(TAG, "startServiceSafely: 启动");
            DaemonEnv.startServiceSafely(ApplicationUtil.getApplication(), SportRunningService.class);
        }, 1000);
        //开启事件
        Log.d(TAG, "SportRunningEvent: 启动");
        // These fields are filled right away; the delayed post sends this event even if a later
        // start replaces the field.
        SportRunningEvent event = mSportRunningEvent;
        event.interval = accuracyStatInterval;
        event.accuracyAllowRange = accuracyAllowRange;
        event.activityId = activityId;
        new Handler().postDelayed(() -> EventBus.getDefault().post(event), 2000);
    }

    @UniJSMethod
    public void setLocationCallback(UniJSCallback cb) {
        Log.d(TAG, "setLocationCallback cb=" + cb);
        // This is a single static slot, so the latest registration replaces any earlier callback.
        SportRunningService.runningJsCb = cb;
    }

    @UniJSMethod
    public void stopRunning() {
        DaemonEnv.sendStopWorkBroadcast(ApplicationUtil.getApplication());
        SportRunningConst.isStartingRunning = false;
        //取消回调
        SportRunningService.runningJsCb = null;
    }
}
