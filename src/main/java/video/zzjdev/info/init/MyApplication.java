/*
 * Prepares process-wide services at app start: utility singletons, a memory-trim callback, the
 * player's HTTP source, the server base URL, the shared client's cookie jar and DNS, and a global
 * RxJava error handler. The base URL comes from a stored domain config when one exists, else from
 * the first built-in server URL. resolveDns prefers IPs from TextHelper, then an MSDKDnsResolver
 * query for hosts in the configured DNS list, then the system resolver.
 */
package video.zzjdev.info.init;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import androidx.media3.datasource.DataSink;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.source.MediaSource;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.msdk.dns.core.IpSet;
import com.privenix.core.CoreInit;
import com.privenix.core.http.interceptor.OkHttpClientProvider;
import com.privenix.core.log.Logger;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

import retrofit2.HttpException;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoMediaSourceInterceptListener;
import tv.danmaku.ijk.media.exo2.ExoSourceManager;

import video.zzjdev.info.http.HttpConfig;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.DomainConfig;
import video.zzjdev.info.util.AnimeUpdateChecker;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SslUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.ConfigLoader;
import video.zzjdev.info.util.account.PrivacyManager;
import video.zzjdev.info.util.account.TextHelper;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        // super.onCreate() runs first; third-party SDKs start here only when PrivacyManager
        // already reports consent.
        super.onCreate();

        // 初始化配置工具类
        GsonUtils.init(this);

        // 初始化工具类
        ToastUtils.init(this);
        
        // 初始化隐私助手
        if (PrivacyManager.isAgreed())
            PrivacyManager.initThirdParty(this);

        // SSL 证书
        SslUtils.init();

        registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {}
            @Override
            public void onLowMemory() {}

            @Override
            public void onTrimMemory(int level) {
                // Levels rise with memory pressure: 40 (background) and up clears Glide's memory
                // cache, and 60 (moderate) and up also clears the updated-anime list, so at 60
                // both branches run while 20 (UI hidden) does nothing.
                if (level >= TRIM_MEMORY_BACKGROUND)
                    Glide.get(getApplicationContext())
                            .clearMemory();
                if (level >= TRIM_MEMORY_MODERATE) {
                    AnimeUpdateChecker.getUpdatedAnimes().clear();
                    Glide.get(getApplicationContext())
                            .clearMemory();
                }
            }
        });

        GsonUtils.init((Context) this);

        // ExoVideo
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        // getClient() is called each time the player asks for an HTTP source, not at registration,
        // so playback uses the client the provider holds at that moment.
        ExoSourceManager.setExoMediaSourceInterceptListener(new ExoMediaSourceInterceptListener() {
            // 播放器的网络请求使用共享的 OkHttpClient 和传入的请求头
            @Override
            public DataSource.Factory getHttpDataSourceFactory(String url, TransferListener transferListener, int connectTimeoutMillis, int readTimeoutMillis, Map<String, String> mapHeadData, boolean allowCrossProtocolRedirects) {

                OkHttpDataSource.Factory factory = new OkHttpDataSource.Factory(OkHttpClientProvider.getInstance().getClient());
                // The player's per-stream headers become default headers on every request this
                // factory makes.
                factory.setDefaultRequestProperties(mapHeadData);
                return factory;
            }

            @Override
            public DataSink.Factory cacheWriteDataSinkFactory(String url, String cachePath) {
                return null;
            }

            @Override
            public MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir) {
                return null;
            }
        });

        

        // 读取应用配置的接口
        String baseUrl = ApiConfig.defaultServerUrls.get(0);
        // The base URL starts as the first built-in server URL; if a stored DomainConfig has
        // domains, e.g. [a, b], a is used and the built-in list becomes [a, b].
        DomainConfig config = ConfigLoader.load();
        if (config != null && StringUtils.isNotEmpty(config.getDomain())) {
            baseUrl = config.getDomain().get(0);
            ApiConfig.defaultServerUrls.clear();
            ApiConfig.defaultServerUrls.addAll(config.getDomain());
        }


        CoreInit.init(this, false, baseUrl);

        OkHttpClientProvider.getInstance().setCookieJar(new HttpConfig())
                .setDns((hostName) -> resolveDns(hostName));


        // A failure while installing the handler is rethrown unchecked, so startup fails instead
        // of going on without it.
        try {
            initErrorHandler();
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * 使用 Dns
     */
    private static List resolveDns(String hostName) throws UnknownHostException {
        // IP literals go straight to the system resolver, which parses them without a network
        // query.
        if (TextHelper.isIpAddress(hostName)){
            return Dns.SYSTEM.lookup(hostName);
        }

        // When splitIps yields addresses for this host, both the custom DNS list and the system
        // lookup are skipped and those addresses are used directly.
        String[] natives = TextHelper.splitIps(hostName);
        if (StringUtils.isEmpty(natives)){
            if (StringUtils.isEmpty(AppConfigManager.getDnsList())){
                return Dns.SYSTEM.lookup(hostName);
            }
            // 自定义 dns 配置的域名走自己的dns
            List<String> dns = AppConfigManager.getDnsList();
            // Matching is by substring, so entry example.com matches api.example.com; only the
            // first match triggers an MSDKDnsResolver query, and the loop stops there even if that
            // query returns no IPs.
            for (String url : dns){
                if (hostName.contains(url)){
                    IpSet ipSet = MSDKDnsResolver.getInstance().getAddrsByName(hostName);
                    if (ipSet != null)
                        natives = ipSet.v4Ips;
                    break;
                }
            }
        }

        if (natives != null && natives.length > 0){
            for (int i = 0; i < natives.length; i++) {
                Logger.log("dns", hostName+"///"+natives[i]);
            }
        }

        List<InetAddress> inetSet = null;
        // With still no addresses the system resolver is tried first, and MSDKDnsResolver is asked
        // only if it throws; an empty system result with no exception falls through to the check
        // below, which repeats the system lookup.
        if (StringUtils.isEmpty(natives)){
            try {
                inetSet = Dns.SYSTEM.lookup(hostName);
                if (StringUtils.isNotEmpty(inetSet)){
                    return inetSet;
                }
            }catch (Exception e){
                e.printStackTrace();
                IpSet ipSet = MSDKDnsResolver.getInstance().getAddrsByName(hostName);
                if (ipSet != null)
                    natives = ipSet.v4Ips;
            }
        }
        if (StringUtils.isEmpty(natives) || natives.length == 0 || natives[0].equals("0") || natives[0].equals("127.0.0.1")){
            return Dns.SYSTEM.lookup(hostName);
        }
        // The raw strings are cached before conversion, including any 0 entries that the loop
        // skips.
        TextHelper.cacheIps(hostName, natives);
        inetSet = new ArrayList<>(natives.length);
        for (final String address : natives) {
            if ("0".equals(address))
                continue;

            try {
                // One entry that fails to parse discards the whole list and falls back to the
                // system lookup.
                InetAddress inetAddress = InetAddress.getByName(address);
                inetSet.add(inetAddress);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return Dns.SYSTEM.lookup(hostName);
            }
        }

        return inetSet;
    }

    /**
     * 处理 RxJava errors
     */
    public void initErrorHandler() throws Exception {
        // Without this handler RxJava sends undeliverable errors, such as those raised after a
        // subscriber disposed, to the thread's uncaught exception handler; here they go through
        // handleRxError instead.
        RxJavaPlugins.setErrorHandler(e -> {
            handleRxError(e);
        });
    }

    private static void handleRxError(Throwable e) throws Throwable {
        e.printStackTrace();

        // Only one layer of UndeliverableException is unwrapped; a null cause matches no check
        // below and is dropped.
        if (e instanceof UndeliverableException) {
            e = e.getCause();
        }
        // SocketException and UnknownHostException are IOException subclasses, so the IOException
        // test already covers them; network and HTTP failures are ignored.
        if ((e instanceof IOException) || (e instanceof SocketException) || (e instanceof HttpException)
                || (e instanceof UnknownHostException)) {
            return;
        }
        if (e instanceof InterruptedException) {
            return;
        }
        // Null-pointer, illegal-argument and illegal-state errors go to the thread's uncaught
        // exception handler, which normally ends the app; every other type is silently dropped.
        if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
        if (e instanceof IllegalStateException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }

    }

    public int mzNightModeUseOf() {
        return 2;
    }
}
