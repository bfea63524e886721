/*
 * Runs the game's plug-in flow end to end on a Robolectric-built game activity and prints what
 * each step produces. The analytics plug-in is started with a tracking id, sent two screen views
 * and an event, and given 30 simulated seconds so its queued hits are dispatched to the log before
 * stop. Then the push plug-in is started and stopped with the app and sender ids. Finally the
 * startup intent's remaining extras are printed, to show which push event extras start consumed.
 */
package com.dalvatra.lolaspicnic;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxAnalytics;
import org.cocos2dx.lib.Cocos2dxPushwoosh;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Does the game's part: its native code calls the plug-ins through JNI with the game's activity.
 * Run it with the README's start command; the ids come from -Dga.trackingId, -Dpush.appId and
 * -Dpush.senderId.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {
    @Test
    public void run() {
        // Each id falls back to the literal default when its -D property is not set.
        String trackingId = System.getProperty("ga.trackingId", "UA-12345678-1");
        String appId = System.getProperty("push.appId", "ABCDE-12345");
        String senderId = System.getProperty("push.senderId", "123456789012");

        Intent startup = new Intent(Intent.ACTION_MAIN)
                .putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"Lola\",\"message\":\"Picnic time!\"}")
                .putExtra("REGISTER_EVENT", "push-token-42");
        Cocos2dxActivity activity =
                Robolectric.buildActivity(Cocos2dxActivity.class, startup).setup().get();
        // Echoes Android log calls to standard output, so the dispatched GAV2 hits and the
        // PushManager registration line appear in the run's output; it must be set before the
        // plug-ins log anything.
        ShadowLog.stream = System.out;

        Cocos2dxAnalytics analytics = new Cocos2dxAnalytics(activity);
        analytics.start(trackingId);
        analytics.screenEvent("MainMenu");
        analytics.screenEvent("Picnic");
        analytics.event("game", "basket", "apple");
        System.out.println("-- 30 s pass");
        // Advances the main looper's clock so that delayed dispatch task runs; without this, the
        // hits would stay queued and nothing would be printed before stop.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        analytics.stop();

        Cocos2dxPushwoosh push = new Cocos2dxPushwoosh(activity);
        push.start(appId, senderId);
        push.stop();

        // The push tests expect start to remove PUSH_RECEIVE_EVENT and keep REGISTER_EVENT, so
        // only REGISTER_EVENT should be listed here.
        Bundle extras = activity.getIntent().getExtras();
        System.out.println("-- startup intent's extras after push start:");
        for (String key : extras.keySet())
            System.out.println("   " + key + " = " + extras.get(key));
    }
}
