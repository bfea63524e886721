package org.cocos2dx.lib;

import android.content.Context;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * GoogleAnalytics plugin class for android platform
 */
public class Cocos2dxAnalytics {
    /**
     * Both stay null until start() gets a tracker, so screenEvent, event and stop do nothing when
     * called before start() or after a failed start().
     */
    private Context      mContext;
    private GoogleAnalytics mGaInstance;
    private Tracker      mGaTracker;

    /**
     * The reporter that start() last set as default, and the handler that it hands exceptions on
     * to. A later start() replaces that reporter instead of wrapping it, so a crash is sent once.
     */
    private static Thread.UncaughtExceptionHandler sReporter;
    private static Thread.UncaughtExceptionHandler sPreviousHandler;

    /**
     * Constructor
     */
    public Cocos2dxAnalytics(Context context)
    {
        this.mContext = context;
    }

    /**
     * Screen Events
    */
    public void screenEvent(String screenName)
    {
        if(this.mGaTracker != null)
            this.mGaTracker.sendView(screenName);
    }

    /**
     * Custom Events
    */
    public void event(String category, String action, String label)
    {
        if(this.mGaTracker != null)
            this.mGaTracker.sendEvent(category, action, label, null);
    }

    /**
     * Start GA
    */
    public void start(String trackingId)
    {
        this.mGaInstance = GoogleAnalytics.getInstance(this.mContext);
        if(this.mGaInstance != null) {
            this.mGaTracker = mGaInstance.getTracker(trackingId);
            if(this.mGaTracker != null) {
                this.mGaInstance.setDefaultTracker(this.mGaTracker);
                // Report uncaught exceptions to GA, then pass them on to the previous handler
                Thread.UncaughtExceptionHandler previousHandler =
                        Thread.getDefaultUncaughtExceptionHandler();
                if (previousHandler != sReporter)
                    sPreviousHandler = previousHandler;
                Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                        this.mGaTracker, 
                        GAServiceManager.getInstance(), 
                        sPreviousHandler);
                sReporter = myHandler;
                Thread.setDefaultUncaughtExceptionHandler(myHandler);
                // Queued hits are dispatched every 30 seconds.
                GAServiceManager.getInstance().setDispatchPeriod(30);
            }
        }
    }

    /**
     * Stop GA
     */
    public void stop()
    {
        if (this.mGaTracker != null)
            this.mGaTracker.close();
    }
}
