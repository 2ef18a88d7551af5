/*
 * Schedule row for the multi-type list adapter of com.chad.library. It implements MultiItemEntity
 * and always reports item type 0, so the adapter maps every WeekUpdate to the layout registered
 * for type 0.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * A row of the weekly schedule (list type 0).
 */
public class WeekUpdate implements MultiItemEntity, Serializable {
    private String title;
    private String cover;
    private String link;
    private String chapter;
    /**
     * The field is isNew, but its accessors are isNew() and setNew(), so bean tools see a property
     * named new.
     */
    private boolean isNew;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public int getItemType() {
        // Constant 0 for every instance; another row type in the same list must return a different
        // number to get its own layout.
        return 0;
    }
}
