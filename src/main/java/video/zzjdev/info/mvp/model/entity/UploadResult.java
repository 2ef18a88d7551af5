/*
 * Wraps a list of items, each a title, an address and a createtime string. data stays null until
 * set, and each item keeps its fields as raw strings.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * Reply of a JSON search API.
 */
public class UploadResult {
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    public static class Item {
        private String title;
        private String url;
        /**
         * Stays a string as sent; no date format is assumed or parsed here.
         */
        private String createtime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
