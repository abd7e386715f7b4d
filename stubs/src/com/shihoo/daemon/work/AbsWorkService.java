// Replacement for the keep-alive library com.shihoo.daemon (not served): a service whose work starts
// when it is started or told to by the start broadcast (if the work is wanted and not running yet),
// and stops on the stop broadcast.
package com.shihoo.daemon.work;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.shihoo.daemon.DaemonEnv;

public abstract class AbsWorkService extends Service {

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DaemonEnv.ACTION_STOP_WORK.equals(intent.getAction())) {
                stopWork();
            } else {
                onStart();
            }
        }
    };

    /** Whether the work should run now. */
    public abstract Boolean needStartWorkService();

    public abstract void startWork();

    public abstract void stopWork();

    public abstract Boolean isWorkRunning();

    public abstract IBinder onBindService(Intent intent, Void alwaysNull);

    /** The service is going away: last chance to keep what the work holds. */
    public abstract void onServiceKilled();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(DaemonEnv.ACTION_START_WORK);
        filter.addAction(DaemonEnv.ACTION_STOP_WORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    /** Starts the work when it is wanted and not running. */
    protected int onStart() {
        if (needStartWorkService() && !isWorkRunning()) {
            startWork();
        }
        return START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart();
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart();
        return onBindService(intent, null);
    }

    /** The work's end with the service. */
    protected void onEnd() {
        onServiceKilled();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        onEnd();
        super.onDestroy();
    }
}
