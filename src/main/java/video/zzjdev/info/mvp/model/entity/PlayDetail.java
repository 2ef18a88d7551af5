/*
 * Gathers one title's detail data: links, cover, title, description, update time and views as
 * text, nested episode lists, two line lists, play and cache addresses, an outside-play flag, a
 * default line index, and previous and next chapter links. Most accessors return the field as
 * stored; getDesc cleans or replaces the description, setEpisode and addLine build lists for the
 * caller, and ChapterLinks filters its links on read. The class implements Serializable.
 */
package video.zzjdev.info.mvp.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import video.zzjdev.info.util.StringUtils;

public class PlayDetail implements Serializable {
    private String animeLink;
    private String cover;
    private String title;
    private String desc;

    /**
     * 更新时间，简单文本
     */
    private String updateTime;

    /**
     * 人气，简单文本
     */
    private String views;
    /**
     * Nested list of Episode lists; setEpisode fills it with a single inner list.
     */
    private List<List<Episode>> episodes;

    /**
     * Two separate lists: setLines replaces only lines, while addLine appends only to lines_.
     */
    private List<String> lines;
    private List<String> lines_;

    private String link;
    private String cacheVideoUrl;
    private String oPlayAddress;
    /**
     * Boxed Boolean with default false; setOutPlay(null) stores null and getOutPlay hands it back,
     * so code that unboxes the result has to allow for that.
     */
    private Boolean outPlay = false;

    /**
     * Starts at index 0 and is not checked here against the sizes of lines or episodes.
     */
    private int defaultLine = 0;
    private String playLink;

    // 集数，简单文本
    private String number = "";

    // 视频的额外信息
    private String extraVideoInfo;

    // 可能需要经过解析才能播放的链接
    private String parseVideoLink;

    // 漫画上一话/下一话链接
    private ChapterLinks comics;

    private String reloadLink;

    public String getPlayLink() {
        return playLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public String getAnimeLink() {
        return animeLink;
    }

    public void setAnimeLink(String animeLink) {
        this.animeLink = animeLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        // Strips every \n and \r, so "a\r\nb" becomes "ab"; a null or empty desc, per StringUtils,
        // yields a fixed notice about switching line or source instead.
        return StringUtils.isNotEmpty(desc) ? desc.replace("\n", "")
                .replace("\r", "") : "请勿相信任何视频内嵌广告~ 若无法解析或播放失败请切换线路或搜索换源！";
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public List<List<Episode>> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<List<Episode>> episodes) {
        this.episodes = episodes;
    }

    public void setEpisode(List<Episode> es) {
        // Only a non-empty list is wrapped as the sole inner list, so 12 episodes give an outer
        // list of size 1 holding those 12; a null or empty argument leaves the previous episodes
        // unchanged rather than clearing them.
        if (StringUtils.isNotEmpty(es)) {
            List<List<Episode>> v = new ArrayList<>();
            v.add(es);
            this.episodes = v;
        }
    }

    public List<String> getLines_() {
        return lines_;
    }

    public void setLines_(List<String> lines_) {
        this.lines_ = lines_;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public void addLine(String uri) {
        // Created lazily on the first add; duplicates are kept and the order follows the calls.
        if (lines_ == null) {
            lines_ = new ArrayList<>();
        }
        lines_.add(uri);
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getoPlayAddress() {
        return oPlayAddress;
    }

    public void setoPlayAddress(String oPlayAddress) {
        this.oPlayAddress = oPlayAddress;
    }

    public Boolean getOutPlay() {
        return outPlay;
    }

    public void setOutPlay(Boolean outPlay) {
        this.outPlay = outPlay;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCacheVideoUrl() {
        return cacheVideoUrl;
    }

    public void setCacheVideoUrl(String cacheVideoUrl) {
        this.cacheVideoUrl = cacheVideoUrl;
    }

    public int getDefaultLine() {
        return defaultLine;
    }

    public void setDefaultLine(int defaultLine) {
        this.defaultLine = defaultLine;
    }

    public String getReloadLink() {
        return reloadLink;
    }

    public void setReloadLink(String reloadLink) {
        this.reloadLink = reloadLink;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExtraVideoInfo() {
        return extraVideoInfo;
    }

    public void setExtraVideoInfo(String extraVideoInfo) {
        this.extraVideoInfo = extraVideoInfo;
    }

    public String getParseVideoLink() {
        return parseVideoLink;
    }

    public void setParseVideoLink(String parseVideoLink) {
        this.parseVideoLink = parseVideoLink;
    }

    public ChapterLinks getComics() {
        return comics;
    }

    public void setComics(ChapterLinks comics) {
        this.comics = comics;
    }

    @Override
    public String toString() {
        // Omits number, extraVideoInfo, parseVideoLink, comics, reloadLink, lines_ and
        // defaultLine, and prints desc raw rather than as getDesc returns it.
        return "PlayDetail{" + "oPlayAddress='" + oPlayAddress + '\'' + ", " +
                "outPlay=" + outPlay + ", playLink='" + playLink + '\'' + ", animeLink='" + animeLink + "\'," +
                " cover='" + cover + '\'' + ", title='" + title + '\'' + ", desc='" + desc + '\'' + ", updateTime='" + updateTime + "\'," +
                " views='" + views + '\'' + ", episodes=" + episodes + ", " + "lines=" + lines + ", link='" + link + '\'' + ", " + "cacheVideoUrl='" + cacheVideoUrl + '\'' + '}';
    }

    /**
     * Static nested holder for a previous and a next link: setters store the raw values, and
     * getters filter them on each read.
     */
    public static class ChapterLinks {
        private String previousLink;
        private String nextLink;

        public ChapterLinks(String previousLink, String nextLink) {
            this.previousLink = previousLink;
            this.nextLink = nextLink;
        }

        public ChapterLinks() {
        }

        public String getPreviousLink() {
            if (StringUtils.isEmpty(previousLink)) {
                return null;
            }

            if (!previousLink.startsWith("http")) {
                return null;
            }

            return previousLink;
        }

        public void setPreviousLink(String previousLink) {
            this.previousLink = previousLink;
        }

        public String getNextLink() {

            // Same filtering as getPreviousLink, applied to nextLink.
            if (StringUtils.isEmpty(nextLink)) {
                return null;
            }

            if (!nextLink.startsWith("http")) {
                return null;
            }

            return nextLink;
        }

        public void setNextLink(String nextLink) {
            this.nextLink = nextLink;
        }
    }
}
