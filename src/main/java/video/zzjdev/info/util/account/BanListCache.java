/*
 * Stores the words as one JSON array in the "ban" preferences and parses it again on every getList
 * call, with no copy kept in memory.
 */
package video.zzjdev.info.util.account;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.StringUtils;

/**
 * The server's list of banned title words, kept for the detail page's check. Empty until the first
 * save.
 */
public class BanListCache {

    public static void save(List<String> words) {
        SpUtils.getInstance("ban").put("BAN_LIST", GsonUtils.getInstance().toJson(words));
    }

    public static List<String> getList() {
        String json = SpUtils.getInstance("ban").get("BAN_LIST");
        if (StringUtils.isEmpty(json)) return new ArrayList<>();
        List<String> words = GsonUtils.getInstance().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // Saving a null list stores JSON null, which Gson reads back as null, so that also comes
        // back as an empty list.
        return words == null ? new ArrayList<>() : words;
    }
}
