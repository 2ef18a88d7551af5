/*
 * The auto-check switch and the found titles both live in the "update" preferences. saveList
 * replaces the whole list, and hasUpdate parses it again on every call.
 */
package video.zzjdev.info.util.account;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.StringUtils;

/**
 * The favourites update check: whether it runs at start, and the titles it found that the user has
 * not opened yet.
 */
public class ListCacheUtil {

    private static final ListCacheUtil INSTANCE = new ListCacheUtil();

    public static ListCacheUtil getInstance() {
        return INSTANCE;
    }

    /** On by default. */
    public static boolean isAutoCheckUpdate() {
        return SpUtils.getInstance("update").get("AUTO_CHECK", true);
    }

    public static void setAutoCheckUpdate(boolean autoCheck) {
        SpUtils.getInstance("update").put("AUTO_CHECK", autoCheck);
    }

    public static void saveList(List<VideoDetail> updates) {
        // Saving an empty list clears the update mark, since hasUpdate then finds no title.
        SpUtils.getInstance("update").put("UPDATE_LIST", GsonUtils.getInstance().toJson(updates));
    }

    /** Whether the saved list holds at least one title. */
    public boolean hasUpdate() {
        // A missing key reads as "[]", an empty list, so hasUpdate is false before the first save.
        List<VideoDetail> updates = GsonUtils.getInstance().fromJson(
                SpUtils.getInstance("update").get("UPDATE_LIST", "[]"),
                new TypeToken<List<VideoDetail>>() {
                }.getType());
        // isNotEmpty also treats a null result, such as one from stored JSON null, as no update.
        return StringUtils.isNotEmpty(updates);
    }
}
