/*
 * Shared setup for presenter tests under Robolectric: each test gets a fresh MockWebServer that
 * the app's network layer points at, RxJava io work runs inline and computation timers run on a
 * test clock. Helper methods script replies and pump the main looper. Subclasses build a screen,
 * create the presenter on it, call setup, then wait with await or settle before asserting; route
 * and reply must set replies before the requests go out.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privenix.core.CoreInit;
import com.privenix.core.http.interceptor.OkHttpClientProvider;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.UserManager;

/**
 * The app's server and sites are a MockWebServer; io work starts in the calling thread, timers
 * run on {@link #clock} and results reach the screen through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class PresenterTestBase {

    /**
     * Recreated before every test, so recorded requests never carry over.
     */
    protected MockWebServer server;
    /**
     * Computation timers fire only when a test advances this clock.
     */
    protected final TestScheduler clock = new TestScheduler();

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        GsonUtils.init(app);
        ToastUtils.init(app);
        // Points the app's http base at the root of this test's server, whose port changes on each
        // run.
        CoreInit.init(app, false, server.url("/").toString());
        OkHttpClientProvider.getInstance().setCookieJar(null).setDns(null);
        // Trampoline runs io work on the subscribing thread, so requests go out inside the
        // presenter call.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        UserManager.clearUser(); // a guest, whatever user an earlier test class left stored
    }

    @After
    public void stopServer() throws IOException {
        // Reset first, so later test classes get real schedulers even if shutdown throws.
        RxJavaPlugins.reset();
        server.shutdown();
    }

    /** A screen not yet created: presenters are made on it first, as the screens do in their fields. */
    protected ActivityController<FakeScreen> screen(Intent intent) {
        return Robolectric.buildActivity(FakeScreen.class, intent);
    }

    /** Runs the main looper until the replies have reached the screen. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so posted
        // results run; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper a while, for replies that may still come. */
    protected static void settle() throws InterruptedException {
        // 30 rounds of 10 ms, about 300 ms, with no assertion: used where a test checks that
        // something did not happen.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers each request with the body of the first path prefix it starts with, others with 404. */
    protected void route(String... prefixAndBody) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Pairs are read as prefix then body, and the first matching prefix wins, so a
                // shorter prefix listed earlier shadows a longer one.
                for (int i = 0; i < prefixAndBody.length; i += 2) {
                    if (request.getPath().startsWith(prefixAndBody[i])) {
                        return new MockResponse().setHeader("Content-Type", "application/json").setBody(prefixAndBody[i + 1]);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /** The paths requested so far. */
    protected List<String> paths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // Takes as many requests as the server has counted, in arrival order; taking consumes them
        // from the server's queue.
        for (int i = server.getRequestCount(); i > 0; i--) paths.add(server.takeRequest().getPath());
        return paths;
    }

    /**
     * Queued replies are served one per request, in the order they were enqueued.
     */
    protected void reply(String json) {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }
}
