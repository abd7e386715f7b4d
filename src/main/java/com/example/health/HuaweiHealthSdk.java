/*
 * Uni-app module that lets JavaScript request Huawei Health Kit authorization and read today's
 * step and heart-rate summaries, answering each request with a JSONObject through a UniJSCallback.
 * authSdk stores its callback and starts the authorization activity. onActivityResult then parses
 * the result with the SettingController that authSdk created and answers with code 1 or 0.
 * getHeartData and getStepData lazily build one shared DataController through initHealth, then
 * call back asynchronously with the sample set as text or with the error message. onActivityResult
 * therefore needs authSdk to have run first.
 */
package com.example.health;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.hihealth.DataController;
import com.huawei.hms.hihealth.HiHealthOptions;
import com.huawei.hms.hihealth.HuaweiHiHealth;
import com.huawei.hms.hihealth.SettingController;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.result.HealthKitAuthResult;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

public class HuaweiHealthSdk extends UniDestroyableModule {

    /**
     * Request code passed to startActivityForResult; onActivityResult acts only when the returned
     * requestCode matches it and ignores every other result delivered to this module.
     */
    private static final int REQUEST_AUTH = 1000;
    /**
     * Set only in authSdk; onActivityResult needs it non-null to parse the returned Intent.
     */
    private SettingController mSettingController;
    /**
     * Holds the callback of the latest authSdk call; a second call before the result arrives
     * replaces the first, which then never hears back.
     */
    private UniJSCallback authCallback;

    @UniJSMethod(uiThread = true)
    public void authSdk(UniJSCallback callback) {
        this.authCallback = callback;
        // Read and write scopes for steps, height/weight, heart rate and activity records, all
        // passed in one authorization request.
        String[] permissions = new String[]{
                "https://www.huawei.com/healthkit/step.read",
                "https://www.huawei.com/healthkit/step.write",
                "https://www.huawei.com/healthkit/heightweight.read",
                "https://www.huawei.com/healthkit/heightweight.write",
                "https://www.huawei.com/healthkit/heartrate.read",
                "https://www.huawei.com/healthkit/heartrate.write",
                "https://www.huawei.com/healthkit/activityrecord.read",
                "https://www.huawei.com/healthkit/activityrecord.write"
        };
        mSettingController = HuaweiHiHealth.getSettingController(mWXSDKInstance.getContext());

        Intent intent = mSettingController.requestAuthorizationIntent(permissions, true);
        // If the context is not an Activity, no authorization screen starts and the stored
        // callback is never invoked.
        if(mWXSDKInstance.getContext() instanceof Activity){
            ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_AUTH);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_AUTH){
            // A null parse result is answered as a failure with code 0 and no toast.
            HealthKitAuthResult result = mSettingController.parseHealthKitAuthResultFromIntent(data);
            if (result == null) {
                Log.w("han", "authorization fail");
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("msg", "授权失败");
                if (authCallback != null) {
                    authCallback.invoke(ret);
                }
                return;
            }
            Log.e("han",result.toJson());

            // Both branches answer with an integer code, 1 for success and 0 for failure; on
            // failure the SDK error code is appended to both the message and the toast text.
            if (result.isSuccess()) {
                Log.w("han", "成功");
                JSONObject ret = new JSONObject();
                ret.put("code", 1);
                ret.put("msg", "授权成功");
                Toast.makeText(mWXSDKInstance.getContext(), "授权成功", Toast.LENGTH_LONG).show();
                if (authCallback != null) {
                    authCallback.invoke(ret);
                }
            } else {
                Log.w("han", "authorization fail" + result.getErrorCode());
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("msg", "授权失败" + result.getErrorCode());
                Toast.makeText(mWXSDKInstance.getContext(), "授权失败" + result.getErrorCode(), Toast.LENGTH_LONG).show();
                if (authCallback != null) {
                    authCallback.invoke(ret);
                }
            }
        }
    }

    /**
     * Shared by getHeartData and getStepData; initHealth builds it on first use and it is reused
     * afterwards.
     */
    private DataController dataController;

    /**
     * 心率数据
     */
    @UniJSMethod(uiThread = true)
    public void getHeartData(UniJSCallback callback) {
        if (dataController == null) {
            initHealth();
        }

        // readTodaySummation is asynchronous: this method returns at once, and the callback fires
        // later from one of the two listeners.
        dataController.readTodaySummation(DataType.DT_INSTANTANEOUS_HEART_RATE).addOnSuccessListener(new OnSuccessListener<SampleSet>() {
            public void onSuccess(SampleSet sampleSet) {
                Log.i("han", "readData success");
                JSONObject ret = new JSONObject();
                // Unlike authorization, the read results use the string codes "1" and "0", and the
                // SampleSet is sent as its toString text rather than as structured fields.
                ret.put("code", "1");
                ret.put("data", sampleSet.toString());
                if(callback!=null) callback.invoke(ret);
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                Log.i("han", "readData error");
                JSONObject ret = new JSONObject();
                ret.put("code", "0");
                ret.put("error", e.getLocalizedMessage());
                if(callback!=null) callback.invoke(ret);
            }
        });
    }

    private void initHealth() {
        HiHealthOptions.Builder builder = HiHealthOptions.builder();
        // Both data types are registered with the same access value, and the DataController built
        // below serves reads of these types.
        builder.addDataType(DataType.DT_CONTINUOUS_STEPS_DELTA, 1);
        builder.addDataType(DataType.DT_INSTANTANEOUS_HEART_RATE, 1);
        AuthHuaweiId signInHuaweiId = HuaweiIdAuthManager.getExtendedAuthResult(builder.build());
        dataController = HuaweiHiHealth.getDataController(mWXSDKInstance.getContext(), signInHuaweiId);
    }

    /**
     * 步数数据
     */

    @UniJSMethod(uiThread = true)
    public void getStepData(UniJSCallback callback) {

        if (dataController == null) {
            initHealth();
        }

        // Same flow as getHeartData, but for today's summed step deltas.
        dataController.readTodaySummation(DataType.DT_CONTINUOUS_STEPS_DELTA).addOnSuccessListener(new OnSuccessListener<SampleSet>() {
            public void onSuccess(SampleSet sampleSet) {
                Log.i("han", "readData success");
                JSONObject ret = new JSONObject();
                ret.put("code", "1");
                ret.put("data", sampleSet.toString());
                if(callback!=null) callback.invoke(ret);
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                Log.i("han", "readData error");
                JSONObject ret = new JSONObject();
                ret.put("code", "0");
                ret.put("error", e.getLocalizedMessage());
                if(callback!=null)  callback.invoke(ret);
            }
        });

    }

    /**
     * Nothing is released here; the controllers and the stored callback stay referenced until the
     * module itself is dropped.
     */
    @Override
    public void destroy() {

    }
}
