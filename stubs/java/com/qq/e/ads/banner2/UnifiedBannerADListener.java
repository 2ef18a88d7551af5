// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: the banner's callbacks; only onNoAD is
// ever called.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
