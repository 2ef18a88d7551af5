/*
 * Generic data envelope; for example, DataWrapper<AnimeDetailResponse> yields the detail from
 * getData().
 */
package video.zzjdev.info.mvp.model.entity.detail;

public class DataWrapper<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
