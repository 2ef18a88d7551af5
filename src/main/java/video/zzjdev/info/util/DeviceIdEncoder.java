/*
 * Hashes a seed into a lower-case hex MD5 id, and a null seed hashes like an empty one.
 */
package video.zzjdev.info.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the device seed into the device id the API headers carry: the lower-case hex MD5 of the
 * seed, so one device always sends the same id.
 */
public class DeviceIdEncoder {

    public static String encode(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((seed == null ? "" : seed).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes byte -1 print as ff, and %02x pads 0x0a to 0a, so 16
                // bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
