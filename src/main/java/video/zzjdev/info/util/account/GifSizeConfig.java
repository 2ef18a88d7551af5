/*
 * Keeps the index as an int under GIF_SIZE in the default preferences. setGifSize stores whatever
 * it is given and does not check the 0 to 2 range.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

/**
 * The chosen launcher logo, 0 to 2 in the order the logo picker lists them; 0 until one is chosen.
 */
public class GifSizeConfig {

    public static int getGifSize() {
        return SpUtils.getInstance().get("GIF_SIZE", 0);
    }

    public static void setGifSize(int index) {
        SpUtils.getInstance().put("GIF_SIZE", index);
    }
}
