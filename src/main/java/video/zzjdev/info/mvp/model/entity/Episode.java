/*
 * Holds one episode or comic page whose identity is its link. equals and hashCode read only link,
 * so collections and indexOf treat two instances with the same link as one, whatever their name,
 * flags or numbers. Being Serializable, it can travel in an Intent or a Bundle.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.Objects;

/**
 * One episode of a line, or one page of a comic chapter (number of total). Two episodes with the same
 * link are equal. In the comic reader a row without a link is a title row (type 1), a page is type 0.
 */
public class Episode implements MultiItemEntity, Serializable {
    private String name;
    private String link;
    private String videoUrl;
    /**
     * select and read are display flags and take no part in equality.
     */
    private boolean select;
    private boolean read;
    /**
     * An Integer, so it can be null where no number applies; total is a primitive and 0 until set.
     */
    private Integer number;
    private int total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A null link and an empty link both give 1: a row with link "" becomes a title row, and any
     * non-empty link makes a page.
     */
    @Override
    public int getItemType() {
        return link == null || link.isEmpty() ? 1 : 0;
    }

    /**
     * Two episodes with null links are equal, because Objects.equals(null, null) is true; link
     * must not change while the object sits in a hash-based set or map.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Episode && Objects.equals(link, ((Episode) o).link);
    }

    /**
     * Agrees with equals; a null link hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(link);
    }
}
