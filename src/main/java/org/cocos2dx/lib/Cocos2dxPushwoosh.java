/*
 * Starts push handling from an app and sender id, then clears one push event extra from the
 * hosting activity's launch intent. The constructor keeps the context and casts it to the
 * activity, and start() uses both: the context to start the push manager, the activity to read and
 * store back the intent. stop() does nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;

import com.arellomobile.android.push.PushManager;

/**
 * Pushwoosh plugin class for android platform
 */
public class Cocos2dxPushwoosh {
    
    private Context mContext;
    private Cocos2dxActivity mActivity;
    
    /**
     * Constructor
     */
    public Cocos2dxPushwoosh(Context context)
    {
        System.out.println("  Cocos2dxPushwoosh init");
        this.mContext = context;
        // The cast throws ClassCastException for any other context type; a null context passes the
        // cast and leaves mActivity null.
        mActivity = (Cocos2dxActivity)context;
        if (mActivity == null)
            System.out.println("   Context null");
    }

    /**
     * Pushwoosh init
     */
    public void start(String appId, String senderId)
    {
        System.out.println(" ____---_---  START " + appId + ", " + senderId);
        PushManager pushManager;
        Intent startup_intent;

        // A new PushManager is created on every start() call.
        pushManager = new PushManager(mContext, appId, senderId);
        System.out.println("  Push manager on startup ");
        if (mContext == null)
            System.out.println("  OH NO! context null");
        pushManager.onStartup(mContext);
        
        // Stays null without an activity, so the intent edit below is skipped.
        startup_intent = null;
        if (mActivity != null) {
            System.out.println("   done, now getIntent()");
            startup_intent = mActivity.getIntent();
        } else {
            System.out.println("   Oh no, activity is null");
        }

        if (startup_intent == null) 
            System.out.println("   Intent is null ");
        else {
            System.out.println("  GOT THE INTENT");
            // Drop the first push event extra found so it is not handled again
            if(startup_intent.hasExtra("PUSH_RECEIVE_EVENT"))
                startup_intent.removeExtra("PUSH_RECEIVE_EVENT");
            else if(startup_intent.hasExtra("REGISTER_EVENT"))
                startup_intent.removeExtra("REGISTER_EVENT");
            else if(startup_intent.hasExtra("UNREGISTER_EVENT"))
                startup_intent.removeExtra("UNREGISTER_EVENT");
            else if(startup_intent.hasExtra("REGISTER_ERROR_EVENT"))
                startup_intent.removeExtra("REGISTER_ERROR_EVENT");
            else if(startup_intent.hasExtra("UNREGISTER_ERROR_EVENT"))
                startup_intent.removeExtra("UNREGISTER_ERROR_EVENT");
            System.out.println("  set  THE INTENT");
            // Reached only when mActivity is non-null, since the intent came from it; storing the
            // edited intent means later getIntent() calls no longer see the removed extra.
            mActivity.setIntent(startup_intent);
        }
    }

    /**
     * Pushwoosh end
     */
    public void stop()
    {
    }
}
