/*
 * Supplies a compose transformer that subscribes on the IO scheduler, ends the stream when the
 * given lifecycle reaches ON_DESTROY and delivers results on the Android main thread.
 */
package video.zzjdev.info.http;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle4.LifecycleProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ObservableUtils {

    /**
     * The lifecycle binding comes before observeOn, so the destroy signal cuts off the upstream
     * before events are moved to the main thread.
     */
    private static ObservableSource applySchedulers(LifecycleProvider provider, Observable observable) {
        return observable.subscribeOn(Schedulers.io())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> bindLifecycle(LifecycleProvider<Lifecycle.Event> provider) {
        return observable -> applySchedulers(provider, observable);
    }

}
