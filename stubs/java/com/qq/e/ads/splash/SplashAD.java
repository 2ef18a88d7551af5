// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: a fetch reports "no ad" to onNoAD on the
// main thread.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;

    /**
     * The fetchDelay is ignored here, while the SDK uses it as the fetch timeout.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(AdError.NO_AD, "no ad")));
    }

    /** Never reached: no ad loads. */
    public void showAd(ViewGroup container) {
    }
}
