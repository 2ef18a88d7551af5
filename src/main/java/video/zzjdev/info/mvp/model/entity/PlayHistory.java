/*
 * Saved playback position for one link. It is built either with all three values at once or empty
 * for setters to fill. For example, stopping 90 s into a 24-minute episode gives duration 90000
 * and total 1440000.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * Where playback of a link stopped (duration, in ms) and how long the video is (total).
 */
public class PlayHistory {
    private String link;
    private long duration;
    private long total;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public PlayHistory(String link, long duration, long total) {
        this.link = link;
        this.duration = duration;
        this.total = total;
    }

    /**
     * Leaves link null and both longs at 0, to be filled by setters.
     */
    public PlayHistory() {
    }
}
