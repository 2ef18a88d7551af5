// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: the bidding result of an ad.
package com.qq.e.comm.pi;

import java.util.Map;

public interface IBidding {

    void sendWinNotification(Map<String, Object> result);
}
