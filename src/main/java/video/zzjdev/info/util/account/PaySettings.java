/*
 * Persists a price list as a Gson JSON array in the default store and reads it back, falling back
 * to a built-in six-entry list when nothing was saved; also holds one boolean flag.
 */
package video.zzjdev.info.util.account;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.StringUtils;

public class PaySettings {

    public static void setPrices(List<String> prices) {
        // Empty input returns early, so the previously saved list stays in place.
        if (StringUtils.isEmpty(prices)) {
            return;
        }
        String json = GsonUtils.getInstance().toJson(prices);
        SpUtils.getInstance().put("PRICES", json);
    }

    public static List<String> getPrices() {
        String json = SpUtils.getInstance().get("PRICES", "[\"15\", \"30\", \"30\", \"90\", \"66\", \"限时开放中\"]");
        return GsonUtils.getInstance().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static boolean isAlipayNoRemark() {
        // Reads the same CAN_PAY entry that setCanPay writes; false until it is set.
        return SpUtils.getInstance().get("CAN_PAY", false);
    }

    public static void setCanPay(boolean canPay) {
        SpUtils.getInstance().put("CAN_PAY", canPay);
    }
}
