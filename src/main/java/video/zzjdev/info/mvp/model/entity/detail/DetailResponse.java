/*
 * Wraps a single AnimeDetailResponse under data, with a plain getter and setter.
 */
package video.zzjdev.info.mvp.model.entity.detail;

public class DetailResponse {

    private AnimeDetailResponse data;

    public AnimeDetailResponse getData() {
        return data;
    }

    public void setData(AnimeDetailResponse data) {
        this.data = data;
    }
}
