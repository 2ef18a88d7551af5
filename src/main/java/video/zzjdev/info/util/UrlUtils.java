/*
 * Two independent helpers work on plain URL text. extractBaseUrl cuts out the origin with a
 * regular expression, and parseParams splits a query into an insertion-ordered map by hand,
 * without java.net.URL.
 */
package video.zzjdev.info.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * A letter, then letters, digits, +, . or -, then :// and everything up to the first /, ? or
     * #. The ^ anchor means text with anything before the scheme gives no match.
     */
    private static final Pattern BASE_URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]+");

    /**
     * Scheme, host and port of a URL without a trailing slash, e.g. "https://a.com:8080" for
     * "https://a.com:8080/x/y?z=1". Text that is not an absolute URL gives "".
     */
    public static String extractBaseUrl(String url) {
        if (url == null) return "";
        Matcher m = BASE_URL.matcher(url.trim());
        return m.find() ? m.group() : "";
    }

    /**
     * Query parameters of a URL, or of a bare "a=1&b=2" string such as a form body, with their
     * values URL-decoded as UTF-8. A URL without a query gives an empty map; a name without "="
     * maps to "". For a repeated name the last value wins.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) return params;
        String query = url;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
        } else if (url.contains("://")) {
            // Reached for text with :// and no ?, which is a URL without a query. Text with
            // neither is read below as a bare a=1&b=2 string.
            return params;
        }
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            // Names are decoded too. A later put replaces the value but keeps the first position,
            // so a=1&b=2&a=3 gives a=3 first.
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as %zz makes URLDecoder throw, and the text is then kept
            // undecoded.
            return s;
        }
    }
}
