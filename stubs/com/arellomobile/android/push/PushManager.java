/*
 * Stand-in for the Pushwoosh SDK's PushManager, which no registry serves; the push server can't be
 * reached here either. It keeps the ids and logs the registration it would make with the server.
 */
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    static final String TAG = "PushManager";

    private final String mAppId;
    private final String mSenderId;

    public PushManager(Context context, String appId, String senderId) {
        mAppId = appId;
        mSenderId = senderId;
    }

    /** Registers the app for push; the context may be null. */
    public void onStartup(Context context) {
        Log.i(TAG, "register for push: appId=" + mAppId + " senderId=" + mSenderId);
    }
}
