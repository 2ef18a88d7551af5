/*
 * Writes each code to the "code" preferences under its own key, and a new value replaces the old
 * one.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

/**
 * Codes the server's config hands out: the shopping "zhikouling" text and the search code.
 */
public class CodeSettings {

    public static void setZhikouling(String zhikouling) {
        SpUtils.getInstance("code").put("ZHIKOULING", zhikouling);
    }

    public static void setSearchCode(String searchCode) {
        SpUtils.getInstance("code").put("SEARCH_CODE", searchCode);
    }
}
