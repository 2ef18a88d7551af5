/*
 * Holds two lists of AnimePreviewItem, one under AniPreEvDay and one under AniPreUP. Each item
 * carries AID, Href, NewTitle, PicSmall and Title as strings. All accessors store and return
 * values directly, so an unset list or field reads as null.
 */
package video.zzjdev.info.mvp.model.entity.search;

import java.util.List;

public class AnimePreview {

    private List<AnimePreviewItem> AniPreEvDay;
    private List<AnimePreviewItem> AniPreUP;

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<AnimePreviewItem> getAniPreEvDay() {
        return AniPreEvDay;
    }

    public void setAniPreEvDay(List<AnimePreviewItem> aniPreEvDay) {
        AniPreEvDay = aniPreEvDay;
    }

    public List<AnimePreviewItem> getAniPreUP() {
        return AniPreUP;
    }

    public void setAniPreUP(List<AnimePreviewItem> aniPreUP) {
        AniPreUP = aniPreUP;
    }

    /**
     * Static nested, so items can be created without an enclosing AnimePreview instance.
     */
    public static class AnimePreviewItem {

        private String AID;
        private String Href;
        private String NewTitle;
        private String PicSmall;
        private String Title;

        public String getAID() {
            return AID;
        }

        public void setAID(String AID) {
            this.AID = AID;
        }

        public String getHref() {
            return Href;
        }

        public void setHref(String Href) {
            this.Href = Href;
        }

        public String getNewTitle() {
            return NewTitle;
        }

        public void setNewTitle(String NewTitle) {
            this.NewTitle = NewTitle;
        }

        public String getPicSmall() {
            return PicSmall;
        }

        public void setPicSmall(String PicSmall) {
            this.PicSmall = PicSmall;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
