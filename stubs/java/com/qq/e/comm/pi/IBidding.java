// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: the bidding result of an ad.
package com.qq.e.comm.pi;

import java.util.Map;

public interface IBidding {

    String EXPECT_COST_PRICE = "expect_cost_price";
    String HIGHEST_LOSS_PRICE = "highest_loss_price";

    void sendWinNotification(Map<String, Object> result);
}
