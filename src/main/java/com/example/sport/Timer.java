/*
 * Repeating tick timer on an Android Handler. start or reStart sets a stop time and posts a
 * message; each handled message computes the time left, calls onTick or onFinish, and posts the
 * next message one interval later minus the time onTick took. A negative duration sets the stop
 * time to Long.MAX_VALUE, so ticks continue until pause or cancel. Both of those set mCancelled
 * and drop the queued message; start resumes a finite countdown from millisLeft, while reStart
 * begins again from the full duration.
 */
package com.example.sport;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class Timer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    /**
     * When true the first message ticks at once; when false, ticks begin after one interval has
     * passed.
     */
    private boolean mIsStartInterval = false;
    private long millisLeft = 0L;
    private long originTime = 0L;


    public Timer(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
    }

    public Timer(long millisInFuture, long countDownInterval, boolean isStartInterval) {
        this(millisInFuture, countDownInterval);
        this.mIsStartInterval = isStartInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }


    public final synchronized Timer reStart() {
        mCancelled = false;
        if (mMillisInFuture < 0)
            mStopTimeInFuture = Long.MAX_VALUE;
        else
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        originTime = SystemClock.elapsedRealtime();
        this.mHandler.removeMessages(MSG);
        this.mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    public final Timer start() {
        mCancelled = false;
        if (mMillisInFuture < 0)
            mStopTimeInFuture = Long.MAX_VALUE;
        else
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;

        // millisLeft is the remaining time recorded at the last tick. It is 0 before the first
        // tick; a paused countdown goes on with what it had left.
        if (mMillisInFuture >= 0 && millisLeft > 0)
            mStopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;

        originTime = SystemClock.elapsedRealtime();
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    public final synchronized Timer pause() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
        return this;
    }


    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();


    private static final int MSG = 1;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (Timer.this) {
                if (mCancelled) {
                    return;
                }

                millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // Time left at which the second tick is due. Example: 10000 ms with a 1000 ms
                // interval gives 9000, so without mIsStartInterval the first message skips onTick
                // and the next, just under 9000, ticks.
                long lastTickStart = mStopTimeInFuture - originTime - mCountdownInterval;


                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStartTime = SystemClock.elapsedRealtime();

                    if (mIsStartInterval) {
                        onTick(millisLeft);
                    } else if (millisLeft < lastTickStart) {
                        // 触发定时
                        onTick(millisLeft);
                    }

                    // 扣除onTick的耗时，计算下一次触发的延迟
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStartTime;
                    long delay = 0;

                    // With less than one interval left, wait just until the end so the next
                    // message sees millisLeft <= 0 and calls onFinish.
                    if (millisLeft < mCountdownInterval) {
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0) delay = 0;
                    } else {
                        // Example: interval 1000 and onTick taking 2300 ms give -1300, then -300,
                        // then 700, so missed ticks are skipped rather than run in a burst.
                        delay = mCountdownInterval - lastTickDuration;
                        // 小于0时累加间隔，直到delay不小于0
                        while (delay < 0) delay += mCountdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };


}
