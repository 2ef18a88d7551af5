/*
 * Drives RetryWithDelay on a TestScheduler installed as RxJava's computation scheduler, so its
 * delays pass only when the test advances that virtual clock. A counter bumped on each
 * subscription shows how many attempts ran, and when.
 */
package video.zzjdev.info.util.rx;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

public class RetryWithDelayTest {

    private final TestScheduler scheduler = new TestScheduler();

    @Before
    public void useTestClock() {
        // Installed before each test and removed by RxJavaPlugins.reset afterwards. Otherwise
        // every later test in the same JVM would get the frozen virtual clock in place of real
        // computation threads.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void retriesTheGivenTimesAfterTheDelayThenFails() {
        AtomicInteger attempts = new AtomicInteger();
        // Observable.error with a supplier calls it on each subscription, so attempts counts
        // subscriptions; the first runs at test() itself.
        TestObserver<Object> observer = Observable.error(() -> {
            attempts.incrementAndGet();
            return new IOException("down");
        }).retryWhen(new RetryWithDelay(2, 1)).test();

        assertEquals(1, attempts.get());
        scheduler.advanceTimeBy(999, TimeUnit.MILLISECONDS);
        assertEquals(1, attempts.get());
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(2, attempts.get());
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(3, attempts.get());
        observer.assertError(IOException.class);
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(3, attempts.get());
    }

    @Test
    public void aRetryThatSucceedsEndsTheRetries() {
        AtomicInteger attempts = new AtomicInteger();
        TestObserver<String> observer = Observable.defer(() -> attempts.incrementAndGet() == 1
                ? Observable.<String>error(new IOException("once")) : Observable.just("page"))
                .retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS)).test();

        scheduler.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        observer.assertValue("page").assertComplete();
        assertEquals(2, attempts.get());
    }
}
