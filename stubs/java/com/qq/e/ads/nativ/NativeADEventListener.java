// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: the events of a shown native ad, which
// never come.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
