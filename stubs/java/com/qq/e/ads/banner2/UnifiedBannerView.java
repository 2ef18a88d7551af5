// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: an empty view whose load reports "no ad"
// to onNoAD on the main thread.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(AdError.NO_AD, "no ad")));
    }

    /** False: no ad is ever held. */
    public boolean isValid() {
        return false;
    }

    /**
     * The argument is ignored here, while the SDK rotates the banner every that many seconds, 0
     * meaning never.
     */
    public void setRefresh(int refreshSeconds) {
    }

    public void destroy() {
    }
}
