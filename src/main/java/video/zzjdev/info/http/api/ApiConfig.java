/*
 * Holds the app's global network settings as static fields: the primary and backup lists of API
 * server roots, base addresses of the many external sites the app reads, a host-to-address mapping
 * string, relative script paths, feature flags and a few derived paths. Nothing here performs
 * requests; other code reads these fields when it builds request URLs, and the non-final ones may
 * be reassigned at run time, which every later reader then sees. Initializers run once, when the
 * class is first loaded, so the values built from other sources (the DCIM image folder and the
 * privacy page addresses) are fixed at that moment.
 */
package video.zzjdev.info.http.api;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.AppConstants;

/**
 * Only static members and the implicit constructor exist, so there is no per-instance state and an
 * instance would add nothing.
 */
public class ApiConfig {

    /**
     * Built with an anonymous ArrayList subclass whose instance initializer adds the three roots
     * in order, so index 0 is the first one added. The final modifier only fixes the reference:
     * the list itself stays mutable, and any add, remove or set is seen by every reader, including
     * readers of defaultServerUrls. All three roots are plain http with explicit ports, so
     * requests to them work only where the app allows cleartext traffic, which Android blocks by
     * default from API level 28.
     */
    public static final List<String> serverUrls = new ArrayList<String>(){{
        add("http://203.0.113.1:8081");
        add("http://203.0.113.2:8082");
        add("http://203.0.113.3:8081");
    }};

    /**
     * Holds the same three roots in the same order, but as a separate list object, so changes made
     * to serverUrls do not reach it; it keeps its contents unless modified directly.
     */
    public static final List<String> backupServerUrls = new ArrayList<String>(){{
        add("http://203.0.113.1:8081");
        add("http://203.0.113.2:8082");
        add("http://203.0.113.3:8081");
    }};
    
    /**
     * Points at the very same list object as serverUrls rather than a copy, so it reflects every
     * change made to serverUrls and cannot be used to restore the starting entries;
     * backupServerUrls is the only independent list here.
     */
    public static final List<String> defaultServerUrls = serverUrls;

    /**
     * Site bases from here on are normally a scheme plus host with no trailing slash, so a path
     * joined onto one by concatenation must start with a slash; the few that carry a port, a path,
     * a fragment or a trailing slash are noted where they appear. None of these fields is final,
     * so any of them may be replaced with another address at run time.
     */
    public static String iyhdmmUrl = "https://m.iyhdmm.com";

    public static String quqidmUrl = "https://m.quqidm.net";

    public static String quqimUrl = "https://m.quqim.net";

    /**
     * Plain http like several sites here, so, as with serverUrls, it is reachable only where
     * cleartext traffic is allowed.
     */
    public static String yhdmIoUrl = "http://m.yhdm.io";

    public static String imomoeUrl = "http://www.imomoe.ai";

    public static String dmzjcUrl = "http://m.dmzjc.com";

    public static String dm233Url = "http://www.dm233.tv";

    public static String dmbusUrl = "https://dmbus.cc";

    public static String dm84Url = "https://dm84.top";

    public static String bimiacg2Url = "http://bimiacg2.net";

    public static String nicotvBetUrl = "http://v1.nicotv.bet";

    public static String nicotvLifeUrl = "http://www.nicotv.life";

    public static String dmhyAnonekoUrl = "https://dmhy.anoneko.com";

    /**
     * Includes a non-default port, so the port has to stay part of the base when paths are
     * appended.
     */
    public static String xfapiShareUrl = "http://share.xfapi.top:88";

    public static String acgnxUrl = "https://share.acgnx.se";

    public static String agedmUrl = "https://www.agedm.org";

    /**
     * Ends in a fragment marker, so whatever is appended falls into the fragment, which is kept
     * client-side and never sent in the HTTP request; only the part before the marker reaches the
     * server.
     */
    public static String ageSpaUrl = "https://web.age-spa.com:8443/#";

    /**
     * Carries a port and a version path segment, so appended paths extend that segment rather than
     * replacing it.
     */
    public static String ageApiUrl = "https://app.age-api.com:8443/v2";

    public static String acglalaUrl = "http://m.acglala.net";

    public static String milimiliUrl = "http://m.milimili.tv";

    public static String halihaliUrl = "https://halihali24.com";

    public static String yhdm006Url = "http://yhdm006.com";

    public static String quelingfeiUrl = "https://v2.quelingfei.com";

    public static String zhdy8Url = "http://zhdy8.com";

    /**
     * Unlike its neighbours this one ends with a slash, so a path joined to it by concatenation
     * should omit its own leading slash to avoid a doubled one.
     */
    public static String vipdy3Url = "http://vipdy3.com/";

    public static String feijisuUrl = "http://m.feijisu7.com";

    public static String dililiUrl = "https://www.dililitv.com";

    public static String eacg1Url = "https://eacg1.com";

    public static String k9dmUrl = "https://www.k9dm.com";

    /**
     * Addresses the server by numeric IP over http, so no DNS lookup takes place for it and a move
     * of that server means editing this value.
     */
    public static String ipHostUrl = "http://206.190.234.25";

    public static String kuhuivUrl = "http://www.kuhuiv.com";

    public static String kt30Url = "http://www.kt30.com";

    public static String susouUrl = "https://www.susou.tv";

    public static String jydm8Url = "https://www.jydm8.org";

    public static String dsxysUrl = "https://dsxys.pro";

    public static String nicesoUrl = "https://www.niceso.fun";

    public static String mitangUrl = "https://www.mitang.tv";

    // 格式：域名#IP，多组以 | 分隔
    public static String hostIpMappings = "d.gqyy8.com#47.110.50.128|v.gqyy8.com#47.110.46.203";

    /**
     * Unlike dpcompPath this relative path has no leading slash, so joined by plain concatenation
     * it needs the base to end with a slash, and resolved as a URI reference it lands under the
     * base's current directory rather than at the host root.
     */
    public static String dp444Path = "f/mf/dp444-t.php";

    /**
     * Starts with a slash, so resolving it against any page address replaces that page's whole
     * path and lands at the host root; concatenated to a slash-free site base it joins cleanly.
     */
    public static String dpcompPath = "/f/dpcomp.php";

    public static String qdm66Url = "https://www.qdm66.com";

    /**
     * Declared as a boxed Boolean, unlike featureFlagA and featureFlagB, so it can also hold null,
     * and an if test or other unboxing of a null value throws NullPointerException.
     */
    public static Boolean featureFlagC = false;

    public static String maayunUrl = "https://v.maayun.com";

    public static String lmm08Url = "https://m.lmm08.com";
    public static String lmm92Url = "https://www.lmm92.com";

    public static String dmxqUrl = "https://www.dmxq.me";

    public static String juapp9Url = "https://upapi.juapp9.com";

    /**
     * Primitive static boolean, so it can never be null, and an assignment from anywhere changes
     * it for every later read in the process.
     */
    public static boolean featureFlagA = false;

    public static boolean featureFlagB = false;

    public static String nmmeUrl = "https://www.nmme.xyz";

    /**
     * Computed once at class load by appending a subfolder to the public DCIM directory; the
     * trailing slash lets a file name be concatenated directly. Because this Environment call runs
     * in the static initializer, the first access to any ApiConfig field requires
     * android.os.Environment to be usable, and the folder itself is not created here.
     */
    public static final String imageSaveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +"/DIDI_IMAGES/";

    public static String senfunUrl = "https://senfun.in";

    public static String ntyouUrl = "http://www.ntyou.cc";

    public static String comicatUrl = "http://www.comicat.org";

    public static String acgzeroUrl = "https://bt.acgzero.com";

    public static String dm36Url = "https://www.36dm.org";

    public static String onekumaUrl = "https://garden.onekuma.cn";

    public static String breadioUrl = "https://garden.breadio.wiki";

    public static String cilixiongUrl = "https://www.cilixiong.com";

    public static String dmhyB168Url = "https://dmhy.b168.net";

    public static String yhdm33Url = "https://yhdm33.com";

    public static String dm995Url = "http://www.995dm.com";

    public static String acgnyaUrl = "http://www.acgnya.com";

    public static String czsppUrl = "https://www.czspp.com";

    public static String libvioUrl = "https://www.libvio.fun";

    public static String gimyUrl = "https://gimy.ai";

    public static String yhdmbaUrl = "http://www.yhdmba.org";

    public static String pipipaoUrl = "https://www.pipipao.com";

    public static String sbdmUrl = "https://www.sbdm.net";

    public static String mxdmUrl = "https://www.mxdm.xyz";

    public static String anfunsUrl = "https://www.anfuns.cc";

    public static String myifunUrl = "https://www.myifun.com";

    public static String rijutvUrl = "https://m.rijutv.com";

    public static String cycAnimeUrl = "https://www.cyc-anime.net";

    public static String bangumiUrl = "https://bangumi.tv";

    public static String dqsjUrl = "https://www.dqsj.top";

    public static String mangabzUrl = "https://www.mangabz.com";

    public static String dongmanLaUrl = "https://m.dongman.la";

    public static String czmangaUrl = "https://www.czmanga.com";

    public static String kumwu1Url = "http://m.kumwu1.com";

    public static String biqumhUrl = "https://www.biqumh.com";

    public static String manhwUrl = "https://www.manhw.com";

    public static String godamhUrl = "https://godamh.com";

    public static String dingmanhuaUrl = "https://dingmanhua.com";

    public static String wujtvUrl = "https://www.wujtv.com";

    public static String mandaomUrl = "https://www.mandaom.com";

    public static String cddysUrl = "https://cddys.me";

    public static String yinhuadmUrl = "https://yinhuadm.vip";

    public static String xgcartoonUrl = "https://cn.xgcartoon.com";

    public static String catwUrl = "https://catw.moe";

    public static String moefunUrl = "https://moefun.net";

    public static String xfaniUrl = "https://dick.xfani.com";

    public static String dmdanUrl = "https://www.dmdan.cc";

    public static String yinghuaUrl = "https://yinghua.im";

    public static String jiongciyuanUrl = "https://jiongciyuan.org";

    public static String aipansoUrl = "https://aipanso.com";

    public static String xunjisoUrl = "https://xunjiso.com";

    public static String maoliyunUrl = "https://www.maoliyun.com";

    public static String xiongdipanUrl = "https://xiongdipan.com";

    public static String tianyisoUrl = "https://www.tianyiso.com";

    public static String ssgoUrl = "https://ssgo.app";

    public static String dongmanhuayuanUrl = "https://dongmanhuayuan.myheartsite.com";

    public static String kisssubUrl = "https://kisssub.org";

    /**
     * Built by concatenation with AppConstants.baseUrl during class initialization, so the result
     * is a fixed string: reassigning baseUrl later updates neither this field nor privacyUrl.
     */
    public static String privacyUserUrl = AppConstants.baseUrl + "/privacy/user/duoduo.html";

    public static String privacyUrl = AppConstants.baseUrl + "/privacy/duoduo.html";

    public static String keke1kkkUrl = "https://m.1kkk.com";

    public static String gaonaojinUrl = "https://m.gaonaojin.com";

    public static String yydsmhUrl = "https://www.yydsmh.com";

    public static String haoguomanUrl = "https://m.haoguoman.net";

    public static String keke1Url = "https://www.keke1.app";

    public static String dongman8Url = "https://www.dongman8.cc";

    public static String funletuUrl = "https://v.funletu.com";

    public static String ylsvidUrl = "https://www.ylsvid.com";

    public static String flixflopUrl = "https://www.flixflop.com";

    public static String freeokUrl = "https://www.freeok.pro";

    public static String jinman6Url = "https://www.jinman6.com";

    public static String jqqzxUrl = "https://www.jqqzx.one";

    public static String qifunUrl = "https://qifun.cc";

    public static String dm539Url = "https://www.dm539.com";

    public static String yhw857Url = "https://www.857yhw.com";

    public static String nyacgUrl = "https://www.nyacg.net";

    // Sites and pages the code names without an address in this file: placeholder hosts under the
    // reserved .example domain, except where the code or the name gives the address.
    public static String ACG_URL = "https://acg-api.example";
    /**
     * Each field in this block is an independent mutable base; names ending in Prefix or Host hold
     * full scheme-plus-host values like the rest, with no trailing slash.
     */
    public static String acgUrl = "https://acg.example";
    public static String albumUrl = "https://album.example";
    public static String aliyunPanUrl = "https://www.aliyundrive.com";
    public static String aliyunPanUrl2 = "https://www.alipan.com";
    public static String aliyunUrl = "https://aliyun.example";
    public static String altUrl = "https://alt.example";
    public static String aowuUrl = "https://aowu.example";
    public static String apiBaseUrl = "https://api-base.example";
    public static String attachPagePrefix = "https://attach-page.example";
    public static String baiduPanUrl = "https://pan.baidu.com";
    public static String baoziUrl = "https://baozi.example";
    public static String CARD_URL = "https://card.example";
    public static String catalogBaseUrl = "https://catalog-base.example";
    public static String CATEGORY_URL = "https://category.example";
    public static String chenluoUrl = "https://chenluo.example";
    public static String clUrl = "https://cl.example";
    public static String cocoUrl = "https://coco.example";
    public static String comicsPrefix = "https://comics.example";
    public static String containerUrl = "https://container.example";
    public static String cookieFreeUrl1 = "https://cookie-free1.example";
    public static String cookieFreeUrl2 = "https://cookie-free2.example";
    public static String cookieFreeUrl3 = "https://cookie-free3.example";
    /**
     * A single asterisk rather than an address, the wildcard origin value used in CORS headers; it
     * is not a URL and cannot serve as a base.
     */
    public static String corsOrigin = "*";
    public static String corsPrefix = "https://cors.example";
    public static String dalvUrl = "https://dalv.example";
    public static String dalvUrl2 = "https://dalv2.example";
    public static String detailMainUrl = "https://detail-main.example";
    public static String detailPagePrefix = "https://detail-page.example";
    public static String detailSiteUrl = "https://detail-site.example";
    public static String detailUrl = "https://detail.example";
    public static String detailUrlPrefix = "https://detail-url.example";
    public static String developerPageUrl = "https://developer-page.example";
    public static String DHNEW_URL = "https://dhnew.example";
    public static String diandianUrl = "https://diandian.example";
    public static String dilidiliUrl2 = "https://dilidili2.example";
    public static String dilidiliUrl3 = "https://dilidili3.example";
    public static String diliUrl = "https://dili.example";
    public static String DIV_LIST_URL = "https://div-list.example";
    public static String dmh8Url = "https://dmh8.example";
    public static String DRAMA_URL = "https://drama.example";
    public static String eclazyUrl = "https://eclazy.example";
    /**
     * Some names here differ only in letter case, such as FALLBACK_URL and fallbackUrl or
     * JSON_API_URL and jsonApiUrl, yet hold different addresses, so the exact spelling decides
     * which host is used.
     */
    public static String FALLBACK_URL = "https://search-fallback.example";
    public static String fallbackUrl = "https://fallback.example";
    public static String FED_URL = "https://fed.example";
    public static String fedDetailUrl = "https://fed-detail.example";
    public static String fengcheSlowUrl = "https://fengche-slow.example";
    public static String fengcheSlowUrl2 = "https://fengche-slow2.example";
    public static String fengcheUrl = "https://fengche.example";
    public static String fengcheUrl2 = "https://fengche2.example";
    public static String ffUrl = "https://ff.example";
    public static String FILE_BASE_URL = "https://file-base.example";
    public static String GB_SEARCH_URL = "https://gb-search.example";
    public static String granulePrefix = "https://granule.example";
    public static String hackPrefix = "https://hack.example";
    public static String HTM_URL = "https://htm.example";
    public static String infoUrl = "https://info.example";
    public static String j9dmUrl = "https://j9dm.example";
    public static String jcHostUrl = "https://jc-host.example";
    public static String jiandanUrl = "https://jiandan.example";
    public static String jisuUrl = "https://jisu.example";
    public static String jorsekUrl = "https://jorsek.example";
    public static String JSON_API_URL = "https://json-search-api.example";
    public static String JSON_POST_URL = "https://json-post.example";
    public static String jsonApiUrl = "https://json-api.example";
    public static String jsonUrl = "https://json.example";
    public static String jumpUrl = "https://jump.example";
    public static String labelPageSiteUrl = "https://label-page-site.example";
    public static String laborUrl = "https://labor.example";
    public static String LEFT_SEARCH_URL = "https://left-search.example";
    public static String leoNumUrl = "https://leo-num.example";
    public static String leoUrl = "https://leo.example";
    public static String LIST_MIRROR_URL = "https://list-mirror.example";
    public static String LIST_URL = "https://list.example";
    public static String listBaseUrl = "https://list-base.example";
    public static String listPagePrefix = "https://list-page.example";
    public static String lumanUrl = "https://luman.example";
    public static String lumanUrl2 = "https://luman2.example";
    public static String macUaUrl = "https://mac-ua.example";
    public static String macUserAgentUrl1 = "https://mac-user-agent1.example";
    public static String macUserAgentUrl2 = "https://mac-user-agent2.example";
    public static String macUserAgentUrl3 = "https://mac-user-agent3.example";
    public static String macUserAgentUrl4 = "https://mac-user-agent4.example";
    public static String macUserAgentUrl5 = "https://mac-user-agent5.example";
    public static String MAGNET_LIST_URL = "https://magnet-list.example";
    public static String MAGNET_TABLE_URL = "https://magnet-table.example";
    public static String main0Url = "https://main0.example";
    public static String manhuarenUrl = "https://manhuaren.example";
    public static String manhuawuUrl = "https://manhuawu.example";
    public static String mayiUrl = "https://mayi.example";
    public static String mfanUrl = "https://mfan.example";
    public static String MODULE_CARD_URL = "https://module-card.example";
    public static String MODULE_ITEMS_URL = "https://module-items.example";
    public static String moduleBaseUrl = "https://module-base.example";
    public static String moduleUrl = "https://module.example";
    public static String movieUrl = "https://movie.example";
    public static String movUrl = "https://mov.example";
    public static String movurlUrl = "https://movurl.example";
    public static String mvUrl = "https://mv.example";
    public static String netdiskBaseUrl = "https://netdisk-base.example";
    public static String pagedQuerySiteUrl = "https://paged-query-site.example";
    public static String panelUrl = "https://panel.example";
    public static String parseModeUrl = "https://parse-mode.example";
    public static String passThroughPrefix = "https://pass-through.example";
    public static String payLinkPrefix = "https://pay-link.example";
    public static String peopleUrl = "https://people.example";
    public static String playBaseUrl = "https://play-base.example";
    public static String playerListUrl = "https://player-list.example";
    /**
     * Host names only, with no scheme, so they suit host comparison rather than URL building; they
     * are the same two hosts keyed in hostIpMappings, so changing one here without the mapping
     * string, or the reverse, leaves them out of step.
     */
    public static String playHostA = "d.gqyy8.com";
    public static String playHostB = "v.gqyy8.com";
    public static String playlistUlUrl = "https://playlist-ul.example";
    public static String playlistUrl = "https://playlist.example";
    public static String playUrl = "https://play.example";
    public static String playxUrl = "https://playx.example";
    public static String PRIMARY_URL = "https://primary.example";
    public static String pwdPageUrl = "https://pwd-page.example";
    public static String quarkPanUrl = "https://pan.quark.cn";
    public static String quarkUrl = "https://quark.example";
    public static String redirectUrl = "https://redirect.example";
    public static String roomUrl = "https://room.example";
    public static String rootUrl = "https://root.example";
    public static String sakuraUrl = "https://sakura.example";
    public static String sakuraUrl2 = "https://sakura2.example";
    public static String sakuraUrl3 = "https://sakura3.example";
    public static String scrollUrl = "https://scroll.example";
    public static String scrollUrl2 = "https://scroll2.example";
    public static String SEARCH_PHP_URL = "https://search-php.example";
    public static String searchBaseUrl = "https://search-base.example";
    public static String secondaryPageUrl = "https://secondary-page.example";
    public static String sheUrl = "https://she.example";
    public static String siteBaseUrl = "https://site-base.example";
    public static String skipPrefix = "https://skip.example";
    public static String SSSZZ_URL = "https://ssszz.example";
    public static String staticBaseUrl = "https://static-base.example";
    public static String storageBlockedHost = "https://storage-blocked.example";
    public static String stuiUrl = "https://stui.example";
    public static String SUBJECT_URL = "https://subject.example";
    public static String sublistUrl = "https://sublist.example";
    public static String suffixPageSiteUrl = "https://suffix-page-site.example";
    public static String tabBtmUrl = "https://tab-btm.example";
    public static String TABLE_URL = "https://table.example";
    public static String tabUrl = "https://tab.example";
    public static String tianyiPanUrl = "https://cloud.189.cn";
    public static String topConUrl = "https://top-con.example";
    public static String tvUrl = "https://tv.example";
    public static String unionHost = "https://union.example";
    public static String UPYUN_URL = "https://upyun.example";
    public static String urlPrefix = "https://url.example";
    public static String VIDEO_BOX_MIRROR_URL = "https://video-box-mirror.example";
    public static String VIDEO_BOX_URL = "https://video-box.example";
    public static String VIDEO_SITE_API_URL = "https://video-site-api.example";
    public static String videoBaseUrl = "https://video-base.example";
    public static String videoDetailUrl = "https://video-detail.example";
    public static String videoSiteFallbackUrl = "https://video-site-fallback.example";
    public static String videoSiteUrl = "https://video-site.example";
    public static String vodAltUrl = "https://vod-alt.example";
    public static String vodListSiteUrl = "https://vod-list-site.example";
    public static String vodUrl = "https://vod.example";
    public static String WEB_PARSE_URL = "https://web-parse.example";
    public static String webPagePrefix = "https://web-page.example";
    public static String webParseSiteUrl = "https://web-parse-site.example";
    public static String wwwUrl = "https://www.example";
    public static String xianMangaUrl = "https://xian-manga.example";
    public static String xingqiuUrl = "https://xingqiu.example";
    public static String xingqiuUrl2 = "https://xingqiu2.example";
    public static String xiwuUrl = "https://xiwu.example";
    public static String xuanfengUrl = "https://xuanfeng.example";
    public static String xunleiPanUrl = "https://pan.xunlei.com";
    public static String ygUrl = "https://yg.example";
    public static String yhdmpBaseUrl = "https://www.yhdmp.live";
    public static String yingshiUrl = "https://yingshi.example";
    public static String yxsfBaseUrl = "https://yxsf-base.example";

    // Set when the nicotv mirror (nicotvLifeUrl) is to be used instead of nicotvBetUrl.
    public static boolean useNicotvMirror = false;

    // A NICOTV play page is loaded a second time once, after a first failure.
    public static boolean nicotvRetried = false;

    // True when the downloader app is installed; shows the download entry.
    public static boolean downloadEnabled = false;
}
