/*
 * Mutable record filled from the server reply with no checks; each string is null until set, and
 * type is 0 until set.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * A collected anime or a play-history row of the app server.
 */
public class CollectionItem {
    private String title;
    private String cover;
    private String url;
    /**
     * createTime and update are raw strings; nothing here parses or orders them.
     */
    private String createTime;
    private String update;
    /**
     * latestPlayTitle and latestPlayUrl describe the last episode played and stay null until set.
     */
    private String latestPlayTitle;
    private String latestPlayUrl;
    /**
     * A plain int, not a view type: unlike AnimeItem, this class implements no MultiItemEntity.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getLatestPlayTitle() {
        return latestPlayTitle;
    }

    public void setLatestPlayTitle(String latestPlayTitle) {
        this.latestPlayTitle = latestPlayTitle;
    }

    public String getLatestPlayUrl() {
        return latestPlayUrl;
    }

    public void setLatestPlayUrl(String latestPlayUrl) {
        this.latestPlayUrl = latestPlayUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
