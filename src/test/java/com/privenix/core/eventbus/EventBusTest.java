/*
 * Exercises the tag-keyed EventBus on its shared default instance. Delivery needs both a matching
 * tag and an assignable parameter type, and sticky posts reach only later sticky registrations.
 * MAIN-mode posts from another thread wait for the main looper. Each test unregisters what it
 * registered, since every test uses the same getDefault bus.
 */
package com.privenix.core.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Screen {
        final List<String> got = new ArrayList<>();
        Thread thread;

        @Subscriber(tag = "LOGIN", mode = ThreadMode.MAIN)
        public void login(String name) {
            got.add("login:" + name);
            thread = Thread.currentThread();
        }

        @Subscriber(tag = "SWITCH_PLAY_LINE", mode = ThreadMode.MAIN)
        private void line(int position) {
            got.add("line:" + position);
        }

        @Subscriber(tag = "CAST_TV", mode = ThreadMode.MAIN)
        public void cast(List<Object> info) {
            got.add("cast:" + info);
        }
    }

    /**
     * Declares nothing, so every delivery to it goes through methods inherited from Screen, line
     * among them even though it is private.
     */
    static class ChildScreen extends Screen {
    }

    @Test
    public void deliversByTagAndParameterType() {
        ChildScreen screen = new ChildScreen();
        EventBus bus = EventBus.getDefault();
        bus.register(screen);
        // The second register adds nothing: login:ann appears once.
        bus.register(screen);
        bus.post("ann", "LOGIN");
        // Not delivered: login takes a String, and no LOGIN subscriber takes a number.
        bus.post(2, "LOGIN");
        bus.post(2, "SWITCH_PLAY_LINE");
        // An anonymous ArrayList subclass still reaches the List<Object> parameter.
        bus.post(new ArrayList<Object>() {{ add("url"); }}, "CAST_TV");
        bus.post("ann", "LOGOUT");
        bus.unregister(screen);
        bus.post("bob", "LOGIN");
        assertEquals("[login:ann, line:2, cast:[url]]", screen.got.toString());
    }

    @Test
    public void stickyEventReachesLaterStickyRegistrationUntilRemoved() {
        EventBus bus = EventBus.getDefault();
        bus.postSticky("old", "LOGIN");
        // Replaces old, so the sticky registration below gets only new.
        bus.postSticky("new", "LOGIN");
        Screen plain = new Screen();
        Screen sticky = new Screen();
        // A plain register ignores sticky events.
        bus.register(plain);
        bus.registerSticky(sticky);
        bus.removeStickyEvent(String.class, "LOGIN");
        Screen late = new Screen();
        bus.registerSticky(late);
        bus.unregister(plain);
        bus.unregister(sticky);
        bus.unregister(late);
        assertEquals("[]", plain.got.toString());
        assertEquals("[login:new]", sticky.got.toString());
        assertEquals("[]", late.got.toString());
    }

    @Test
    public void mainModeDeliversOnMainLooperUnlessUnregisteredMeanwhile() throws Exception {
        EventBus bus = EventBus.getDefault();
        Screen screen = new Screen();
        Screen gone = new Screen();
        bus.register(screen);
        bus.register(gone);
        // Posted off the main thread, so delivery is queued and nothing arrives until the looper
        // is idled below. gone is unregistered before then, so it is skipped.
        Thread worker = new Thread(() -> bus.post("ann", "LOGIN"));
        worker.start();
        worker.join();
        assertEquals("[]", screen.got.toString());
        bus.unregister(gone);
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(screen);
        assertEquals("[login:ann]", screen.got.toString());
        assertEquals(Looper.getMainLooper().getThread(), screen.thread);
        assertEquals("[]", gone.got.toString());
    }
}
