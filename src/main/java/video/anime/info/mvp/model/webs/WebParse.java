/*
 * Defines the common base for per-site page parsers and picks the parser for a URL. A caller gets
 * an instance from getInstance, which tests the link against configured site prefixes in a fixed
 * order and returns a new subclass already bound to that link. The caller then feeds it parsed
 * jsoup Documents through searchData, detailData or playData. create stores the link and its base
 * URL in the shared link and domain fields, which subclasses prefix onto relative hrefs and
 * compare against when marking the current episode. Search-title filters are loaded once per
 * instance at construction.
 */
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
import video.zzjdev.info.mvp.model.webs.Jqqzx;
import video.zzjdev.info.mvp.model.webs.K6dm;
import video.zzjdev.info.mvp.model.webs.KeKe;
import video.zzjdev.info.mvp.model.webs.Kkk;

public abstract class WebParse {
    /**
     * Holds the title substrings to filter out. The constructor replaces this initial empty list
     * with the configured one.
     */
    public List<String> filters = new ArrayList<>();
    /**
     * The page URL this parser was created for. Subclasses compare built episode URLs with it to
     * find the current episode, so create must set it before any parsing.
     */
    public String link;
    /**
     * The base URL extracted from link, which subclasses prefix onto site-relative hrefs.
     */
    public String domain;

    public WebParse() {
        filters = SearchRuleSettings.getFilters();
    }

    /**
     * Returns this so that construction and binding chain in one expression. Calling it again
     * rebinds the same instance to a new link.
     */
    public WebParse create(String link) {
        this.link = link;
        this.domain = UrlUtils.extractBaseUrl(link);
        return this;
    }


    /**
     * A plain substring test with no case folding: a title is filtered when it contains any filter
     * string. For example, the filter "preview" catches "Show preview 2". An empty filter list
     * lets every title through.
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
     * A parser that does not override these hooks yields null home data, null more-list data and a
     * null real video URL, and answers false to the boolean checks.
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
        // Anything not starting with http, such as a custom scheme, is refused, while both http
        // and https pass. Subclasses add host blocks and fall back here.
        if (!url.startsWith("http")) {
            return true;
        }
        return false;
    }

    /**
     * Checks run top to bottom and the first matching condition wins, so order matters when
     * conditions overlap. For example, links with the yinghua prefix are caught by an earlier
     * branch, so the later yinghua test only decides links containing the extra host that matched
     * nothing before it. A link matching nothing returns null.
     */
    public static WebParse getInstance(String link) {
        if (link.startsWith(ApiConfig.acgnyaUrl)) {
            return new Acgnya().create(link);
        }
        if (link.startsWith(ApiConfig.czsppUrl)) {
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
        if (link.startsWith(ApiConfig.yinghuaUrl) || link.startsWith(ApiConfig.quqimUrl)) {
            return new YingHua().create(link);
        }
        if (link.startsWith(ApiConfig.j9dmUrl)) {
            return new J9dm().create(link);
        }
        if (link.startsWith(ApiConfig.dsxysUrl)) {
            return new Dsxys().create(link);
        }
        if (link.startsWith(ApiConfig.qdm66Url) || link.startsWith(ApiConfig.yhw857Url)) {
            return new Qdmsh().create(link);
        }
        if (link.startsWith(ApiConfig.dmh8Url) || link.startsWith(ApiConfig.dm539Url)) {
            return new Dmh8().create(link);
        }
        if (link.startsWith(ApiConfig.lmm08Url) || link.startsWith(ApiConfig.lmm92Url)) {
            return new Lmm().create(link);
        }
        if (link.startsWith(ApiConfig.pipipaoUrl)) {
            return new PiPiPao().create(link);
        }
        if (link.startsWith(ApiConfig.sbdmUrl)) {
            return new Sbdm().create(link);
        }
        if (link.startsWith(ApiConfig.yinghuaUrl) || link.contains("yhdmp.live")) {
            return new YingHua().create(link);
        }
        if (link.startsWith(ApiConfig.agedmUrl) || link.startsWith(ApiConfig.ageSpaUrl) || link.startsWith(ApiConfig.ageApiUrl)) {
            return new Age().create(link);
        }
        if (link.startsWith(ApiConfig.dm233Url)) {
            return new Dm233().create(link);
        }
        if (link.startsWith(ApiConfig.mxdmUrl)) {
            return new Mxdm().create(link);
        }
        if (link.startsWith(ApiConfig.cycAnimeUrl) || link.startsWith(ApiConfig.nyacgUrl)) {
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
        if (link.startsWith(ApiConfig.dongmanLaUrl)) {
            return new ManhuaLa().create(link);
        }
        if (link.startsWith(ApiConfig.baoziUrl)) {
            return new BaoZiMh().create(link);
        }
        if (link.startsWith(ApiConfig.cddysUrl)) {
            return new Ddys().create(link);
        }
        if (link.startsWith(ApiConfig.yhdmbaUrl)) {
            return new Yhdm().create(link);
        }
        if (link.startsWith(ApiConfig.manhwUrl)) {
            return new ManHW().create(link);
        }
        if (link.startsWith(ApiConfig.anfunsUrl)) {
            return new Acfuns().create(link);
        }
        if (link.startsWith(ApiConfig.myifunUrl)) {
            return new Myifun().create(link);
        }
        if (link.startsWith(ApiConfig.kumwu1Url)) {
            return new Kumw().create(link);
        }
        if (link.startsWith(ApiConfig.biqumhUrl)) {
            return new Biqug().create(link);
        }
        if (link.startsWith(ApiConfig.mandaomUrl)) {
            return new ManDao().create(link);
        }
        if (link.startsWith(ApiConfig.mfanUrl)) {
            return new MFan().create(link);
        }
        // Besides its prefix, any link carrying both the ?ms= and &cs= query parts is routed to
        // this parser, whatever its host.
        if (link.startsWith(ApiConfig.cocoUrl) || (link.contains("?ms=") && link.contains("&cs="))) {
            return new CoCo().create(link);
        }
        if (link.startsWith(ApiConfig.xgcartoonUrl)) {
            return new Xigua().create(link);
        }
        if (link.startsWith(ApiConfig.moefunUrl)) {
            return new MoeFun().create(link);
        }
        if (link.startsWith(ApiConfig.xfaniUrl)) {
            return new XFan().create(link);
        }
        if (link.startsWith(ApiConfig.dingmanhuaUrl)) {
            return new DingMH().create(link);
        }
        // The 1kkk prefix is tested before the keke1 one. If one configured prefix starts with the
        // other, swapping these branches would send those links to the other parser.
        if (link.startsWith(ApiConfig.keke1kkkUrl)) {
            return new Kkk().create(link);
        }
        if (link.startsWith(ApiConfig.keke1Url)) {
            return new KeKe().create(link);
        }
        if (link.startsWith(ApiConfig.catwUrl)) {
            return new CatW().create(link);
        }
        if (link.startsWith(ApiConfig.dongman8Url)) {
            return new DM8().create(link);
        }
        if (link.startsWith(ApiConfig.ylsvidUrl)) {
            return new YLS().create(link);
        }
        if (link.startsWith(ApiConfig.gaonaojinUrl)) {
            return new GaoNao().create(link);
        }
        if (link.startsWith(ApiConfig.yydsmhUrl)) {
            return new YYDS().create(link);
        }
        if (link.startsWith(ApiConfig.haoguomanUrl)) {
            return new HaoManHua().create(link);
        }
        if (link.startsWith(ApiConfig.dmdanUrl)) {
            return new DmDan().create(link);
        }
        if (link.startsWith(ApiConfig.yinhuadmUrl)) {
            return new YinHua2().create(link);
        }
        if (link.startsWith(ApiConfig.jiongciyuanUrl)) {
            return new JionCY().create(link);
        }
        if (link.startsWith(ApiConfig.freeokUrl)) {
            return new Freeok().create(link);
        }
        if (link.startsWith(ApiConfig.jinman6Url)) {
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
        // The movie prefix is tested last, so it applies only when no prefix above matched.
        if (link.startsWith(ApiConfig.movieUrl)) {
            return new MovieWebParse().create(link);
        }
        return null;
    }
}
