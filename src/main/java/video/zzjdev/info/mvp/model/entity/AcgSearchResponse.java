/*
 * Maps one search reply onto mutable holders with no logic. Each level is reached through a getter
 * that returns null when that key was never set, so a reader walks getResult, then getItems, then
 * getContent with a null check at each step.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * Reply of the cloud-drive search API: result, then items, then each item's file list.
 */
public class AcgSearchResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        /**
         * Items in the order they were set; null, not empty, when never set.
         */
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }
    }

    public static class Item {
        private String title;
        /**
         * page_url, insert_time and available_time keep their underscore spellings; a mapper that
         * matches keys by field name needs them as they are, so renaming one would leave it null.
         */
        private String page_url;
        private List<Content> content;
        /**
         * Both times stay raw strings; nothing here parses or compares them.
         */
        private String insert_time;
        private String available_time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPage_url() {
            return page_url;
        }

        public void setPage_url(String page_url) {
            this.page_url = page_url;
        }

        public List<Content> getContent() {
            return content;
        }

        public void setContent(List<Content> content) {
            this.content = content;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(String insert_time) {
            this.insert_time = insert_time;
        }

        public String getAvailable_time() {
            return available_time;
        }

        public void setAvailable_time(String available_time) {
            this.available_time = available_time;
        }
    }

    public static class Content {
        private String title;
        /**
         * geshi and size are plain text; size is never parsed into a number here.
         */
        private String geshi;
        private String size;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGeshi() {
            return geshi;
        }

        public void setGeshi(String geshi) {
            this.geshi = geshi;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
