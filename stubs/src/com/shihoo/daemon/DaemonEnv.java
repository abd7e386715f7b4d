// Replacement for the keep-alive library com.shihoo.daemon (not served): starts work services and
// tells them, by broadcast, to start or stop their work.
package com.shihoo.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DaemonEnv {
    public static final String ACTION_START_WORK = "com.shihoo.daemon.action.START_WORK";
    public static final String ACTION_STOP_WORK = "com.shihoo.daemon.action.STOP_WORK";

    public static void sendStartWorkBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_START_WORK).setPackage(context.getPackageName()));
    }

    public static void sendStopWorkBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_STOP_WORK).setPackage(context.getPackageName()));
    }

    /** Starts the service; a refusal (e.g. from the background) is logged, not thrown. */
    public static void startServiceSafely(Context context, Class<? extends Service> serviceClass) {
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (Exception e) {
            Log.e("DaemonEnv", "startServiceSafely " + serviceClass.getName(), e);
        }
    }
}
