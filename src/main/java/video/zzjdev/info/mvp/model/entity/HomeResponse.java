/*
 * Holds a home page as banners plus modules, where each module is a name, a link and a list of
 * AnimeItem entries.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

public class HomeResponse {


    /**
     * Both fields are package-private, so other classes in this package can read them directly as
     * well as through the getters.
     */
    List<Banner> banners;

    List<HomeModule> modules;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<HomeModule> getModules() {
        return modules;
    }

    public void setModules(List<HomeModule> modules) {
        this.modules = modules;
    }

    /**
     * Inner, not static, so creating one with new needs an enclosing HomeResponse instance.
     */
    public class HomeModule {
        private String name;
        private String link;
        private List<AnimeItem> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public List<AnimeItem> getItems() {
            return items;
        }

        public void setItems(List<AnimeItem> items) {
            this.items = items;
        }
    }
}
