/*
 * Checks three things about ObservableUtils.bindLifecycle: the upstream runs off the main thread,
 * results arrive on the main thread, and the subscription is disposed when the bound lifecycle
 * gets ON_DESTROY. A LifecycleRegistry owned by an anonymous LifecycleOwner stands in for a
 * screen. The await helper polls while idling Robolectric's paused main looper, so deliveries
 * posted to the main thread actually run.
 */
package video.zzjdev.info.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.core.Observable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObservableUtilsTest {

    /**
     * Polls up to 500 times, 10 ms apart, for about 5 seconds in all. Each pass idles the main
     * looper so work posted there runs, and the helper fails if the condition is still false at
     * the end.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void worksOffMainThreadDeliversOnMainAndStopsAtDestroy() throws Exception {
        // A one-element array lets the anonymous owner return a registry that can only be built
        // once the owner itself exists.
        LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry[0];
            }
        };
        registry[0] = new LifecycleRegistry(owner);
        registry[0].setCurrentState(Lifecycle.State.RESUMED);
        Thread main = Thread.currentThread();

        List<Thread> seen = new ArrayList<>();
        Observable.fromCallable(Thread::currentThread)
                .compose(ObservableUtils.bindLifecycle(AndroidLifecycle.createLifecycleProvider(owner)))
                .subscribe(worker -> {
                    seen.add(worker);
                    seen.add(Thread.currentThread());
                });
        await(() -> seen.size() == 2);
        assertNotEquals(main, seen.get(0));
        assertEquals(main, seen.get(1));

        AtomicBoolean subscribed = new AtomicBoolean();
        AtomicBoolean disposed = new AtomicBoolean();
        // never() emits nothing and never completes, so disposed can only become true through the
        // ON_DESTROY event.
        Observable.never()
                .doOnSubscribe(d -> subscribed.set(true))
                .doOnDispose(() -> disposed.set(true))
                .compose(ObservableUtils.bindLifecycle(AndroidLifecycle.createLifecycleProvider(owner)))
                .subscribe();
        // Waits for the subscription to reach upstream before destroying. As the first half shows,
        // the work runs on another thread, so subscribing is not finished when subscribe()
        // returns.
        await(subscribed::get);
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        await(disposed::get);
    }
}
