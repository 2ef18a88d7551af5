/*
 * Holds a list of AnimeItem entries, an update time kept as text, and an error flag that starts
 * false.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;
import video.zzjdev.info.util.DateUtils;

public class AnimeListResponse {

    private List<AnimeItem> data;
    private String updateTime;

    private boolean isError = false;

    public List<AnimeItem> getData() {
        return data;
    }

    public void setData(List<AnimeItem> data) {
        this.data = data;
    }

    /**
     * Parses the stored text with DateUtils.DATE_FORMAT on every call and returns the long from
     * DateUtils.parseDate; the raw string has no getter.
     */
    public long getUpdateTime() {
        return DateUtils.parseDate(updateTime, DateUtils.DATE_FORMAT);
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }
}
