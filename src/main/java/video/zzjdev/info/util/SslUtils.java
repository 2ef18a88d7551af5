/*
 * Replaces the process-wide default factory, so it affects every HttpsURLConnection opened
 * afterwards. A failure is only printed, and the old default stays.
 */
package video.zzjdev.info.util;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS set-up for HttpsURLConnection at start: a TLS context with the system's trusted
 * certificates becomes the default socket factory.
 */
public class SslUtils {

    public static void init() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }
}
