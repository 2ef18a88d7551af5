/*
 * Groups named source entries under the title of one hit; each SourceItem pairs a link with a
 * display name. SourceItem has only the two-argument constructor, so nothing can build it without
 * arguments, and items stays null until set.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * The download sources of one search hit.
 */
public class SourceGroup {
    private String title;
    private List<SourceItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SourceItem> getItems() {
        return items;
    }

    public void setItems(List<SourceItem> items) {
        this.items = items;
    }

    public static class SourceItem {
        private String link;
        private String name;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Argument order is link first, then name. Swapping them still compiles, since both are
         * String.
         */
        public SourceItem(String link, String name) {
            this.link = link;
            this.name = name;
        }
    }
}
