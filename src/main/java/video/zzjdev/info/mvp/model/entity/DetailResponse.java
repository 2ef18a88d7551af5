/*
 * Models a chapter-detail response as nested objects: a status flag and data, whose info holds one
 * comic entry's id, neighbour links, slugs and titles, and an image group listing image URLs with
 * an order and a line number. Callers reach the pictures through
 * getData().getInfo().getImages().getImages(), and any step in that chain may be null because
 * nothing here fills defaults.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

public class DetailResponse {

    private boolean status;

    private ComicWrapper data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ComicWrapper getData() {
        return data;
    }

    public void setData(ComicWrapper data) {
        this.data = data;
    }

    /**
     * Declared as inner, not static, classes, so creating one with new needs an enclosing
     * DetailResponse instance, as in response.new ComicWrapper().
     */
    public class ComicWrapper {
        private ComicInfo info;

        public ComicInfo getInfo() {
            return info;
        }

        public void setInfo(ComicInfo info) {
            this.info = info;
        }
    }

    /**
     * The next and pre links and the nextslug and prevslug values are separate strings; their
     * getters return them as set, with none of the checks PlayDetail.ChapterLinks applies.
     */
    public class ComicInfo {

        private int id;

        private String next;

        private String mid;

        private String slug;

        private String nextslug;

        private String prevslug;

        private String pre;

        private String prevtitle;

        private String mangatitle;

        private String title;

        private ImageGroup images;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

        public String getSlug() {
            return slug;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public String getMangatitle() {
            return mangatitle;
        }

        public void setMangatitle(String mangatitle) {
            this.mangatitle = mangatitle;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getPre() {
            return pre;
        }

        public void setPre(String pre) {
            this.pre = pre;
        }

        public String getPrevtitle() {
            return prevtitle;
        }

        public void setPrevtitle(String prevtitle) {
            this.prevtitle = prevtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ImageGroup getImages() {
            return images;
        }

        public void setImages(ImageGroup images) {
            this.images = images;
        }

        public String getPrevslug() {
            return prevslug;
        }

        public void setPrevslug(String prevslug) {
            this.prevslug = prevslug;
        }

        public String getNextslug() {
            return nextslug;
        }

        public void setNextslug(String nextslug) {
            this.nextslug = nextslug;
        }
    }

    public class ImageGroup {
        private List<ImageItem> images;

        /**
         * A plain int, 0 when never set.
         */
        private int line;

        public int getLine() {
            return line;
        }

        public void setLine(int line) {
            this.line = line;
        }

        public List<ImageItem> getImages() {
            return images;
        }

        public void setImages(List<ImageItem> images) {
            this.images = images;
        }
    }

    public class ImageItem {
        /**
         * order is stored as given and this class never sorts the images list by it, so code that
         * needs page order has to sort on getOrder itself.
         */
        private int order;
        private String url;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
