/*
 * Walks the text one UTF-16 unit at a time, and a null value gives an empty string.
 */
package video.zzjdev.info.util;

/**
 * Makes text safe as an HTTP header value: every character outside printable ASCII becomes a
 * JSON-style escape (backslash, u, four hex digits), so JSON text keeps its meaning.
 */
public class HeaderValueEncoder {

    public static String encode(String value) {
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            } else {
                // Tab, newline and DEL are escaped too. é (0xe9) becomes backslash u00e9, and an
                // emoji becomes two escapes, one per surrogate.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
