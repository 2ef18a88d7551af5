/*
 * Holds a numeric code and a SearchData payload with the result totals, the videos as
 * SearchVideoGroup.SearchVideo entries and the query conditions. SearchConditions keeps the page
 * as a string and converts it on read.
 */
package video.zzjdev.info.mvp.model.entity.search;

import java.util.List;

public class SearchResponse {

    private int code;
    private SearchData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SearchData getData() {
        return data;
    }

    public void setData(SearchData data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created on its own.
     */
    public static class SearchData {
        private int total;
        private int totalPage;
        private List<SearchVideoGroup.SearchVideo> videos;
        private SearchConditions conditions;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<SearchVideoGroup.SearchVideo> getVideos() {
            return videos;
        }

        public void setVideos(List<SearchVideoGroup.SearchVideo> videos) {
            this.videos = videos;
        }

        public SearchConditions getConditions() {
            return conditions;
        }

        public void setConditions(SearchConditions conditions) {
            this.conditions = conditions;
        }
    }


    /**
     * A non-static inner class, so each instance is tied to an enclosing SearchResponse.
     */
    public class SearchConditions {
        private String page;
        private String query;

        /**
         * Parses the stored string: "3" gives 3, while null, blank or non-numeric text such as
         * "2a" makes parseInt throw, which prints the trace and returns 1.
         */
        public int getPage() {
            try {
                return Integer.parseInt(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }
    }
}
