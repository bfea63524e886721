/*
 * Stand-in for the Google Analytics v2 SDK's service manager (see GoogleAnalytics). It holds the
 * process's queue of hits and dispatches it on the main looper every dispatch period; dispatching
 * writes each hit to the Android log under TAG and empties the queue.
 */
package com.google.analytics.tracking.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GAServiceManager {
    static final String TAG = "GAV2";

    private static GAServiceManager sInstance;

    private final List<String> mHits = new ArrayList<>();
    private final Runnable mDispatchTask = this::dispatchAndReschedule;
    private Handler mHandler;
    private long mPeriodMillis;

    private GAServiceManager() {
    }

    /** The one instance of the process. */
    public static synchronized GAServiceManager getInstance() {
        if (sInstance == null)
            sInstance = new GAServiceManager();
        return sInstance;
    }

    /** Dispatches the queue every that many seconds from now on; 0 or less stops the timer. */
    public synchronized void setDispatchPeriod(int seconds) {
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        mHandler.removeCallbacks(mDispatchTask);
        mPeriodMillis = seconds * 1000L;
        if (seconds > 0)
            mHandler.postDelayed(mDispatchTask, mPeriodMillis);
    }

    synchronized void queue(String hit) {
        mHits.add(hit);
    }

    synchronized void dispatch() {
        for (String hit : mHits)
            Log.i(TAG, hit);
        mHits.clear();
    }

    private synchronized void dispatchAndReschedule() {
        dispatch();
        mHandler.postDelayed(mDispatchTask, mPeriodMillis);
    }
}
