/*
 * A Weex view component that asks for activity-recognition permission when its view is built and
 * exposes JS methods to start and stop a tracked run. Each start method builds a fresh
 * SportRunningEvent and hands off to startRunning, which checks the shared SportRunningConst flag.
 * If a run is already active, it fires onStart with result false. Otherwise it sets the flag, sets
 * up the sound and request helpers with the URL and token, and broadcasts a start. It then starts
 * SportRunningService a second later and posts the event on EventBus a second after that.
 * setLocationCallback and stopRunning set or clear the service's static JS callback, and
 * stopRunning also clears the flag.
 */
package com.example.sport;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.sport.entity.FixedRunningPoint;
import com.example.sport.entity.SportRunningEvent;
import com.example.sport.util.RequestUtil;
import com.example.sport.util.SportSoundPlayUtil;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.shihoo.daemon.DaemonEnv;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SportRunning extends WXComponent<View> {

    private static final String TAG = "SportRunning";

    /**
     * 运动App的context
     */
    private Context mContext;
    /**
     * json解析
     */
    private Gson mGson = new GsonBuilder().create();
    /**
     * Holds one permission: index 0 is used for the check and the whole array for the request.
     */
    private static final String[] ACTIVITY_RECOGNITION_PERMISSION = new String[]{
            android.Manifest.permission.ACTIVITY_RECOGNITION
    };
    /**
     * Replaced by every start call, including refused ones; startRunning copies it into a local
     * before its delayed post.
     */
    private SportRunningEvent mSportRunningEvent;

    public SportRunning(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public SportRunning(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public View initComponentHostView(Context context) {
        // The start and stop broadcasts and the service start use this context, so they depend on
        // the host view having been created first.
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only checked on Android 10 and up, where this is a runtime permission; the request
            // casts the context to Activity, and the view is returned whatever the user answers.
            if (ContextCompat.checkSelfPermission(context, ACTIVITY_RECOGNITION_PERMISSION[0]) != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                ActivityCompat.requestPermissions((Activity) context, ACTIVITY_RECOGNITION_PERMISSION, 321);
            }
        }
        return LayoutInflater.from(context).inflate(com.example.ml_tool.R.layout.activity_sport, null);
    }

    /**
     * Besides the base cleanup, only the JS callback is released here. A running service keeps
     * going until stopRunning.
     */
    @Override
    public void destroy() {
        super.destroy();
        //主动调用释放
        SportRunningService.runningJsCb = null;
    }

    @UniJSMethod
    public void startFreeRunning(int accuracyStatInterval, double accuracyAllowRange, double totalPlannedDistance, String netWorkURL, String token) {
        Log.d(TAG, "startFreeRunning");
        // A free run sets only the planned distance; the fixed-point fields keep their defaults.
        mSportRunningEvent = new SportRunningEvent();
        mSportRunningEvent.totalPlannedDistance = totalPlannedDistance;
        startRunning(accuracyStatInterval, accuracyAllowRange, netWorkURL, token);
    }

    @UniJSMethod
    public void startFixedRunning(int accuracyStatInterval, double accuracyAllowRange, String fixedRunningPointsStr, double allowRange
            , String netWorkURL, String token) {
        Log.d(TAG, "fixedRunningPointsStr=" + fixedRunningPointsStr);
        mSportRunningEvent = new SportRunningEvent();
        // Guava's TypeToken keeps the full generic type, so Gson builds FixedRunningPoint elements
        // rather than plain maps.
        Type listType = new TypeToken<List<FixedRunningPoint>>() {
        }.getType();
        // Gson returns null for a null or empty string, so the list can be null; malformed JSON
        // throws here, before startRunning, so nothing starts.
        List<FixedRunningPoint> fixedRunningPoints = mGson.fromJson(fixedRunningPointsStr, listType);
        Log.i(TAG, "fixedRunningPoints=" + fixedRunningPoints);
        mSportRunningEvent.fixedRunningPoints = fixedRunningPoints;
        mSportRunningEvent.allowRange = allowRange;
        startRunning(accuracyStatInterval, accuracyAllowRange,
                netWorkURL, token);
    }

    private void startRunning(int accuracyStatInterval, double accuracyAllowRange
            , String netWorkURL, String token) {
        Log.d(TAG, "startRunning");
        //如果已经启动service，
        if (SportRunningConst.isStartingRunning) {
            // A refused start is reported to JS as onStart with result false; the success path
            // fires no onStart.
            final Map<String, Object> value = new HashMap<>(2);
            value.put("result", false);
            value.put("msg", "已开始运动");
            fireEvent("onStart", value);
            return;
        }
        // The helpers are set up only after the check passes, so a refused start keeps the
        // previous URL and token.
        SportSoundPlayUtil.getInstance().init(netWorkURL, token);
        RequestUtil.init(netWorkURL, token);
        // Set before anything asynchronous so that an immediate second call is refused; the flag
        // is static and shared with SportModule, so a run begun from either one blocks the other.
        SportRunningConst.isStartingRunning = true;
        //开启轨迹记录service
        DaemonEnv.sendStartWorkBroadcast(mContext);
        // Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
        new Handler().postDelayed(() -> {
            Log.d(TAG, "startServiceSafely: 启动");
            DaemonEnv.startServiceSafely(mContext, SportRunningService.class);
        }, 1000);
        //开启事件
        // Interval and accuracy range are copied only when this task runs, two seconds after the
        // call and one second after the service start, into this start's event, even if a
        // refused start replaced the field meanwhile.
        SportRunningEvent event = mSportRunningEvent;
        new Handler().postDelayed(() -> {
            Log.d(TAG, "SportRunningEvent: 启动");
            event.interval = accuracyStatInterval;
            event.accuracyAllowRange = accuracyAllowRange;
            EventBus.getDefault().post(event);
        }, 2000);
    }

    @UniJSMethod
    public void setLocationCallback(UniJSCallback cb) {
        Log.d(TAG, "setLocationCallback cb=" + cb);
        SportRunningService.runningJsCb = cb;
    }

    @UniJSMethod
    public void stopRunning() {
        // The flag is cleared without being checked, so calling this while idle just sends another
        // stop broadcast.
        DaemonEnv.sendStopWorkBroadcast(mContext);
        SportRunningConst.isStartingRunning = false;
        //取消回调
        SportRunningService.runningJsCb = null;
    }
}
