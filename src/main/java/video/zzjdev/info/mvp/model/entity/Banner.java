/*
 * Describes one banner entry with a title, link, image, url and type string, plus a native ad
 * object that is set on its own rather than derived from the other fields.
 */
package video.zzjdev.info.mvp.model.entity;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import video.zzjdev.info.util.StringUtils;

public class Banner {


    /**
     * Known values for type; within this class only TYPE_ANIME is used, as the fallback in
     * getType.
     */
    public static final String TYPE_TB_AD = "TBAD";
    public static final String TYPE_AD = "AD";
    public static final String TYPE_AD_BUY = "AD_BUY";
    public static final String TYPE_TXAD = "TXAD";
    public static final String TYPE_WXAPP = "WXAPP";
    public static final String TYPE_ANIME = "ANIME";

    private String title;
    private String link;
    private String img;

    private String url;

    private String type;

    private NativeUnifiedADData mAdData;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        // A null or empty type, per StringUtils.isEmpty, reads back as TYPE_ANIME, so callers
        // comparing against the constants never see an empty value, while the field still keeps
        // whatever was set.
        if (StringUtils.isEmpty(type)) {
            return TYPE_ANIME;
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NativeUnifiedADData getmAdData() {
        return mAdData;
    }

    public void setmAdData(NativeUnifiedADData mAdData) {
        this.mAdData = mAdData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
