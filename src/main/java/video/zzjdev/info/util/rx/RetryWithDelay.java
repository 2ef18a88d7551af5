/*
 * Works as a retryWhen handler: each upstream error arrives on the errors stream, and flatMap
 * answers it either with a timer or with an error. The timer's emission makes retryWhen
 * resubscribe, while the error ends the stream.
 */
package video.zzjdev.info.util.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * For retryWhen: resubscribes up to maxRetries times, each after the given delay (seconds unless a
 * unit is given), then passes the last error on. Each subscription counts its own retries.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final long delay;
    private final TimeUnit unit;

    public RetryWithDelay(int maxRetries, long delaySeconds) {
        this(maxRetries, delaySeconds, TimeUnit.SECONDS);
    }

    public RetryWithDelay(int maxRetries, long delay, TimeUnit unit) {
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.unit = unit;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // A one-slot array lets the lambda increment a count made per apply call. With maxRetries
        // 2, errors one and two each get a timer and error three is passed on.
        int[] retries = {0};
        return errors.flatMap(e -> {
            if (++retries[0] > maxRetries) {
                return Observable.error(e);
            }
            return Observable.timer(delay, unit);
        });
    }
}
