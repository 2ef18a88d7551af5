/*
 * resolve delegates to java.net.URL's relative resolution. matches compares hosts only, parsing
 * both the address and ApiConfig.feijisuUrl on every call.
 */
package video.zzjdev.info.util;

import java.net.MalformedURLException;
import java.net.URL;

import video.zzjdev.info.http.api.ApiConfig;

public class UrlResolver {

    /**
     * Resolves a link found on a page against the page's address or site root: absolute links stay,
     * "//host/x" takes the base's scheme, "/x" goes to the base's host, "x" is relative to the
     * base's folder. A null link gives ""; an unusable base gives the link unchanged.
     */
    public static String resolve(String base, String url) {
        if (url == null) return "";
        url = url.trim();
        try {
            return new URL(new URL(base), url).toString();
        } catch (MalformedURLException | NullPointerException e) {
            return url;
        }
    }

    /**
     * Whether the address is on the 嘀咪 site (ApiConfig.feijisuUrl): same host, whatever the
     * scheme, path or query.
     */
    public static boolean matches(String url) {
        String host = host(url);
        return host != null && host.equalsIgnoreCase(host(ApiConfig.feijisuUrl));
    }

    private static String host(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
