/*
 * Runs tests against a local AppServer started once per test class on a free port. Its data comes
 * from stubs/data, and its address is published in the app.server system property, which the app
 * reads as its server setting. await lets a test wait for asynchronous replies by repeatedly
 * draining the Robolectric main looper until a condition holds.
 */
package video.zzjdev.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * Jobs run against the app server stand-in on a free port, which the app finds through its server
 * setting (ConfigLoader: no stored domain list, so the app.server property).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInServerTest {

    /**
     * Static, so one server is shared by every test in a subclass; data a test creates stays on it
     * for the later tests in that class.
     */
    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the server take any free port, so url() is read only after start.
        server = new AppServer(0, new File("stubs/data")).start();
        System.setProperty("app.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so no later class sees a dead address.
        System.clearProperty("app.server");
        server.stop();
    }

    /** Runs the main looper until the replies have reached the screen. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep (about five seconds plus looper time). Each round
        // idles the main looper so that posted callbacks run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition never turned true, the test fails here.
        assertTrue(done.getAsBoolean());
    }
}
