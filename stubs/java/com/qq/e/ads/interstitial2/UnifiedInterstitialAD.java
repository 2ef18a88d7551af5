// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: a load reports "no ad" to onNoAD on the
// main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here, while the SDK plays the ad's video by it.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(AdError.NO_AD, "no ad")));
    }

    /** False: no ad is ever held. */
    public boolean isValid() {
        return false;
    }

    /** Never reached: no ad loads. */
    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }

    public int getECPM() {
        return 0;
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
