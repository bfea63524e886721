/*
 * Stand-in for the Google Analytics v2 SDK's tracker (see GoogleAnalytics). Each call builds one hit
 * in the measurement protocol's form, with the tracking id, the hit type and every value given, and
 * queues it on the GAServiceManager.
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

public class Tracker {
    private final String mTrackingId;
    private final GAServiceManager mServiceManager;
    private volatile boolean mClosed;

    Tracker(String trackingId, GAServiceManager serviceManager) {
        mTrackingId = trackingId;
        mServiceManager = serviceManager;
    }

    public void sendView(String screenName) {
        send("appview", "cd", screenName);
    }

    /** An event hit; a null value is left out of it. */
    public void sendEvent(String category, String action, String label, Long value) {
        send("event", "ec", category, "ea", action, "el", label,
                "ev", value == null ? null : value.toString());
    }

    void sendException(String description, boolean fatal) {
        send("exception", "exd", description, "exf", fatal ? "1" : "0");
    }

    /** A closed tracker queues nothing more. */
    public void close() {
        mClosed = true;
    }

    boolean isClosed() {
        return mClosed;
    }

    /** params: name and value pairs; a pair whose value is null is left out. */
    private void send(String type, String... params) {
        if (mClosed)
            return;
        StringBuilder hit = new StringBuilder("tid=").append(Uri.encode(mTrackingId))
                .append("&t=").append(type);
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null)
                hit.append('&').append(params[i]).append('=').append(Uri.encode(params[i + 1]));
        }
        mServiceManager.queue(hit.toString());
    }
}
