/*
 * Checks the analytics plug-in's observable behaviour by reading the hits that GAServiceManager
 * dispatch writes to the log under the GAV2 tag. Simulated time on the main looper decides when
 * the timed dispatch runs, so tests queue calls and then pass seconds. Each test uses its own
 * tracking id and filters hits by it. Tests that install crash reporting change the process-wide
 * default uncaught exception handler, which is saved before each test and put back after it.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Tracking, screen views, events, stop and crashes, through the plug-in on the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxAnalyticsTest {
    /**
     * The process-wide default handler as it was before the test, restored in restoreHandler so a
     * reporter installed by start cannot leak into later tests.
     */
    private Thread.UncaughtExceptionHandler mSavedHandler;
    private Cocos2dxAnalytics mAnalytics;

    @Before
    public void setUp() {
        mSavedHandler = Thread.getDefaultUncaughtExceptionHandler();
        mAnalytics = new Cocos2dxAnalytics(
                Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(mSavedHandler);
    }

    /** The hits of the tracking id that have been dispatched to the log so far. */
    private static List<String> sentHits(String trackingId) {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV2")) {
            // Hits are built as "tid=<encoded id>&t=...", so this prefix keeps only the hits of
            // one tracking id, with the trailing "&" so that "UA-1-1" does not also match
            // "UA-1-10".
            if (item.msg.startsWith("tid=" + trackingId + "&"))
                hits.add(item.msg);
        }
        return hits;
    }

    private static void passSeconds(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void start_dispatchesQueuedHitsEvery30Seconds() {
        mAnalytics.start("UA-1-1");
        mAnalytics.screenEvent("Menu");
        // At 29 seconds the delayed dispatch has not run yet, so the queued screen view must still
        // be unsent; one more second reaches the 30-second period.
        passSeconds(29);
        assertTrue(sentHits("UA-1-1").isEmpty());
        passSeconds(1);
        assertEquals(List.of("tid=UA-1-1&t=appview&cd=Menu"), sentHits("UA-1-1"));

        // The dispatch task reposts itself after each run, so a hit queued now goes out at the
        // next 30-second tick without another start.
        mAnalytics.screenEvent("Picnic");
        passSeconds(30);
        assertEquals(List.of("tid=UA-1-1&t=appview&cd=Menu", "tid=UA-1-1&t=appview&cd=Picnic"),
                sentHits("UA-1-1"));
    }

    @Test
    public void screenEvent_sendsOneScreenViewPerCall() {
        mAnalytics.start("UA-2-1");
        mAnalytics.screenEvent("Level 1");
        // Duplicate screen names are not merged: two calls give two identical hits, and the space
        // is percent-encoded as %20 by Uri.encode.
        mAnalytics.screenEvent("Level 1");
        passSeconds(30);
        assertEquals(List.of("tid=UA-2-1&t=appview&cd=Level%201", "tid=UA-2-1&t=appview&cd=Level%201"),
                sentHits("UA-2-1"));
    }

    @Test
    public void event_sendsOneEventHitWithoutValue() {
        mAnalytics.start("UA-3-1");
        // Uri.encode turns "&" in the label into %26 so it cannot split the hit; the plug-in
        // passes no value, so no ev pair appears.
        mAnalytics.event("game", "basket", "apple&pear");
        passSeconds(30);
        assertEquals(List.of("tid=UA-3-1&t=event&ec=game&ea=basket&el=apple%26pear"),
                sentHits("UA-3-1"));
    }

    @Test
    public void stop_sendsNothingMore() {
        mAnalytics.start("UA-4-1");
        mAnalytics.stop();
        mAnalytics.screenEvent("Menu");
        mAnalytics.event("game", "start", "level1");
        // After stop, neither call queues a hit, so nothing for this id is dispatched at the next
        // tick.
        passSeconds(30);
        assertTrue(sentHits("UA-4-1").isEmpty());

        // a new start() after stop() gets a new, open tracker for the id
        mAnalytics.start("UA-4-1");
        mAnalytics.screenEvent("Menu");
        passSeconds(30);
        // Only the hit sent after the second start appears, which shows the closed tracker's calls
        // were dropped, not merely delayed.
        assertEquals(List.of("tid=UA-4-1&t=appview&cd=Menu"), sentHits("UA-4-1"));
    }

    @Test
    public void uncaughtException_isSentAtOnceThenHandedOn() {
        List<Object> handedOn = new ArrayList<>();
        // Installed before start, so the reporter that start installs wraps this recorder as the
        // handler to hand crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            handedOn.add(thread);
            handedOn.add(e);
        });
        mAnalytics.start("UA-5-1");

        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The exception hit is dispatched at once, without passing time: exd is the class name, ":
        // " and the message, encoded, and exf=1 marks it fatal.
        assertEquals(List.of("tid=UA-5-1&t=exception&exd=java.lang.IllegalStateException%3A%20boom&exf=1"),
                sentHits("UA-5-1"));
        assertEquals(List.of(Thread.currentThread(), crash), handedOn);

        // a second start() replaces the reporter: the next crash is sent and handed on once
        mAnalytics.start("UA-5-1");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Each crash adds one hit and two recorded entries, giving 2 and 4; a reporter that
        // wrapped the earlier reporter would send the crash twice, giving 3 hits.
        assertEquals(2, sentHits("UA-5-1").size());
        assertEquals(4, handedOn.size());
    }

    @Test
    public void callsBeforeStartAndAnEmptyTrackingId_sendNothing() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        mAnalytics.screenEvent("Menu");
        mAnalytics.event("game", "start", "level1");
        mAnalytics.stop();

        // An empty tracking id gets no tracker, so the following calls have nothing to send to.
        mAnalytics.start("");
        mAnalytics.screenEvent("Menu");
        mAnalytics.event("game", "start", "level1");
        passSeconds(30);

        // Checks the whole GAV2 tag, not just one id: no hit at all may be logged, and no reporter
        // may replace the default handler.
        assertTrue(ShadowLog.getLogsForTag("GAV2").isEmpty());
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
