/*
 * Turns a video page address into a PlayDetail holding the title, the episode lists grouped into
 * lines (one list per source block on the page), which episode matches the requested address and
 * which line holds it. loadDetail picks a loader by testing the url against a fixed series of
 * ApiConfig prefixes and falls back to a WebParse chosen by url. Most loaders fetch an HTML
 * Document through DocumentLoader. A static parser then walks jsoup selectors, builds each Episode
 * link as a base address plus the anchor's href, and flags the episode whose link equals the
 * requested url. The chain is wrapped in a timeout and a RetryWithDelay. Two loaders call JSON
 * APIs through ApiClient instead, and the class also forwards comment and feedback calls to
 * AccountService. No fields are kept, so each call builds its result independently.
 */
package video.info.mvp.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.privenix.core.http.remote.client.ApiClient;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.DetailApi;
import video.zzjdev.info.http.api.remote.UrlListService;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.detail.AnimeDetailResponse;
import video.zzjdev.info.mvp.model.entity.detail.DataWrapper;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.rx.RetryWithDelay;

/**
 * 资源解析模块，网络请求数据
 *
 */
public class PlayDetailModel {

    /**
     * Dispatches on the url prefix in the order written, and the first startsWith match wins. If
     * one configured base address were a prefix of another, moving a check would change which
     * parser handles a page. An empty url skips every branch and reaches the generic loader at the
     * end. Several prefixes share a parser: both title-page sites, the two tab-content prefixes,
     * the jump and k9dm prefixes, and the two scroll prefixes.
     */
    public Observable<PlayDetail> loadDetail(String url) {
        if (StringUtils.isNotEmpty(url)) {
            // The iyhdmm and yhdmIo addresses both use parseTitlePage, which prefixes every
            // episode href with iyhdmmUrl.
            if (url.startsWith(ApiConfig.iyhdmmUrl)) {
                return loadTitlePage(url);
            }
            if (url.startsWith(ApiConfig.yhdmIoUrl)) {
                return loadTitlePage(url);
            }
            if (url.startsWith(ApiConfig.dmzjcUrl)) {
                return loadPlayboPage(url);
            }
            if (url.startsWith(ApiConfig.dm233Url)) {
                return loadPlayTitlePage(url);
            }
            if (url.startsWith(ApiConfig.leoNumUrl)) {
                return loadLeoNumPage(url);
            }
            // One parser covers both prefixes because parseTabContentPage builds links from the
            // base address taken from the url itself, not from a fixed ApiConfig value.
            if (url.startsWith(ApiConfig.nicotvBetUrl) || url.startsWith(ApiConfig.tabUrl)) {
                return loadTabContentPage(url);
            }
            if (url.startsWith(ApiConfig.albumUrl)) {
                return loadAlbumPage(url);
            }
            if (url.startsWith(ApiConfig.videoDetailUrl)) {
                return loadEpisodeListPage(url);
            }
            // JSON detail urls may carry a second, comma-separated part naming the episode to
            // select; see loadJsonDetail.
            if (url.startsWith(ApiConfig.jsonUrl)) {
                return loadJsonDetail(url);
            }
            if (url.startsWith(ApiConfig.leoUrl)) {
                return loadLeoPage(url);
            }
            if (url.startsWith(ApiConfig.jumpUrl) || url.startsWith(ApiConfig.k9dmUrl)) {
                return loadJumpPage(url);
            }
            if (url.startsWith(ApiConfig.movurlUrl)) {
                return loadMovurlsPage(url);
            }
            if (url.startsWith(ApiConfig.playlistUlUrl)) {
                return loadPlaylistUlPage(url);
            }
            if (url.startsWith(ApiConfig.tabBtmUrl)) {
                return loadTabBtmPage(url);
            }
            if (url.startsWith(ApiConfig.main0Url)) {
                return loadMain0Page(url);
            }
            if (url.startsWith(ApiConfig.playlistUrl)) {
                return loadPlaylistPage(url);
            }
            if (url.startsWith(ApiConfig.playxUrl)) {
                return loadPlayxPage(url);
            }
            if (url.startsWith(ApiConfig.playerListUrl)) {
                return loadPlayerListPage(url);
            }
            if (url.startsWith(ApiConfig.sublistUrl)) {
                return loadSublistPage(url);
            }
            if (url.startsWith(ApiConfig.scrollUrl) || url.startsWith(ApiConfig.scrollUrl2)) {
                return loadScrollPage(url);
            }
            if (url.startsWith(ApiConfig.moduleUrl)) {
                return loadTabPage(url);
            }
            if (url.startsWith(ApiConfig.panelUrl)) {
                return loadPanelPage(url);
            }
            if (url.startsWith(ApiConfig.detailUrl)) {
                return loadDetailPage(url);
            }
            // This is the only branch that reads a JSON video list by deriving an API address from
            // the page url.
            if (url.startsWith(ApiConfig.flixflopUrl)) {
                return loadStreamsDetail(url);
            }
        }
        // Fallback for any address without a dedicated parser. The timeout sits before retryWhen,
        // so an attempt that exceeds 5 seconds fails with a TimeoutException and RetryWithDelay
        // sees that error like any other load or parse failure, resubscribing to the whole
        // load-and-parse chain.
        return DocumentLoader.load(url)
                .flatMap(document -> parseWebPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Returns an error Observable, not a thrown exception, when no WebParse exists for the url, so
     * subscribers get onError with the url in the message. The method is static, so the reload
     * path below builds a fresh PlayDetailModel to reach the instance method loadDetail. The
     * reload link therefore goes through the full prefix dispatch again and may end up in one of
     * the specialised loaders.
     */
    private static ObservableSource parseWebPage(String url, Document document) throws Throwable {
        WebParse webParse = WebParse.getInstance(url);
        if (webParse == null) {
            return Observable.error(new Exception("未知地址错误:" + url));
        } else {
            PlayDetail playDetail = webParse.playData(document);
            // A jump page gives only reloadLink: the play detail is loaded from that link instead.
            return StringUtils.isNotEmpty(playDetail.getReloadLink()) ? new PlayDetailModel().loadDetail(playDetail.getReloadLink()) : Observable.just(playDetail);
        }
    }

    /**
     * Derives the API address from the page url. For a url ending in ".../streams/123/4", the last
     * segment is "4". Removing "/4" gives ".../streams/123", and replacing "streams" with
     * "api/v1/videos" gives ".../api/v1/videos/123". The split array is passed on so the parser
     * can rebuild episode links from the same last segment.
     */
    private Observable<PlayDetail> loadStreamsDetail(String url) {
        String[] split = url.split("/");
        String requestUrl = url.replace("/" + split[split.length - 1], "")
                .replace("streams", "api/v1/videos");
        return ApiClient.create(UrlListService.class).getSources(requestUrl).flatMap(dataWrapper -> parseStreamsData(url, split, dataWrapper));
    }

    /**
     * Each AnimeItem becomes one line. Its url field is read as entries separated by "#", each
     * entry being "name$videoUrl". The episode link is the page url with its last segment replaced
     * by the episode name: with url ".../streams/123/4" and name "5" the link is
     * ".../streams/123/5". The episode whose link equals the page url is selected, and its line
     * index becomes the default line.
     */
    private static ObservableSource parseStreamsData(String url, String[] split, DataWrapper<List<AnimeDetailResponse.AnimeItem>> dataWrapper) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setLink(url);
        playDetail.setPlayLink(url);
        List<List<Episode>> episodes = new ArrayList<>();
        int playIndex = 0;
        for (AnimeDetailResponse.AnimeItem item : dataWrapper.getData()) {
            List<Episode> list = new ArrayList<>();

            String[] split1 = item.getUrl().split("#");
            for (String s : split1) {
                Episode e = new Episode();
                // The dollar sign is escaped because String.split takes a regular expression. An
                // entry without a "$" leaves split2 with one element, so reading split2[1] throws
                // and flatMap delivers the error downstream.
                String[] split2 = s.split("\\$");
                e.setName(split2[0]);
                e.setLink(url.replace(split[split.length - 1], e.getName()));
                if (e.getLink().equals(url)) {
                    e.setSelect(true);
                    playDetail.setDefaultLine(playIndex);
                    // The video address of the current episode is also stored as the cache video
                    // url, so the player has a direct stream without another request.
                    playDetail.setCacheVideoUrl(split2[1]);
                }
                e.setVideoUrl(split2[1]);
                list.add(e);
            }
            // playIndex counts every item, including ones whose list matched nothing, so
            // defaultLine always equals the position of the matching list in episodes.
            playIndex++;
            episodes.add(list);
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }


    /**
     * The url has the form "detailApiUrl" or "detailApiUrl,playUrl". Only the part before the
     * first comma is requested; the full split array goes to the parser to decide the selected
     * episode.
     */
    private Observable<PlayDetail> loadJsonDetail(String url) {
        String[] split = url.split(",");
        return ApiClient.create(DetailApi.class)
                .getDetail(split[0]).flatMap(asJsonObject -> parseJsonDetail(url, split, asJsonObject));
    }

    /**
     * Reads the "video" object for id, name and cover, resolving the cover against jsonUrl so a
     * relative path becomes absolute. "playlists" is an object whose entries are lines in
     * iteration order. Each entry's value is an array of arrays, and the first element of each
     * inner array is the episode name. A missing key or a value of the wrong JSON type makes Gson
     * throw, which surfaces as onError.
     */
    private static Observable parseJsonDetail(String url, String[] split, JsonObject asJsonObject) throws Throwable {
        JsonObject json = asJsonObject.getAsJsonObject("video");
        int catId = json.get("id").getAsInt();
        PlayDetail playDetail = new PlayDetail();
        playDetail.setTitle(json.get("name").getAsString());
        playDetail.setCover(UrlResolver.resolve(ApiConfig.jsonUrl, json.get("cover").getAsString()));
        playDetail.setLink(url);
        // With no comma, or with more than one comma, split.length is not 2, so no play link is
        // set and no episode can be selected.
        if (split.length == 2) {
            playDetail.setPlayLink(split[1]);
        }
        List<List<Episode>> episodes = new ArrayList<>();
        JsonObject playlists = json.getAsJsonObject("playlists");
        int playIndex = 0;
        for (Map.Entry<String, JsonElement> stringJsonElementEntry : playlists.entrySet()) {
            List<Episode> list = new ArrayList<>();
            int urlIndex = 0;
            for (JsonElement jsonElement : stringJsonElementEntry.getValue().getAsJsonArray()) {
                Episode e = new Episode();
                // Builds the play address from the video id, the line number and the episode
                // number, all one-based: playIndex is shifted by one and urlIndex is
                // pre-incremented from 0. For id 42, the second line and its third episode, the
                // address is playBaseUrl + "/play/42/2/3".
                String vodUrl = ApiConfig.playBaseUrl + "/play/" + catId + "/" + (playIndex + 1) + "/" + (++urlIndex);
                // The episode link re-packs the detail API address with the play address. Opening
                // the episode therefore sends a two-part url back through loadDetail into this
                // same parser, which then selects it.
                e.setLink(split[0] + "," + vodUrl);
                e.setName(jsonElement.getAsJsonArray().get(0).getAsString());
                if (split.length == 2) {
                    if (split[1].equals(vodUrl)) {
                        e.setSelect(true);
                        playDetail.setNumber(e.getName());
                        playDetail.setDefaultLine(playIndex);
                    }
                }
                list.add(e);
            }
            episodes.add(list);
            playIndex++;
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    /**
     * Each HTML loader follows this pattern: load, parse with a static method, time out after a
     * few seconds and retry through RetryWithDelay.
     */
    private Observable<PlayDetail> loadDetailPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseDetailPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Takes the title from the alt text of the poster image inside div#container. Each div.movurl
     * under div.main0 is one line, and its li anchors are the episodes. jsoup's selectFirst
     * returns null when nothing matches, so a page without these blocks throws a
     * NullPointerException that becomes onError. The selected episode also supplies the
     * description, from its anchor's title attribute.
     */
    private static ObservableSource parseDetailPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        Element div = document.selectFirst("div#container");
        Element img = div.selectFirst("img#play_poster_img");
        playDetail.setTitle(img.attr("alt"));
        playDetail.setPlayLink(url);

        Element main0 = div.selectFirst("div.main0");
        Elements movurl = main0.select("div.movurl");
        List<List<Episode>> episodes = new ArrayList<>();
        for (int i = 0; i < movurl.size(); i++) {
            List<Episode> list = new ArrayList<>();
            Elements li = movurl.get(i).select("li");
            for (Element element : li) {
                Element a = element.selectFirst("a");
                Episode e = new Episode();
                e.setLink(ApiConfig.detailUrl + a.attr("href"));
                e.setName(a.text());
                boolean equals = e.getLink().equals(url);
                if (equals) {
                    e.setSelect(equals);
                    playDetail.setDesc(a.attr("title"));
                    playDetail.setDefaultLine(i);
                }
                list.add(e);
            }
            episodes.add(list);
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    /**
     * Uses an 8 second timeout instead of the 5 seconds used by the other page loaders.
     */
    private Observable<PlayDetail> loadPanelPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parsePanelPage(url, document))
                .timeout(8, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads a single line: only the first div.module-play-list inside div#panel2 is used, which is
     * why defaultLine is always 0 when an episode matches. The title is not set here.
     */
    private static ObservableSource parsePanelPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Element panel2 = document.selectFirst("div#panel2");
        Element content = panel2.selectFirst("div.module-play-list");
        List<List<Episode>> episodes = new ArrayList<>();
        List<Episode> list = new ArrayList<>();
        Elements a = content.select("div.module-play-list-content").select("a");
        for (Element element : a) {
            Episode e = new Episode();
            e.setLink(ApiConfig.panelUrl + element.attr("href"));
            if (e.getLink().equals(url)) {
                e.setSelect(true);
                playDetail.setNumber(element.text());
                playDetail.setDefaultLine(0);
            }
            e.setName(element.text());
            list.add(e);
        }

        episodes.add(list);
        // Derives the parse link from the page url by dropping ".html" and swapping the "vodwatch"
        // path part, so ".../vodwatch/12-1-3.html" becomes ".../_senfun_plays/12-1-3".
        // String.replace changes every occurrence, not only the first.
        String s = url.replace(".html", "").replace("vodwatch", "_senfun_plays");
        playDetail.setParseVideoLink(s);
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadTabPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseTabPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Each div.module-player-list is one line, and its anchors under div.scroll-content are the
     * episodes. The module counter advances for every block, even one with no anchors, and every
     * block's list is added. As a result defaultLine always indexes the matching list in episodes.
     * With no blocks the result carries an empty episode list.
     */
    private static ObservableSource parseTabPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Elements modulePlayListPage = document.select("div.module-player-list");
        int module = 0;
        List<List<Episode>> episodes = new ArrayList<>();
        if (StringUtils.isNotEmpty(modulePlayListPage)) {
            for (Element itemIndex : modulePlayListPage) {
                List<Episode> list = new ArrayList<>();
                Elements content = itemIndex.select("div.scroll-content").select("a");
                for (Element element : content) {
                    Episode e = new Episode();
                    e.setLink(ApiConfig.moduleUrl + element.attr("href"));
                    if (e.getLink().equals(url)) {
                        e.setSelect(true);
                        playDetail.setNumber(element.text());
                        playDetail.setDefaultLine(module);
                    }
                    e.setName(element.text());
                    list.add(e);

                }
                ++module;
                episodes.add(list);
            }
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    /**
     * The base address is taken from the requested url, so links rebuilt from relative hrefs keep
     * the same scheme and host for both scroll prefixes.
     */
    private Observable<PlayDetail> loadScrollPage(String url) {
        String baseUrl = UrlUtils.extractBaseUrl(url);
        return DocumentLoader.load(url)
                .flatMap(document -> parseScrollPage(url, baseUrl, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Unlike parseTabPage, each div.scroll-content block is itself a line, and hrefs are prefixed
     * with the base address extracted from the url instead of a fixed ApiConfig value.
     */
    private static ObservableSource parseScrollPage(String url, String baseUrl, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Elements modulePlayListPage = document.select("div.scroll-content");
        int module = 0;
        List<List<Episode>> episodes = new ArrayList<>();
        if (StringUtils.isNotEmpty(modulePlayListPage)) {
            for (Element itemIndex : modulePlayListPage) {
                List<Episode> list = new ArrayList<>();
                Elements content = itemIndex.select("a");
                for (Element element : content) {
                    Episode e = new Episode();
                    e.setLink(baseUrl + element.attr("href"));
                    if (e.getLink().equals(url)) {
                        e.setSelect(true);
                        playDetail.setNumber(element.text());
                        playDetail.setDefaultLine(module);
                    }
                    e.setName(element.text());
                    list.add(e);

                }
                ++module;
                episodes.add(list);
            }
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }


    private Observable<PlayDetail> loadSublistPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseSublistPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Each div#sublist block is a line, and each li's first anchor an episode. An li without an
     * anchor throws a NullPointerException.
     */
    private static ObservableSource parseSublistPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Elements sublist = document.select("div#sublist");
        int module = 0;
        List<List<Episode>> episodes = new ArrayList<>();
        if (StringUtils.isNotEmpty(sublist)) {
            for (Element itemIndex : sublist) {
                List<Episode> list = new ArrayList<>();
                Elements lis = itemIndex.select("li");
                for (Element li : lis) {
                    Element a = li.selectFirst("a");
                    // Anchors whose text contains the literal shown are dropped, so they never
                    // become episodes or selection candidates.
                    if (!a.text().contains("更多")) {
                        Episode e = new Episode();
                        e.setLink(ApiConfig.sublistUrl + a.attr("href"));
                        if (e.getLink().equals(url)) {
                            e.setSelect(true);
                            playDetail.setNumber(a.text());
                            playDetail.setDefaultLine(module);
                        }
                        e.setName(a.text());
                        list.add(e);
                    } else {
                        continue;
                    }
                }
                ++module;
                episodes.add(list);
            }
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadPlayerListPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parsePlayerListPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * When the page has no div.playerlist, the result carries only the play link and setEpisodes
     * is never called. Otherwise each block's li anchors form one line, and the block counter
     * gives defaultLine for the matching episode.
     */
    private static ObservableSource parsePlayerListPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Elements playerList = document.select("div.playerlist");
        if (playerList != null && playerList.size() > 0) {
            List<List<Episode>> episodes = new ArrayList<>();
            int module = 0;
            if (StringUtils.isNotEmpty(playerList)) {
                for (Element itemIndex : playerList) {
                    List<Episode> list = new ArrayList<>();
                    Elements lis = itemIndex.select("li");
                    for (Element li : lis) {
                        Element a = li.selectFirst("a");
                        Episode e = new Episode();
                        e.setLink(ApiConfig.playerListUrl + a.attr("href"));
                        e.setName(a.text());
                        if (e.getLink().equals(url)) {
                            e.setSelect(true);
                            playDetail.setNumber(e.getName());
                            playDetail.setDefaultLine(module);
                        }
                        list.add(e);
                    }
                    ++module;
                    episodes.add(list);
                }
            }
            playDetail.setEpisodes(episodes);
            return Observable.just(playDetail);
        } else {
            return Observable.just(playDetail);
        }
    }

    private Observable<PlayDetail> loadPlayxPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parsePlayxPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Blocks under div#playsx that contain no li are skipped without advancing module, so
     * defaultLine counts only kept blocks. With blocks [empty, A, B] and the match in B,
     * defaultLine is 1, which is B's index in episodes. Every episode gets an explicit select
     * flag, true or false.
     */
    private static ObservableSource parsePlayxPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Elements playsx = document.select("div#playsx");

        List<List<Episode>> episodes = new ArrayList<>();

        int module = 0;

        for (int i = 0; i < playsx.size(); i++) {
            if (!StringUtils.isEmpty(playsx.get(i).select("li"))) {
                List<Episode> list = new ArrayList<>();
                Elements lis = playsx.get(i).select("li");
                for (Element li : lis) {
                    Element a = li.selectFirst("a");
                    Episode e = new Episode();
                    e.setLink(ApiConfig.playxUrl + a.attr("href"));
                    boolean equals = e.getLink().equals(url);
                    if (equals) {
                        playDetail.setDefaultLine(module);
                    }
                    e.setSelect(equals);
                    e.setName(a.text());
                    list.add(e);
                }
                ++module;
                episodes.add(list);
            }
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadPlaylistPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parsePlaylistDivPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Every div.playlist becomes a line, including one without li elements, so episodes and
     * defaultLine follow page order one to one.
     */
    private static ObservableSource parsePlaylistDivPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Elements playsx = document.select("div.playlist");
        List<List<Episode>> episodes = new ArrayList<>();
        int module = 0;
        for (Element pl : playsx) {
            List<Episode> list = new ArrayList<>();
            Elements li = pl.select("li");
            for (Element it : li) {
                Element a = it.selectFirst("a");
                Episode e = new Episode();
                e.setLink(ApiConfig.playlistUrl + a.attr("href"));
                e.setName(a.text());
                if (e.getLink().equals(url)) {
                    e.setSelect(true);
                    playDetail.setNumber(e.getName());
                    playDetail.setDefaultLine(module);
                }
                list.add(e);
            }
            episodes.add(list);
            ++module;
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadTabBtmPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseTabBtmPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * A page with no ul.fed-tabs-btm returns a PlayDetail with only its play link. Otherwise each
     * tab list is one line.
     */
    private static ObservableSource parseTabBtmPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        List<List<Episode>> episodes = new ArrayList<>();
        Elements tabs = document.select("ul.fed-tabs-btm");
        if (tabs == null || tabs.size() < 1) {
            return Observable.just(playDetail);
        }

        int module = 0;
        for (Element tab : tabs) {
            List<Episode> list = new ArrayList<>();
            Elements li = tab.select("li");
            for (Element it : li) {
                Episode e = new Episode();
                String href = it.selectFirst("a").attr("href");
                boolean equals;
                // An anchor with an empty href is treated as the current episode, so it is
                // selected without comparing links. Its stored link is then tabBtmUrl alone. If
                // several anchors qualify, the last one sets number and defaultLine.
                if (StringUtils.isEmpty(href)) {
                    equals = true;
                } else {
                    equals = url.equals(ApiConfig.tabBtmUrl + href);
                }
                if (equals) {
                    e.setSelect(true);
                    playDetail.setNumber(it.selectFirst("a").text());
                    playDetail.setDefaultLine(module);
                }
                e.setName(it.selectFirst("a").text());
                e.setLink(ApiConfig.tabBtmUrl + href);
                list.add(e);
            }
            ++module;
            episodes.add(list);
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadMain0Page(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseMain0Page(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Requires a div#main0 element. Its ul children that contain no li are skipped without
     * advancing module, the same rule as parsePlayxPage, so defaultLine indexes the kept lines.
     */
    private static ObservableSource parseMain0Page(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Elements main0 = document.selectFirst("div#main0").select("ul");

        List<List<Episode>> episodes = new ArrayList<>();

        int module = 0;

        for (int i = 0; i < main0.size(); i++) {
            if (!StringUtils.isEmpty(main0.get(i).select("li"))) {
                List<Episode> list = new ArrayList<>();
                Elements lis = main0.get(i).select("li");
                for (Element li : lis) {
                    Element a = li.selectFirst("a");
                    Episode e = new Episode();
                    e.setLink(ApiConfig.main0Url + a.attr("href"));
                    boolean equals = e.getLink().equals(url);
                    if (equals) {
                        playDetail.setDefaultLine(module);
                    }
                    e.setSelect(equals);
                    e.setName(a.text());
                    list.add(e);
                }
                ++module;
                episodes.add(list);
            }
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadPlaylistUlPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parsePlaylistUlPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads the ul lists inside the first div.playlist only. When there is exactly one ul that is
     * empty, or that holds one li containing the marker text, the page is treated as having no
     * episodes and a bare PlayDetail is returned.
     */
    private static ObservableSource parsePlaylistUlPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Elements playsh = document.selectFirst("div.playlist").select("ul");
        if (StringUtils.isNotEmpty(playsh) && playsh.size() == 1) {
            Elements li = playsh.get(0).select("li");
            if (StringUtils.isEmpty(li)) {
                return Observable.just(playDetail);
            }
            if (li.size() == 1 && li.get(0).text().contains("提取密码")) {
                return Observable.just(playDetail);
            }
        }
        List<List<Episode>> episodes = new ArrayList<>();

        // Each ul with entries becomes a line, except a ul whose single entry contains the marker
        // text. Here defaultLine takes the raw ul index i, which also counts uls skipped above.
        for (int i = 0; i < playsh.size(); i++) {
            Elements li = playsh.get(i).select("li");
            if (!StringUtils.isEmpty(li)) {
                if (li.size() == 1) {
                    Element liA = li.get(0);
                    if (liA.text().contains("提取密码")) {
                        continue;
                    }
                }
                List<Episode> list = new ArrayList<>();
                Elements lis = playsh.get(i).select("li");
                for (Element it : lis) {
                    Element a = it.selectFirst("a");
                    Episode e = new Episode();
                    e.setLink(ApiConfig.playlistUlUrl + a.attr("href"));
                    boolean equals = e.getLink().equals(url);
                    if (equals) {
                        playDetail.setDefaultLine(i);
                    }
                    e.setSelect(equals);
                    e.setName(a.text());
                    list.add(e);
                }
                // The list is reversed after the selection flags are set, so each line's episode
                // order is the opposite of the page order.
                Collections.reverse(list);
                episodes.add(list);
            }
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadTitlePage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseTitlePage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * The title is the text of the first anchor in div.tit. Each div.movurl is a line. Links
     * always use the iyhdmmUrl prefix, so an episode is selected only when the requested url
     * equals that prefix plus its href. Lines with no anchors are dropped before defaultLine
     * advances, so the index always points into episodes.
     */
    private static ObservableSource parseTitlePage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);
        Element playTitle = document.selectFirst("div.tit").selectFirst("a");
        playDetail.setTitle(playTitle.text());
        Elements elements = document.select("div.movurl");
        List<List<Episode>> episodes = new ArrayList<>();
        int defaultLine = 0;
        for (Element element : elements) {
            List<Episode> list = new ArrayList<>();
            Elements as = element.select("a");
            for (Element element2 : as) {
                Episode e = new Episode();
                e.setLink(ApiConfig.iyhdmmUrl + element2.attr("href"));
                e.setName(element2.text());
                boolean equals = e.getLink().equals(url);
                e.setSelect(equals);
                if (equals) {
                    playDetail.setDefaultLine(defaultLine);
                }
                list.add(e);
            }
            if (StringUtils.isEmpty(list)) {
                continue;
            }
            ++defaultLine;
            episodes.add(list);
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    /**
     * The base address is computed once from the starting url and captured by the lambda. A jump
     * reload calls loadJumpPage again and derives the base from the rewritten url.
     */
    private Observable<PlayDetail> loadJumpPage(String url) {
        String baseUrl = UrlUtils.extractBaseUrl(url);
        return DocumentLoader.load(url)
                .flatMap(document -> parseJumpPage(url, baseUrl, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Instance method because a jump may call loadJumpPage again. The nested load has its own
     * timeout and retry, and its result replaces this one through flatMap.
     */
    private ObservableSource parseJumpPage(String url, String baseUrl, Document document) throws Throwable {
        Element jump = document.selectFirst("div.jump");
        if (jump != null) {
            Element jumpHref = jump.selectFirst("a#href");
            // The rewrite happens only when the page has a jump anchor whose href differs from the
            // current url. Without this check a page linking to itself would be reloaded again.
            if (jumpHref != null && !url.equals(jumpHref.attr("href"))) {
                String jumpUrl = jumpHref.attr("href");
                // swap the "/id/..." part of the current url for the one of the jump target and reload
                String jumpLink = jumpUrl.substring(jumpUrl.lastIndexOf("/id/"), jumpUrl.lastIndexOf("."));
                // For example, a jump href of ".../id/88.html" gives "/id/88". A current url of
                // ".../id/12/sid/1/nid/3.html" then has "/id/12" replaced, giving
                // ".../id/88/sid/1/nid/3.html". Both strings must contain "/id/" before the later
                // marker, otherwise substring throws a StringIndexOutOfBoundsException.
                return loadJumpPage(url.replace(url.substring(url.lastIndexOf("/id/"), url.lastIndexOf("/sid")), jumpLink));
            }
        }

        PlayDetail playDetail = new PlayDetail();

        playDetail.setPlayLink(url);

        // Normal parse path: the title comes from span.fed-play-text, and a page without it throws
        // a NullPointerException.
        Element playTitle = document.selectFirst("span.fed-play-text");

        playDetail.setTitle(playTitle.text());

        int lineIndex = 0;

        List<List<Episode>> episodes = new ArrayList<>();

        // Each matching div is one line. Only the last ul inside it supplies episodes, so a div
        // with no ul throws an IndexOutOfBoundsException.
        Elements elements = document.select("div[class*=fed-play-item fed-drop-item]");
        for (Element element : elements) {
            Elements as = element.select("ul");
            List<Episode> list = new ArrayList<>();
            Elements items = as.get(as.size() - 1).select("a");
            for (Element item : items) {
                // Anchors whose text is exactly "..." are skipped, so they are neither listed nor
                // compared with the url.
                if ("...".equals(item.text())) {
                    continue;
                }
                Episode e = new Episode();
                String link = baseUrl + item.attr("href");
                boolean equals = link.equals(url);
                if (equals) {
                    playDetail.setDefaultLine(lineIndex);
                }
                e.setName(item.text());
                e.setLink(link);
                e.setSelect(equals);
                list.add(e);
            }

            episodes.add(list);
            lineIndex++;
        }

        playDetail.setEpisodes(episodes);

        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadLeoPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseLeoPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Builds a single flat episode list with setEpisode rather than setEpisodes, and clears the
     * lines with null. Items are read from the first ul.leo-play-num only, and li entries whose
     * text is exactly "..." are skipped. The description comes from p.leo-color-e, and a missing
     * element there throws.
     */
    private static ObservableSource parseLeoPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();

        playDetail.setPlayLink(url);

        Elements elements = document.selectFirst("ul.leo-play-num").select("li");

        List<Episode> episodes = new ArrayList<>();

        for (int i = 0; i < elements.size(); i++) {
            Episode episode = new Episode();
            Element item = elements.get(i);
            if ("...".equals(item.text())) {
                continue;
            }
            String link = ApiConfig.leoUrl + item.selectFirst("a").attr("href");
            boolean equals = link.equals(url);
            episode.setName(item.selectFirst("a").text());
            episode.setLink(link);
            episode.setSelect(equals);
            episodes.add(episode);
        }

        Element desc = document.selectFirst("p.leo-color-e");
        playDetail.setDesc(desc.text());

        playDetail.setLines(null);
        // The list is reversed after selection flags are set, so the displayed order is the
        // opposite of the page order. No defaultLine is set here.
        Collections.reverse(episodes);
        playDetail.setEpisode(episodes);

        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadTabContentPage(String url) {
        String baseUrl = UrlUtils.extractBaseUrl(url);
        return DocumentLoader.load(url)
                .flatMap(document -> parseTabContentPage(url, baseUrl, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Scans every div.container for an a.ff-text. Later matches overwrite earlier ones, so the
     * last container with such an anchor gives the title.
     */
    private static ObservableSource parseTabContentPage(String url, String baseUrl, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();

        playDetail.setPlayLink(url);

        Elements containers = document.select("div.container");
        for (Element div : containers) {
            Element title = div.selectFirst("a.ff-text");
            if (title != null) {
                playDetail.setTitle(title.text());
            }
        }

        Element tabContent = document.selectFirst("div.tab-content");
        // Each ul.list-unstyled inside the first div.tab-content is a line, and its li.col-md-2
        // items are the episodes. lineIndex advances for every ul, including one left empty after
        // skipping "..." items, so defaultLine always matches the list's position.
        Elements elements = tabContent.select("ul.list-unstyled");

        List<List<Episode>> lists = new ArrayList<>();

        int lineIndex = 0;
        for (Element element : elements) {
            Elements ul = element.select("li.col-md-2");
            List<Episode> episodes = new ArrayList<>();

            for (int i = 0; i < ul.size(); i++) {
                Episode episode = new Episode();
                Element item = ul.get(i);
                if ("...".equals(item.text())) {
                    continue;
                }
                String link = baseUrl + item.selectFirst("a").attr("href");
                boolean equals = link.equals(url);
                if (equals) {
                    playDetail.setDefaultLine(lineIndex);
                }
                episode.setName(item.selectFirst("a").text());
                episode.setLink(link);
                episode.setSelect(equals);
                episodes.add(episode);
            }
            lineIndex++;
            lists.add(episodes);
        }

        // The description is a copy of the title because this layout is not read for a separate
        // description.
        playDetail.setDesc(playDetail.getTitle());

        playDetail.setEpisodes(lists);

        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadLeoNumPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseLeoNumPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Builds one flat episode list from the first ul.leo-play-num. The other ul.leo-play-num
     * blocks are treated as alternative sources for the same episode. lines starts with the
     * current url, then takes the li at the same position from each other block.
     */
    private static ObservableSource parseLeoNumPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();

        playDetail.setPlayLink(url);

        Element playTitle = document.selectFirst("font.leo-left");
        playDetail.setTitle(playTitle.text());

        Elements elements = document.select("ul.leo-play-num");
        List<Episode> episodes = new ArrayList<>();
        List<String> lines = new ArrayList<>();

        Elements episodeList = elements.get(0).select("li");
        int defaultLineIndex = 0;
        // defaultLineIndex is the raw li index i, counting skipped "..." items, so it refers to
        // the same position in the other blocks. If the current episode is the fourth li, i is 3
        // and each other block with more than three li contributes its fourth link.
        for (int i = 0; i < episodeList.size(); i++) {
            Episode episode = new Episode();
            Element item = episodeList.get(i);
            if ("...".equals(item.text())) {
                continue;
            }
            String link = ApiConfig.leoNumUrl + item.selectFirst("a").attr("href");
            boolean equals = link.equals(url);
            if (equals) {
                lines.add(url);
                // If no episode matches, defaultLineIndex stays 0 and lines receives the first
                // link of each other block, without the current url.
                defaultLineIndex = i;
            }
            episode.setName(item.selectFirst("a").text());
            episode.setLink(link);
            episode.setSelect(equals);
            episodes.add(episode);
        }

        // Removing the first block from the jsoup Elements list, which is a mutable ArrayList,
        // leaves only the alternative sources for the loop below.
        if (elements.size() > 1) {
            elements.remove(0);
            for (Element element : elements) {
                Element ul = element.selectFirst("ul");
                Elements li = ul.select("li");
                if (li.size() > defaultLineIndex) {
                    Element e = li.get(defaultLineIndex);
                    String line = ApiConfig.leoNumUrl + e.selectFirst("a").attr("href");
                    lines.add(line);
                }
            }
        }

        playDetail.setDesc(playDetail.getTitle());

        playDetail.setLines(lines);

        playDetail.setEpisode(episodes);

        return Observable.just(playDetail);
    }


    private Observable<PlayDetail> loadPlayTitlePage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parsePlayTitlePage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    private static ObservableSource parsePlayTitlePage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();

        playDetail.setPlayLink(url);

        Element div = document.selectFirst("div.playtitle");

        Elements a = div.select("a");

        playDetail.setTitle(a.text());
        Element neirong1 = document.selectFirst("div.neirong1");
        Elements neirongs = neirong1.select("div.ol-content");

        List<List<Episode>> episodes = new ArrayList<>();

        int lineIndex = 0;

        for (int i = 0; i < neirongs.size(); i++) {
            Elements lis = neirongs.get(i).select("li");
            if (StringUtils.isEmpty(lis)) {
                continue;
            }
            List<Episode> list = new ArrayList<>();
            Iterator liIterator = lis.iterator();

            while (liIterator.hasNext()) {
                Element liItem = (Element) liIterator.next();
                Episode episode = new Episode();
                if ("...".equals(liItem.text())) {
                    continue;
                }
                String link = ApiConfig.dm233Url + liItem.selectFirst("a").attr("href");
                episode.setLink(link);
                boolean equals = episode.getLink().equals(url);
                if (equals) {
                    playDetail.setDefaultLine(lineIndex);
                }
                episode.setSelect(equals);
                episode.setName(liItem.selectFirst("a").text());
                list.add(episode);
            }

            lineIndex++;

            episodes.add(list);
        }

        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadMovurlsPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseMovurlsPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    private static ObservableSource parseMovurlsPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(url);

        if (url.contains("www.")) {
            Elements main0 = document.select("div.movurls");
            List<Episode> episodes = new ArrayList<>();
            List<String> lines = new ArrayList<>();

            Elements episodeList = main0.get(0).select("li");

            int defaultLineIndex = 0;
            for (int i = 0; i < episodeList.size(); i++) {
                Episode episode = new Episode();
                Element item = episodeList.get(i);
                if ("...".equals(item.text())) {
                    continue;
                }
                String link = ApiConfig.movurlUrl + item.selectFirst("a").attr("href");
                boolean equals = link.equals(url);
                if (equals) {
                    lines.add(url);
                    defaultLineIndex = i;
                }
                episode.setName(item.selectFirst("a").text());
                episode.setLink(link);
                episode.setSelect(equals);
                episodes.add(episode);
            }

            if (main0.size() > 1) {
                main0.remove(0);
                for (Element element : main0) {
                    Elements li = element.select("li");
                    if (li.size() > defaultLineIndex) {
                        Element e = li.get(defaultLineIndex);
                        String line = ApiConfig.movurlUrl + e.selectFirst("a").attr("href");
                        lines.add(line);
                    }
                }
            }

            // The title is never set in this parser, so the description copies whatever title
            // PlayDetail starts with.
            playDetail.setDesc(playDetail.getTitle());

            playDetail.setLines(lines);

            playDetail.setEpisode(episodes);
            return Observable.just(playDetail);
        }

        // Other layout: the blocks are div.am-tab-panel, episodes come from their ul.mvlist, and
        // links use iyhdmmUrl as the prefix. The page needs at least one panel, otherwise get(0)
        // throws.
        Elements mvlist = document.select("div.am-tab-panel");

        List<Episode> episodes = new ArrayList<>();
        List<String> lines = new ArrayList<>();

        Elements episodeList = mvlist.get(0).selectFirst("ul.mvlist").select("li");
        int defaultLineIndex = 0;
        for (int i = 0; i < episodeList.size(); i++) {
            Episode episode = new Episode();
            Element item = episodeList.get(i);
            if ("...".equals(item.text())) {
                continue;
            }
            String link = ApiConfig.iyhdmmUrl + item.selectFirst("a").attr("href");
            boolean equals = link.equals(url);
            if (equals) {
                lines.add(url);
                defaultLineIndex = i;
            }
            episode.setName(item.selectFirst("a").text());
            episode.setLink(link);
            episode.setSelect(equals);
            episodes.add(episode);
        }

        if (mvlist.size() > 1) {
            mvlist.remove(0);
            for (Element element : mvlist) {
                Element ul = element.selectFirst("ul.mvlist");
                Elements li = ul.select("li");
                if (li.size() > defaultLineIndex) {
                    Element e = li.get(defaultLineIndex);
                    String line = ApiConfig.iyhdmmUrl + e.selectFirst("a").attr("href");
                    lines.add(line);
                }
            }
        }

        playDetail.setDesc(playDetail.getTitle());

        playDetail.setLines(lines);

        playDetail.setEpisode(episodes);

        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadPlayboPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parsePlayboPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Each anchor in div.playbo yields one line address. The address is a fixed player prefix
     * followed by the id taken from the onclick attribute: an onclick of "changeplay('abc');"
     * contributes "abc". The first line becomes the play link, falling back to the page url when
     * there are no anchors.
     */
    private static ObservableSource parsePlayboPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();

        List<String> lines = new ArrayList<>();
        Element playbo = document.selectFirst("div.playbo");
        Elements a = playbo.select("a");

        for (Element element : a) {
            String s = "http://txup.075869.com/?vid=" + element.attr("onclick")
                    .replace("changeplay('", "")
                    .replace("');", "");
            lines.add(s);
        }

        playDetail.setLines(lines);
        if (StringUtils.isNotEmpty(lines)) {
            playDetail.setPlayLink(lines.get(0));
        } else {
            playDetail.setPlayLink(url);
        }

        // The title is the full text of div.tit. Episodes come from li anchors in div#playlists
        // inside div.plist, prefixed with dmzjcUrl, and form one flat list with no default line. A
        // missing element in this chain throws a NullPointerException.
        Element div = document.selectFirst("div.tit");
        playDetail.setTitle(div.text());
        Element plist = document.selectFirst("div.plist");
        Element playlists = plist.selectFirst("div#playlists");
        Elements li = playlists.select("li");
        List<Episode> episodes = new ArrayList<>();
        for (Element element : li) {
            Episode e = new Episode();
            e.setLink(ApiConfig.dmzjcUrl + element.selectFirst("a").attr("href"));
            e.setName(element.selectFirst("a").text());
            e.setSelect(e.getLink().equals(url));
            episodes.add(e);
        }
        playDetail.setEpisode(episodes);
        playDetail.setDesc(playDetail.getTitle());
        playDetail.setLink(url);
        return Observable.just(playDetail);
    }

    /**
     * Forwards both arguments unchanged to AccountService and returns its Observable, adding no
     * timeout or retry.
     */
    public Observable<List<Comment>> loadComments(String videoHref, String lastCommentId) {
        return ApiClient.create(AccountService.class)
                .getCommentsByLink(videoHref, lastCommentId);
    }

    /**
     * Forwards the five arguments unchanged and in the same order to AccountService.addHistory and
     * returns its Observable, with no timeout or retry.
     */
    public Observable<ApiResult> submitFeedback(String nick, String contact, String bankName, String username, String mail) {
        return ApiClient.create(AccountService.class)
                .addHistory(nick, contact, bankName, username, mail);
    }

    private Observable<PlayDetail> loadAlbumPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseAlbumPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The title comes from h1.title, the episodes from li.swiper-slide items inside
     * div.albumSelect, and the description from p.des. The result is one flat list. lines holds
     * the requested url only when one of the episodes matches it, and otherwise stays empty. No
     * default line is set.
     */
    private static ObservableSource parseAlbumPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();

        Element title = document.selectFirst("h1.title");
        playDetail.setTitle(title.text());

        playDetail.setPlayLink(url);

        List<Episode> episodes = new ArrayList<>();
        List<String> lines = new ArrayList<>();

        Element albumSelect = document.selectFirst("div.albumSelect");
        Elements episodeList = albumSelect.select("li.swiper-slide");
        for (int i = 0; i < episodeList.size(); i++) {
            Episode episode = new Episode();
            Element item = episodeList.get(i);
            if ("...".equals(item.text())) {
                continue;
            }
            String link = ApiConfig.albumUrl + item.selectFirst("a").attr("href");
            boolean equals = link.equals(url);
            if (equals) {
                lines.add(url);
            }
            episode.setName(item.selectFirst("a").text());
            episode.setLink(link);
            episode.setSelect(equals);
            episodes.add(episode);
        }


        Element p = document.selectFirst("p.des");
        playDetail.setDesc(p.text());

        playDetail.setLines(lines);
        playDetail.setEpisode(episodes);
        return Observable.just(playDetail);
    }

    private Observable<PlayDetail> loadEpisodeListPage(String url) {
        return DocumentLoader.load(url)
                .flatMap(document -> parseEpisodeListPage(url, document))
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Each ul.video_detail_episode with at least one li is a line, and every anchor in it is an
     * episode. Blocks without li are skipped, but defaultLine takes the raw block index i, which
     * counts skipped blocks as well. Hrefs are used as absolute links without a prefix, and only a
     * matching episode has its select flag set explicitly.
     */
    private static ObservableSource parseEpisodeListPage(String url, Document document) throws Throwable {
        PlayDetail playDetail = new PlayDetail();

        Element cardTitle = document.selectFirst("h5.card-title");
        playDetail.setTitle(cardTitle.text());

        playDetail.setPlayLink(url);

        Elements elements = document.select("ul.video_detail_episode");

        List<List<Episode>> episodes = new ArrayList<>();

        for (int i = 0; i < elements.size(); i++) {
            Elements li = elements.get(i).select("li");
            if (StringUtils.isEmpty(li)) {
                continue;
            }
            List<Episode> list = new ArrayList<>();
            Elements eliments = elements.get(i).select("a");
            for (Element element : eliments) {
                Episode episode = new Episode();
                // An http href is rewritten to https before comparison, so only an https url can
                // match an episode.
                episode.setLink(element.attr("href").replaceFirst("^http://", "https://"));
                episode.setName(element.text());
                boolean equals = episode.getLink().equals(url);
                if (equals) {
                    episode.setSelect(equals);
                    playDetail.setDefaultLine(i);
                }
                list.add(episode);
            }

            episodes.add(list);
        }
        playDetail.setEpisodes(episodes);
        return Observable.just(playDetail);
    }
}
