/*
 * Builds the home-screen data (banner ads and titled sections of anime entries) as RxJava
 * observables for a chosen source name. loadHome maps each name to a loader: some go to MobileApi,
 * others fetch an HTML page through DocumentLoader and turn it into HomeData with a jsoup parser.
 * Each parser walks the page's section blocks, skips blocks without a header or items, and builds
 * one AnimeItem per list entry with image, link, title and optional update text. Two loaders catch
 * load or parse errors and retry once on another host or URL from ApiConfig. loadHome then wraps
 * the result in a timeout and a retry.
 */
package video.info.mvp.model;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.ConfigApi;
import video.zzjdev.info.http.api.remote.MobileApi;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.Banner;
import video.zzjdev.info.mvp.model.entity.HomeData;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.rx.RetryWithDelay;
import com.privenix.core.http.remote.client.ApiClient;

/**
 * Holds no fields, so any instance can serve concurrent subscriptions; the parsers are static and
 * share nothing but ApiConfig values.
 */
public class AnimeListModel {

    public AnimeListModel() {
    }


    /**
     * Returns the ConfigApi load-result call unchanged, with no timeout or retry.
     */
    public Observable<ApiResult> loadApiResult() {
        return ApiClient.create(ConfigApi.class).getLoadResult();
    }

    public Observable<List<Banner>> loadBanners() {
        // Starting from just(1) and flatMapping defers reading AppConfigManager until
        // subscription, so each retry from RetryWithDelay reads the config again instead of
        // reusing a value captured when loadBanners was called.
        return Observable.just(1).flatMap(AnimeListModel::fetchAds)
                .timeout(6, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Emits the config's ads value when a config exists and StringUtils reports its ads as
     * non-empty; otherwise it emits an error, which lets retryWhen try once more.
     */
    private static ObservableSource fetchAds(Integer integer) throws Throwable {
        AppConfig appConfig = AppConfigManager.getAppConfig();
        if (appConfig != null && StringUtils.isNotEmpty(appConfig.getAds())) {
            return Observable.just(appConfig.getAds());
        } else {
            return Observable.error(new Exception("数据获取失败!"));
        }
    }

    /**
     * Picks a loader by exact source name; any name not listed falls to loadRootPage. Names that
     * share a case share a loader, so "DM539" and "急速" load the same page.
     */
    public Observable<HomeData> loadHome(String webName) {
        Observable observable;
        switch (webName) {
            case "嘀咪":
                // Loads the same "/acg/" path as the "飞极速" case, but through loadUrlWithFallback,
                // which rewrites links onto the loaded host and can switch to ApiConfig.unionHost.
                observable = loadUrlWithFallback(ApiConfig.feijisuUrl + "/acg/");
                break;
            case "超清":
            case "\ud83d\ude0a":
            case "嘀哩哩":
                observable = ApiClient.create(MobileApi.class).getHomeData(webName);
                break;
            case "樱花":
                observable = loadPageWithFallback(ApiConfig.yinghuaUrl);
                break;
            case "EACG":
                observable = loadFedPage();
                break;
            case "DM84":
                observable = loadDm84Page();
                break;
            case "飞极速":
                observable = loadAcgPage();
                break;
            case "DM539":
            case "急速":
                observable = loadPageWithFallback(ApiConfig.dm539Url);
                break;
            default:
                observable = loadRootPage();
                break;
        }

        // The 5-second timeout covers the whole upstream chain, fallback loads included, and each
        // retry subscribes to that chain again, so fallbacks can run again too.
        return observable.timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS));
    }

    // ## 我加载AcgUrl的数据
    private Observable<HomeData> loadAcgPage() {
        // Has no error fallback; a failed load or parse goes straight to loadHome's timeout and
        // retry.
        return DocumentLoader.load(ApiConfig.feijisuUrl + "/acg/")
                .flatMap(AnimeListModel::parseAcgDocument);
    }

    // ## 然后我对load的数据处理
    private static ObservableSource parseAcgDocument(Document document) throws Throwable {
        // ## 我拿到最顶层元素列表
        Elements body = document.select("div.index-list-l");
        HomeData homeData = new HomeData();

        // ## 我定义动画列表
        List<HomeData.HomeSection> homeModels = new ArrayList<>();

        for (Element ele : body) {
            // ## 我取div.h1 的区块
            Element top = ele.selectFirst("div.h1");
            if (top == null) {
                continue;
            }

            Elements newDeusLists = ele.select("li.mb");
            // Skips a block when StringUtils.isEmpty reports its "li.mb" selection as empty, so no
            // section is built with an empty list.
            if (StringUtils.isEmpty(newDeusLists)) {
                continue;
            }
            HomeData.HomeSection section = new HomeData.HomeSection();

            List<AnimeItem> animes = new ArrayList<>();
            for (Element item : newDeusLists) {
                AnimeItem dm539 = new AnimeItem();

                Element linkDiv = item.selectFirst("a");

                String img = linkDiv.select("img").attr("data-original");
                if (img.startsWith("//")) {
                    img = "http:" + img;
                }
                dm539.setImg(img);

                // Links are always treated as relative and put after ApiConfig.feijisuUrl.
                String formatUrl = ApiConfig.feijisuUrl + linkDiv.attr("href");
                dm539.setLink(formatUrl);

                String title = linkDiv.attr("title");
                dm539.setTitle(title);

                Element middle = linkDiv.selectFirst("p.bz");
                if (middle != null) {
                    dm539.setUpdate(middle.text());
                }

                animes.add(dm539);
            }

            section.setAnimes(animes);
            // The section title is the header span's own text only, without text from its child
            // elements.
            String title = top.selectFirst("span").ownText();
            section.setTitle(title);

            homeModels.add(section);
        }

        homeData.setAnimeModules(homeModels);

        return Observable.just(homeData);
    }

    private Observable<HomeData> loadFedPage() {
        return DocumentLoader.load(ApiConfig.eacg1Url).flatMap(AnimeListModel::parseFedDocument);
    }

    /**
     * Parses the page loaded from eacg1Url. Sections are "div.fed-part-layout" blocks inside the
     * first "div.fed-main-info"; their title comes from the block's h2.
     */
    private static ObservableSource parseFedDocument(Document document) throws Throwable {
        Element box = document.selectFirst("div.fed-main-info");
        Elements body = box.select("div.fed-part-layout");

        HomeData homeData = new HomeData();

        List<HomeData.HomeSection> homeModels = new ArrayList<>();

        for (Element ele : body) {
            Element top = ele.selectFirst("h2");
            if (top == null) {
                continue;
            }

            String title = top.ownText();
            // Sections whose heading contains any of these four words are left out, so only anime
            // lists remain.
            if (title.contains("专题") || title.contains("友情") ||
                    title.contains("资讯") || title.contains("漫画")) {
                continue;
            }

            Elements newDeusLists = ele.select("li.fed-list-item");
            if (StringUtils.isEmpty(newDeusLists)) {
                continue;
            }
            HomeData.HomeSection section = new HomeData.HomeSection();

            List<AnimeItem> animes = new ArrayList<>();
            for (Element item : newDeusLists) {
                AnimeItem anime = new AnimeItem();

                Element linkDiv = item.selectFirst("a");
                String img = linkDiv.attr("data-original");
                if (img.startsWith("//")) {
                    img = "http:" + img;
                }
                anime.setImg(img);

                String formatUrl = ApiConfig.eacg1Url + linkDiv.attr("href");
                anime.setLink(formatUrl);

                // The item title is read from a separate "a.fed-list-title" link, while the cover,
                // link and remarks come from the item's first anchor.
                String animeTitle = item.selectFirst("a.fed-list-title").text();
                anime.setTitle(animeTitle);

                Element middle = linkDiv.selectFirst("span.fed-list-remarks");
                if (middle != null) {
                    anime.setUpdate(middle.text());
                }

                animes.add(anime);
            }

            section.setAnimes(animes);
            section.setTitle(title);

            homeModels.add(section);
        }

        homeData.setAnimeModules(homeModels);

        return Observable.just(homeData);
    }

    private Observable<HomeData> loadDm84Page() {
        return DocumentLoader.load(ApiConfig.dm84Url).flatMap(AnimeListModel::parseDm84Document);
    }

    /**
     * Parses the dm84 home page, where each section is a "div.mb20" holding a "ul.v_list" and an
     * "a.c_title" heading.
     */
    private static ObservableSource parseDm84Document(Document document) throws Throwable {
        Elements body = document.select("div.mb20");

        HomeData homeData = new HomeData();

        List<HomeData.HomeSection> homeModels = new ArrayList<>();

        for (Element ele : body) {
            Element listDiv = ele.selectFirst("ul.v_list");
            if (listDiv == null) {
                continue;
            }

            // Read after the list check, so a block without a "ul.v_list" is skipped before the
            // heading is looked up; headings containing "热播" are skipped.
            String title = ele.selectFirst("a.c_title").ownText();
            if (title.contains("热播")) {
                continue;
            }
            Elements newDeusLists = listDiv.select("li");
            if (StringUtils.isEmpty(newDeusLists)) {
                continue;
            }

            HomeData.HomeSection section = new HomeData.HomeSection();

            List<AnimeItem> animes = new ArrayList<>();
            for (Element item : newDeusLists) {
                AnimeItem dm539 = new AnimeItem();

                Element linkDiv = item.selectFirst("a");

                // Covers here use the "data-bg" attribute, and the update text is looked up on the
                // whole list item rather than on the anchor.
                String img = linkDiv.attr("data-bg");
                if (img.startsWith("//")) {
                    img = "http:" + img;
                }
                dm539.setImg(img);

                String formatUrl = ApiConfig.dm84Url + linkDiv.attr("href");
                dm539.setLink(formatUrl);

                String animeTitle = item.selectFirst("a.title").attr("title");
                dm539.setTitle(animeTitle);

                Element middle = item.selectFirst("span.desc");
                if (middle != null) {
                    dm539.setUpdate(middle.text());
                }

                animes.add(dm539);
            }

            section.setAnimes(animes);
            section.setTitle(title);

            homeModels.add(section);
        }

        homeData.setAnimeModules(homeModels);

        return Observable.just(homeData);
    }

    /**
     * webPre is the base of the requested URL and is passed to the parser so relative and absolute
     * item links both point to that base.
     */
    private Observable<HomeData> loadUrlWithFallback(String url) {
        String webPre = UrlUtils.extractBaseUrl(url);
        // On any error from loading or parsing, control goes to retryWithAlternateHost with the
        // same url and webPre.
        return DocumentLoader.load(url)
                .flatMap(document -> parseIndexDocument(webPre, document))
                .onErrorResumeNext(throwable -> retryWithAlternateHost(url, webPre, (Throwable) throwable));
    }

    /**
     * Uses the same markup rules as parseAcgDocument but builds links from webPre instead of a
     * fixed ApiConfig base.
     */
    private static ObservableSource parseIndexDocument(String webPre, Document document) throws Throwable {
        Elements body = document.select("div.index-list-l");
        HomeData homeData = new HomeData();

        List<HomeData.HomeSection> homeModels = new ArrayList<>();

        for (Element ele : body) {
            Element top = ele.selectFirst("div.h1");
            if (top == null) {
                continue;
            }

            Elements newDeusLists = ele.select("li.mb");
            if (StringUtils.isEmpty(newDeusLists)) {
                continue;
            }
            HomeData.HomeSection section = new HomeData.HomeSection();

            List<AnimeItem> animes = new ArrayList<>();
            for (Element item : newDeusLists) {
                AnimeItem dm539 = new AnimeItem();

                Element linkDiv = item.selectFirst("a");

                String img = linkDiv.select("img").attr("data-original");
                if (img.startsWith("//")) {
                    img = "http:" + img;
                }
                dm539.setImg(img);

                String httpUrl = linkDiv.attr("href");
                String formatUrl = httpUrl;
                // A relative href such as "/v/1.html" becomes webPre + "/v/1.html"; an href
                // starting with "http" keeps its path but has its base replaced below.
                if (!httpUrl.startsWith("http")) {
                    formatUrl = webPre + linkDiv.attr("href");
                } else {
                    // absolute links are moved onto the host the page was loaded from
                    String webHost = UrlUtils.extractBaseUrl(httpUrl);
                    formatUrl = formatUrl.replace(webHost, webPre);
                }
                dm539.setLink(formatUrl);

                String title = linkDiv.attr("title");
                dm539.setTitle(title);

                Element middle = linkDiv.selectFirst("p.bz");
                if (middle != null) {
                    dm539.setUpdate(middle.text());
                }

                animes.add(dm539);
            }

            section.setAnimes(animes);
            section.setTitle(top.selectFirst("span").ownText());

            homeModels.add(section);
        }

        homeData.setAnimeModules(homeModels);

        return Observable.just(homeData);
    }

    /**
     * Ends the fallback chain: a URL already on ApiConfig.unionHost fails with a user-facing
     * message; any other URL is reloaded once with its base replaced by unionHost.
     */
    private ObservableSource retryWithAlternateHost(String url, String webPre, Throwable throwable) throws Throwable {
        if (url.startsWith(ApiConfig.unionHost)) {
            return Observable.error(new Throwable("打开失败, 请稍后重试!"));
        }
        // The rewritten URL starts with unionHost, so if that attempt also fails the check above
        // stops any further switching.
        return loadUrlWithFallback(url.replace(webPre, ApiConfig.unionHost));
    }

    /**
     * Parsing is handed to WebParse, chosen by the URL, and failures go to handleLoadError, which
     * may call this method again with a backup URL.
     */
    private Observable<HomeData> loadPageWithFallback(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseWebDocument(url, document))
                .onErrorResumeNext(throwable -> handleLoadError(url, (Throwable) throwable));
    }

    /**
     * WebParse.getInstance is given the exact URL that was loaded, so the backup URL chosen in
     * handleLoadError gets its own parser.
     */
    private static ObservableSource parseWebDocument(String url, Document document) throws Throwable {
        WebParse webParse = WebParse.getInstance(url);
        return Observable.just(webParse.homeData(document));
    }

    /**
     * Maps yinghuaUrl to quqimUrl and dm539Url to dmh8Url. Any other URL, including a backup URL
     * that fails in turn, ends with the error below, so each chain makes at most two attempts.
     */
    private ObservableSource handleLoadError(String url, Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        if (url.startsWith(ApiConfig.yinghuaUrl)) {
            return loadPageWithFallback(ApiConfig.quqimUrl);
        } else if (url.startsWith(ApiConfig.dm539Url)) {
            return loadPageWithFallback(ApiConfig.dmh8Url);
        }
        return Observable.error(new Exception("数据获取失败!"));
    }


    /**
     * Loads dm233Url and parses it with parseRootDocument, with no fallback.
     */
    private Observable<HomeData> loadRootPage() {
        return DocumentLoader.load(ApiConfig.dm233Url).flatMap(AnimeListModel::parseRootDocument);
    }

    /**
     * Sections are "section.root" blocks inside the first "div.main", each titled by the full text
     * of its "div.h-new".
     */
    private static ObservableSource parseRootDocument(Document document) throws Throwable {
        Element box = document.selectFirst("div.main");
        Elements body = box.select("section.root");

        HomeData homeData = new HomeData();

        List<HomeData.HomeSection> homeModels = new ArrayList<>();

        for (Element ele : body) {
            // The section is created before the header check, and a block without a header is
            // dropped. There is no empty-list check, so a section can be added with no entries.
            HomeData.HomeSection section = new HomeData.HomeSection();

            Element top = ele.selectFirst("div.h-new");
            if (top == null) {
                continue;
            }

            section.setTitle(top.text());

            // Selects every li in the block, so each li element inside it becomes an entry.
            Elements newDeusLists = ele.select("li");
            List<AnimeItem> animes = new ArrayList<>();
            for (Element item : newDeusLists) {
                AnimeItem dm539 = new AnimeItem();

                Element linkDiv = item.selectFirst("a");

                String img = linkDiv.selectFirst("img").attr("src");
                if (!img.startsWith("http")) {
                    img = "http:" + img;
                }
                dm539.setImg(img);

                // Item links are always treated as relative to dm233Url.
                String formatUrl = ApiConfig.dm233Url + linkDiv.attr("href");
                dm539.setLink(formatUrl);

                String title = linkDiv.attr("title");
                dm539.setTitle(title);

                // the last link of an entry carries its update text
                Elements middleDivs = item.select("a");
                if (middleDivs != null) {
                    Element middle = middleDivs.get(middleDivs.size() - 1);
                    dm539.setUpdate(middle.text());
                }

                animes.add(dm539);
            }

            section.setAnimes(animes);

            homeModels.add(section);
        }

        homeData.setAnimeModules(homeModels);

        return Observable.just(homeData);
    }
}
