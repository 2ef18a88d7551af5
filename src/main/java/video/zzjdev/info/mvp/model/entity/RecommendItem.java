/*
 * One named recommendation plate with a description and the anime entries it shows. The list is
 * stored as given, so callers see null until setAnimes runs.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * A recommendation plate.
 */
public class RecommendItem {
    private String name;
    private String desc;
    /**
     * Resolves to the AnimeItem type of this package, not the nested
     * AnimeDetailResponse.AnimeItem.
     */
    private List<AnimeItem> animes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<AnimeItem> getAnimes() {
        return animes;
    }

    public void setAnimes(List<AnimeItem> animes) {
        this.animes = animes;
    }
}
