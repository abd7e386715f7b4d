/*
 * Exposes start and stop of barometer updates to uni-app JavaScript and forwards both calls, with
 * the page context, to the shared SensorInfo instance.
 */
package com.quanetec.uniplugin_sensor;

import android.app.Activity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SensorInfoModule extends UniModule {
    private static final String TAG = "SensorInfo";

    /***************************气压计获取海拔高度**************************************/

    @UniJSMethod(uiThread = false)
    public void hypsographStart(UniJSCallback uniJSCallback) {
        // Both methods do nothing unless the instance context is an Activity, and no callback is
        // called in that case.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            SensorInfo.getInstance().hypsographStart(mUniSDKInstance.getContext(), uniJSCallback);
        }
    }

    @UniJSMethod(uiThread = false)
    public void hypsographStop() {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            SensorInfo.getInstance().hypsographStop(mUniSDKInstance.getContext());
        }
    }
}
