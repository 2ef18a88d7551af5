/*
 * Collects the home page data: banners, a nested week-update list, fixed lists of AnimeItem
 * entries each paired with a more-link string, and a list of generic sections. Every accessor
 * returns or replaces the field as is, with no copying or defaults, so any list may be null when
 * the source left it out. Most of the fixed-list fields are declared after their accessors near
 * the end of the class, and the generic sections use the nested HomeSection type.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

public class HomeData {

    private List<Banner> banners; // 轮播图

    /**
     * Nested list: each inner list is one group of WeekUpdate entries, and the outer order is
     * whatever the setter received.
     */
    private List<List<WeekUpdate>> weekUpdate; // 周更新

    private List<AnimeItem> recentlyUpdate; // 最近更新

    private List<AnimeItem> latestContribution; // 最近入库 更新

    /**
     * Paired with latestContribution; the other fixed lists follow the same pattern, each with its
     * own MoreLink string declared further down.
     */
    private String latestContributionMoreLink;

    /**
     * Generic sections, each bundling its own title, more-link and items in one HomeSection,
     * instead of a separate list and link field per category.
     */
    private List<HomeSection> animeModules;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<List<WeekUpdate>> getWeekUpdate() {
        return weekUpdate;
    }

    public void setWeekUpdate(List<List<WeekUpdate>> weekUpdate) {
        this.weekUpdate = weekUpdate;
    }

    public List<AnimeItem> getRecentlyUpdate() {
        return recentlyUpdate;
    }

    public void setRecentlyUpdate(List<AnimeItem> recentlyUpdate) {
        this.recentlyUpdate = recentlyUpdate;
    }

    public List<AnimeItem> getLatestContribution() {
        return latestContribution;
    }

    public void setLatestContribution(List<AnimeItem> latestContribution) {
        this.latestContribution = latestContribution;
    }

    public String getLatestContributionMoreLink() {
        return latestContributionMoreLink;
    }

    public void setLatestContributionMoreLink(String latestContributionMoreLink) {
        this.latestContributionMoreLink = latestContributionMoreLink;
    }

    /**
     * From here the accessors use fields declared lower in the class, which Java allows because
     * field order does not matter for use inside methods.
     */
    public List<AnimeItem> getEditorRecommend() {
        return editorRecommend;
    }

    public void setEditorRecommend(List<AnimeItem> editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    public List<AnimeItem> getJpAnimes() {
        return jpAnimes;
    }

    public void setJpAnimes(List<AnimeItem> jpAnimes) {
        this.jpAnimes = jpAnimes;
    }

    public List<AnimeItem> getCnAnimes() {
        return cnAnimes;
    }

    public void setCnAnimes(List<AnimeItem> cnAnimes) {
        this.cnAnimes = cnAnimes;
    }

    public List<AnimeItem> getUsaAnimes() {
        return usaAnimes;
    }

    public void setUsaAnimes(List<AnimeItem> usaAnimes) {
        this.usaAnimes = usaAnimes;
    }

    public List<AnimeItem> getMovieAnimes() {
        return movieAnimes;
    }

    public void setMovieAnimes(List<AnimeItem> movieAnimes) {
        this.movieAnimes = movieAnimes;
    }

    public String getRecentlyUpdateMoreLink() {
        return recentlyUpdateMoreLink;
    }

    public void setRecentlyUpdateMoreLink(String recentlyUpdateMoreLink) {
        this.recentlyUpdateMoreLink = recentlyUpdateMoreLink;
    }

    public String getJpAnimesMoreLink() {
        return jpAnimesMoreLink;
    }

    public void setJpAnimesMoreLink(String jpAnimesMoreLink) {
        this.jpAnimesMoreLink = jpAnimesMoreLink;
    }

    public String getCnAnimesMoreLink() {
        return cnAnimesMoreLink;
    }

    public void setCnAnimesMoreLink(String cnAnimesMoreLink) {
        this.cnAnimesMoreLink = cnAnimesMoreLink;
    }

    public String getUsaAnimesMoreLink() {
        return usaAnimesMoreLink;
    }

    public void setUsaAnimesMoreLink(String usaAnimesMoreLink) {
        this.usaAnimesMoreLink = usaAnimesMoreLink;
    }

    public String getMovieAnimesMoreLink() {
        return movieAnimesMoreLink;
    }

    public void setMovieAnimesMoreLink(String movieAnimesMoreLink) {
        this.movieAnimesMoreLink = movieAnimesMoreLink;
    }

    /**
     * Fields backing the accessors above; their position after the methods has no effect on
     * behaviour.
     */
    private List<AnimeItem> editorRecommend;

    private List<AnimeItem> jpAnimes;

    private List<AnimeItem> cnAnimes;

    private List<AnimeItem> usaAnimes;

    private String recentlyUpdateMoreLink;

    private String jpAnimesMoreLink;

    private String cnAnimesMoreLink;

    private String usaAnimesMoreLink;

    private List<AnimeItem> movieAnimes;

    private String movieAnimesMoreLink;

    public List<HomeSection> getAnimeModules() {
        return animeModules;
    }

    public void setAnimeModules(List<HomeSection> animeModules) {
        this.animeModules = animeModules;
    }

    /**
     * Static nested, so it can be built without a HomeData instance, unlike the inner classes of
     * DetailResponse and HomeResponse.
     */
    public static class HomeSection {
        private String title;
        private String moreLink;
        private List<AnimeItem> animes;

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

        public List<AnimeItem> getAnimes() {
            return animes;
        }

        public void setAnimes(List<AnimeItem> animes) {
            this.animes = animes;
        }
    }
}
