/*
 * Detail page model: scalar text fields plus a two-level episode list, where episodes.get(i) is
 * the episode list of line i and lines.get(i) is its name. Nothing keeps the two lists the same
 * length. setEpisode replaces everything with a single line, and addLine appends one name, so a
 * builder adds one name for each episode list.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;
import java.util.ArrayList;

/**
 * Detail page of an anime or comic: episodes are grouped by line; lines names the lines.
 */
public class VideoDetail {
    private String link;
    private String title;
    private String cover;
    private String intro;
    private String area;
    private String years;
    private String tags;
    private String views;
    /**
     * The outer index is the line and the inner index the episode; for example,
     * episodes.get(1).get(0) is the first episode of the second line.
     */
    private List<List<Episode>> episodes;
    private List<String> lines;
    /**
     * False until set.
     */
    private boolean ban;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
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

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    /**
     * Stores es as the only line; a null or empty list leaves the episodes as they are.
     */
    public void setEpisode(List<Episode> es) {
        // The guard keeps an earlier, possibly multi-line episode list when the new one is empty,
        // instead of wiping it.
        if (es != null && !es.isEmpty()) {
            // A fresh outer list is built rather than an old one cleared, so a list handed out
            // earlier by getEpisodes keeps its old contents.
            List<List<Episode>> v = new ArrayList<>();
            v.add(es);
            this.episodes = v;
        }
    }

    public void addLine(String line) {
        // Creates the list on demand, so the first addLine on a fresh object works; until then
        // getLines returns null.
        if (lines == null) {
            lines = new ArrayList<>();
        }
        // Duplicates and null are appended as given.
        lines.add(line);
    }
}
