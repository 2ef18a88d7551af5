/*
 * Turns a page URL into a javascript: string that, when run in the page, reports an iframe's src
 * (or an empty string) to an injected bridge object, choosing the script by substring matches on
 * the URL. isScriptSite is a separate yes/no test over a different set of substrings.
 */
package video.zzjdev.info.ui.activity.web;

import video.zzjdev.info.util.StringUtils;

/**
 * iframe 拦截脚本的构建逻辑。
 */
public class IframeScriptHelper {

    /**
     * 根据 URL 构建需要注入的 JS 脚本。
     * @param url 当前页面 URL
     * @return 需要注入的 JS 字符串，无需注入时返回 null
     */
    public static String buildScript(String url) {
        if (StringUtils.isEmpty(url)) return null;

        // Branches are checked in order, so a URL matching both substring groups gets this script,
        // which also calls callFinish before reporting the first iframe.
        if (url.contains("imomoe") || url.contains("fcdm")) {
            return "javascript: didi_control.callFinish(); " +
                    "var iframeElements = document.getElementsByTagName('iframe'); " +
                    "if(iframeElements.length > 0) {    didi_control.catchIframe(iframeElements[0].src) }else {   didi_control.catchIframe('') }";
        }

        if (url.contains("bimibimi")) {
            // This script reports the third iframe's src rather than the first.
            return "javascript: var iframeElements = document.getElementsByTagName('iframe'); " +
                    "if(iframeElements.length > 0) {    didi_control.catchIframe(iframeElements[2].src) }else {   didi_control.catchIframe('') }";
        }

        return null;
    }

    /**
     * 判断 URL 是否属于 imomoe 或 bimibimi 站点。
     */
    public static boolean isScriptSite(String url) {
        if (StringUtils.isEmpty(url)) return false;
        return url.contains("imomoe") || url.contains("bimibimi");
    }
}
