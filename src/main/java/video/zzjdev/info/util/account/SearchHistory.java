/*
 * Keeps the search history as one string in the "search" store, with entries joined by "@#@", plus
 * a per-key timestamp of the last search.
 */
package video.zzjdev.info.util.account;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.StringUtils;

public class SearchHistory {

    public static void save(String values) {
        // values is stored as it is given; getHistory expects the entries in it to be separated by
        // "@#@".
        SpUtils.getInstance("search").put("HISTORY_NEW", values);
    }

    //获取搜索历史
    public static List<String> getHistory() {
        String history = SpUtils.getInstance("search").get("HISTORY_NEW");
        if (StringUtils.isEmpty(history)) {
            return Collections.emptyList();
        }
        // The limit of 10 caps the list at ten items; for example, "a@#@b" gives [a, b], while
        // anything past the ninth separator stays joined inside the tenth item.
        return Arrays.asList(history.split("@#@", 10));
    }

    /**
     * This clears only the history entry; the search times and SearchRuleSettings data in the
     * same "search" store are kept.
     */
    public static void clear() {
        SpUtils.getInstance("search").put("HISTORY_NEW", "");
    }

    public static void recordSearchTime(String key) {
        SpUtils.getInstance("search").put("SEARCH_TIME" + key, System.currentTimeMillis());
    }

    public static long getSearchTime(String key) {
        // 0 when that key was never recorded.
        return SpUtils.getInstance("search").get("SEARCH_TIME" + key, 0L);
    }
}
