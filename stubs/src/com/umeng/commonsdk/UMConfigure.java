// Stand-in for the Umeng analytics SDK (not served): logs the start-up it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // Only logs; the real init starts Umeng.
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType
                + " package=" + context.getPackageName());
    }
}
