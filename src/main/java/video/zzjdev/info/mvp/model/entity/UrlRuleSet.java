/*
 * Holds URL rules as a list of string lists and other rules as a flat string list; both fields are
 * package-private, so they can be read directly within this package.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

public class UrlRuleSet {
    List<List<String>> urlRules;

    List<String> otherRules;

    public List<List<String>> getUrlRules() {
        return urlRules;
    }

    public void setUrlRules(List<List<String>> urlRules) {
        this.urlRules = urlRules;
    }

    public List<String> getOtherRules() {
        return otherRules;
    }

    public void setOtherRules(List<String> otherRules) {
        this.otherRules = otherRules;
    }
}
