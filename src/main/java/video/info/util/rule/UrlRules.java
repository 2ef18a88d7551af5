/*
 * Uses comma-separated rule strings to decide whether a URL is a real playable address, and
 * rewrites wrapper URLs into the address they carry. selectRuleList picks one list from a rule
 * set's urlRules by the page path's prefix. matches walks that list and returns the flag of the
 * first rule that hits, while applyRules walks an otherRules-style list to strip, replace or
 * extract part of a URL. All three rely on matchRule for the contains, ends-with or starts-with
 * test named by a rule's first field.
 */
package video.info.util.rule;

import java.util.List;
import java.util.Map;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlUtils;

public class UrlRules {

    /**
     * 字符串是否匹配真实播放地址规则
     */
    public static boolean matches(List<String> rules, String url) {
        if (StringUtils.isEmpty(rules)) {
            return false;
        }
        for (String s : rules) {
            // An empty entry stops the scan with false, so any rules after it are never tried.
            if (StringUtils.isEmpty(s)) {
                return false;
            }
            String[] split = s.split(",");
            if (split.length == 4) {
                if (matchRule(split[0], split[2], url) && url.contains(split[3])) {
                    return "1".equals(split[1]) ? true : false;
                }
            } else {
                if (matchRule(split[0], split[2], url)) {
                    return "1".equals(split[1]) ? true : false;
                }
            }
        }
        return false;
    }


    /**
     * Rules here have four fields: match type, mode, content and argument. In mode 0 the content
     * is removed from the URL, or replaced by the argument unless the argument is 0. Any other
     * mode returns the first listed query parameter that is present. For example,
     * "0,1,mf/mplay.php?url=,url@yb_url" returns the url parameter, or yb_url when url is absent.
     */
    public static String applyRules(List<String> rules, String url) {
        if (StringUtils.isEmpty(rules)) {
            return url;
        }
        for (String s : rules) {
            String[] split = s.split(",");
            String type = split[1];
            if ("0".equals(type)) {
                if (matchRule(split[0], split[2], url)) {
                    if ("0".equals(split[3])) {
                        return url.replace(split[2], "");
                    } else {
                        return url.replace(split[2], split[3]);
                    }
                }
            } else {
                // This branch ignores the match type field and always uses a plain contains test.
                if (url.contains(split[2])) {
                    Map<String, String> paramMap = UrlUtils.parseParams(url);
                    String field = split[3];
                    String[] fields = field.split("@");
                    for (String fie : fields) {
                        if (paramMap.containsKey(fie)) {
                            String value = paramMap.get(fie);
                            // A value containing $$$ keeps only the part before the first $$$,
                            // with every 497 removed from it.
                            if (value.contains("$$$")) {
                                value = value.split("\\$\\$\\$")[0];
                                value = value.replace("497", "");
                            }
                            if(value.contains("com497")){
                                value = value.replace("com497", "com");
                            }
                            // The outer URL's dis_t parameter is appended to a value containing
                            // dis_k, so it is carried into the extracted address.
                            if (value.contains("dis_k") && paramMap.containsKey("dis_t")) {
                                value += "&dis_t=" + paramMap.get("dis_t");
                            }
                            return value;
                        }
                    }
                }
            }
        }
        // A mode-1 rule that hits but finds none of its parameters falls through to the next rule,
        // and the URL comes back unchanged once every rule has failed.
        return url;
    }

    // type "0": contains, "1": ends with, anything else: starts with
    private static boolean matchRule(String type, String content, String url) {
        if ("0".equals(type)) {
            return url.contains(content);
        } else if ("1".equals(type)) {
            return url.endsWith(content);
        } else {
            return url.startsWith(content);
        }
    }

    /**
     * Returns null for a null or empty list. The site lists 1 to 5 are used only when there are
     * more than five lists, and list 0 is used for any other path.
     */
    public static List<String> selectRuleList(List<List<String>> urlRules, String path) {
        if (StringUtils.isEmpty(urlRules)) {
            return null;
        }
        if (urlRules.size() > 5) {
            if (path.startsWith(ApiConfig.dm233Url)) {
                return urlRules.get(1);
            } else if (path.startsWith(ApiConfig.laborUrl) || path.startsWith(ApiConfig.roomUrl)) {
                return urlRules.get(2);
            } else if (path.startsWith(ApiConfig.jorsekUrl)) {
                return urlRules.get(3);
            } else if (path.startsWith(ApiConfig.nicotvBetUrl)) {
                return urlRules.get(4);
            } else if (path.startsWith(ApiConfig.sheUrl)) {
                return urlRules.get(5);
            }
        }
        return urlRules.get(0);
    }
}
