/*
 * Mutable record with a no-arg constructor for mappers and a full constructor for saving a reading
 * position in one call.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * Reading position of one comic, keyed by the comic's link: the chapter link and the page.
 */
public class ComicsReadHistory {
    private String link;
    private String detailLink;
    /**
     * 0 when the record is built with the no-arg constructor.
     */
    private int page;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Arguments go link, detailLink, page; swapping the two strings compiles but files the
     * position under the wrong key.
     */
    public ComicsReadHistory(String link, String detailLink, int page) {
        this.link = link;
        this.detailLink = detailLink;
        this.page = page;
    }

    public ComicsReadHistory() {
    }
}
