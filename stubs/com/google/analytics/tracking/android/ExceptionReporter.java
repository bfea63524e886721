/*
 * Stand-in for the Google Analytics v2 SDK's exception reporter (see GoogleAnalytics). An uncaught
 * exception is queued as a fatal exception hit, dispatched at once, and then handed to the handler
 * that was given, where there is one.
 */
package com.google.analytics.tracking.android;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker mTracker;
    private final GAServiceManager mServiceManager;
    private final Thread.UncaughtExceptionHandler mOriginalHandler;

    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
                             Thread.UncaughtExceptionHandler originalHandler) {
        mTracker = tracker;
        mServiceManager = serviceManager;
        mOriginalHandler = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        mTracker.sendException(throwable.getClass().getName() + ": " + throwable.getMessage(), true);
        mServiceManager.dispatch();
        if (mOriginalHandler != null)
            mOriginalHandler.uncaughtException(thread, throwable);
    }
}
