/*
 * Routes Glide loads of GlideUrl models through an OkHttp Call.Factory. Glide asks the nested
 * Factory to build a loader, and the loader wraps each url in an OkHttpStreamFetcher that yields
 * the response as an InputStream. The no-argument Factory uses one client shared across the app,
 * created on first use.
 */
package video.zzjdev.info.util.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

import com.privenix.core.http.interceptor.OkHttpClientProvider;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl glideUrl, int width, int height, Options options) {
        // The GlideUrl serves both as the cache key and as the source the fetcher requests.
        return new LoadData<>(glideUrl, new OkHttpStreamFetcher(callFactory, glideUrl));
    }

    @Override
    public boolean handles(GlideUrl glideUrl) {
        // Accepts every GlideUrl.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final Call.Factory callFactory;

        private static volatile Call.Factory internalClient;

        /**
         * 懒加载整个应用程序共享的OkHttpClient。
         *
         */
        private static Call.Factory getInternalClient() {
            // Double-checked locking on a volatile field: the first caller creates the client
            // under the class lock, and later callers read it without locking.
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = OkHttpClientProvider.getInstance().getClient();
                    }
                }
            }
            return internalClient;
        }

        public Factory() {
            this(getInternalClient());
        }

        public Factory(Call.Factory client) {
            this.callFactory = client;
        }


        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }

        /**
         * Nothing is released here; the shared client stays in use.
         */
        @Override
        public void teardown() {

        }
    }

    private final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.callFactory = client;
    }
}
