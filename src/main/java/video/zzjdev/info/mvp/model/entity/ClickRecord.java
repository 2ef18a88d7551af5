package video.zzjdev.info.mvp.model.entity;

/**
 * Pairs a date string with a clickIds string; the two-argument constructor sets both, while the
 * empty one leaves both null until the setters run.
 */
public class ClickRecord {
    private String date;
    private String clickIds;

    public ClickRecord(String date, String clickIds) {
        this.date = date;
        this.clickIds = clickIds;
    }

    public ClickRecord() {

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClickIds() {
        return clickIds;
    }

    public void setClickIds(String clickIds) {
        this.clickIds = clickIds;
    }
}
