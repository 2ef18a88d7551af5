/*
 * Builds one page of an anime listing from a list URL and returns it as an RxJava Observable of
 * PagedResults. loadAnimeList matches the URL's prefix against ApiConfig site roots to pick a
 * loader. Each loader rewrites the URL for the requested page, fetches HTML through DocumentLoader
 * and flatMaps the Document into a parser that fills AnimeItem entries and sets hasMore. One
 * branch falls back to a remote search API through ApiClient when its page cannot be fetched or
 * parsed. The page number is 1-based, and page 1 usually leaves the URL unchanged.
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

import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.DetailApi;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.search.AnimePreview;
import video.zzjdev.info.mvp.model.entity.search.ApiResponse;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.StringUtils;
import com.privenix.core.http.remote.client.ApiClient;

public class SiteListModel {

    /**
     * Entry point for paging. The prefix checks run in order, so the first matching site root
     * wins. Any URL that matches none goes to the underscore-suffix loader, and an empty URL
     * yields an error Observable without any request.
     */
    public Observable<PagedResults<AnimeItem>> loadAnimeList(String url, final int requestPage) {
        Observable<PagedResults<AnimeItem>> task;
        if (StringUtils.isEmpty(url)) {
            task = Observable.error(new Exception("数据异常"));
        } else if (url.startsWith(ApiConfig.iyhdmmUrl)) {
            task = loadPageSizeList(url, requestPage);
        } else if (url.startsWith(ApiConfig.yhdmIoUrl)) {
            task = loadPageSizeList(url, requestPage);
        } else if (url.startsWith(ApiConfig.dm233Url)) {
            task = loadDashList(url, requestPage);
        } else if (url.startsWith(ApiConfig.nicotvBetUrl)) {
            task = loadOrderList(url, requestPage);
        } else if (url.startsWith(ApiConfig.videoSiteUrl)) {
            task = loadUpdateList(url, requestPage);
        } else if (url.startsWith(ApiConfig.vodListSiteUrl) || url.startsWith(ApiConfig.yhw857Url)) {
            task = loadDramaList(url, requestPage);
        } else if (url.startsWith(ApiConfig.pagedQuerySiteUrl)) {
            task = loadQueryPage(url, requestPage);
        } else if (url.startsWith(ApiConfig.suffixPageSiteUrl) || url.startsWith(ApiConfig.dm539Url)) {
            task = loadSuffixPage(url, requestPage);
        } else if (url.startsWith(ApiConfig.webParseSiteUrl)) {
            task = DocumentLoader.load(url).flatMap(document -> parseMoreList(url, document));
        } else if (url.startsWith(ApiConfig.labelPageSiteUrl)) {
            // The label site uses two paging schemes. With a dash, everything after the first dash
            // is replaced, so "a-1.html" at page 3 becomes "a-3.html". Without a dash,
            // "site/label/x.html" at page 3 becomes "site/label/x/3.html" and then "site/x/3.html"
            // once "/label" is removed.
            String mUrl = url;
            if (url.contains("-")) {
                if (requestPage > 1) {
                    mUrl = mUrl.split("-")[0] + "-" + requestPage + ".html";
                }
            } else {
                if (requestPage > 1) {
                    mUrl = mUrl.replace(".html", "/" + requestPage + ".html").replace("/label", "");
                }
            }
            // The lambda needs an effectively final copy of the rewritten URL.
            String finalMUrl = mUrl;
            task = DocumentLoader.load(mUrl).flatMap(document -> parseMoreListPage(finalMUrl, document));
        } else {
            task = loadUnderscoreList(url, requestPage);
        }

        // Each chain emits a single result, so that result, including any fallback request, must
        // arrive within 5 seconds of subscription or the stream fails with a timeout.
        return task.timeout(5, TimeUnit.SECONDS);
    }

    /**
     * The URL passed to WebParse.getInstance selects the parser. This method and the next two do
     * the same thing and differ only in which loader calls them.
     */
    private static ObservableSource parseMoreList(String url, Document document) throws Throwable {
        return Observable.just(WebParse.getInstance(url).moreListData(document));
    }

    private static ObservableSource parseMoreListPage(String url, Document document) throws Throwable {
        return Observable.just(WebParse.getInstance(url).moreListData(document));
    }

    /**
     * Page n > 1 inserts "_n" before ".html", so "list.html" at page 2 becomes "list_2.html". This
     * only works if the URL contains ".html".
     */
    private Observable<PagedResults<AnimeItem>> loadSuffixPage(String url, final int requestPage) {
        if (requestPage > 1) {
            url = url.replace(".html", "_" + requestPage + ".html");
        }
        String finalUrl1 = url;
        return DocumentLoader.load(url).flatMap(document -> parseWebListData(finalUrl1, document));
    }

    private static ObservableSource parseWebListData(String finalUrl1, Document document) throws Throwable {
        return Observable.just(WebParse.getInstance(finalUrl1).moreListData(document));
    }

    /**
     * The site root is taken from the URL so that relative links and images resolve against the
     * host that was actually requested. Page 3 turns "list---.html" into "list3---.html", and page
     * 1 or lower keeps the URL as is.
     */
    private Observable<PagedResults<AnimeItem>> loadDramaList(String url, final int requestPage) {
        String localSiteHost = UrlUtils.extractBaseUrl(url);
        String realUrl = requestPage <= 1 ? url : url.replace("---.html", requestPage + "---.html");
        return DocumentLoader.load(realUrl).flatMap(document -> parseVodList(localSiteHost, document));
    }

    /**
     * Reads the thumbnail anchors inside the first ul.myui-vodlist: link from href, title from
     * title, and image from data-original. The span.pic-text badge is optional and sets the update
     * text only when present. hasMore is true whenever this page produced at least one item.
     */
    private static ObservableSource parseVodList(String localSiteHost, Document document) throws Throwable {
        PagedResults<AnimeItem> animeList = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        Element animelist = document.selectFirst("ul.myui-vodlist");
        Elements alist = animelist.select("a.myui-vodlist__thumb");
        for (Element e : alist) {
            AnimeItem item = new AnimeItem();
            item.setLink(localSiteHost + e.attr("href"));
            item.setTitle(e.attr("title"));
            Element txt = e.selectFirst("span.pic-text");
            if (StringUtils.isNotEmpty(txt)) {
                item.setUpdate(txt.text());
            }
            String data = e.attr("data-original");
            data = UrlResolver.resolve(localSiteHost, data);
            item.setImg(data);
            animeItems.add(item);
        }
        animeList.setResults(animeItems);
        animeList.setHasMore(StringUtils.isNotEmpty(animeItems));
        return Observable.just(animeList);
    }

    /**
     * Later pages add a zero-based page index with a fixed size of 24, so page 3 appends
     * ".html&pagesize=24&pageindex=2".
     */
    private Observable<PagedResults<AnimeItem>> loadPageSizeList(String url, final int requestPage) {
        String realUrl = requestPage <= 1 ? url : url + ".html&pagesize=24&pageindex=" + (requestPage - 1);
        return DocumentLoader.load(realUrl).flatMap(document -> parseListBlock(document));
    }

    /**
     * Each li.item inside div.list gives one entry. The image URL is cut out of the inline style
     * by removing the "background-image:url('" and "')" wrapper, then resolved against
     * ApiConfig.iyhdmmUrl. hasMore is true whenever the page is not empty.
     */
    private static ObservableSource parseListBlock(Document document) throws Throwable {
        PagedResults<AnimeItem> animeList = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        Element animelist = document.selectFirst("div.list");
        Elements alist = animelist.select("li.item");
        for (Element e : alist) {
            AnimeItem animeItem = new AnimeItem();
            Element mLink = e.select("a").first();
            Element mimg = e.selectFirst("div.imgblock");
            String simg = mimg.attr("style").replace("background-image:url('", "").replace("')", "");
            simg = UrlResolver.resolve(ApiConfig.iyhdmmUrl, simg);
            animeItem.setImg(simg);
            animeItem.setLink(ApiConfig.iyhdmmUrl + mLink.attr("href"));
            animeItem.setTitle(mLink.text());
            animeItem.setUpdate(e.selectFirst("div.itemimgtext").text());
            animeItems.add(animeItem);
        }
        animeList.setResults(animeItems);
        animeList.setHasMore(StringUtils.isNotEmpty(animeItems));
        return Observable.just(animeList);
    }

    /**
     * Page 2 turns "x.html" into "x-2.html".
     */
    private Observable<PagedResults<AnimeItem>> loadDashList(String url, final int requestPage) {
        String realUrl = requestPage <= 1 ? url : url.replace(".html", "-" + requestPage + ".html");
        return DocumentLoader.load(realUrl).flatMap(document -> parseStuiVodList(document));
    }

    /**
     * The span.pic-text badge is read without a presence check, unlike parseVodList. Images that
     * do not start with "http" get ApiConfig.dm233Url prepended.
     */
    private static ObservableSource parseStuiVodList(Document document) throws Throwable {
        PagedResults<AnimeItem> animeList = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        Element animelist = document.selectFirst("ul.stui-vodlist");
        Elements alist = animelist.select("div.stui-vodlist__box");
        for (Element e : alist) {
            AnimeItem item = new AnimeItem();
            Element a = e.selectFirst("a");
            item.setLink(ApiConfig.dm233Url + a.attr("href"));
            item.setTitle(a.attr("title"));

            Element txt = a.selectFirst("span.pic-text");
            item.setUpdate(txt.text());
            String data = a.attr("data-original");
            if (!data.startsWith("http")) {
                data = ApiConfig.dm233Url + data;
            }
            item.setImg(data);
            animeItems.add(item);
        }
        animeList.setResults(animeItems);
        // The pager's mobile item shows "current/total". "2/10" gives hasMore true and "10/10"
        // gives false, so the text must contain a slash for ns[1] to exist.
        String num = document.selectFirst("ul.stui-page").selectFirst("li.visible-xs").text();
        String[] ns = num.split("/");
        animeList.setHasMore(!ns[0].equals(ns[1]));
        return Observable.just(animeList);
    }

    /**
     * Default loader for URLs no other branch claims. Paging matches loadSuffixPage: "_n" goes
     * before ".html".
     */
    private Observable<PagedResults<AnimeItem>> loadUnderscoreList(String url, final int requestPage) {
        if (requestPage > 1) {
            url = url.replace(".html", "_" + requestPage + ".html");
        }

        String finalUrl1 = url;
        return DocumentLoader.load(url).flatMap(document -> parseGalleryList(finalUrl1, document));
    }

    private static ObservableSource parseGalleryList(String finalUrl1, Document document) throws Throwable {
        PagedResults<AnimeItem> animeList = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        Element animelist = document.selectFirst("ul.am-gallery");
        Elements alist = animelist.select("li");
        for (Element e : alist) {
            AnimeItem item = new AnimeItem();
            Element a = e.selectFirst("div").selectFirst("a");
            item.setLink(ApiConfig.iyhdmmUrl + a.attr("href"));
            item.setTitle(a.selectFirst("h3").text());

            Element txt = a.selectFirst("div");
            item.setUpdate(txt.text());
            String data = a.selectFirst("img").attr("data-original");
            if (!(data.startsWith("http://") || data.startsWith("https://"))) {
                data = ApiConfig.iyhdmmUrl + data;
            }
            item.setImg(data);
            animeItems.add(item);
        }
        animeList.setResults(animeItems);
        // hasMore compares the pager's "last" link with the URL that was requested. An equal href
        // means this page is the last one. This depends on both being written in the same form.
        String num = document.selectFirst("li.am-pagination-last").selectFirst("a").attr("href");
        animeList.setHasMore(!num.equals(finalUrl1));
        return Observable.just(animeList);
    }

    /**
     * The ".html" is stripped first. Addtime-sorted lists then use "-p-n" paging, so
     * "…order-addtime.html" at page 3 becomes "…order-addtime-p-3.html", while other lists become
     * "…-3.html". The mirror host swap happens after paging, so both hosts get the same path.
     */
    private Observable<PagedResults<AnimeItem>> loadOrderList(String url, final int requestPage) {
        if (requestPage > 1) {
            url = url.replace(".html", "");
            if (url.endsWith("order-addtime")) {
                url = url + "-p-" + requestPage + ".html";
            } else {
                url = url + "-" + requestPage + ".html";
            }
        }
        String realUrl = ApiConfig.useNicotvMirror ? url.replace(ApiConfig.nicotvBetUrl, ApiConfig.nicotvLifeUrl) : url;
        return DocumentLoader.load(realUrl).flatMap(document -> parseUnstyledList(document));
    }

    /**
     * Links and relative images use the same host that useNicotvMirror chose for the request. The
     * watch field comes from span.continu with its whitespace trimmed.
     */
    private static ObservableSource parseUnstyledList(Document document) throws Throwable {
        PagedResults<AnimeItem> animeList = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        Element animelist = document.selectFirst("ul.list-unstyled");
        Elements alist = animelist.select("li");
        for (Element e : alist) {
            AnimeItem item = new AnimeItem();
            Element a = e.selectFirst("a");
            Element img = a.selectFirst("img");
            item.setLink((ApiConfig.useNicotvMirror ? ApiConfig.nicotvLifeUrl : ApiConfig.nicotvBetUrl) + a.attr("href"));
            item.setTitle(img.attr("alt"));
            item.setWatch(a.selectFirst("span.continu").text().trim());
            String data = img.attr("data-original");
            if (!data.startsWith("http")) {
                data = (ApiConfig.useNicotvMirror ? ApiConfig.nicotvLifeUrl : ApiConfig.nicotvBetUrl) + data;
            }
            item.setImg(data);
            animeItems.add(item);
        }
        animeList.setResults(animeItems);
        // This parser always reports more pages, whatever the page contains.
        animeList.setHasMore(true);
        return Observable.just(animeList);
    }

    /**
     * Non-update URLs always get "/n" appended, including "/1" for page 1. Update URLs are used
     * unchanged because that list is treated as a single page.
     */
    private Observable<PagedResults<AnimeItem>> loadUpdateList(String url, final int requestPage) {
        if (!url.contains("update")) {
            url = url + "/" + requestPage;
        }

        String newUrl = url;
        // onErrorResumeNext catches failures from both the fetch and the parser, so an error in
        // either one switches to the API fallback for the same page.
        return DocumentLoader.load(newUrl).flatMap(document -> parseVideoItemList(newUrl, document)).onErrorResumeNext(e -> fallbackLoad(newUrl, requestPage, (Throwable) e));
    }

    private static ObservableSource parseVideoItemList(String newUrl, Document document) throws Throwable {
        PagedResults<AnimeItem> animeList = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        Elements videoItems = document.select("div.video_item");
        for (Element e : videoItems) {
            AnimeItem item = new AnimeItem();
            Element a = e.selectFirst("a");
            Element img = e.selectFirst("img");
            item.setLink(a.attr("href").replaceFirst("^http://", "https://"));
            item.setTitle(a.text());
            String data = img.attr("data-original");
            data = UrlResolver.resolve(ApiConfig.videoSiteUrl, data);
            item.setImg(data);
            item.setUpdate(e.selectFirst("span.video_item--info").text());
            animeItems.add(item);
        }
        animeList.setResults(animeItems);
        // The update list is never paged further. Other lists continue as long as the page was not
        // empty.
        if (newUrl.contains("update")) {
            animeList.setHasMore(false);
        } else {
            animeList.setHasMore(StringUtils.isNotEmpty(animeItems));
        }
        return Observable.just(animeList);
    }

    // When the page cannot be loaded, the list is requested from the fallback host's API instead.
    private ObservableSource fallbackLoad(String newUrl, int requestPage, Throwable e) throws Throwable {
        // The whole rewritten page URL, with its host switched to the fallback root, is passed as
        // the search term to loadApiPage.
        return loadApiPage(newUrl.replace(ApiConfig.videoSiteUrl, ApiConfig.videoSiteFallbackUrl), requestPage);
    }

    private Observable<PagedResults<AnimeItem>> loadQueryPage(String url, final int requestPage) {
        // The query string is always appended, so page 1 requests "?page=1".
        return DocumentLoader.load(url + "?page=" + requestPage).flatMap(document -> parseLi6List(document));
    }

    private static ObservableSource parseLi6List(Document document) throws Throwable {
        PagedResults<AnimeItem> animeList = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        Element animelist = document.selectFirst("ul.ul_li_a6");
        Elements alist = animelist.select("li");
        for (Element e : alist) {
            AnimeItem item = new AnimeItem();
            Element a = e.selectFirst("a");
            Element img = a.selectFirst("img");
            item.setLink(ApiConfig.pagedQuerySiteUrl + a.attr("href"));
            item.setTitle(img.attr("alt"));
            String data = img.attr("src");
            item.setUpdate(img.attr("title"));
            if (!data.startsWith("http")) {
                data = "http:" + data;
            }
            item.setImg(data);
            animeItems.add(item);
        }
        animeList.setResults(animeItems);
        try {

            // The last a.pbutton is taken as the next-page control, and a "page" in its href means
            // another page exists. With no buttons, get(-1) throws, and the catch reports no more
            // pages.
            Elements pbuttons = document.select("a.pbutton");
            Element pbutton = pbuttons.get(pbuttons.size() - 1);

            animeList.setHasMore(pbutton.attr("href").contains("page"));
        } catch (Exception e) {
            animeList.setHasMore(false);
        }
        return Observable.just(animeList);
    }

    /**
     * Requests 30 results per page from the DetailApi search endpoint and maps the response
     * through parseApiResponse.
     */
    private Observable<PagedResults<AnimeItem>> loadApiPage(String word, int page) {
        return ApiClient.create(DetailApi.class)
                .searchVideos(word, page, 30)
                .flatMap(response -> parseApiResponse(response));
    }

    /**
     * Image paths are resolved against the fallback root, and links are built by prepending that
     * root to each item's href. A null or empty video list gives an empty result.
     */
    private static Observable parseApiResponse(ApiResponse<AnimePreview.AnimePreviewItem> listApiResponse) throws Throwable {
        PagedResults<AnimeItem> animeList = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        if (StringUtils.isNotEmpty(listApiResponse.getVideos())) {
            for (AnimePreview.AnimePreviewItem item : listApiResponse.getVideos()) {
                AnimeItem animeItem = new AnimeItem();
                animeItem.setImg(UrlResolver.resolve(ApiConfig.videoSiteFallbackUrl, item.getPicSmall()));
                animeItem.setTitle(item.getTitle());
                animeItem.setLink(ApiConfig.videoSiteFallbackUrl + item.getHref());
                animeItem.setUpdate(item.getNewTitle());
                animeItems.add(animeItem);
            }
        }
        animeList.setResults(animeItems);
        // A full page of 30 matches the requested page size and is taken to mean more results may
        // follow, while 29 or fewer ends paging.
        animeList.setHasMore(animeItems.size() >= 30);

        return Observable.just(animeList);
    }
}
