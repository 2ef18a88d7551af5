/*
 * Holds a static in-memory map from key to an IP array and offers checks for dotted IPv4 text; the
 * map lasts only as long as the process.
 */
package video.zzjdev.info.util.account;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TextHelper {

    public static Map<String, String[]> cache = new HashMap<>();

    public static void cacheIps(String key, String[] value) {
        cache.put(key, value);
    }

    public static String[] splitIps(String key) {
        // Returns null for a key that was never cached.
        if (!cache.containsKey(key)) return null;
        return cache.get(key);
    }

    public static boolean isIpAddress(final String str) {
        // Requires four dot-separated decimal octets, each from 0 to 255. A null str throws.
        String[] parts = str.split("\\.", -1);
        // The split uses limit -1 so trailing empty parts are kept; "1.2.3.4." therefore gives
        // five parts and fails here.
        if (parts.length != 4) return false;
        for (String part : parts) {
            // The length check runs before parseInt, so a long digit run such as "00000000000" is
            // rejected without being parsed.
            if (part.isEmpty() || part.length() > 3 || !isDigits(part) || Integer.parseInt(part) > 255) return false;
        }
        return true;
    }

    public static boolean isDigits(String str) {

        try {
            // The pattern also matches "", so isDigits("") is true; a null str throws inside the
            // try and is caught, giving false.
            return Pattern.compile("[0-9]*").matcher(str).matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
