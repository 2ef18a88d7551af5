/*
 * Both settings live in the "config" preferences and are fetched through sp() on each call, so
 * load and isSortHome always reflect the latest stored values.
 */
package video.zzjdev.info.util.account;

import com.google.gson.JsonParseException;

import video.zzjdev.info.mvp.model.entity.DomainConfig;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.StringUtils;

/**
 * The start-up settings: the app server's address list and the home page order switch, in the
 * "config" preferences.
 */
public class ConfigLoader {

    private static SpUtils sp() {
        return SpUtils.getInstance("config");
    }

    /**
     * The app server addresses to use instead of the built-in ApiConfig list: a DomainConfig stored
     * as JSON under "DOMAIN", e.g. {"domain":["http://127.0.0.1:8081"]}. When none is stored, the
     * server on this machine: the system property "app.server", else http://127.0.0.1:8081. Null
     * when the stored JSON cannot be read.
     */
    public static DomainConfig load() {
        // The fallback is built as JSON text, so a stored value and the built-in one go through
        // the same Gson parse below.
        String json = sp().get("DOMAIN", "{\"domain\":[\"" + System.getProperty("app.server", "http://127.0.0.1:8081") + "\"]}");
        if (StringUtils.isEmpty(json)) return null;
        try {
            // A parse error is caught here, so a corrupt stored value gives null to the caller
            // instead of an exception.
            return GsonUtils.getInstance().fromJson(json, DomainConfig.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Whether the server-fed home tab shows its modules in reverse order; off by default. */
    public static boolean isSortHome() {
        return sp().get("SORT_HOME", false);
    }

    public static void setSortHome(boolean sortHome) {
        sp().put("SORT_HOME", sortHome);
    }
}
