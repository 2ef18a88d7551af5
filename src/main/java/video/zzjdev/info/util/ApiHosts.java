/*
 * Decides which URLs count as API requests and, in the background, picks the server in use.
 * isApiUrl matches by prefix against every configured server and the current baseHost.
 * refreshHosts probes the configured servers one after another and stores the first that answers.
 */
package video.zzjdev.info.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.privenix.core.http.interceptor.OkHttpClientProvider;

import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import video.zzjdev.info.http.api.ApiConfig;

/**
 * The app server in use. Requests to any address of ApiConfig.defaultServerUrls are API requests;
 * HttpConfig moves them to baseHost, the first server that last answered its checkNetwork probe
 * (null until a probe has answered, and then requests keep their address).
 */
public class ApiHosts {

    /**
     * Volatile because refreshHosts writes it on an RxJava io thread while request code reads it
     * on other threads.
     */
    public static volatile String baseHost;

    public static boolean isApiUrl(String url) {
        if (url == null) return false;
        // A plain prefix test: HOST/api/list matches a server given as HOST.
        for (String host : new ArrayList<>(ApiConfig.defaultServerUrls)) {
            if (url.startsWith(host)) return true;
        }
        return baseHost != null && url.startsWith(baseHost);
    }

    /**
     * Probes the servers in list order in the background (GET HOST/checkNetwork) and takes the first
     * that answers with 2xx as baseHost, then runs onRefreshed (may be null). Does nothing while
     * offline; when no server answers, baseHost stays as it was.
     */
    public static void refreshHosts(Context context, Runnable onRefreshed) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetworkInfo() == null) return;
        Observable.fromIterable(new ArrayList<>(ApiConfig.defaultServerUrls))
                .filter(ApiHosts::answers)
                .firstElement()
                .subscribeOn(Schedulers.io())
                .subscribe(host -> {
                    // Runs on the io thread, with no switch to the main thread, so onRefreshed
                    // runs there too. When no server answers, the stream ends empty and this is
                    // never called.
                    baseHost = host;
                    if (onRefreshed != null) onRefreshed.run();
                }, Throwable::printStackTrace);
    }

    private static boolean answers(String host) {
        Request request = new Request.Builder().url(host + "/checkNetwork").build();
        try (Response response = OkHttpClientProvider.getInstance().getClient().newCall(request).execute()) {
            // The response is closed by try-with-resources; any 2xx code counts, and the body is
            // not read.
            return response.isSuccessful();
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from Request.Builder when HOST plus the path is not a
            // valid URL.
            return false;
        }
    }
}
