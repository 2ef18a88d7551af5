/*
 * Holds one cover card as a mutable record and hands its type straight to a multi-type adapter as
 * the view type, so that one field picks both the layout and, at -1, the open-outside behaviour.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One cover card in home, category and list pages. type is the list row type (0, 1 or 2; -1 opens the
 * link outside the app) and left tells which column the card sits in.
 */
public class AnimeItem implements MultiItemEntity {
    private String title;
    private String link;
    private String img;
    /**
     * update and watch are raw text; nothing here parses them.
     */
    private String update;
    private String watch;
    private String tags;
    /**
     * Link of the last played episode; null until set.
     */
    private String latestPlayUrl;
    private String username;
    /**
     * 0 until set, so a card that never gets a type is laid out as row type 0.
     */
    private int type;
    /**
     * false until setLeft(true) is called, so a card that is never placed explicitly counts as not
     * being in the left column.
     */
    private boolean left;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getWatch() {
        return watch;
    }

    public void setWatch(String watch) {
        this.watch = watch;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLatestPlayUrl() {
        return latestPlayUrl;
    }

    public void setLatestPlayUrl(String latestPlayUrl) {
        this.latestPlayUrl = latestPlayUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    /**
     * Returns type unchanged, so a -1 card also reaches the adapter with -1 as its view type.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
