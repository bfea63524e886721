/*
 * Stand-in for the Google Analytics v2 SDK, which no registry serves. It does the SDK's client-side
 * work: trackers build hits, GAServiceManager queues and dispatches them. No collection server can
 * be had here, so a dispatched hit goes to the Android log.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private final Map<String, Tracker> mTrackers = new HashMap<>();
    private Tracker mDefaultTracker;

    private GoogleAnalytics() {
    }

    /** The one instance of the process. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    /** The open tracker for the id, a new one if it has none; null for a null or empty id. */
    public synchronized Tracker getTracker(String trackingId) {
        if (trackingId == null || trackingId.isEmpty())
            return null;
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null || tracker.isClosed()) {
            tracker = new Tracker(trackingId, GAServiceManager.getInstance());
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public synchronized void setDefaultTracker(Tracker tracker) {
        mDefaultTracker = tracker;
    }
}
