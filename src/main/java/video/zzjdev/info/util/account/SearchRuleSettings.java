/*
 * Persists search rules and filter strings as Gson JSON in the "search" store, the same store
 * SearchHistory uses. Both are parsed back with a TypeToken so the generic element types of the
 * lists survive.
 */
package video.zzjdev.info.util.account;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;

public class SearchRuleSettings {

    public static void saveSearchRules(List<SearchRule> searchRules) {
        String json = GsonUtils.getInstance().toJson(searchRules);
        SpUtils.getInstance("search").put("search_rule", json);
    }

    public static List<SearchRule> getSearchRules() {
        // With no saved value, the rules come from a built-in JSON array of five type and name
        // pairs.
        String json = SpUtils.getInstance("search").get("search_rule",
                "[ { \"type\": \"DEFAULT\", \"name\": \"动漫\" }, { \"type\": \"VIP\", \"name\": \"VIP\" }, { \"type\": \"COMICS\", \"name\": \"漫画\" }, { \"type\": \"MAGNET\", \"name\": \"磁力\" }, { \"type\": \"CLOUD\", \"name\": \"云盘\" } ]");
        return GsonUtils.getInstance().fromJson(json, new TypeToken<List<SearchRule>>() {
        }.getType());
    }

    public static void setSearchFilter(List<String> filters) {
        SpUtils.getInstance("search").put("filters", GsonUtils.getInstance().toJson(filters));
    }

    public static List<String> getFilters() {
        // Defaults to an empty JSON array, so with nothing saved the result is an empty list
        // rather than null.
        String json = SpUtils.getInstance("search").get("filters", "[]");
        return GsonUtils.getInstance().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

}
