/*
 * Generic envelope whose payload is a list under videos; it is null until set, for example in
 * ApiResponse<SearchVideo>.
 */
package video.zzjdev.info.mvp.model.entity.search;

import java.util.List;

public class ApiResponse<T> {
    private List<T> videos;

    public List<T> getVideos() {
        return videos;
    }

    public void setVideos(List<T> videos) {
        this.videos = videos;
    }
}
