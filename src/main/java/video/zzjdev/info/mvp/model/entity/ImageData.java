/*
 * Plain serializable holder for one preview image. Every field is set and read only through its
 * paired getter and setter, with no checks, so any value, including null, is stored as given.
 * Being Serializable, it can pass through Java serialization whole, which requires every field
 * type to stay serializable too.
 */
package video.zzjdev.info.mvp.model.entity;

import java.io.Serializable;

/**
 * An image to preview: addresses, size in pixels and bytes, and an optional local placeholder.
 */
public class ImageData implements Serializable {
    /**
     * Boxed Long, so an id that was never set reads back as null rather than 0.
     */
    private Long id;
    private String url;
    private String smallUrl;
    private String detailUrl;
    private String link;
    private int w;
    private int h;
    private long size;
    /**
     * Stays 0 until set, like the other int and long fields of this class.
     */
    private int tempImageRes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getTempImageRes() {
        return tempImageRes;
    }

    public void setTempImageRes(int tempImageRes) {
        this.tempImageRes = tempImageRes;
    }
}
