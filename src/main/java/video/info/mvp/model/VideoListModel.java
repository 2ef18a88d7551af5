/*
 * Builds paged lists of anime items for a source chosen by a type label, and supplies the filter
 * labels each source offers. loadPage picks one route per call. Ranking keys go to the ranking
 * API. Other requests fetch an HTML page with DocumentLoader, and a jsoup parser for that page's
 * layout reads it. Each parser maps entries to AnimeItem and sets hasMore on a PagedResults, which
 * it emits through an RxJava Observable. The catalog route falls back to a JSON catalog API when
 * loading or parsing fails. The class keeps no state, so calls are independent and each returns
 * fresh lists.
 */
package video.info.mvp.model;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.privenix.core.http.remote.client.ApiClient;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.DetailApi;
import video.zzjdev.info.http.api.remote.HomeListApi;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.CloudVideo;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.search.SearchResponse;
import video.zzjdev.info.mvp.model.entity.search.SearchVideoGroup;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.UrlUtils;

/**
 * Has no fields. Each result depends only on the arguments and the remote responses.
 */
public class VideoListModel {

    /**
     * These labels are the exact strings the other methods compare with equals, so renaming one
     * here means changing every comparison too.
     */
    public List<String> getTypes() {
        // Double-brace initialisation creates an anonymous ArrayList subclass on each call, so
        // every caller gets a new mutable list it can change without affecting others.
        return new ArrayList<String>() {{
            add("默认");
            add("嘀咪");
            add("鹿漫");
            add("樱花");
            add("嘀哩哩");
        }};
    }

    /**
     * Matching uses equals on the literal label, so null or any unmatched label, including "鹿漫",
     * gets the final else list.
     */
    public List<String> getSubTypes(String type) {
        if ("樱花".equals(type)) {
            return new ArrayList<String>() {{
                // Every list returned by these filter methods that has entries starts with "全部".
                add("全部");
                add("搞笑");
                add("运动");
                add("励志");
                add("热血");
                add("战斗");
                add("竞技");
                add("校园");
                add("青春");
                add("爱情");
                add("冒险");
                add("百合");
                add("治愈");
                add("魔法");
                add("后宫");
                add("悬疑");
                add("推理");
                add("奇幻");
                add("科幻");
                add("游戏");
                add("神魔");
                add("恐怖");
                add("伪娘");
                add("耽美");
                add("血腥");
                add("机战");
                add("战争");
                add("犯罪");
                add("历史");
                add("社会");
                add("职场");
                add("无修");
                add("剧情");
                add("耽美");
                add("童年");
                add("歌舞");
                add("吸血鬼");
                add("泡面番");
                add("女性向");
            }};
        } else if ("嘀哩哩".equals(type) || "默认".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("搞笑");
                add("运动");
                add("励志");
                add("热血");
                add("战斗");
                add("竞技");
                add("校园");
                add("青春");
                add("爱情");
                add("冒险");
                add("百合");
                add("治愈");
                add("萝莉");
                add("后宫");
                add("魔法");
                add("悬疑");
                add("推理");
                add("奇幻");
                add("科幻");
                add("游戏");
                add("神魔");
                add("恐怖");
                add("血腥");
                add("机战");
                add("战争");
                add("犯罪");
                add("历史");
                add("社会");
                add("职场");
                add("剧情");
                add("伪娘");
                add("耽美");
                add("童年");
                add("无修");
                add("教育");
                add("亲子");
                add("真人");
                add("歌舞");
                add("美少女");
                add("轻小说");
                add("吸血鬼");
                add("女性向");
                add("泡面番");
                add("欢乐向");
            }};
        } else if ("嘀咪".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("搞笑");
                add("经典");
                add("热血");
                add("催泪");
                add("治愈");
                add("猎奇");
                add("励志");
                add("战斗");
                add("机战");
                add("恋爱");
                add("后宫");
                add("百合");
                add("科幻");
                add("奇幻");
                add("推理");
                add("校园");
                add("运动");
                add("魔法");
                add("历史");
                add("伪娘");
                add("美少女");
                add("萝莉");
                add("BD无修");
                add("亲子");
                add("冒险");
                add("竞技");
            }};
        } else {
            return new ArrayList<String>() {{
                add("全部");
                add("搞笑");
                add("运动");
                add("励志");
                add("热血");
                add("战斗");
                add("竞技");
                add("校园");
                add("青春");
                add("爱情");
                add("冒险");
                add("百合");
                add("治愈");
                add("魔法");
                add("后宫");
                add("悬疑");
                add("推理");
                add("奇幻");
                add("科幻");
                add("游戏");
                add("神魔");
                add("恐怖");
                add("血腥");
                add("机战");
                add("战争");
                add("犯罪");
                add("历史");
                add("社会");
                add("无修");
                add("职场");
                add("剧情");
                add("耽美");
                add("童年");
                add("歌舞");
                add("吸血鬼");
                add("泡面番");
            }};
        }
    }

    // YEARS列表用于不同类型的动漫
    public List<String> getYears(String type) {
        // Only "嘀咪" gets this list. Every other label, or null, gets the longer one below.
        if ("嘀咪".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("2024");
                add("2023");
                add("2022");
                add("2021");
                add("2020");
                add("2019");
                add("2018");
                add("2017");
                add("2016");
                add("2015");
                add("2014");
                add("2013");
                add("2012");
                add("2011");
                add("更早");
            }};
        } else {
            // The labels mix full and two-digit forms. This class only returns them as strings and
            // never parses them as numbers.
            return new ArrayList<String>() {{
                add("全部");
                add("2024");
                add("2023");
                add("2022");
                add("2021");
                add("2020");
                add("19");
                add("18");
                add("17");
                add("16");
                add("15");
                add("14");
                add("13");
                add("12");
                add("11");
                add("10");
                add("09");
                add("08");
                add("07");
                add("06");
                add("05");
                add("04");
                add("03");
                add("02");
                add("01");
                add("2000以前");
            }};
        }
    }

    // MONTHS列表用于默认和嘀哩哩类型的动漫
    public List<String> getMonths(String type) {
        // Only these two labels get month choices. All other types get the empty list below.
        if ("嘀哩哩".equals(type) || "默认".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("1月");
                add("4月");
                add("7月");
                add("10月");
            }};
        } else {
            // Returns an empty list rather than null, so callers can iterate it without a null
            // check.
            return new ArrayList<String>() {{

            }};
        }
    }

    // REGIONS列表用于不同类型的动漫
    public List<String> getRegions(String type) {
        // Like getSubTypes, unmatched labels fall through to the final else list.
        if ("樱花".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("日本");
                add("大陆");
                add("美国");
            }};
        } else if ("嘀哩哩".equals(type) || "默认".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("日本");
                add("中国");
                add("欧美");
            }};
        } else if ("嘀咪".equals(type)) {
            return new ArrayList<String>() {{
                add("全部");
                add("日本");
                add("国产");
                add("英国");
                add("美国");
                add("韩国");
            }};
        } else {
            return new ArrayList<String>() {{
                add("全部");
                add("日本");
                add("国产");
                add("欧美");
                add("动漫电影");
            }};
        }
    }


    /**
     * The URL markers are checked before the type, so a matching URL goes to the ranking API for
     * any type. Otherwise the type label picks the base URL and the parser. Labels not named here
     * use the paged video-box route at the end.
     */
    public Observable<PagedResults<AnimeItem>> loadPage(String type, String url, int page) {
        // Converts the caller's zero-based page to one-based. The result shapes the URL only in
        // the final else branch.
        page += 1;
        // Because && binds tighter than ||, the sort-data path alone is enough to reach the
        // "LMM_HOUGONG" ranking, whatever isNotEmpty returns.
        if (StringUtils.isNotEmpty(url) && url.contains("后宫")
                || url.contains("/getsortdata_all_z.php?action=acg&year=0&area=all&class=81")) {
            return loadBeans("LMM_HOUGONG");
        } else if (StringUtils.isNotEmpty(url) && url.contains("无修")) {
            return loadBeans("EDD_WUXIU");
        } else if ("嘀咪".equals(type)) {
            // The page for "嘀咪" comes from listBaseUrl plus the given path, read by the a.li-hv
            // layout parser.
            return DocumentLoader
                    .load(ApiConfig.listBaseUrl + url)
                    .flatMap(VideoListModel::parseSearchPage);
        } else if ("鹿漫".equals(type)) {
            return loadVideoBoxes(ApiConfig.videoBaseUrl + url);
        } else if ("樱花".equals(type)) {
            return loadModulePage(ApiConfig.moduleBaseUrl + url);
        } else if ("嘀哩哩".equals(type) || "默认".equals(type)) {
            // The URL carries two parts split on '#'. The first is the HTML catalog path, and the
            // second is the query string used by the API fallback.
            String[] params = url.split("#");
            return DocumentLoader.load(ApiConfig.catalogBaseUrl + "/catalog/" + params[0])
                    .flatMap(VideoListModel::parseCatalogPage)
                    .onErrorResumeNext(throwable -> handleCatalogError(params, throwable));
        } else {
            // Example: with page 0 the URL ends in url + ".html". With page 1 it becomes url +
            // "/page/2.html".
            String baseWithPage = ApiConfig.videoBaseUrl + url + ".html";
            if (page > 1) {
                baseWithPage = ApiConfig.videoBaseUrl + url + "/page/" + page + ".html";
            }
            return loadVideoBoxes(baseWithPage);
        }
    }

    // Parsing methods
    private static ObservableSource<PagedResults<AnimeItem>> parseSearchPage(Document document) throws Throwable {
        PagedResults<AnimeItem> data = new PagedResults<>();
        Elements selects = document.select("a.li-hv");
        List<AnimeItem> results = new ArrayList<>();
        if (StringUtils.isEmpty(selects)) {
            data.setHasMore(false);
        } else {
            data.setHasMore(true);
            for (Element select : selects) {
                AnimeItem param = new AnimeItem();
                String href = select.attr("href");
                // A relative href such as "/v/1.html" gets siteBaseUrl in front. An absolute href
                // has the base that UrlUtils.extractBaseUrl finds replaced by siteBaseUrl, so
                // links always point at the configured site.
                href = !href.startsWith("http") ? ApiConfig.siteBaseUrl + select.attr("href") : href.replace(UrlUtils.extractBaseUrl(href), ApiConfig.siteBaseUrl);
                param.setLink(href);
                // Each anchor is expected to contain p.name, p.bz and an img.
                String title = select.selectFirst("p.name").text();
                param.setTitle(title);
                String update = select.selectFirst("p.bz").text();
                param.setUpdate(update);
                String img = select.selectFirst("img").attr("src");
                // Only images without an "http" prefix get siteBaseUrl added. Absolute image URLs
                // keep their own host, unlike the links above.
                if (!img.startsWith("http")) {
                    img = ApiConfig.siteBaseUrl + img;
                }
                param.setImg(img);
                results.add(param);
            }
        }
        data.setResults(results);
        return Observable.just(data);
    }

    /**
     * Reads items from div#cata_video_list. Each item's anchor gives the link and title, and
     * span.video_play_status gives the update text.
     */
    private static ObservableSource<PagedResults<AnimeItem>> parseCatalogPage(Document document) throws Throwable {
        PagedResults<AnimeItem> data = new PagedResults<>();
        List<AnimeItem> results = new ArrayList<>();
        Element rootSelect = document.selectFirst("div#cata_video_list");
        Elements divSelects = rootSelect.select("div.cata_video_item");
        for (Element divSelect : divSelects) {
            Element aSelect = divSelect.selectFirst("a");
            AnimeItem param = new AnimeItem();
            // Upgrades plain-HTTP links to HTTPS. Links that already use HTTPS, or are relative,
            // pass through unchanged.
            param.setLink(aSelect.attr("href").replace("http://", "https://"));
            String title = aSelect.attr("title");
            param.setTitle(title);
            String update = divSelect.selectFirst("span.video_play_status").text();
            param.setUpdate(update);
            // The image comes from data-original, which holds the real source on lazily loaded
            // images, and is resolved against catalogBaseUrl.
            String img = aSelect.selectFirst("img").attr("data-original");
            img = UrlResolver.resolve(ApiConfig.catalogBaseUrl, img);
            param.setImg(img);
            results.add(param);
        }
        data.setResults(results);
        // hasMore is true only when this page produced at least one item.
        data.setHasMore(StringUtils.isNotEmpty(results));
        return Observable.just(data);
    }

    /**
     * Logs the failure, then loads the same listing through the API using the query part after
     * '#'.
     */
    private ObservableSource<PagedResults<AnimeItem>> handleCatalogError(String[] params, Throwable throwable)
            throws Throwable {
        throwable.printStackTrace();
        return loadCatalog(params[1]);
    }

    private Observable<PagedResults<AnimeItem>> loadModulePage(String url) {
        return DocumentLoader
                .load(url)
                .flatMap(VideoListModel::parseModulePage);
    }

    /**
     * Reads the a.module-item entries inside div.module-items. Each entry's title attribute,
     * data-original image and module-item-note text fill the item.
     */
    private static ObservableSource<PagedResults<AnimeItem>> parseModulePage(Document document) throws Throwable {
        PagedResults<AnimeItem> data = new PagedResults<>();
        List<AnimeItem> results = new ArrayList<>();
        Element moduleItems = document.selectFirst("div.module-items");
        Elements moduleSelect = moduleItems.select("a.module-item");
        for (Element select : moduleSelect) {
            AnimeItem param = new AnimeItem();
            Element imgSelect = select.selectFirst("img");
            String img = imgSelect.attr("data-original");
            img = UrlResolver.resolve(ApiConfig.moduleBaseUrl, img);
            param.setImg(img);
            // The href is joined to moduleBaseUrl by plain concatenation, while the image goes
            // through UrlResolver.
            param.setLink(ApiConfig.moduleBaseUrl + select.attr("href"));
            param.setTitle(select.attr("title"));
            Element noteSelect = select.selectFirst("div.module-item-note");
            param.setUpdate(noteSelect.text());
            results.add(param);
        }
        data.setResults(results);
        data.setHasMore(StringUtils.isNotEmpty(results));
        return Observable.just(data);
    }

    private Observable<PagedResults<AnimeItem>> loadVideoBoxes(String url) {
        return DocumentLoader
                .load(url)
                .flatMap(VideoListModel::parseVideoBoxPage);
    }

    /**
     * Reads div.video-img-box entries inside div#mdym. The title comes from h6.title and the
     * update text from span.label inside the anchor.
     */
    private static ObservableSource<PagedResults<AnimeItem>> parseVideoBoxPage(Document document) throws Throwable {
        PagedResults<AnimeItem> data = new PagedResults<>();
        List<AnimeItem> results = new ArrayList<>();
        Element mdym = document.selectFirst("div#mdym");
        Elements videoBox = mdym.select("div.video-img-box");
        for (Element videoImgBox : videoBox) {
            AnimeItem param = new AnimeItem();

            Element aSelect = videoImgBox.selectFirst("a");
            param.setLink(ApiConfig.videoBaseUrl + aSelect.attr("href"));
            // This layout keeps the lazily loaded image in data-src, not data-original.
            String img = aSelect.selectFirst("img").attr("data-src");
            img = UrlResolver.resolve(ApiConfig.videoBaseUrl, img);
            param.setImg(img);
            param.setTitle(videoImgBox.selectFirst("h6.title").text());
            param.setUpdate(aSelect.selectFirst("span.label").text());
            results.add(param);
        }
        data.setResults(results);
        data.setHasMore(StringUtils.isNotEmpty(results));
        return Observable.just(data);
    }

    /**
     * The argument is a ranking key passed to getRankingList, not a page URL.
     */
    private Observable<PagedResults<AnimeItem>> loadBeans(String url) {
        return ApiClient.create(HomeListApi.class)
                .getRankingList(url)
                .flatMap(VideoListModel::parseBeans);
    }

    /**
     * The ranking comes as one list, so hasMore is always false and no further page is requested.
     * Fields are copied as they are, with no URL resolution.
     */
    private static ObservableSource<PagedResults<AnimeItem>> parseBeans(List<CloudVideo> beans)
            throws Throwable {
        PagedResults<AnimeItem> data = new PagedResults<>();
        data.setHasMore(false);
        List<AnimeItem> results = new ArrayList<>();
        for (CloudVideo bean : beans) {
            AnimeItem param = new AnimeItem();
            param.setImg(bean.getCover());
            param.setTitle(bean.getTitle());
            param.setLink(bean.getUrl());
            param.setUpdate(bean.getStatus());
            results.add(param);
        }
        data.setResults(results);
        return Observable.just(data);
    }

    /**
     * The query string is appended after "/catalog?" on apiBaseUrl, so it must already be in
     * key=value form.
     */
    private Observable<PagedResults<AnimeItem>> loadCatalog(String url) {
        return ApiClient.create(DetailApi.class)
                .getCategories(ApiConfig.apiBaseUrl + "/catalog?" + url)
                .flatMap(VideoListModel::parseSearchResponse);
    }

    /**
     * Returns a raw Observable, so the flatMap in loadCatalog accepts it without a type check on
     * the emitted value.
     */
    private static Observable parseSearchResponse(SearchResponse resp)
            throws Throwable {
        PagedResults<AnimeItem> data = new PagedResults<>();
        List<AnimeItem> results = new ArrayList<>();
        // When the video list is empty, the result has no items and hasMore is false.
        if (StringUtils.isNotEmpty(resp.getData().getVideos())) {
            for (SearchVideoGroup.SearchVideo video : resp.getData().getVideos()) {
                AnimeItem param = new AnimeItem();
                String cover = UrlResolver.resolve(ApiConfig.catalogBaseUrl, video.getCover());
                param.setImg(cover);
                param.setTitle(video.getName());
                // Detail links are built from the video id on apiBaseUrl, not from a page URL.
                param.setLink(ApiConfig.apiBaseUrl + "/detail/" + video.getId());
                param.setUpdate(video.getUptodate());
                results.add(param);
            }
        }
        data.setResults(results);
        // hasMore needs at least 10 results. For example, 10 items allow another request, while 9
        // end paging.
        data.setHasMore(results.size() >= 10);
        return Observable.just(data);
    }
}
