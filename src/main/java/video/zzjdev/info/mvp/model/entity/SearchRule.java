/*
 * Serializable tab descriptor. The one-argument constructor sets only type and leaves name null,
 * and the no-argument one leaves both null.
 */
package video.zzjdev.info.mvp.model.entity;

import java.io.Serializable;

/**
 * A search tab: type picks the search, name is its label.
 */
public class SearchRule implements Serializable {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SearchRule() {
    }

    public SearchRule(String type) {
        this.type = type;
    }

    /**
     * The comic tab shows a header that opens the comic search.
     */
    public boolean isAddSearchView() {
        // Putting the constant first makes a null type give false instead of throwing. The match
        // is exact and case-sensitive, so "comics" gives false.
        return "COMICS".equals(type);
    }
}
