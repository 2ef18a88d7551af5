/*
 * Carries one page of results of any type with its page number, the link it was requested from and
 * a more-pages flag, and derives the domain from that link on demand.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlUtils;

public class PagedResults<T> {
    private List<T> results;
    private int page;
    private boolean hasMore = false;
    private String requestLink;

    public PagedResults() {

    }

    public PagedResults(String requestLink, int page) {
        this.requestLink = requestLink;
        this.page = page;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    /**
     * Reports more pages only if the flag is set and, after StringUtils.isNotEmpty(results)
     * passes, more than six results are present: flag true with 6 results gives false, with 7
     * gives true; isHasMore returns the raw flag instead.
     */
    public boolean hasMore() {
        return hasMore && StringUtils.isNotEmpty(results) && results.size() > 6;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getRequestLink() {
        return requestLink;
    }

    public void setRequestLink(String requestLink) {
        this.requestLink = requestLink;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Recomputed from requestLink on each call through UrlUtils.extractBaseUrl.
     */
    public String getDomain() {
        return UrlUtils.extractBaseUrl(requestLink);
    }
}
