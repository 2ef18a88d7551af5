/*
 * Holds one ranking row and reports a fixed view type, so every instance uses the same layout
 * whatever its fields hold.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A ranking row (list type 0).
 */
public class CloudVideo implements MultiItemEntity {
    private String title;
    private String cover;
    private String url;
    /**
     * status stays raw text, and count is an int that is 0 until set.
     */
    private String status;
    private int count;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Always 0, unlike AnimeItem, which returns its own type, so a CloudVideo placed in a mixed
     * list never switches layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
