/*
 * Holds one module header whose view type is fixed at 1, whatever title, link or resId hold.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Header row (list type 1) of a user-contributed module.
 */
public class ContributionModuleTitle implements MultiItemEntity {
    private String title;
    private String link;
    /**
     * 0 until set; Android never assigns 0 as a resource id, so a 0 here means none was given.
     */
    private int resId;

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

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
