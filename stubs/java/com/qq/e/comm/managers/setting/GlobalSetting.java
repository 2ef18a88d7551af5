// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: the privacy consent has nothing to
// govern.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    public static void setAgreePrivacyStrategy(boolean agree) {
    }
}
