/*
 * Holds one section title row; its view type is fixed at 3, while its own type field only picks
 * the right-hand action.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Section title row (list type 3) of a home tab. type says what its right-hand text does: 1 opens the
 * user contributions, 4 opens moreLink.
 */
public class HomeHeader implements MultiItemEntity {
    private String title;
    private String moreLink;
    private String rightText;
    /**
     * 0 until set; Android never assigns 0 as a resource id, so 0 can mark that no resource was
     * given.
     */
    private int resId;
    /**
     * The default 0 matches neither 1 nor 4.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fixed at 3, not taken from type, so changing type never moves the row to another layout.
     */
    @Override
    public int getItemType() {
        return 3;
    }
}
