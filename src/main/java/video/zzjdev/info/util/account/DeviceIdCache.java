/*
 * Keeps a change counter and the last seen device id in the "DeviceIdCountCache" store, so callers
 * can compare a new id with getLastDeviceId, save it, and bump or reset the count.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

//设备id变化次数
public class DeviceIdCache {

    public static void increaseChangeCount() {
        // Reads the stored count and writes it back plus one, so the first call on an empty store
        // gives 1.
        SpUtils.getInstance("DeviceIdCountCache").put("CHANGE_COUNT", getChangeCount() + 1);
    }

    public static void resetChangeCount() {
        SpUtils.getInstance("DeviceIdCountCache").put("CHANGE_COUNT", 0);
    }

    public static int getChangeCount() {
        return SpUtils.getInstance("DeviceIdCountCache").get("CHANGE_COUNT", 0);
    }

    public static String getLastDeviceId() {
        return SpUtils.getInstance("DeviceIdCountCache").get("LAST_DEVICE_ID");
    }

    public static void saveDeviceId(String deviceId) {
        SpUtils.getInstance("DeviceIdCountCache").put("LAST_DEVICE_ID", deviceId);
    }

}
