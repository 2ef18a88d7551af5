/*
 * Checks the preference-backed stores in util.account and related helpers. They must give defaults
 * when nothing is saved, and a value written through one call must read back through another. The
 * test also covers the rules some stores apply: the parse-mode time window, theme fallback, VIP
 * expiry, host-based source names and server-list parsing. freshPreferences runs before and after
 * every test. It initialises GsonUtils with the application and clears each preference file these
 * stores use, so every test starts from empty storage.
 */
package video.zzjdev.info.util.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import video.info.util.rule.ParseRuleStore;
import video.info.util.rule.UrlRules;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.UrlRuleSet;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /** Cleared after too: SpUtils' cache outlives a test, and later tests must start without consent. */
    @Before
    @After
    public void freshPreferences() {
        GsonUtils.init(RuntimeEnvironment.getApplication());
        // Each preference name the stores here write to; one left off would carry values into the
        // next test.
        for (String name : new String[]{"", "player", "config", "cacheTime", "ban", "update", "login", "LOAD", "PERMISSION", "dataSource", "search"}) {
            SpUtils.getInstance(name).clear(true);
        }
    }

    @Test
    public void nothingSavedReadsAsTheDefaults() {
        assertEquals(0, CacheTimeStore.get("check"));
        assertEquals(0, LoginTimeStore.getLastLoginTime());
        assertTrue(LoginTimeStore.shouldShowWifiTip());
        assertTrue(LoginTimeStore.shouldShowTip());
        assertTrue(BanListCache.getList().isEmpty());
        // With no DOMAIN saved, the server list is the single address from the app.server
        // property, or the local default when the property is unset.
        assertEquals(Collections.singletonList(System.getProperty("app.server", "http://127.0.0.1:8081")),
                ConfigLoader.load().getDomain());
        assertFalse(ConfigLoader.isSortHome());
        assertTrue(ListCacheUtil.isAutoCheckUpdate());
        assertFalse(ListCacheUtil.getInstance().hasUpdate());
        // The seek step defaults to 10 seconds.
        assertEquals(10, PlayerConfig.getSeekSeconds());
        assertTrue(FeatureFlags.isShowUsrTint());
        assertFalse(PrivacyManager.isAgreed());
    }

    @Test
    public void valuesSavedUnderOneNameReadBackUnderTheOther() {
        PrivacyManager.setPrivacyAgreed(true);
        assertTrue(PrivacyManager.isAgreed());
        FeatureFlags.setShowUsageTip(false);
        assertFalse(FeatureFlags.isShowUsrTint());
        FeatureFlags.setListLayout(false);
        assertFalse(FeatureFlags.isListLayout());
        AdLoadTimer.recordAdOpened("pos-1");
        assertTrue(AdLoadTimer.getLastLoadTime("pos-1") > 0);
        // A position that was never recorded reads 0.
        assertEquals(0, AdLoadTimer.getLastLoadTime("pos-2"));
        BanListCache.save(Arrays.asList("禁", "ban"));
        assertEquals(Arrays.asList("禁", "ban"), BanListCache.getList());
        LoginTimeStore.markTipShown();
        assertFalse(LoginTimeStore.shouldShowTip());
        // Marking the tip shown turns off only that tip; the follow tip is still due.
        assertTrue(LoginTimeStore.shouldShowFollowTip());
        UserManager.saveAvatar("/cache/bg.png");
        assertEquals("/cache/bg.png", UserManager.getHeaderBackground());
        // Before anything is set, the schedule type is 超清.
        assertEquals("超清", SourceUtils.getScheduleType());
        SourceUtils.setScheduleType("樱花");
        assertEquals("樱花", SourceUtils.getScheduleType());
    }

    @Test
    public void clearingTheSearchHistoryKeepsTheSearchFilter() {
        // The history is saved as one string. Clearing it leaves the search filter alone, because
        // the filter is stored separately.
        SearchHistory.save("海贼王@#@火影忍者");
        SearchRuleSettings.setSearchFilter(Collections.singletonList("少女"));
        SearchHistory.clear();
        assertTrue(SearchHistory.getHistory().isEmpty());
        assertEquals(Collections.singletonList("少女"), SearchRuleSettings.getFilters());
    }

    @Test
    public void theDefaultParseRulesTakeAnM3u8StreamOnDm233() {
        // The default rule set, narrowed to the rules for a play page on ApiConfig.dm233Url, must
        // accept an m3u8 address that has a query string.
        UrlRuleSet rules = ParseRuleStore.getRuleSet();
        assertTrue(UrlRules.matches(UrlRules.selectRuleList(rules.getUrlRules(), ApiConfig.dm233Url + "/play/1.html"),
                "https://cdn.example/v/index.m3u8?sign=1"));
    }

    @Test
    public void oneThemeIndexPicksStyleAndColourAndUnknownIndexesFallBack() {
        // Theme index 3 selects the red app style, the red player style and the red toolbar
        // colour. Index 42 is unknown, so the default style and colour are used.
        ThemeSettings.setTheme(3);
        assertEquals(3, ThemeSettings.getTheme());
        assertEquals(R.style.AppTheme_Red, ThemeSettings.getThemeRes());
        assertEquals(R.style.PlayTheme_Red, ThemeSettings.getPlayerThemeRes());
        assertEquals(R.color.colorToolbar_red, ThemeSettings.getThemeColorRes());
        ThemeSettings.setTheme(42);
        assertEquals(R.style.AppTheme_Default, ThemeSettings.getThemeRes());
        assertEquals(R.color.colorToolbar, ThemeSettings.getThemeColorRes());
    }

    @Test
    public void vipNeedsAnExpiryStillAhead() {
        // A far-future expiry counts as valid, a past one does not, and text that is not a date is
        // also rejected.
        assertTrue(UserManager.isNotExpired("2999-01-01 00:00:00"));
        assertFalse(UserManager.isNotExpired("2000-01-01 00:00:00"));
        assertFalse(UserManager.isNotExpired("soon"));
        UserInfo user = new UserInfo();
        user.setUid(7);
        user.setExpire("2000-01-01 00:00:00");
        // The saved user has an expiry in the past, so it is not VIP. It still reads back from the
        // cache with uid 7, until clearUser logs it out.
        UserManager.saveUser(user);
        assertFalse(UserManager.isVip());
        assertEquals(7, UserManager.getCachedUser().getUid());
        UserManager.clearUser();
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void addressesOnTheDimiHostAreLabelledByHostNotPrefix() {
        // http is swapped for https, so the label can only come from the host. The same path on
        // another host must not get this label.
        String host = ApiConfig.feijisuUrl.replaceFirst("^http://", "https://");
        assertEquals("嘀咪", SourceUtils.getSourceName(host + "/acg/12/"));
        assertFalse("嘀咪".equals(SourceUtils.getSourceName("https://other.example/acg/12/")));
    }

    @Test
    public void theServerListComesFromTheStoredSettingAndBadJsonIsIgnored() {
        // A valid DOMAIN JSON gives both addresses in order. The truncated text on the next write
        // makes load return null.
        SpUtils.getInstance("config").put("DOMAIN", "{\"domain\":[\"http://127.0.0.1:8081\",\"http://127.0.0.1:8082\"]}");
        assertEquals(Arrays.asList("http://127.0.0.1:8081", "http://127.0.0.1:8082"), ConfigLoader.load().getDomain());
        SpUtils.getInstance("config").put("DOMAIN", "{domain:");
        assertNull(ConfigLoader.load());
    }

    @Test
    public void theSavedConfigGivesTheDnsTableAndFreshMineRows() {
        AppConfig config = new AppConfig();
        config.setDns(Collections.singletonList("cdn.example"));
        config.setWxPublicName("公众号");
        AppConfig.MineItem item = new AppConfig.MineItem();
        item.setTitle("live");
        config.setMineItems(new ArrayList<>(Collections.singletonList(item)));
        // Saving stores the whole config under APP_CONFIG in the config file, as the last check
        // shows.
        AppConfigManager.save(config);

        assertEquals(Collections.singletonList("cdn.example"), AppConfigManager.getDnsList());
        assertEquals("公众号", AppConfigManager.getWxPublicName());
        // Adding to the list one call returns leaves the next call's list at one row, so each call
        // hands out a fresh list.
        AppConfigManager.getInstance().getMineItems().add(0, new AppConfig.MineItem());
        assertEquals(1, AppConfigManager.getInstance().getMineItems().size());
        assertTrue(SpUtils.getInstance("config").get("APP_CONFIG").contains("cdn.example"));
    }

    @Test
    public void timesAndTheUpdateListDecideWhatRunsNext() {
        // With no parse recorded, dalv mode is on. Recording a parse turns it off.
        assertTrue(PlayerSettings.isDalvMode());
        PlayerSettings.recordDalvParse();
        assertFalse(PlayerSettings.isDalvMode());
        // 31 * 60 * 1000 = 1860000 ms ago. A record that old counts as expired, so dalv mode is on
        // again.
        SpUtils.getInstance("player").put("DALV_PARSE", System.currentTimeMillis() - 31 * 60 * 1000L);
        assertTrue(PlayerSettings.isDalvMode());

        CacheTimeStore.put("check", 1234L);
        assertEquals(1234L, CacheTimeStore.get("check"));

        VideoDetail detail = new VideoDetail();
        detail.setTitle("新番");
        // Saving a non-empty list sets the update flag, and saving an empty list clears it.
        ListCacheUtil.saveList(Collections.singletonList(detail));
        assertTrue(ListCacheUtil.getInstance().hasUpdate());
        ListCacheUtil.saveList(new ArrayList<>());
        assertFalse(ListCacheUtil.getInstance().hasUpdate());
    }
}
