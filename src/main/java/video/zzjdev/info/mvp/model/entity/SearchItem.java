/*
 * One result row shared by every search source. The common fields (title, link, cover,
 * description, tags) apply to any hit, while the flags and the two nested info objects mark the
 * kind of hit and carry the extras only that kind has. Nothing here ties the flags to the info
 * objects, so a reader checks magneticInfo and aliYunInfo for null itself rather than relying on
 * panSou or comic.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * One search hit. links is set on the app server's first reply (status "SUCCESS"): the addresses to
 * search next. Magnet and cloud-drive hits carry their extra details in MagneticInfo / AliYunInfo.
 */
public class SearchItem {
    private String title;
    private String link;
    private String cover;
    /**
     * A free string, not an enum, so comparisons must match its exact text and case.
     */
    private String status;
    private String description;
    private String tags;
    private String spare;
    private String extractCode;
    /**
     * Raw JSON text kept unparsed; nothing in this class decodes it.
     */
    private String detailInfoJson;
    /**
     * Stored by reference, so later changes to the list passed to setLinks show through getLinks.
     */
    private List<String> links;
    /**
     * Both flags are false unless set, and they are independent, so a row can carry either, both
     * or neither.
     */
    private boolean panSou;
    private boolean comic;
    private MagneticInfo magneticInfo;
    /**
     * Like magneticInfo, null unless set, so a plain hit may have both left null.
     */
    private AliYunInfo aliYunInfo;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSpare() {
        return spare;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public String getExtractCode() {
        return extractCode;
    }

    public void setExtractCode(String extractCode) {
        this.extractCode = extractCode;
    }

    public String getDetailInfoJson() {
        return detailInfoJson;
    }

    public void setDetailInfoJson(String detailInfoJson) {
        this.detailInfoJson = detailInfoJson;
    }

    public List<String> getLinks() {
        return links;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    public boolean isPanSou() {
        return panSou;
    }

    public void setPanSou(boolean panSou) {
        this.panSou = panSou;
    }

    public boolean isComic() {
        return comic;
    }

    public void setComic(boolean comic) {
        this.comic = comic;
    }

    public MagneticInfo getMagneticInfo() {
        return magneticInfo;
    }

    public void setMagneticInfo(MagneticInfo magneticInfo) {
        this.magneticInfo = magneticInfo;
    }

    public AliYunInfo getAliYunInfo() {
        return aliYunInfo;
    }

    public void setAliYunInfo(AliYunInfo aliYunInfo) {
        this.aliYunInfo = aliYunInfo;
    }

    /**
     * Every figure, counts included, is a String as sent, so sorting by downloadCount needs
     * parsing first; for example, "120" sorts before "9" as text.
     */
    public static class MagneticInfo {
        private String size;
        private String time;
        private String publisher;
        private String downloadCount;
        private String completeCount;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public String getCompleteCount() {
            return completeCount;
        }

        public void setCompleteCount(String completeCount) {
            this.completeCount = completeCount;
        }
    }

    /**
     * Same string-only shape as MagneticInfo, but with fileCount in place of the time and download
     * figures; the two classes share no base type.
     */
    public static class AliYunInfo {
        private String size;
        private String fileCount;
        private String publisher;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getFileCount() {
            return fileCount;
        }

        public void setFileCount(String fileCount) {
            this.fileCount = fileCount;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }
    }
}
