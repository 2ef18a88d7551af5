/*
 * Turns a video detail url into an Observable that emits one VideoDetail holding cover, title,
 * area, years, tags, views, intro and episode lists. parseDetail picks a parser by testing the url
 * against ApiConfig prefixes in a fixed order, and sends urls that match none to the WebParse
 * instance for that url. Most parsers load HTML through DocumentLoader, read fields by Jsoup
 * selectors and fixed element positions, and wrap the work in a 5-second timeout plus retryWhen
 * with RetryWithDelay; parseFlixflop and parseJsonApi call services built by ApiClient instead.
 * Some parsers fall back on failure: parseVideoDetailPage goes to parseJsonApi, parseContentPage
 * to ApiConfig.fallbackUrl, and the quqidm branch to ApiConfig.quqimUrl. Only parseFlixflop uses
 * the shared videoDetail field; the others build their own local VideoDetail.
 */
package video.info.mvp.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.DetailApi;
import video.zzjdev.info.http.api.remote.UrlListService;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.mvp.model.entity.detail.AnimeDetailResponse;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.rx.RetryWithDelay;

/**
 * 通过url解析视频
 */
public class VideoParser {

    /**
     * Carries the result between the two flatMap stages of parseFlixflop: the metadata stage
     * creates and fills it, and the sources stage adds episodes and emits it. parseFlixflop resets
     * it to null at its start, and every other parser declares a local variable of the same name
     * that shadows it.
     */
    VideoDetail videoDetail = null;

    /**
     * Entry point. The prefixes are tested top to bottom and the first match wins, so if one
     * ApiConfig prefix begins with another, moving a branch changes which parser handles those
     * urls. UrlResolver.matches sits between the prefix tests, so the urls it accepts reach
     * parseContentPage before the fedDetail, www and later prefixes are tried.
     */
    public Observable<VideoDetail> parseDetail(String url){
        // An empty url, as StringUtils.isEmpty judges it, is swapped for a fixed literal so that
        // the startsWith tests below always get a string; that literal then goes through the same
        // dispatch.
        if (StringUtils.isEmpty(url)) {
            url = "http://???";
        }
        // This prefix and yhdmIoUrl both go to parseMovurlPage, which builds covers and episode
        // links against iyhdmmUrl in either case.
        if (url.startsWith(ApiConfig.iyhdmmUrl)) {
            return parseMovurlPage(url);
        } else if (url.startsWith(ApiConfig.yhdmIoUrl)) {
            return parseMovurlPage(url);
        } else if (url.startsWith(ApiConfig.dmzjcUrl)) {
            return parseShowPage(url);
        } else if (url.startsWith(ApiConfig.dm233Url)) {
            return parseAnimeListPage(url);
        } else if (url.startsWith(ApiConfig.topConUrl)) {
            return parseTopConPage(url);
        } else if (url.startsWith(ApiConfig.nicotvBetUrl) || url.startsWith(ApiConfig.altUrl)) {
            return parseRowPage(url);
        } else if (url.startsWith(ApiConfig.albumUrl)) {
            return parseAlbumPage(url);
        } else if (url.startsWith(ApiConfig.eacg1Url)) {
            return parseFedPage(url);
        } else if (url.startsWith(ApiConfig.ffUrl)) {
            return parseVideoDetailPage(url);
        } else if (url.startsWith(ApiConfig.jsonApiUrl)) {
            return parseJsonApi(url);
        } else if (url.startsWith(ApiConfig.leoUrl)) {
            return parseLeoPage(url);
        } else if (UrlResolver.matches(url)) {
            return parseContentPage(url);
        } else if (url.startsWith(ApiConfig.fedDetailUrl) || url.startsWith(ApiConfig.k9dmUrl)) {
            return parseFedDetailPage(url);
        } else if (url.startsWith(ApiConfig.wwwUrl)) {
            return parseIntroPage(url);
        } else if (url.startsWith(ApiConfig.dsxysUrl)) {
            return parseLayoutPage(url);
        } else if (url.startsWith(ApiConfig.stuiUrl)) {
            return parseStuiPage(url);
        } else if (url.startsWith(ApiConfig.eclazyUrl)) {
            return parseDocPage(url);
        } else if (url.startsWith(ApiConfig.infoUrl)) {
            return parseInfoPage(url);
        } else if (url.startsWith(ApiConfig.redirectUrl)) {
            return parseRedirectPage(url);
        } else if (url.startsWith(ApiConfig.flixflopUrl)) {
            return parseFlixflop(url);
        } else if (url.startsWith(ApiConfig.detailMainUrl)) {
            return parseDetailMainPage(url);
        } else if (url.startsWith(ApiConfig.vodUrl) || url.startsWith(ApiConfig.vodAltUrl)) {
            return parseSitePage(url);
        } else if (url.startsWith(ApiConfig.detailSiteUrl)) {
            return parseAnimePage(url);
        } else if (url.startsWith(ApiConfig.moduleUrl)) {
            return parseModulePage(url);
        } else if (url.startsWith(ApiConfig.containerUrl)) {
            return parseMoviePage(url);
        } else if (url.startsWith(ApiConfig.quqidmUrl)) {
            // The lambdas need an effectively final copy because the url parameter may have been
            // reassigned above.
            String finalUrl = url;
            // The first attempt parses the loaded document with the WebParse chosen for this url,
            // and the 5-second timeout covers both the load and the parse. Any error or timeout
            // switches once to the alternative host below. That second attempt has its own
            // 5-second timeout and no retry, so its failure reaches the caller.
            return DocumentLoader.load(finalUrl)
                    .flatMap(document -> {
                        return Observable.just(WebParse.getInstance(finalUrl).detailData(document));
                    }).timeout(5, TimeUnit.SECONDS).onErrorResumeNext(throwable -> {
                        // 地址不可用时，替换为备用地址重新加载
                        String url2 = finalUrl.replace(ApiConfig.quqidmUrl, ApiConfig.quqimUrl);
                                // WebParse is looked up again with the rewritten url rather than
                                // reusing the instance from the first attempt.
                                return DocumentLoader.load(url2).flatMap(document -> {
                                    return Observable.just(WebParse.getInstance(url2).detailData(document));
                                }).timeout(5, TimeUnit.SECONDS);
                            });
        } else {
            // Handles any url that no branch matched: WebParse.getInstance picks a parser for the
            // url, and a null result becomes an error that names the url. That error then goes
            // through the timeout and retryWhen in the same way as a load failure.
            String finalUrl1 = url;
            return DocumentLoader.load(finalUrl1)
                    .flatMap(document -> {
                        WebParse webParse = WebParse.getInstance(finalUrl1);
                        // The check runs inside flatMap, after the page has loaded, so an
                        // unsupported url still costs a page load before it fails.
                        if(webParse == null) {
                            return  Observable.error(new Exception("未知地址错误:"+ finalUrl1));
                        } else {
                            return Observable.just(webParse.detailData(document));
                        }
                    }).timeout(5, TimeUnit.SECONDS)
                    .retryWhen(new RetryWithDelay(1, 1));
        }
    }

    /**
     * Reads a JSON API in two requests, metadata first and then play sources, and passes the
     * detail between them through the shared videoDetail field. The url is rewritten by plain text
     * replacement of every occurrence: a path such as /streams/12/detail becomes
     * /api/v1/videos/12/metadata for the first call and /api/v1/videos/12/sources for the second.
     * There is no timeout or retry here, so failures reach the caller directly.
     */
    private Observable<VideoDetail> parseFlixflop(String url) {
        // Cleared so that no object from an earlier call stays in the field before the metadata
        // stage assigns a new one.
        videoDetail = null;
        String url2 = url.replace("streams", "api/v1/videos")
                .replace("detail", "metadata");
        return ApiClient.create(UrlListService.class)
                .getMetadata(url2)
                .flatMap(v -> {
                    AnimeDetailResponse item = v.getData();
                    videoDetail = new VideoDetail();
                    videoDetail.setLink(url);
                    // Concatenating with an empty string turns published_year into text, whatever
                    // its type.
                    videoDetail.setYears(item.getPublished_year()+"");
                    videoDetail.setCover(item.getCover_image());
                    videoDetail.setIntro(item.getDescription());
                    videoDetail.setTitle(item.getTitle());
                    videoDetail.setArea(item.getArea());
                    videoDetail.setTags(item.getRemarks());
                    // The second request starts only after the metadata succeeds. Its response
                    // replaces the metadata in the stream, which is why the detail travels in the
                    // field instead.
                    return ApiClient.create(UrlListService.class)
                            .getSources(url2.replace("metadata", "sources"));
                })
                .flatMap(v -> {
                    // Each source item becomes one episode list. Its url string packs episodes as
                    // name$videoUrl pairs joined by #: for example, EP1$u1#EP2$u2 yields episodes
                    // EP1 and EP2 with video urls u1 and u2.
                    List<List<Episode>> epis = new ArrayList<>();
                    for (AnimeDetailResponse.AnimeItem item : v.getData()) {
                        List<Episode> episodeList = new ArrayList<>();
                        String episodeStr = item.getUrl();
                        for (String s : episodeStr.split("#")) {
                            Episode episode = new Episode();
                            // The dollar sign is escaped because split takes a regular expression,
                            // in which a bare $ would match the end of input.
                            String[] ins = s.split("\\$");
                            episode.setName(ins[0]);
                            // The episode link comes from the original page url, not the API url:
                            // with source id 3 and name EP1, /streams/12/detail becomes
                            // /streams/12/sources/3/EP1.
                            episode.setLink(url.replace("detail", "sources/" + item.getSource_id() + "/" + ins[0]));
                            episode.setVideoUrl(ins[1]);
                            episodeList.add(episode);
                        }
                        epis.add(episodeList);
                    }
                    videoDetail.setEpisodes(epis);

                    return Observable.just(videoDetail);
                });
    }

    /**
     * Builds a VideoDetail from the JSON returned by DetailApi.getDetail, reading every field
     * under the video object. parseVideoDetailPage also calls this method as its fallback, after
     * swapping the ffUrl host for jsonApiUrl. No timeout or retry is applied here.
     */
    private Observable<VideoDetail> parseJsonApi(String url) {
        return ApiClient.create(DetailApi.class).getDetail(url)
                .flatMap(v -> {
                    JsonObject rootNode = v.getAsJsonObject("video");
                    // The numeric id is kept because each episode's play link needs it.
                    int id = rootNode.get("id").getAsInt();

                    VideoDetail videoDetail = new VideoDetail();
                    videoDetail.setTitle(rootNode.get("name").getAsString());
                    videoDetail.setArea(rootNode.get("area").getAsString());
                    // The cover is resolved against jsonApiUrl through UrlResolver, whichever host
                    // the request actually went to.
                    videoDetail.setCover(UrlResolver.resolve(ApiConfig.jsonApiUrl, rootNode.get("cover").getAsString()));
                    videoDetail.setIntro(rootNode.get("intro_clean").getAsString());
                    videoDetail.setLink(url);
                    videoDetail.setYears(rootNode.get("premiere").getAsString());
                    videoDetail.setTags(rootNode.get("tags").getAsString());

                    //视频列表
                    List<List<Episode>> epis = new ArrayList<>();

                    // i counts playlists and j counts episodes within one playlist, and both are
                    // written 1-based into the links. For example, the third episode of the second
                    // playlist for id 42 gets url + "," + playUrl + "/play/42/2/3". Playlists are
                    // visited in the order that Gson's JsonObject keeps the members of playlists.
                    int i = 0;
                    for (Map.Entry episode : rootNode.getAsJsonObject("playlists").entrySet()) {
                        List<Episode> episodeList = new ArrayList<>();
                        int j = 0;
                        // Each playlist value is read as an array of arrays, and only the first
                        // element of each inner array, the display name, is used.
                        for (JsonElement episodeName : ((JsonElement)episode.getValue()).getAsJsonArray()) {
                            Episode e = new Episode();
                            // The link carries both the detail url and the play url, separated by
                            // a comma.
                            e.setLink(url + "," + ApiConfig.playUrl + "/play/" + id + "/" + (i + 1) + "/" + (++j));
                            e.setName(episodeName.getAsJsonArray().get(0).getAsString());
                            episodeList.add(e);
                        }
                        epis.add(episodeList);
                        i++;
                    }

                    videoDetail.setEpisodes(epis);
                    return Observable.just(videoDetail);
                });
    }

    /**
     * Parses pages under containerUrl. Fields come from fixed positions in ul.blockcontent: item 0
     * gives views, 2 area, 5 years and 6 tags. A page with fewer than seven items raises an index
     * error, which goes through the timeout and retry.
     */
    private Observable<VideoDetail> parseMoviePage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();

            Element detailEl = document.selectFirst("div#container");

            Element imgEl = detailEl.selectFirst("img.poster");
            String cover = imgEl.attr("src");
            // The cover goes through UrlResolver.resolve with containerUrl as the base, while
            // episode links below are plain concatenation of containerUrl and the href.
            videoDetail.setCover(UrlResolver.resolve(ApiConfig.containerUrl, cover));
            videoDetail.setTitle(imgEl.attr("alt"));

            Elements detailEls = detailEl.selectFirst("ul.blockcontent").select("li");
            videoDetail.setArea(detailEls.get(2).selectFirst("span.detail_imform_value").text());
            videoDetail.setYears(detailEls.get(5).selectFirst("span.detail_imform_value").text());
            videoDetail.setTags(detailEls.get(6).selectFirst("span.detail_imform_value").text());
            videoDetail.setViews(detailEls.get(0).text());
            videoDetail.setIntro(detailEl.selectFirst("div.detail_imform_desc_pre").selectFirst("p").text());

            // Only the div.movurl blocks inside div.main0 count as playlists. Blocks without li
            // items are dropped rather than added as empty lists, so playlist positions in the
            // result can differ from those on the page.
            Elements plists = detailEl.selectFirst("div.main0").select("div.movurl");
            List<List<Episode>> epis = new ArrayList<>();
            for (int i = 0; i < plists.size(); i++) {
                if (!StringUtils.isEmpty(plists.get(i).select("li"))) {
                    List<Episode> eps = new ArrayList<>();
                    for (Element ep : plists.get(i).select("li")) {
                        Element epNameEl = ep.selectFirst("a");
                        Episode episode = new Episode();
                        episode.setLink(ApiConfig.containerUrl + epNameEl.attr("href"));
                        episode.setName(epNameEl.text());
                        eps.add(episode);
                    }
                    epis.add(eps);
                }
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses module-style pages under moduleUrl: cover from the data-original of the first img,
     * title from h1, and years and area from the first two div.module-info-tag-link. Episode lists
     * are set only when at least one div.module-play-list exists; otherwise episodes are never
     * set.
     */
    private Observable<VideoDetail> parseModulePage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            Element detailEl = document.selectFirst("div.main");

            VideoDetail videoDetail = new VideoDetail();
            String cover = detailEl.selectFirst("img").attr("data-original");
            videoDetail.setCover(UrlResolver.resolve(ApiConfig.moduleUrl, cover));
            videoDetail.setTitle(detailEl.selectFirst("h1").text());

            Elements detailEls = detailEl.select("div.module-info-tag-link");
            videoDetail.setYears(detailEls.get(0).text());
            videoDetail.setArea(detailEls.get(1).text());
            videoDetail.setIntro(detailEl.selectFirst("div.module-info-introduction-content").text());

            if (document.selectFirst("div.module-play-list") != null) {
                Elements plists = document.select("div.module-play-list");
                // With more than one playlist, the text of the first span in
                // div.module-tab-items-box sets the order: if it starts with "T", the playlists
                // are reversed in place, so the result runs opposite to the page. Elements is a
                // List, so Collections.reverse works on it directly.
                if (StringUtils.isNotEmpty(plists) && plists.size() > 1) {
                    Element fEpi = document.selectFirst("div.module-tab-items-box").selectFirst("span");
                    if (fEpi.text().startsWith("T")) {
                        // 逆转排序
                        Collections.reverse(plists);
                    }
                }

                List<List<Episode>> epis = new ArrayList<>();
                if (StringUtils.isNotEmpty(plists)) {
                    for (Element plist : plists) {
                        List<Episode> eps = new ArrayList<>();
                        // Episodes are the a elements inside div.module-play-list-content, and
                        // each href is appended to moduleUrl.
                        for (Element ep : plist.select("div.module-play-list-content").select("a")) {
                            Episode episode = new Episode();
                            episode.setLink(ApiConfig.moduleUrl + ep.attr("href"));
                            episode.setName(ep.text());
                            eps.add(episode);
                        }
                        epis.add(eps);
                    }
                }

                videoDetail.setEpisodes(epis);
            }
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads the same page structure as parseModulePage, but for detailSiteUrl. It also takes tags
     * from the third tag link and views from the fourth div.module-info-item, and it never
     * reorders playlists.
     */
    private Observable<VideoDetail> parseAnimePage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            Element detailEl = document.selectFirst("div.main");

            VideoDetail videoDetail = new VideoDetail();
            String cover = detailEl.selectFirst("img").attr("data-original");
            videoDetail.setCover(UrlResolver.resolve(ApiConfig.detailSiteUrl, cover));
            videoDetail.setTitle(detailEl.selectFirst("h1").text());

            Elements detailEls = detailEl.select("div.module-info-tag-link");
            videoDetail.setArea(detailEls.get(1).text());
            videoDetail.setYears(detailEls.get(0).text());
            videoDetail.setViews(detailEl.select("div.module-info-item").get(3).text());
            videoDetail.setTags(detailEls.get(2).text());
            videoDetail.setIntro(detailEl.selectFirst("div.module-info-introduction-content").text());

            if (document.selectFirst("div.module-play-list") != null) {
                Elements plists = document.select("div.module-play-list");

                List<List<Episode>> epis = new ArrayList<>();
                if (StringUtils.isNotEmpty(plists)) {
                    for (Element plist : plists) {
                        List<Episode> eps = new ArrayList<>();
                        for (Element ep : plist.select("div.module-play-list-content").select("a")) {
                            Episode episode = new Episode();
                            episode.setLink(ApiConfig.detailSiteUrl + ep.attr("href"));
                            episode.setName(ep.text());
                            eps.add(episode);
                        }
                        epis.add(eps);
                    }
                }

                videoDetail.setEpisodes(epis);
            }
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under vodUrl or vodAltUrl. The host is taken from the url by
     * UrlUtils.extractBaseUrl, computed once outside the lambda, and used as the cover base and as
     * the prefix of every episode link.
     */
    private Observable<VideoDetail> parseSitePage(String url) {
        String finalHost = UrlUtils.extractBaseUrl(url);
        return DocumentLoader.load(url).flatMap(document -> {
            Element detailEl = document.selectFirst("div#site-content").selectFirst("div.container");
            VideoDetail videoDetail = new VideoDetail();
            Element imgEl = detailEl.selectFirst("img");
            String cover = imgEl.attr("src");
            videoDetail.setCover(UrlResolver.resolve(finalHost, cover));
            videoDetail.setTitle(imgEl.attr("alt"));
            videoDetail.setArea(detailEl.selectFirst("h2").text());

            // div.video-info-items is read by position: item 2 gives years and item 3 views. With
            // more than five items, item 4 holds tags and item 5 the intro; with five or fewer,
            // item 4 holds the intro and tags stay unset. For example, six items set tags from
            // item 4 and the intro from the div.video-info-item inside item 5.
            Elements detailEls = detailEl.select("div.video-info-items");

            videoDetail.setYears(detailEls.get(2).text());
            videoDetail.setViews(detailEls.get(3).text());

            if (detailEls.size() > 5){
                videoDetail.setTags(detailEls.get(4).text());
                videoDetail.setIntro(detailEls.get(5).selectFirst("div.video-info-item").text());
            } else {
                videoDetail.setIntro(detailEls.get(4).selectFirst("div.video-info-item").text());
            }

            // Every div.scroll-content on the page becomes one playlist, and every a inside it one
            // episode.
            Elements plists = document.select("div.scroll-content");
            List<List<Episode>> epis = new ArrayList<>();
            if (StringUtils.isNotEmpty(plists)) {
                for (Element plist : plists) {
                    List<Episode> eps = new ArrayList<>();
                    for (Element ep : plist.select("a")) {
                        Episode episode = new Episode();
                        episode.setLink(finalHost + ep.attr("href"));
                        episode.setName(ep.text());
                        eps.add(episode);
                    }
                    epis.add(eps);
                }
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under detailMainUrl, with the cover, title, years and tags all read inside
     * section#detail_main.
     */
    private Observable<VideoDetail> parseDetailMainPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            Element detailEl = document.selectFirst("section#detail_main");
            VideoDetail videoDetail = new VideoDetail();
            Element imgEl = detailEl.selectFirst("img");
            String cover = imgEl.attr("src");
            videoDetail.setCover(UrlResolver.resolve(ApiConfig.detailMainUrl, cover));
            videoDetail.setTitle(imgEl.attr("alt"));

            // Years come from the last span.sDes, whatever the count: with three spans, index 2 is
            // used. With none, years stay unset.
            Elements detailEls = detailEl.select("span.sDes");
            if (StringUtils.isNotEmpty(detailEls)) {
                videoDetail.setYears(detailEls.get(detailEls.size() - 1).text());
            }

            videoDetail.setTags(detailEl.selectFirst("span.sSource").text());
            videoDetail.setIntro(document.selectFirst("p.pIntroTxt").text());

            // div#sublist is read with select, so if the page repeats that id, every matching
            // element becomes a playlist.
            Elements plists = document.select("div#sublist");
            List<List<Episode>> epis = new ArrayList<>();
            if (StringUtils.isNotEmpty(plists)) {
                for (Element plist : plists) {
                    List<Episode> eps = new ArrayList<>();
                    for (Element ep : plist.select("li")) {
                        Element aEl = ep.selectFirst("a");
                        // Entries whose link text contains 更多 (more) are skipped, so they are not
                        // listed as episodes.
                        if (aEl.text().contains("更多")){
                            continue;
                        }
                        Episode episode = new Episode();
                        episode.setLink(ApiConfig.detailMainUrl + aEl.attr("href"));
                        episode.setName(aEl.text());
                        eps.add(episode);
                    }
                    epis.add(eps);
                }
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Handles pages that may redirect by script. The text of the first script element is checked,
     * and if it assigns window.location.href, the target page is loaded instead. Either way, the
     * final document goes to the WebParse for the original url, so the parsing rules follow the
     * starting address, not the target.
     */
    private Observable<VideoDetail> parseRedirectPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            Element aElement = document.selectFirst("script");
            String linkUrl = aElement.text();

            // 页面通过脚本跳转时，加载跳转后的页面
            if (linkUrl.contains("window.location.href =")) {
                // The target is cut out by removing the assignment prefix and the closing quote,
                // semicolon and space: window.location.href ="/v/1"; becomes /v/1, which is then
                // appended to redirectUrl. The spacing must match exactly, or the markers stay in
                // the result.
                String locationUrl = linkUrl.replace("window.location.href =\"", "")
                        .replace("\"; ", "");
                return DocumentLoader.load(ApiConfig.redirectUrl + locationUrl);
            }

            // Without the redirect marker, the loaded document passes on unchanged, so both paths
            // give the next flatMap a document.
            return Observable.just(document);
        }).flatMap(document -> {
            return Observable.just(WebParse.getInstance(url).detailData(document));
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under infoUrl from div.info_z. Area comes from the fifth p and years from the
     * third p of div.video, tags from div.txt, and the intro from div.playpdes anywhere in the
     * document.
     */
    private Observable<VideoDetail> parseInfoPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element infoZEl = document.selectFirst("div.info_z");
            Element imgEl = infoZEl.selectFirst("img");
            String cover = imgEl.attr("src");
            // A cover that starts with http is kept; anything else gets infoUrl in front, so a src
            // of /img/a.jpg becomes infoUrl + /img/a.jpg.
            videoDetail.setCover(cover.startsWith("http")? cover : ApiConfig.infoUrl + cover);
            videoDetail.setTitle(imgEl.attr("alt"));

            Elements detailEls = infoZEl.selectFirst("div.video").select("p");

            videoDetail.setArea(detailEls.get(4).text());
            videoDetail.setYears(detailEls.get(2).text());
            videoDetail.setTags(infoZEl.selectFirst("div.txt").text());
            videoDetail.setIntro(document.selectFirst("div.playpdes").text());

            Elements plists = document.select("div.playerlist");
            List<List<Episode>> epis = new ArrayList<>();
            if (StringUtils.isNotEmpty(plists)) {
                for (Element plist : plists) {
                    List<Episode> eps = new ArrayList<>();
                    for (Element ep : plist.select("li")) {
                        Element epNameEl = ep.selectFirst("a");
                        Episode episode = new Episode();
                        episode.setLink(ApiConfig.infoUrl + epNameEl.attr("href"));
                        episode.setName(epNameEl.text());
                        eps.add(episode);
                    }
                    epis.add(eps);
                }
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under eclazyUrl. The cover is the data-original attribute of div.eclazy, read
     * from the whole document rather than from the info box.
     */
    private Observable<VideoDetail> parseDocPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();

            String cover = document.selectFirst("div.eclazy").attr("data-original");
            videoDetail.setCover(UrlResolver.resolve(ApiConfig.eclazyUrl, cover));

            Element detailEl = document.selectFirst("div.dt-info-box");
            videoDetail.setTitle(detailEl.selectFirst("h2").text());
            Elements detailEls = detailEl.select("li");
            videoDetail.setArea(detailEls.get(1).text());
            videoDetail.setYears(detailEls.get(0).text());
            // ownText keeps only the text directly inside div.ecshow and leaves out the text of
            // nested elements.
            videoDetail.setIntro(document.selectFirst("div.ecshow").ownText());

            // Every div#playsx becomes a playlist, except those without li items.
            Elements plists = document.select("div#playsx");
            List<List<Episode>> epis = new ArrayList<>();
            for (int i = 0; i < plists.size(); i++) {
                if (!StringUtils.isEmpty(plists.get(i).select("li"))) {
                    List<Episode> eps = new ArrayList<>();
                    for (Element ep : plists.get(i).select("li")) {
                        Element epNameEl = ep.selectFirst("a");
                        Episode episode = new Episode();
                        episode.setLink(ApiConfig.eclazyUrl + epNameEl.attr("href"));
                        episode.setName(epNameEl.text());
                        eps.add(episode);
                    }
                    epis.add(eps);
                }
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under stuiUrl. The thumbnail link supplies both the cover (its img's
     * data-original) and the title (its title attribute), and the p elements of
     * div.stui-content__detail give area at 0, views at 3 and intro at 4.
     */
    private Observable<VideoDetail> parseStuiPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element imgEl = document.selectFirst("a.stui-vodlist__thumb");
            String cover = imgEl.selectFirst("img").attr("data-original");
            videoDetail.setCover(UrlResolver.resolve(ApiConfig.stuiUrl, cover));
            videoDetail.setTitle(imgEl.attr("title"));

            Elements detailEls = document.selectFirst("div.stui-content__detail").select("p");

            videoDetail.setArea(detailEls.get(0).text());
            videoDetail.setTags(document.selectFirst("span.pic-text").text());
            videoDetail.setViews(detailEls.get(3).text());
            // ownText drops the text of nested elements, so only the paragraph's own words become
            // the intro.
            videoDetail.setIntro(detailEls.get(4).ownText());

            Elements plists =  document.select("div.playlist");
            List<List<Episode>> epis = new ArrayList<>();
            // Every div.playlist becomes one list, including lists with no li items.
            for (Element plist : plists) {
                List<Episode> eps = new ArrayList<>();
                for (Element ep : plist.select("li")) {
                    Element epNameEl = ep.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(ApiConfig.stuiUrl + epNameEl.attr("href"));
                    episode.setName(epNameEl.text());
                    eps.add(episode);
                }
                epis.add(eps);
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under eacg1Url, reading every field inside div.fed-main-info. The title is
     * optional, while the cover, the info rows and the intro paragraph are expected to be present.
     */
    private Observable<VideoDetail> parseFedPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailEl = document.selectFirst("div.fed-main-info");

            Element picEl = detailEl.selectFirst("a.fed-list-pics");
            String cover = picEl.attr("data-original");
            videoDetail.setCover(cover.startsWith("http")? cover : "http:" + cover);

            Element titleH3El = detailEl.selectFirst("h3");
            if (titleH3El != null) {
                videoDetail.setTitle(titleH3El.text());
            }

            // Info rows are read by position: 2 gives tags, 3 area and 4 years.
            Elements detailElS = detailEl.selectFirst("ul.fed-part-rows").select("li");
            videoDetail.setArea(detailElS.get(3).text());
            videoDetail.setYears(detailElS.get(4).text());
            videoDetail.setTags(detailElS.get(2).text());

            // The [class=...] selector matches only when the class attribute equals this whole
            // string with the classes in this order. A paragraph with the same classes in another
            // order, or with an extra class, is not found.
            Element introDomSelSet = detailEl.selectFirst("p[class=fed-conv-text fed-padding fed-text-muted]");
            videoDetail.setIntro(introDomSelSet.text());

            // Playlists are the ul.fed-tabs-btm lists inside div.fed-main-info, and the first link
            // of each li is one episode.
            Elements plists =  detailEl.select("ul.fed-tabs-btm");
            List<List<Episode>> epis = new ArrayList<>();
            for (Element plist : plists) {
                List<Episode> eps = new ArrayList<>();
                for (Element ep : plist.select("li")) {
                    Element epNameEl = ep.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(ApiConfig.eacg1Url + epNameEl.attr("href"));
                    episode.setName(epNameEl.text());
                    eps.add(episode);
                }
                epis.add(eps);
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under dsxysUrl, with links on the url's own host. Lists that only hold a notice
     * about an extraction password are skipped, and each remaining list is reversed.
     */
    private Observable<VideoDetail> parseLayoutPage(String url) {
        String finalHost = UrlUtils.extractBaseUrl(url);
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailEl = document.selectFirst("div.layout-box");
            Element imgEl = detailEl.selectFirst("img");
            String cover = imgEl.attr("src");
            videoDetail.setCover(cover.startsWith("//")? "http:" + cover : cover);
            videoDetail.setTitle(imgEl.attr("alt"));

            Elements detailEls = detailEl.selectFirst("ul.info").select("li");
            videoDetail.setYears(detailEls.get(4).text());
            videoDetail.setTags(detailEls.get(2).text());
            videoDetail.setIntro(detailEl.selectFirst("span#AnimeInfo").text());

            // Without div.playlist, the detail is returned with its info fields set and no
            // episodes set.
            if (document.selectFirst("div.playlist") == null) {
                return Observable.just(videoDetail);
            }
            Elements plists = document.selectFirst("div.playlist").select("ul");

            // A single ul with no li, or a single ul whose only li mentions 提取密码 (extraction
            // password), returns early with episodes unset, whereas the loop below would set an
            // empty list for the same input.
            if (StringUtils.isNotEmpty(plists) && plists.size() == 1
                    && StringUtils.isEmpty(plists.get(0).select("li"))) {
                return Observable.just(videoDetail);
            }

            if (StringUtils.isNotEmpty(plists) && plists.size() == 1) {
                if (plists.get(0).select("li").size() == 1
                        && plists.get(0).select("li").get(0).text().contains("提取密码")){
                    // 播放地址需要提取密码，不支持
                    return Observable.just(videoDetail);
                }
            }
            List<List<Episode>> epis = new ArrayList<>();
            // In the general case, each ul becomes one playlist, and the same two tests as above
            // are applied per list to skip empty lists and password-only lists.
            for (int i = 0; i < plists.size(); i++) {
                Elements eps0 = plists.get(i).select("li");
                if (StringUtils.isEmpty(eps0)
                        || eps0.size() == 1 && eps0.get(0).text().contains("提取密码")){
                    continue;
                }
                List<Episode> eps = new ArrayList<>();
                for (Element ep : plists.get(i).select("li")) {
                    Element epNameEl = ep.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(finalHost + epNameEl.attr("href"));
                    episode.setName(epNameEl.text()); //展示的名称
                    eps.add(episode);
                }
                // Reversal is per list: a list shown as ep3, ep2, ep1 is stored as ep1, ep2, ep3.
                Collections.reverse(eps);
                epis.add(eps);
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses div.show pages for both iyhdmmUrl and yhdmIoUrl, using iyhdmmUrl as the cover base
     * and link prefix whichever prefix matched. The p elements in div.show give area at 1, years
     * at 3, tags at 4 and views at 5.
     */
    private Observable<VideoDetail> parseMovurlPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailEl = document.selectFirst("div.show");
            Element imgEl = detailEl.selectFirst("img");
            String cover = imgEl.attr("src");
            videoDetail.setCover(UrlResolver.resolve(ApiConfig.iyhdmmUrl, cover));
            videoDetail.setTitle(imgEl.attr("alt"));

            Elements pEls = detailEl.getElementsByTag("p");
            videoDetail.setArea(pEls.get(1).text());
            videoDetail.setYears(pEls.get(3).text());
            videoDetail.setTags(pEls.get(4).text());
            videoDetail.setViews(pEls.get(5).text());
            videoDetail.setIntro(document.selectFirst("div.info").text());

            Elements plists = document.select("div.movurl");
            List<List<Episode>> epis = new ArrayList<>();
            for (Element plist : plists) {
                List<Episode> eps = new ArrayList<>();
                for (Element ep : plist.select("a")) {
                    Episode episode = new Episode();
                    episode.setLink(ApiConfig.iyhdmmUrl + ep.attr("href"));
                    episode.setName(ep.text());
                    eps.add(episode);
                }
                // Empty playlists are dropped before the remaining lists are reversed, so the last
                // non-empty div.movurl on the page becomes the first playlist.
                if (StringUtils.isEmpty(eps)) {
                    continue;
                }
                epis.add(eps);
            }

            if (StringUtils.isNotEmpty(epis)) {
                Collections.reverse(epis);
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses fed-style detail pages for fedDetailUrl and k9dmUrl, using the url's own host for
     * episode links. Info rows give tags at 2, area at 3, years at 4 and views at 5, and the intro
     * is the second div.fed-tabs-item.
     */
    private Observable<VideoDetail> parseFedDetailPage(String url) {
        String finalHost = UrlUtils.extractBaseUrl(url);
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailPEl = document.selectFirst("div.fed-main-info");

            Element detailEl = detailPEl.selectFirst("dl.fed-deta-info");
            String cover = detailEl.selectFirst("a.fed-list-pics").attr("data-original");
            videoDetail.setCover(cover.startsWith("//")? "http:" + cover : cover);
            videoDetail.setTitle(detailEl.selectFirst("h1.fed-part-eone").text());

            Elements pEls = detailEl.selectFirst("ul.fed-part-rows").select("li");
            videoDetail.setArea(pEls.get(3).text());
            videoDetail.setYears(pEls.get(4).text());
            videoDetail.setTags(pEls.get(2).text());
            videoDetail.setViews(pEls.get(5).text());
            videoDetail.setIntro(detailPEl.select("div.fed-tabs-item").get(1).text());

            // [class*=...] matches when the class attribute contains this text as a substring, so
            // extra classes before or after still match, but only when these two classes sit next
            // to each other in this order.
            Elements plists = document.select("div[class*=fed-play-item fed-drop-item]");
            List<List<Episode>> epis = new ArrayList<>();
            for (Element plist : plists) {
                Elements ul = plist.select("ul");
                List<Episode> eps = new ArrayList<>();
                // Only the last ul in each play item is read for episode links, and any earlier ul
                // is ignored.
                Element plist2 = ul.get(ul.size() - 1);
                for (Element ep : plist2.select("a")) {
                    Episode episode = new Episode();
                    episode.setLink(finalHost + ep.attr("href"));
                    episode.setName(ep.text());
                    eps.add(episode);
                }
                epis.add(eps);
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages that UrlResolver.matches accepts. It builds a single episode list, stored with
     * setEpisode, and instead of retrying it switches once to ApiConfig.fallbackUrl on any error
     * or timeout.
     */
    private Observable<VideoDetail> parseContentPage(String url) {
        String finalHost = UrlUtils.extractBaseUrl(url);
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailEl = document.selectFirst("div.content");
            // A page without div.content becomes an error at once, which sends control to the
            // fallback below.
            if (detailEl == null) {
                return Observable.error(new Exception("Error"));
            }
            Element picEl = detailEl.selectFirst("img");
            String cover = picEl.attr("data-original");
            videoDetail.setCover(cover.startsWith("//")? "http:" + cover : cover);
            videoDetail.setTitle(picEl.attr("alt"));

            Elements pEl = detailEl.select("dd");
            videoDetail.setArea(pEl.get(0).text());
            videoDetail.setYears(pEl.get(1).text());
            videoDetail.setTags(pEl.get(2).text());
            videoDetail.setIntro(detailEl.select("div.des2").text());

            Elements plist = document.select("div#stab11").select("li");
            List<Episode> epis = new ArrayList<>();
            for (Element ep : plist) {
                Element epEl = ep.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(finalHost + epEl.attr("href"));
                episode.setName(epEl.text());
                epis.add(episode);
            }
            // The episodes from div#stab11 are reversed, so the last entry on the page comes
            // first.
            Collections.reverse(epis);
            videoDetail.setEpisode(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS)
                .onErrorResumeNext(throwable -> {
                    // A url that already starts with fallbackUrl fails with a please-retry-later
                    // message, which ends the chain. Otherwise the host part is swapped for
                    // fallbackUrl and the whole method runs again. When the swap takes place, the
                    // new url starts with fallbackUrl, so a second failure ends with the message
                    // instead of another switch.
                    if (url.startsWith(ApiConfig.fallbackUrl)) {
                        return Observable.error(new Throwable("打开失败, 请稍后重试!"));
                    }

                    String fallbackUrl = url.replace(finalHost, ApiConfig.fallbackUrl);
                    return parseContentPage(fallbackUrl);
                });
    }

    /**
     * Parses pages under leoUrl into one reversed episode list. li.leo-ellipsis-1 rows give area,
     * years and tags at 0 to 2, and views at 3 when present, with the 浏览： label removed: 浏览：1200
     * becomes 1200.
     */
    private Observable<VideoDetail> parseLeoPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailEl = document.selectFirst("div.leo-detail-wrap");
            Element picEl = detailEl.selectFirst("img");
            String cover = picEl.attr("src");
            videoDetail.setCover(cover.startsWith("//")? "http:" + cover : cover);
            videoDetail.setTitle(picEl.attr("alt"));

            Elements pEl = detailEl.select("li.leo-ellipsis-1");
            videoDetail.setArea(pEl.get(0).text());
            videoDetail.setYears(pEl.get(1).text());
            videoDetail.setTags(pEl.get(2).text());
            if (pEl.size() >= 4) {
                videoDetail.setViews(pEl.get(3).text().replace("浏览：", ""));
            }
            // Calling text() on the selection joins the text of every p.leo-color-e, so several
            // matching paragraphs merge into one intro.
            videoDetail.setIntro(document.select("p.leo-color-e").text());

            Elements plist = document.select("ul.leo-play-num").select("li");
            List<Episode> epis = new ArrayList<>();
            for (Element ep : plist) {
                Element epEl = ep.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(ApiConfig.leoUrl + epEl.attr("href"));
                episode.setName(epEl.text());
                epis.add(episode);
            }
            Collections.reverse(epis);
            videoDetail.setEpisode(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages for nicotvBetUrl and altUrl on the url's own host. It uses the first
     * div.container that has a div.row inside: rowEl supplies the info fields, and its enclosing
     * container supplies the playlists.
     */
    private Observable<VideoDetail> parseRowPage(String url) {
        String finalHost = UrlUtils.extractBaseUrl(url);
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element rowDomEl = null, rowEl = null;
            for (Element row : document.select("div.container")) {
                rowEl = row.selectFirst("div.row");
                if (rowEl != null) {
                    rowDomEl = row;
                    break;
                }
            }
            String cover = rowEl.selectFirst("img.media-object").attr("data-original");
            // A cover that does not start with http gets the page host in front.
            videoDetail.setCover(cover.startsWith("http")? cover : finalHost + cover);
            videoDetail.setTitle(rowEl.selectFirst("a.ff-text").text());

            // Area and years are counted from the end of the dd.ff-text-right list: with five
            // entries, area is index 2 and years index 3, so extra rows at the front do not shift
            // them.
            Elements pEl = rowEl.select("dd.ff-text-right");
            videoDetail.setArea(pEl.get(pEl.size() - 3).text());
            videoDetail.setYears(pEl.get(pEl.size() - 2).text());

            Element introDom = rowEl.selectFirst("span.vod-content");
            if (introDom != null) {
                videoDetail.setIntro(introDom.text());
            }

            Elements plists = rowDomEl.select("ul.list-unstyled");
            List<List<Episode>> epis = new ArrayList<>();
            for (Element plist : plists) {
                List<Episode> eps = new ArrayList<>();
                Elements episodeAll =  plist.select("li");
                if (StringUtils.isEmpty(episodeAll)) {
                    continue;
                }

                // A list is kept only if its first link's href contains video/play. Other
                // ul.list-unstyled lists on the page, and empty ones, are skipped without being
                // added.
                Element episodeElFirst = episodeAll.get(0);
                String href = episodeElFirst.selectFirst("a").attr("href");
                if (!href.contains("video/play")) {
                    continue;
                }

                for (Element ep : episodeAll) {
                    Element epNameEl = ep.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(finalHost + epNameEl.attr("href"));
                    episode.setName(epNameEl.text());
                    eps.add(episode);
                }
                epis.add(eps);
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under topConUrl from the div.row in div.detail_top_con, where list items give
     * tags at 2, years at 5 and area at 6. The intro is the second p of li.li_intro, used only
     * when there is more than one p. Episodes form one list taken from the first ul in
     * div.play_box, and the list stays empty when the page has no play box.
     */
    private Observable<VideoDetail> parseTopConPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element rowEl = document.selectFirst("div.detail_top_con").selectFirst("div.row");
            String cover = rowEl.selectFirst("img").attr("data-original");
            videoDetail.setCover(cover.startsWith("http")? cover : ApiConfig.topConUrl + cover);
            videoDetail.setTitle(rowEl.selectFirst("h1").text());

            Elements plists = rowEl.selectFirst("ul.txt_list").select("li");
            videoDetail.setArea(plists.get(6).text());
            videoDetail.setYears(plists.get(5).text());
            videoDetail.setTags(plists.get(2).text());

            Elements introEl = rowEl.selectFirst("li.li_intro").select("p");
            if (StringUtils.isNotEmpty(introEl) && introEl.size() > 1) {
                videoDetail.setIntro(introEl.get(1).text());
            }

            List<Episode> epis = new ArrayList<>();
            if (document.selectFirst("div.play_box") != null) {
                Element plists2 = document.selectFirst("div.play_box").selectFirst("ul");
                for (Element pl : plists2.select("a")) {
                    Episode episode = new Episode();
                    episode.setLink(ApiConfig.topConUrl + pl.attr("href"));
                    episode.setName(pl.text());
                    epis.add(episode);
                }
            }

            videoDetail.setEpisode(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under dm233Url. The p elements of div.anime_info are read by position: area
     * from the links in 0, title from the spans in 2, years from 7 and tags from 8.
     */
    private Observable<VideoDetail> parseAnimeListPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element card = document.selectFirst("div.container");
            Element detail = card.selectFirst("div.normal-inside");
            String cover = detail.selectFirst("img").attr("src");
            if (!cover.startsWith("http")) {
                cover = "http:" + cover;
            }
            Elements detailRightDom = detail.selectFirst("div.anime_info").select("p");
            videoDetail.setTags(detailRightDom.get(8).text());
            videoDetail.setCover(cover);
            videoDetail.setTitle(detailRightDom.get(2).select("span").text());

            videoDetail.setArea(detailRightDom.get(0).select("a").text());
            videoDetail.setYears(detailRightDom.get(7).text());
            videoDetail.setIntro(card.selectFirst("div#box").text());

            Elements plists = card.selectFirst("div.neirong1").select("div.ol-content");
            List<List<Episode>> epis = new ArrayList<>();
            for (int i = 0; i < plists.size(); i++) {
                Elements li = plists.get(i).select("li");
                if (!StringUtils.isEmpty(li)) {
                    List<Episode> eps = new ArrayList<>();
                    for (Element ep : li) {
                        Episode episode = new Episode();
                        // Entries whose whole text is ... are skipped, and the Episode created
                        // just before is discarded. A playlist in which every entry is ... is
                        // still added, as an empty list.
                        if ("...".equals(ep.text())) {
                            continue;
                        }
                        episode.setLink(ApiConfig.dm233Url + ep.selectFirst("a").attr("href"));
                        episode.setName(ep.selectFirst("a").text());
                        eps.add(episode);
                    }
                    epis.add(eps);
                }
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<VideoDetail> parseIntroPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();

            if (url.contains("www.")) {
                Element imgElement = document.selectFirst("div.tpic").selectFirst("img");
                String cover = imgElement.attr("src");
                videoDetail.setCover(cover.startsWith("http")? cover : ApiConfig.wwwUrl + cover);
                videoDetail.setTitle(imgElement.attr("alt"));

                Element detail = document.selectFirst("div.alex");
                Elements detailRightEl = detail.getElementsByTag("span");
                // Every space and newline is removed from the area, so text split over several
                // lines becomes one run.
                videoDetail.setArea(detailRightEl.get(0).text().replace(" ", "").replace("\n", ""));
                videoDetail.setYears(detailRightEl.get(2).text());
                videoDetail.setTags(detailRightEl.get(1).text());
                Elements intro = detail.select("p");
                // The intro is the last p of div.alex in 【】 brackets, followed by the text of
                // div.info: a last p of X and an info text of Y give 【X】Y.
                videoDetail.setIntro("【" + intro.get(intro.size() - 1).text() + "】" + document.selectFirst("div.info").text());

                List<Episode> epis = new ArrayList<>();
                Elements episodeArr = document.selectFirst("div.movurl").getElementsByTag("li");
                for (Element ep : episodeArr) {
                    Episode episode = new Episode();
                    if ("...".equals(ep.text())) {
                        continue;
                    }
                    episode.setLink(ApiConfig.wwwUrl + ep.selectFirst("a").attr("href"));
                    episode.setName(ep.selectFirst("a").text());
                    epis.add(episode);
                }

                videoDetail.setEpisode(epis);
                return Observable.just(videoDetail);
            }

            // In the second layout, the p elements of div.am-intro-right give tags from 1 and 2
            // joined without a separator, years from 3, area from 4 and the bracketed intro prefix
            // from 5.
            Element imgElement = document.selectFirst("div.am-intro");
            Element leftElement = imgElement.selectFirst("div.am-intro-left");
            Element imgEl = leftElement.getElementsByTag("img").first();
            String cover = imgEl.attr("src");
            videoDetail.setCover(cover.startsWith("http")? cover : ApiConfig.iyhdmmUrl + cover);
            Element rightElement = imgElement.selectFirst("div.am-intro-right");
            Elements detailRightEl = rightElement.getElementsByTag("p");
            videoDetail.setTitle(imgEl.attr("alt"));
            videoDetail.setArea(detailRightEl.get(4).text().replace(" ", "").replace("\n", ""));
            videoDetail.setYears(detailRightEl.get(3).text());
            videoDetail.setTags(detailRightEl.get(1).text() + detailRightEl.get(2).text());
            videoDetail.setIntro("【" + detailRightEl.get(5).text() + "】" + document.selectFirst("article").selectFirst("p").text());

            Elements plists = document.select("div.am-tab-panel");
            List<Episode> epis = new ArrayList<>();
            // Only the ul.mvlist of the first div.am-tab-panel is read, so the other tab panels
            // add no episodes.
            Elements episodeArr =  plists.get(0).selectFirst("ul.mvlist").getElementsByTag("li");
            for (Element ep : episodeArr) {
                Episode episode = new Episode();
                if ("...".equals(ep.text())) {
                    continue;
                }
                episode.setLink(ApiConfig.iyhdmmUrl + ep.selectFirst("a").attr("href"));
                episode.setName(ep.selectFirst("a").text());
                epis.add(episode);
            }

            videoDetail.setEpisode(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under dmzjcUrl. The cover src is stored as given, with no resolving; the p
     * elements in div.show give area, years and tags at 1 to 3; and one episode list comes from
     * div#playlists inside div.plist.
     */
    private Observable<VideoDetail> parseShowPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailEl = document.selectFirst("div.show");
            videoDetail.setCover(detailEl.selectFirst("img").attr("src"));
            videoDetail.setTitle(detailEl.selectFirst("h1").text());

            Elements pEls = detailEl.select("p");
            videoDetail.setArea(pEls.get(1).text());
            videoDetail.setYears(pEls.get(2).text());
            videoDetail.setTags(pEls.get(3).text());
            videoDetail.setIntro(document.selectFirst("div.info").text());

            Element episodeEl = document.selectFirst("div.plist").selectFirst("div#playlists");
            List<Episode> epis = new ArrayList<>();
            for (Element ep : episodeEl.select("li")) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.dmzjcUrl + ep.selectFirst("a").attr("href"));
                episode.setName(ep.selectFirst("a").text());
                epis.add(episode);
            }
            videoDetail.setEpisode(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under albumUrl from div.albumDetail. The cover src is stored as given, and the
     * list items of ul.desc give area at 0, years at 2 and tags at 3. Episodes form one list from
     * every li under div.albumSelect.
     */
    private Observable<VideoDetail> parseAlbumPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailPEl = document.selectFirst("div.albumDetail");

            videoDetail.setCover(detailPEl.selectFirst("div.albumDetailImg").selectFirst("img").attr("src"));
            videoDetail.setTitle(detailPEl.selectFirst("h1.title").text());

            Elements detailDom = detailPEl.selectFirst("ul.desc").select("li");
            videoDetail.setArea(detailDom.get(0).text());
            videoDetail.setYears(detailDom.get(2).text());
            videoDetail.setTags(detailDom.get(3).text());

            // The intro comes from the data-content attribute, not from the element text;
            // Elements.attr takes it from the first matching element that has the attribute.
            videoDetail.setIntro(document.select("p.albumDetailIntroTxt").attr("data-content"));

            List<Episode> epis = new ArrayList<>();
            Elements episodeElS = document.select("div.albumSelect").select("li");
            for (Element element : episodeElS) {
                Element tEl = element.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(ApiConfig.albumUrl + tEl.attr("href"));
                episode.setName(tEl.text());
                epis.add(episode);
            }
            videoDetail.setEpisode(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Parses pages under ffUrl. Instead of retrying, any error or timeout switches to parseJsonApi
     * with ffUrl swapped for jsonApiUrl, and since parseJsonApi has no fallback of its own, that
     * is the last attempt.
     */
    private Observable<VideoDetail> parseVideoDetailPage(String url) {
        return DocumentLoader.load(url).flatMap(document -> {
            VideoDetail videoDetail = new VideoDetail();
            Element detailPEl = document.selectFirst("div.video_detail_cover").selectFirst("img");

            videoDetail.setCover(UrlResolver.resolve(ApiConfig.ffUrl, detailPEl.attr("data-original")));
            videoDetail.setTitle(document.selectFirst("h2.video_detail_title").text());

            // Info items are read by position: area from 0, years from 6, views from 7, and tags
            // from the value span of item 9.
            Elements detailDom = document.selectFirst("ul.detail_imform_list").select("li");
            videoDetail.setArea(detailDom.get(0).text());
            videoDetail.setYears(detailDom.get(6).text());
            videoDetail.setViews(detailDom.get(7).text());
            videoDetail.setTags(detailDom.get(9).selectFirst("span.detail_imform_value").text());
            videoDetail.setIntro(document.selectFirst("div.video_detail_desc").text());

            Elements plists = document.select("ul.video_detail_episode");
            List<List<Episode>> epis = new ArrayList<>();
            for (int i = 0; i < plists.size(); i++) {
                if (!StringUtils.isEmpty(plists.get(i).select("li"))) {
                    List<Episode> eps = new ArrayList<>();
                    // A list counts only if it has li items, yet its episodes come from every a
                    // inside it.
                    for (Element ep : plists.get(i).select("a")) {
                        Episode episode = new Episode();
                        episode.setLink(ep.attr("href").replaceFirst("^http://", "https://"));
                        episode.setName(ep.text());
                        eps.add(episode);
                    }
                    epis.add(eps);
                }
            }

            videoDetail.setEpisodes(epis);
            return Observable.just(videoDetail);
        }).timeout(5, TimeUnit.SECONDS).onErrorResumeNext(throwable -> {
            // 解析失败时改用json接口
            throwable.printStackTrace();

            // Urls reach this method only when they start with ffUrl, so after the swap the JSON
            // request url starts with jsonApiUrl.
            return parseJsonApi(url.replace(ApiConfig.ffUrl, ApiConfig.jsonApiUrl));
        });
    }
}
