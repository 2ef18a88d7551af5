/*
 * save updates the in-memory copy and the stored JSON together. getAppConfig fills the memory copy
 * from the stored JSON the first time it finds some, so both stay in step within a process. The
 * getters built on it turn a missing config or field into an empty value rather than null.
 * Separately, a process-wide flag records whether an ad is loading.
 */
package video.zzjdev.info.util.account;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.StringUtils;

/**
 * The app server's mobile/config reply, kept in memory and in the "config" preferences so that the
 * next start has it before any request: home banners, the "mine" page rows, the WeChat account
 * name and the DNS table (host parts whose addresses come from HTTP DNS).
 */
public class AppConfigManager {

    private static final AppConfigManager INSTANCE = new AppConfigManager();

    private static AppConfig appConfig;
    private static boolean adLoading;

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    public static synchronized void save(AppConfig config) {
        appConfig = config;
        // The whole config is kept as one JSON string under APP_CONFIG, and a field absent from
        // that string reads back as Gson's default.
        SpUtils.getInstance("config").put("APP_CONFIG", GsonUtils.getInstance().toJson(config));
    }

    /** Null until a config has been saved. */
    public static synchronized AppConfig getAppConfig() {
        if (appConfig == null) {
            String json = SpUtils.getInstance("config").get("APP_CONFIG");
            if (StringUtils.isNotEmpty(json)) {
                try {
                    // Unreadable JSON is only printed and leaves appConfig null, so the next call
                    // parses the same string again.
                    appConfig = GsonUtils.getInstance().fromJson(json, AppConfig.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return appConfig;
    }

    /** Empty when there is no config or it names no hosts. */
    public static List<String> getDnsList() {
        AppConfig config = getAppConfig();
        if (config == null || config.getDns() == null) return new ArrayList<>();
        return config.getDns();
    }

    /** "" when there is no config. */
    public static String getWxPublicName() {
        AppConfig config = getAppConfig();
        return config == null || config.getWxPublicName() == null ? "" : config.getWxPublicName();
    }

    /** A new list each call, so the caller may add rows of its own. */
    public List<AppConfig.MineItem> getMineItems() {
        AppConfig config = getAppConfig();
        List<AppConfig.MineItem> items = new ArrayList<>();
        if (config != null && config.getMineItems() != null) items.addAll(config.getMineItems());
        return items;
    }

    /** No other ad may start while one is loading. */
    public static boolean isAdsAllowed() {
        // The flag is only as right as the callers' pairing of setAdLoading(true) with
        // setAdLoading(false). A missed reset blocks ads until the process ends.
        return !adLoading;
    }

    public static void setAdLoading(boolean loading) {
        adLoading = loading;
    }
}
