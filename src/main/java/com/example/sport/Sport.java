/*
 * Weex component that lets page script run a background step-tracking session and receive its
 * progress. start raises the shared isCanStartWorkService flag, asks DaemonEnv to start
 * SportExternalkService, then posts the session settings on the default EventBus; pause, resume
 * and stop drive the service through further bus events or a stop broadcast. Progress comes back
 * as StepEntity and ResponseEntity bus events, which onStepEvent caches and forwards to script as
 * onStep and onResult events. getStep and getResult replay the cached state on demand.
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.ml_tool.R;
import com.example.sport.entity.ControllerEntity;
import com.example.sport.entity.ResponseEntity;
import com.example.sport.entity.StepEntity;
import com.example.sport.entity.StepUrlEntity;
import com.shihoo.daemon.DaemonEnv;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Sport extends WXComponent<View> {
    /**
     * Read by SportExternalkService.needStartWorkService, set by start and cleared by stop; it
     * also gates pause and resume.
     */
    public static boolean isCanStartWorkService = false;
    private Context mContext;
    private static final String[] ACTIVITY_RECOGNITION_PERMISSION = {
            android.Manifest.permission.ACTIVITY_RECOGNITION
    };

    public Sport(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public Sport(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    private View mLayout;

    /**
     * Latest step totals, merged in onStepEvent and cleared by stop; getStep falls back to a zero
     * entity while this is null.
     */
    private StepEntity cacheStepEntity = null;

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        // On Android 10 and later, counting steps needs the activity-recognition runtime
        // permission, so it is requested when missing; the context is cast to Activity, so the
        // component must be hosted in one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context, ACTIVITY_RECOGNITION_PERMISSION[0]) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions((Activity) context, ACTIVITY_RECOGNITION_PERMISSION, 321);
        this.mContext = context;
        // Paired with the unregister in destroy; the subscriber takes Object, so it sees every
        // event on the default bus.
        EventBus.getDefault().register(this);
        mLayout = LayoutInflater.from(context).inflate(R.layout.activity_sport, null);
        return mLayout;
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }

    //开始 url 上传地址 token step 初始步数 time 初始时长 interval 上传间隔 isLocal 是否定位
    @JSMethod(uiThread = true)
    public void start(String url, String token, int step, long time, int interval, boolean isLocal) {
        isCanStartWorkService = true;
        DaemonEnv.sendStartWorkBroadcast(mContext);
        Log.d("wen", "takePicture: 启动");
        // The service starts one second after the broadcast and the settings are posted after two;
        // the bus post is not sticky, so it reaches the service only if the service has already
        // registered in its onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanStartWorkService = true;
                DaemonEnv.startServiceSafely(mContext, SportExternalkService.class);
            }
        }, 1000);

        // Step and time become offsets added to the service's own counts, so totals continue from
        // the values script passes in; interval is used as milliseconds.
        new Handler().postDelayed(() -> EventBus.getDefault().post(new StepUrlEntity(url, token, step, time, interval, isLocal)), 2000);
    }

    //暂停
    @JSMethod(uiThread = true)
    public void pause() {
        Log.d("wen", "pause: ");
        // Before start or after stop the flag is false and nothing is posted.
        if (isCanStartWorkService)
            EventBus.getDefault().post(new ControllerEntity(false));
    }

    //继续
    @JSMethod(uiThread = true)
    public void resume() {
        Log.d("wen", "resume: ");
        if (isCanStartWorkService)
            EventBus.getDefault().post(new ControllerEntity(true));
    }

    //结束
    @JSMethod(uiThread = true)
    public void stop() {
        DaemonEnv.sendStopWorkBroadcast(mContext);
        isCanStartWorkService = false;
        // Dropping the cache makes the next getStep report zeros until new step events arrive.
        cacheStepEntity = null;
    }

    @JSMethod(uiThread = true)
    public void getStep() {
        // With no cached data, the first field is 1 while a session is started and 0 otherwise,
        // and all counts are zero.
        StepEntity stepEntity = cacheStepEntity == null ? new StepEntity(isCanStartWorkService ? 1 : 0, 0, 0, 0.0, 0.0) : cacheStepEntity;
        Map<String, Object> params = new HashMap<>();
        params.put("detail", JSONObject.toJSON(stepEntity));
        Log.d("we", "onStepEvent: " + params.toString());
        fireEvent("onStep", params);
    }

    @JSMethod(uiThread = true)
    public void getResult() {
        Log.d("wen", "getResult: ");
        // The service keeps only its last successful reply here and stopWork clears it, so script
        // gets no event before a first successful upload.
        ResponseEntity responseEntity = SportExternalkService.catchResponseEntity;
        if (responseEntity == null)
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("stat", responseEntity.getStat());
        params.put("detail", JSONObject.toJSON(responseEntity));
        Log.d("wen", "getResult: " + params.toString());
        fireEvent("onResult", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepEvent(Object o) {
        if (o instanceof StepEntity) {
            StepEntity entity = (StepEntity) o;
            // The first entity is kept by reference; later ones copy step count and time into it,
            // and replace altitude and latitude only when these are non-negative.
            if (cacheStepEntity == null)
                cacheStepEntity = entity;
            else {
                cacheStepEntity.setStepCount(entity.getStepCount());
                cacheStepEntity.setTime(entity.getTime());
                if (entity.getAltitude() >= 0)
                    cacheStepEntity.setAltitude(entity.getAltitude());
                if (entity.getLatitude() >= 0)
                    cacheStepEntity.setLatitude(entity.getLatitude());
            }
            Log.d("wen", "onStateEvent: " + entity.toString());
            // Script receives the incoming entity, not the merged cache; getStep reports the
            // cache.
            if (entity instanceof StepEntity) {
                Map<String, Object> params = new HashMap<>();
                params.put("detail", JSONObject.toJSON(entity));
                Log.d("wen", "onStepEvent: " + params.toString());
                fireEvent("onStep", params);
            }
        } else if (o instanceof ResponseEntity) {
            ResponseEntity entity = (ResponseEntity) o;
            Map<String, Object> params = new HashMap<>();
            // stat carries the HTTP status code, or 500 when the request failed.
            params.put("stat", entity.getStat());
            params.put("detail", JSONObject.toJSON(entity));
            Log.d("wen", "onStepEvent: " + params.toString());
            fireEvent("onResult", params);
        }
    }
}
