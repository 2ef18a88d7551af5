/*
 * Wraps a single avatar address string that stays null until set.
 */
package video.zzjdev.info.mvp.model.entity;

public class GifAvatar {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
