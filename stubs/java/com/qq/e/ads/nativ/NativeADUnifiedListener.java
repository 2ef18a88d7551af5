// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: the native ad's load callbacks; only
// onNoAD is ever called.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
