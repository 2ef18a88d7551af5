/*
 * Maps a streaming API's video detail. Field names are snake_case, so a default JSON mapping binds
 * them to keys of the same spelling. Playback data sits in sources: each AnimeItem is one line
 * whose url packs every episode into one string. For example, "ep1$u1#ep2$u2" splits at '#' into
 * two episodes, and each part splits at '$' into a name and an address.
 */
package video.zzjdev.info.mvp.model.entity.detail;

import java.util.List;

/**
 * Detail of a streaming API video; sources holds one episode string per line ("name$url#name$url").
 */
public class AnimeDetailResponse {
    private long video_id;
    private String title;
    private String cover_image;
    private String description;
    private String area;
    private String remarks;
    /**
     * Primitive int, 0 when the reply leaves it out.
     */
    private int published_year;
    private List<AnimeItem> sources;

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getPublished_year() {
        return published_year;
    }

    public void setPublished_year(int published_year) {
        this.published_year = published_year;
    }

    public List<AnimeItem> getSources() {
        return sources;
    }

    public void setSources(List<AnimeItem> sources) {
        this.sources = sources;
    }

    /**
     * Distinct from the package-level entity AnimeItem; within this file the short name means this
     * nested class.
     */
    public static class AnimeItem {
        /**
         * Numeric id of the line's source, 0 until set.
         */
        private long source_id;
        /**
         * Holds the packed episode text of one line, not a single address, so split it on '#'
         * first and then on '$'.
         */
        private String url;

        public long getSource_id() {
            return source_id;
        }

        public void setSource_id(long source_id) {
            this.source_id = source_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
