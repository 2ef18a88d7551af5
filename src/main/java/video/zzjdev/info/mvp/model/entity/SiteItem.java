/*
 * One row of the site-list reply, with five strings set and read as given. star and lianzaijs are
 * strings too, so a reader has to parse any number in them.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * A search hit of the site-list API.
 */
public class SiteItem {
    private String title;
    /**
     * Not checked here, so a relative or empty address is kept as it is.
     */
    private String url;
    private String thumb;
    private String star;
    private String lianzaijs;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getLianzaijs() {
        return lianzaijs;
    }

    public void setLianzaijs(String lianzaijs) {
        this.lianzaijs = lianzaijs;
    }
}
