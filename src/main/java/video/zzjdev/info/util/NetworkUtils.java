package video.zzjdev.info.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 *
 * 网络工具类
 */
public final class NetworkUtils {


    /**
     * Return whether using wifi.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isWifiConnected() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) GsonUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns false when there is no active network.
            return cm != null && cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported as Wi-Fi.
            return true;
        }
    }

    /**
     * Return the name of network operator.
     *
     * @return the name of network operator
     */
    public static String getNetworkStatus() {
        TelephonyManager telephonyManager =
                (TelephonyManager) GsonUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when the service is unavailable.
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
    }

}
