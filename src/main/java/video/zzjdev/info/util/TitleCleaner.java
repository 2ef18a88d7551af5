/*
 * Strips season markers, bracketed suffixes and exclamation marks from a title.
 */
package video.zzjdev.info.util;

public class TitleCleaner {

    public static String clean(String title) {
        if (StringUtils.isNotEmpty(title)) {
            // Each cut keeps text before the last opening mark, but only when both marks appear
            // somewhere; "进击的巨人 第二季" becomes "进击的巨人".
            if (title.contains("第") && title.contains("季")) {
                title = title.substring(0, title.lastIndexOf("第")).trim();
            }
            if (title.contains("（") && title.contains("）")) {
                title = title.substring(0, title.lastIndexOf("（")).trim();
            }
            // Steps run in order on the shortened text: "Title (TV) [1080p]" is cut at "(" to
            // "Title", so the square bracket step finds nothing.
            if (title.contains("(") && title.contains(")")) {
                title = title.substring(0, title.lastIndexOf("(")).trim();
            }
            if (title.contains("【") && title.contains("】")) {
                title = title.substring(0, title.lastIndexOf("【")).trim();
            }
            if (title.contains("[") && title.contains("]")) {
                title = title.substring(0, title.lastIndexOf("[")).trim();
            }

            title = title.replace("!","").replace("！","");
        }
        // When StringUtils.isNotEmpty is false the input is returned as given.
        return title;
    }

}
