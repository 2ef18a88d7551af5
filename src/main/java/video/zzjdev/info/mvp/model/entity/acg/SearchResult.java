/*
 * Search reply in three levels: a numeric code, a data block with the page's entries and a hasNext
 * flag, and entries that each carry id, title, link, size and date. Check code before reading
 * data. code is a primitive int, so a reply that omits it reads 0, which is not the success value
 * 1.
 */
package video.zzjdev.info.mvp.model.entity.acg;

import java.util.List;

/**
 * Reply of the acg search API; code 1 is success.
 */
public class SearchResult {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Entry> searchData;
        /**
         * Primitive, so a missing flag reads as false, just as on a last page.
         */
        private boolean hasNext;

        public List<Entry> getSearchData() {
            return searchData;
        }

        public void setSearchData(List<Entry> searchData) {
            this.searchData = searchData;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }
    }

    public static class Entry {
        /**
         * Primitive long, 0 when unset.
         */
        private long id;
        private String title;
        private String link;
        /**
         * size and date are strings as sent; nothing here parses them.
         */
        private String size;
        private String date;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
