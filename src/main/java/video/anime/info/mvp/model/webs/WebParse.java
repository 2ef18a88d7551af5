package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;

import video.zzjdev.info.http.api.ApiConfig;
import video.info.mvp.model.MovieWebParse;
import video.zzjdev.info.mvp.model.entity.HomeData;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.account.SearchRuleSettings;

/**
 * Base class for the per-site parsers. getInstance picks a subclass by link prefix, and create
 * sets link and domain. The parse methods read those fields, so create must run before them.
 */
public abstract class WebParse {
    public List<String> filters = new ArrayList<>();
    public String link;
    public String domain;

    public WebParse() {
        // Filters are taken from the search settings at construction, which replaces the empty
        // list set by the initializer.
        filters = SearchRuleSettings.getFilters();
    }

    public WebParse create(String link) {
        this.link = link;
        // domain is the base of link. Subclasses prepend it to relative hrefs and resolve covers
        // against it.
        this.domain = UrlUtils.extractBaseUrl(link);
        return this;
    }


    /**
     * This is a case-sensitive substring test, so the filter "abc" hides "xabcx" but not "ABC".
     * When there are no filters, nothing is hidden.
     */
    public boolean isFilter(String title) {
        if (StringUtils.isEmpty(filters)) {
            return false;
        }
        for (String filter : filters) {
            if (title.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    public abstract PagedResults<SearchItem> searchData(Document document, String key, int page);

    public abstract VideoDetail detailData(Document document);

    public abstract PlayDetail playData(Document document);


    /**
     * These are optional hooks. null or false means the site gives no such data or behaviour.
     */
    public HomeData homeData(Document document) {
        return null;
    }

    public PagedResults<AnimeItem> moreListData(Document document) {
        return null;
    }

    public boolean shouldBrowserPlay(String url) {
        return false;
    }

    public boolean isVideoUrl(String url) {
        return false;
    }

    public String getRealVideoUrl(String url) {
        return null;
    }

    public boolean isErrorVideoUrl(String url) {
        return false;
    }

    /**
     * 禁止加载的链接
     *
     * @param url 链接
     * @return true 不加载
     */
    public boolean notLoadUrl(String url) {
        // Any scheme other than one starting with "http" is refused. Both "http:" and "https:"
        // pass this check.
        if (!url.startsWith("http")) {
            return true;
        }
        return false;
    }

    /**
     * The first matching prefix wins. A link matching an earlier entry never reaches a later
     * parser, so the order of entries matters. An unmatched link returns null.
     */
    public static WebParse getInstance(String link) {
        if (link.startsWith(ApiConfig.acgnyaUrl)) {
            return new Acgnya().create(link);
        }
        if (link.startsWith(ApiConfig.cZSPPUrl)) {
            return new CZSPP().create(link);
        }
        if (link.startsWith(ApiConfig.libvioUrl)) {
            return new Libvio().create(link);
        }
        if (link.startsWith(ApiConfig.k9dmUrl)) {
            return new K6dm().create(link);
        }
        if (link.startsWith(ApiConfig.gimyUrl)) {
            return new Gimy().create(link);
        }
        if (link.startsWith(ApiConfig.yingHuaUrl) || link.startsWith(ApiConfig.quqimUrl)) {
            return new YingHua().create(link);
        }
        if (link.startsWith(ApiConfig.j9dmUrl)) {
            return new J9dm().create(link);
        }
        if (link.startsWith(ApiConfig.dsxysUrl)) {
            return new Dsxys().create(link);
        }
        // Two base addresses share the Qdmsh parser, and likewise in the other entries that test
        // two or three prefixes.
        if (link.startsWith(ApiConfig.qdmshUrl) || link.startsWith(ApiConfig.yhw857Url)) {
            return new Qdmsh().create(link);
        }
        if (link.startsWith(ApiConfig.dmh8Url) || link.startsWith(ApiConfig.dm539Url)) {
            return new Dmh8().create(link);
        }
        if (link.startsWith(ApiConfig.lmmUrl) || link.startsWith(ApiConfig.lmmAltUrl)) {
            return new Lmm().create(link);
        }
        if (link.startsWith(ApiConfig.pipipaoUrl)) {
            return new PiPiPao().create(link);
        }
        if (link.startsWith(ApiConfig.sbdmUrl)) {
            return new Sbdm().create(link);
        }
        if (link.startsWith(ApiConfig.yingHuaUrl) || link.contains("yhdmp.live")) {
            return new YingHua().create(link);
        }
        if (link.startsWith(ApiConfig.ageUrl) || link.startsWith(ApiConfig.ageUrl2) || link.startsWith(ApiConfig.ageUrl3)) {
            return new Age().create(link);
        }
        if (link.startsWith(ApiConfig.mxdmUrl)) {
            return new Mxdm().create(link);
        }
        if (link.startsWith(ApiConfig.cycdmUrl) || link.startsWith(ApiConfig.nyacgUrl)) {
            return new Cycdm().create(link);
        }
        if (link.startsWith(ApiConfig.dalvUrl)) {
            return new Dalv().create(link);
        }
        if (link.startsWith(ApiConfig.mangabzUrl)) {
            return new Mangabz().create(link);
        }
        if (link.startsWith(ApiConfig.xiwuUrl)) {
            return new Xiwu().create(link);
        }
        if (link.startsWith(ApiConfig.manhuaLaUrl)) {
            return new ManhuaLa().create(link);
        }
        if (link.startsWith(ApiConfig.baoZiMhUrl)) {
            return new BaoZiMh().create(link);
        }
        if (link.startsWith(ApiConfig.ddysUrl)) {
            return new Ddys().create(link);
        }
        if (link.startsWith(ApiConfig.yhdmUrl)) {
            return new Yhdm().create(link);
        }
        if (link.startsWith(ApiConfig.manHWUrl)) {
            return new ManHW().create(link);
        }
        if (link.startsWith(ApiConfig.acfunsUrl)) {
            return new Acfuns().create(link);
        }
        if (link.startsWith(ApiConfig.myifunUrl)) {
            return new Myifun().create(link);
        }
        if (link.startsWith(ApiConfig.kumwUrl)) {
            return new Kumw().create(link);
        }
        if (link.startsWith(ApiConfig.biqugUrl)) {
            return new Biqug().create(link);
        }
        if (link.startsWith(ApiConfig.manDaoUrl)) {
            return new ManDao().create(link);
        }
        if (link.startsWith(ApiConfig.mFanUrl)) {
            return new MFan().create(link);
        }
        // CoCo also takes any link whose query holds both "?ms=" and "&cs=", whatever its host.
        // Only the entries above take precedence over it.
        if (link.startsWith(ApiConfig.cocoUrl) || (link.contains("?ms=") && link.contains("&cs="))) {
            return new CoCo().create(link);
        }
        if (link.startsWith(ApiConfig.xiguaUrl)) {
            return new Xigua().create(link);
        }
        if (link.startsWith(ApiConfig.moeFunUrl)) {
            return new MoeFun().create(link);
        }
        if (link.startsWith(ApiConfig.xFanUrl)) {
            return new XFan().create(link);
        }
        if (link.startsWith(ApiConfig.dingMHUrl)) {
            return new DingMH().create(link);
        }
        if (link.startsWith(ApiConfig.kkkUrl)) {
            return new Kkk().create(link);
        }
        if (link.startsWith(ApiConfig.keKeUrl)) {
            return new KeKe().create(link);
        }
        if (link.startsWith(ApiConfig.catWUrl)) {
            return new CatW().create(link);
        }
        if (link.startsWith(ApiConfig.dm8Url)) {
            return new DM8().create(link);
        }
        if (link.startsWith(ApiConfig.ylsvidUrl)) {
            return new YLS().create(link);
        }
        if (link.startsWith(ApiConfig.gaoNaoUrl)) {
            return new GaoNao().create(link);
        }
        if (link.startsWith(ApiConfig.yydsUrl)) {
            return new YYDS().create(link);
        }
        if (link.startsWith(ApiConfig.haoManHuaUrl)) {
            return new HaoManHua().create(link);
        }
        if (link.startsWith(ApiConfig.dmDanUrl)) {
            return new DmDan().create(link);
        }
        if (link.startsWith(ApiConfig.yinHua2Url)) {
            return new YinHua2().create(link);
        }
        if (link.startsWith(ApiConfig.jionCYUrl)) {
            return new JionCY().create(link);
        }
        if (link.startsWith(ApiConfig.freeokUrl)) {
            return new Freeok().create(link);
        }
        if (link.startsWith(ApiConfig.jinManUrl)) {
            return new JinMan().create(link);
        }
        if (link.startsWith(ApiConfig.jqqzxUrl)) {
            return new Jqqzx().create(link);
        }
        if (link.startsWith(ApiConfig.dmbusUrl) || link.startsWith(ApiConfig.dm84Url)) {
            return new DM84().create(link);
        }
        if (link.startsWith(ApiConfig.qifunUrl)) {
            return new QIFUN().create(link);
        }
        // The movie parser is the last fallback before null.
        if (link.startsWith(ApiConfig.movieUrl)) {
            return new MovieWebParse().create(link);
        }
        return null;
    }
}
