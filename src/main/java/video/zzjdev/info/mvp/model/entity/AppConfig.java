/*
 * Carries the config reply as a mutable tree filled by setters or a mapper: banner ads, price and
 * search strings, an update notice, the ali and wx code fields, a DNS host list and the rows of
 * the mine page. No member validates or derives anything, so each getter returns null (or false
 * and 0 for primitives) whenever the reply left that key out. The nested types are plain holders
 * too, and AppErrorEvent carries no data, only its type.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * The app server's mobile/config reply.
 */
public class AppConfig {
    /**
     * Ad slots reuse the Banner entity, so any change to Banner also changes how ads are read.
     */
    private List<Banner> ads;
    /**
     * Prices stay strings; nothing here parses them into numbers, so their formatting is kept
     * exactly as the reply sends it.
     */
    private List<String> prices;
    /**
     * searchCode and searchFilter are independent fields; this class applies no filtering itself.
     */
    private String searchCode;
    private List<String> searchFilter;
    private String zhikouling;
    /**
     * Null when the reply has no update block, so check it before touching its fields.
     */
    private UpdateInfo updateInfo;
    private String aliCodePic;
    private String aliUrlCode;
    private String wxCode;
    private String wxCodePic;
    private String wxPublicName;

    public List<Banner> getAds() {
        return ads;
    }

    public void setAds(List<Banner> ads) {
        this.ads = ads;
    }

    public List<String> getPrices() {
        return prices;
    }

    public void setPrices(List<String> prices) {
        this.prices = prices;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public List<String> getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(List<String> searchFilter) {
        this.searchFilter = searchFilter;
    }

    public String getZhikouling() {
        return zhikouling;
    }

    public void setZhikouling(String zhikouling) {
        this.zhikouling = zhikouling;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getAliCodePic() {
        return aliCodePic;
    }

    public void setAliCodePic(String aliCodePic) {
        this.aliCodePic = aliCodePic;
    }

    public String getAliUrlCode() {
        return aliUrlCode;
    }

    public void setAliUrlCode(String aliUrlCode) {
        this.aliUrlCode = aliUrlCode;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public String getWxCodePic() {
        return wxCodePic;
    }

    public void setWxCodePic(String wxCodePic) {
        this.wxCodePic = wxCodePic;
    }

    public String getWxPublicName() {
        return wxPublicName;
    }

    public void setWxPublicName(String wxPublicName) {
        this.wxPublicName = wxPublicName;
    }

    /** The DNS table: host parts whose addresses are looked up through HTTP DNS. */
    private List<String> dns;
    /**
     * Rows of the mine page, in the order the reply lists them.
     */
    private List<MineItem> mineItems;

    public List<String> getDns() {
        return dns;
    }

    public void setDns(List<String> dns) {
        this.dns = dns;
    }

    public List<MineItem> getMineItems() {
        return mineItems;
    }

    public void setMineItems(List<MineItem> mineItems) {
        this.mineItems = mineItems;
    }

    /**
     * A row of the "mine" page; type is one of Type's names.
     */
    public static class MineItem {
        private String title;
        /**
         * Held as a String, not Type; converting it with Type.valueOf throws
         * IllegalArgumentException for a name outside the enum, so check or catch before
         * converting.
         */
        private String type;
        private String url;
        /**
         * url and scheme are separate fields; nothing in this class decides which one a row uses.
         */
        private String scheme;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public enum Type {
            /**
             * Matched by exact constant name, case included, so renaming a constant breaks every
             * row whose type string still uses the old name.
             */
            tb, pdd, jd, ele, imeituan, imeituan_eat, wx, tv_live, zfb
        }
    }

    /**
     * Update notice with no logic; comparing it with the installed build is left to the reader.
     */
    public static class UpdateInfo {
        /**
         * An int so it compares numerically; versionName is only display text.
         */
        private int versionCode;
        private String versionName;
        private String updateDescription;
        /**
         * false unless the reply sets it.
         */
        private boolean force;
        /**
         * downloadUrl and webAddress are two separate targets, each null when absent.
         */
        private String downloadUrl;
        private String webAddress;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getUpdateDescription() {
            return updateDescription;
        }

        public void setUpdateDescription(String updateDescription) {
            this.updateDescription = updateDescription;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getWebAddress() {
            return webAddress;
        }

        public void setWebAddress(String webAddress) {
            this.webAddress = webAddress;
        }
    }

    /**
     * Sticky-event type of "APP_ERROR".
     */
    public static class AppErrorEvent {

    }
}
