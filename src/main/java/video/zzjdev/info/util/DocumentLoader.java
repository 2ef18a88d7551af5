/*
 * The two public load variants differ only in the request they build. Both hand a request factory
 * to fetch, which builds and sends the request only on subscription and then emits one parsed
 * Document or an error.
 */
package video.zzjdev.info.util;

import com.privenix.core.http.interceptor.OkHttpClientProvider;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a page over the app's shared OkHttpClient and parses it with jsoup. The request runs on the
 * subscribing thread; a reply other than 2xx is an IOException. The page's charset comes from the
 * Content-Type header, else jsoup reads it from the page (meta tag or BOM, UTF-8 by default), and
 * relative links resolve against the final address after redirects.
 */
public class DocumentLoader {

    /** GET. */
    public static Observable<Document> load(String url) {
        return fetch(() -> new Request.Builder().url(url).build());
    }

    /**
     * POST of the fields as an HTML form. Values are sent as given when already percent-encoded
     * (for example in a site's own charset) and encoded as UTF-8 otherwise.
     */
    public static Observable<Document> load(String url, Map<String, Object> fields) {
        return fetch(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                // String.valueOf turns a null value into the text null. A null fields map fails
                // only at subscription, arriving as onError.
                form.addEncoded(field.getKey(), String.valueOf(field.getValue()));
            }
            return new Request.Builder().url(url).post(form.build()).build();
        });
    }

    /** The request is built on subscription too, so a malformed address arrives as onError. */
    private static Observable<Document> fetch(Callable<Request> newRequest) {
        return Observable.fromCallable(() -> {
            Request request = newRequest.call();
            // try-with-resources closes the response, and with it the body stream, once jsoup has
            // read it, also when parsing throws.
            try (Response response = OkHttpClientProvider.getInstance().getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                // A 2xx reply with no body is treated like a failed status, so callers only ever
                // see a Document or an IOException.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + request.url());
                }
                MediaType type = body.contentType();
                Charset charset = type == null ? null : type.charset();
                // A null charset name is jsoup's signal to detect the encoding itself from the
                // bytes.
                return Jsoup.parse(body.byteStream(), charset == null ? null : charset.name(),
                        response.request().url().toString());
            }
        });
    }
}
