/*
 * Pairs a name with a video address; the only constructor takes both, and the setters can still
 * change them later.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * One video address of a line, e.g. a resolution.
 */
public class Episode2 {
    private String name;
    private String videoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Order is name, then videoUrl; both are String, so swapped arguments still compile.
     */
    public Episode2(String name, String videoUrl) {
        this.name = name;
        this.videoUrl = videoUrl;
    }
}
