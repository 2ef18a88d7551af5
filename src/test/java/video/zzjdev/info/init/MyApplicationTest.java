/*
 * Runs MyApplication.onCreate under Robolectric and checks what it sets up: the GsonUtils context,
 * the Exo2 player, the API server list and base URL, the shared client's DNS and the RxJava error
 * handler. The "DOMAIN" entry in the "config" preferences decides the servers, and each case is
 * tested here. A stored domain list replaces the built-in servers. No entry selects the local
 * server. An unreadable entry keeps the built-in list.
 */
package video.zzjdev.info.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privenix.core.CoreInit;
import com.privenix.core.http.interceptor.OkHttpClientProvider;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.account.TextHelper;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * A copy of the static list taken when the test instance is made, before any test changes it,
     * so it can be restored.
     */
    private final List<String> builtInServers = new ArrayList<>(ApiConfig.defaultServerUrls);

    /**
     * Runs both before and after each test, so every test starts and ends with no stored setting
     * and the built-in server list.
     */
    @Before
    @After
    public void noServerSetting() {
        SpUtils.getInstance("config").remove("DOMAIN", true);
        ApiConfig.defaultServerUrls.clear();
        ApiConfig.defaultServerUrls.addAll(builtInServers);
    }

    @Test
    public void startSetsUpUtilitiesPlayerServerClientAndErrorHandler() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // JSON holding a domain array with one URL, which onCreate must make the only server and
        // the base URL.
        SpUtils.getInstance("config").put("DOMAIN", "{\"domain\":[\"http://127.0.0.1:18081\"]}", true);

        app.onCreate();

        assertSame(app, GsonUtils.getContext());
        assertTrue(PlayerFactory.getPlayManager() instanceof Exo2PlayerManager);
        assertEquals("http://127.0.0.1:18081", CoreInit.getBaseUrl());
        assertEquals(Collections.singletonList("http://127.0.0.1:18081"), ApiConfig.defaultServerUrls);
        // Caching an IP for a host name makes the client's DNS answer with that IP, so the lookup
        // below needs no real network.
        TextHelper.cacheIps("api.example", new String[]{"10.0.0.7"});
        List<InetAddress> addresses = OkHttpClientProvider.getInstance().getClient().dns().lookup("api.example");
        assertEquals("10.0.0.7", addresses.get(0).getHostAddress());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // Sends an undeliverable network error to the installed handler, the kind of late failure
        // a disposed request can raise.
        RxJavaPlugins.onError(new UndeliverableException(new IOException("late reply")));
    }

    @Test
    public void withoutAStoredSettingTheServerOnThisMachineIsUsed() {
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();

        // The app.server system property, when set, replaces the default local address the test
        // expects.
        String local = System.getProperty("app.server", "http://127.0.0.1:8081");
        assertEquals(local, CoreInit.getBaseUrl());
        assertEquals(Collections.singletonList(local), ApiConfig.defaultServerUrls);
    }

    @Test
    public void anUnreadableSettingFallsBackToTheBuiltInServers() {
        // Truncated JSON that cannot be parsed.
        SpUtils.getInstance("config").put("DOMAIN", "{domain:", true);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();

        assertEquals(builtInServers.get(0), CoreInit.getBaseUrl());
        assertEquals(builtInServers, ApiConfig.defaultServerUrls);
    }
}
