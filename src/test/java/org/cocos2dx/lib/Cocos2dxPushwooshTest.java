/*
 * Checks what the push plug-in does at start and stop: it logs one registration under the
 * PushManager tag and removes one push event extra from the game activity's startup intent. Each
 * test launches an activity whose intent carries the chosen event extras, starts the plug-in, and
 * then inspects the log and the intent. Which extra is removed depends on the kind of event, not
 * on the order in which the extras were put. A null context still registers, and a context that is
 * not the game activity is rejected in the constructor.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Push registration, the startup intent's push events and stop, through the plug-in on the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxPushwooshTest {

    private static Cocos2dxActivity launch(String... extras) {
        Intent intent = new Intent();
        for (String extra : extras)
            intent.putExtra(extra, "{\"title\":\"" + extra + "\"}");
        return Robolectric.buildActivity(Cocos2dxActivity.class, intent).setup().get();
    }

    private static List<String> registrations() {
        // onStartup logs one line per registration under this tag, so the list's size counts the
        // registrations.
        return ShadowLog.getLogsForTag("PushManager").stream().map(item -> item.msg).toList();
    }

    @Test
    public void start_registersAndDropsOnlyTheFirstPushEvent() {
        Cocos2dxActivity activity = launch("PUSH_RECEIVE_EVENT", "REGISTER_EVENT");
        new Cocos2dxPushwoosh(activity).start("ABCDE-12345", "1234567890");

        // Exactly one registration carrying both ids; of the two extras, only PUSH_RECEIVE_EVENT
        // is consumed.
        assertEquals(List.of("register for push: appId=ABCDE-12345 senderId=1234567890"), registrations());
        assertFalse(activity.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));
        assertTrue(activity.getIntent().hasExtra("REGISTER_EVENT"));
    }

    @Test
    public void start_followsTheOrderOfTheEvents() {
        // UNREGISTER_EVENT is put last yet is the one removed, so the choice does not follow the
        // order of the extras.
        Cocos2dxActivity activity = launch("UNREGISTER_ERROR_EVENT", "REGISTER_ERROR_EVENT", "UNREGISTER_EVENT");
        new Cocos2dxPushwoosh(activity).start("ABCDE-12345", "1234567890");

        assertFalse(activity.getIntent().hasExtra("UNREGISTER_EVENT"));
        assertTrue(activity.getIntent().hasExtra("REGISTER_ERROR_EVENT"));
        assertTrue(activity.getIntent().hasExtra("UNREGISTER_ERROR_EVENT"));
    }

    @Test
    public void start_withoutContext_registersAndSkipsTheIntent() {
        // With no context there is no intent to read, but the registration is still logged.
        new Cocos2dxPushwoosh(null).start("ABCDE-12345", "1234567890");
        assertEquals(List.of("register for push: appId=ABCDE-12345 senderId=1234567890"), registrations());
    }

    @Test
    public void constructor_rejectsAContextThatIsNotTheGameActivity() {
        // The constructor casts the context to the game's activity, so the application context
        // fails there, before start can run.
        assertThrows(ClassCastException.class,
                () -> new Cocos2dxPushwoosh(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void stop_leavesRegistrationAndIntentAsTheyAre() {
        Cocos2dxActivity activity = launch("REGISTER_EVENT");
        Cocos2dxPushwoosh push = new Cocos2dxPushwoosh(activity);
        push.start("ABCDE-12345", "1234567890");
        Intent afterStart = activity.getIntent();

        push.stop();

        assertEquals(1, registrations().size());
        // Intent does not override equals, so this checks that stop kept the same intent object
        // rather than replacing it.
        assertEquals(afterStart, activity.getIntent());
        // REGISTER_EVENT was the only event extra, so start already consumed it and stop does not
        // put it back.
        assertFalse(activity.getIntent().hasExtra("REGISTER_EVENT"));
    }
}
