/*
 * Turns a search keyword or a prepared search URL into one page of SearchItem results wrapped in
 * PagedResults, drawing on many remote sources. searchPage picks a parser by matching the URL
 * against ApiConfig prefixes in a fixed order, and searchByRule chooses between the subject-page
 * search and the remote rule service. Each parser loads either a jsoup Document through
 * DocumentLoader or a typed response through an ApiClient service, then maps that source's markup
 * or JSON onto SearchItem fields and sets hasMore. Many chains add a timeout and RetryWithDelay,
 * and a few fall back to a second source on error.
 */
package video.info.mvp.model;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Response;

import com.google.gson.Gson;
import com.privenix.core.http.remote.client.ApiClient;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.DetailApi;
import video.zzjdev.info.http.api.remote.SearchApi;
import video.zzjdev.info.http.api.remote.SearchService;
import video.zzjdev.info.http.api.remote.UploadApi;
import video.zzjdev.info.http.api.remote.UploadService;
import video.zzjdev.info.http.api.remote.UrlListService;
import video.zzjdev.info.mvp.model.entity.AcgSearchResponse;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.mvp.model.entity.SiteItem;
import video.zzjdev.info.mvp.model.entity.UploadResult;
import video.zzjdev.info.mvp.model.entity.UploadResult2;
import video.zzjdev.info.mvp.model.entity.detail.AnimeDetailResponse;
import video.zzjdev.info.mvp.model.entity.detail.DataWrapper;
import video.zzjdev.info.mvp.model.entity.search.SearchVideoGroup;
import video.zzjdev.info.mvp.model.entity.search.SearchResponse;
import video.zzjdev.info.mvp.model.entity.acg.SearchResult;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.HeaderValueEncoder;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.TitleCleaner;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.account.SearchRuleSettings;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.rx.RetryWithDelay;

/**
 * Stateless apart from the ignore-word list, so one instance can serve any number of searches;
 * every public call returns a cold Observable that does no network work until it is subscribed.
 */
public class SearchSourceModel {

    /**
     * Read from SearchRuleSettings once, when the model is constructed, and never reassigned by
     * this class; only the dhnew and fed parsers consult it, through containsIgnoredWord.
     */
    List<String> ignoreWords = SearchRuleSettings.getFilters();

    /**
     * Only a rule whose type is exactly "BANGUMI" takes the scraped subject search, which uses the
     * keyword alone; every other type, matched case-sensitively, is forwarded by name to the
     * remote rule service.
     */
    public Observable<PagedResults<SearchItem>> searchByRule(SearchRule rule, String keyword, int page) {
        if (rule.getType().equals("BANGUMI")) {
            return searchSubjectPage(keyword, page);
        } else {
            return searchByRuleType(rule, keyword, page);
        }
    }

    /**
     * The zero-based page is sent as page + 1, so page 0 requests page 1; the "0" and "server1"
     * values go to the API unchanged.
     */
    private Observable<PagedResults<SearchItem>> searchAcgApi(String keyword, int page) {
        String url = ApiConfig.ACG_URL + "/api/acg/search";
        // The timeout and retry come after flatMap, so a slow or failed request or a failed
        // mapping each count as an error that RetryWithDelay(1, 1) may resubscribe to.
        return ApiClient.create(SearchApi.class).search(url, keyword, page + 1, "0", "server1")
                .flatMap(searchResult -> {
                    PagedResults<SearchItem> pagedResults = new PagedResults<>(
                            url, page
                    );
                    List<SearchItem> searchItems = new ArrayList<>();
                    // Items are built only when the API reports code 1 and a non-empty entry list;
                    // otherwise an empty result list is returned.
                    if (searchResult.getCode() == 1
                        && StringUtils.isNotEmpty(searchResult.getData().getSearchData())
                    ) {
                        for (SearchResult.Entry entry : searchResult.getData().getSearchData()) {
                            SearchItem searchItem = new SearchItem();
                            searchItem.setTitle(entry.getTitle());
                            // The entry link is taken as relative to ACG_URL, and the same base is
                            // kept in spare.
                            searchItem.setLink(ApiConfig.ACG_URL + entry.getLink());
                            searchItem.setSpare(ApiConfig.ACG_URL);

                            SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                            magneticInfo.setSize(entry.getSize());
                            // The numeric entry id is stored as text in the completeCount slot of
                            // MagneticInfo, and the size and date fill the matching slots.
                            magneticInfo.setCompleteCount(String.valueOf(entry.getId()));
                            magneticInfo.setTime(entry.getDate());
                            searchItem.setMagneticInfo(magneticInfo);

                            searchItems.add(searchItem);
                        }
                    }
                    // hasMore comes from the API's own hasNext flag and is read whatever the code
                    // was, so it reflects the server's view even when no items were built.
                    pagedResults.setHasMore(searchResult.getData().isHasNext());
                    pagedResults.setResults(searchItems);
                    return Observable.just(pagedResults);
                })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }


    /**
     * The keyword is cleaned by TitleCleaner and placed directly in the URL path, with cat=2 and a
     * one-based page; page 1 of the UI (page 0) fetches page=1.
     */
    private Observable<PagedResults<SearchItem>> searchSubjectPage(String keyword, int page) {
        String title = TitleCleaner.clean(keyword);
        String url = ApiConfig.SUBJECT_URL + "/subject_search/"+ title + "?cat=2&page=" + (page + 1);
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            // A page without the ul#browserItemList container is treated as no results and ends
            // paging.
            if (document.selectFirst("ul#browserItemList") == null) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            Element rootElement = document.selectFirst("ul#browserItemList");
            Elements elements = rootElement.select("li");
            if (elements == null || elements.size() <= 0) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            // Each li yields one item; entries lacking an img are skipped before any other lookup,
            // so covers are always resolved against SUBJECT_URL from a present src.
            for (Element ele : elements) {
                if (ele.selectFirst("img") == null) continue;
                String coverUrl = ele.selectFirst("img").attr("src");
                Element h3Element = ele.selectFirst("h3").selectFirst("a");
                SearchItem searchItem = new SearchItem();
                searchItem.setCover(UrlResolver.resolve(ApiConfig.SUBJECT_URL, coverUrl));
                searchItem.setTitle(h3Element.text());
                // The p.info text is required on each kept entry, while p.rateInfo is optional and
                // only fills tags when present.
                searchItem.setDescription(ele.selectFirst("p.info").text());
                if (ele.selectFirst("p.rateInfo") != null) {
                    searchItem.setTags(ele.selectFirst("p.rateInfo").text());
                }
                searchItem.setLink(ApiConfig.SUBJECT_URL + h3Element.attr("href"));
                searchItems.add(searchItem);
            }

            // hasMore is true whenever this page produced at least one item, so paging continues
            // until a page returns none.
            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });

    }

    /**
     * Parses a results page for the aipanso source; the keyword is already embedded in the URL and
     * is not read here.
     */
    private Observable<PagedResults<SearchItem>> searchPanSouPage(String url, String keyword, int page) {


        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            // Both a missing div#Search-item root and an empty wrapper list give an empty, final
            // page.
            Element rootElement = document.selectFirst("div#Search-item");
            Elements elements;
            if (rootElement != null) {
                elements = rootElement.select("div.wrapper");
            } else {
                elements = null;
            }
            if (elements == null || elements.size() <= 0) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            for (Element ele : elements) {
                Element imgElement = ele.selectFirst("img.vod-img");
                String coverUrl = "";
                if (imgElement != null) {
                    coverUrl = ele.selectFirst("img.vod-img").attr("src");
                    // A cover served through the img.php proxy has only that prefix removed; the
                    // remaining query value is used as the cover URL without decoding.
                    if (coverUrl.startsWith("/img.php?url=")) {
                        coverUrl = coverUrl.replace("/img.php?url=", "");
                    }
                }
                String title = ele.selectFirst("a").text();
                Element nameELement = ele.selectFirst("div.name");
                Elements openEles = nameELement.select("a.open");
                // One wrapper can hold several a.open links, and each becomes its own item sharing
                // the wrapper's title and cover but with its own link, extract code and
                // description.
                for (int i = 0; i < openEles.size(); i++) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.setPanSou(true);
                    searchItem.setCover(coverUrl);
                    searchItem.setTitle(title);
                    // The link is assembled from the data-id and data-url attributes under
                    // aipansoUrl/open/, and data-code becomes the extract code.
                    searchItem.setLink(ApiConfig.aipansoUrl + "/open/" + openEles.get(i).attr("data-id") + "/" + openEles.get(i).attr("data-url"));
                    searchItem.setExtractCode(openEles.get(i).attr("data-code"));
                    // The description is taken from the first link in the element that follows the
                    // open link's parent, so the markup order of these siblings matters.
                    Element descEle = openEles.get(i).parent().nextElementSibling();
                    searchItem.setDescription(descEle.selectFirst("a").text());
                    searchItems.add(searchItem);
                }

            }

            // This source is treated as a single page, so hasMore is false even when items were
            // found.
            pagedResults.setHasMore(false);
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });

    }

    /**
     * Builds the request by text substitution in a fixed JSON template: "&key" becomes the keyword
     * as given and "&page" becomes page + 1, with a fixed page size of 10, so page 0 asks for
     * pageIndex 1.
     */
    private Observable<PagedResults<SearchItem>> searchJsonApi(String url, String keyword, int page) {

        String json = "{\"style\":\"get\",\"datasrc\":\"search\",\"query\":{\"id\":\"\",\"datetime\":\"\",\"commonid\":1,\"parmid\":\"\",\"fileid\":\"\",\"reportid\":\"\",\"validid\":\"\",\"searchtext\":\"&key\"},\"page\":{\"pageSize\":10,\"pageIndex\":&page},\"order\":{\"prop\":\"id\",\"order\":\"desc\"},\"message\":\"请求资源列表数据\"}";
        json = json.replace("&key", keyword);
        json = json.replace("&page", (page + 1) + "");

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), json
        );

        return ApiClient.create(UploadService.class)
                .search(url, body)
                .flatMap((Function<UploadResult, ObservableSource<PagedResults<SearchItem>>>) uploadResult -> {

                    PagedResults<SearchItem> pagedResults = new PagedResults<>(
                            url, page
                    );

                    // Each data entry becomes an item with its title, url and creation time as
                    // description; nothing is filtered.
                    List<SearchItem> searchItems = new ArrayList<>();
                    for (UploadResult.Item item : uploadResult.getData()) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setPanSou(true);
                        searchItem.setTitle(item.getTitle());
                        searchItem.setLink(item.getUrl());
                        searchItem.setDescription(item.getCreatetime());
                        searchItems.add(searchItem);
                    }

                    // hasMore is set true on every response, so paging ends only when the caller
                    // stops asking.
                    pagedResults.setHasMore(true);
                    pagedResults.setResults(searchItems);
                    return Observable.just(pagedResults);
                });

    }

    /**
     * The host is taken from the search URL so relative result links can be made absolute.
     */
    private Observable<PagedResults<SearchItem>> searchDocumentWithHost(String url, String keyword, int page) {

        String host = UrlUtils.extractBaseUrl(url);

        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            // Rows are matched by the literal van-row tag name, not a class, and rows without a
            // van-card child are skipped.
            Elements elements = document.select("van-row");
            if (elements == null || elements.size() <= 0) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            for (Element ele : elements) {

                Element cardEle = ele.selectFirst("van-card");
                if (cardEle == null) continue;

                SearchItem searchItem = new SearchItem();
                searchItem.setPanSou(true);
                searchItem.setTitle(cardEle.selectFirst("div").text());
                // Title comes from the card's first div, the link is host plus the row's first
                // href, and the description is the text of the row's last template element.
                searchItem.setLink(host + ele.selectFirst("a").attr("href"));
                searchItem.setDescription(ele.select("template").last().text());
                searchItems.add(searchItem);
            }


            // Like searchJsonApi, this marks every parsed page as having more.
            pagedResults.setHasMore(true);
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });
    }

    /**
     * Needs div.search-left-container on the page; items whose title contains "APP版" are dropped
     * after the title is read.
     */
    private Observable<PagedResults<SearchItem>> searchLeftContainer(String url, int page) {


        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();

            Element rootElement = document.selectFirst("div.search-left-container");

            Elements elements = rootElement.select("div.search-item");
            if (elements == null || elements.size() <= 0) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            for (Element ele : elements) {

                SearchItem searchItem = new SearchItem();
                SearchItem.AliYunInfo aliYunInfo = new SearchItem.AliYunInfo();

                Element aEle = ele.selectFirst("a");

                searchItem.setLink(ApiConfig.LEFT_SEARCH_URL + aEle.attr("href"));
                searchItem.setTitle(aEle.selectFirst("h2").text());
                if (searchItem.getTitle().contains("APP版"))  continue;

                // Size and file count go into AliYunInfo, and publisher uses ownText so text from
                // nested child elements is left out.
                aliYunInfo.setSize(ele.selectFirst("div.search-file-size").text());
                searchItem.setDescription(ele.selectFirst("div.search-des").text());
                aliYunInfo.setFileCount(ele.selectFirst("div.search-file-num").text());
                aliYunInfo.setPublisher(ele.selectFirst("div.search-creator").ownText());
                searchItem.setAliYunInfo(aliYunInfo);
                searchItems.add(searchItem);
            }

            // hasMore becomes true only when the last pager link has a non-empty href; in every
            // other case the flag is left at the PagedResults default.
            Element pageElement = rootElement.selectFirst("div.page-num-box");
            if (pageElement != null) {

                Elements pageElements = pageElement.select("a");
                if (pageElements != null && pageElements.size() >  0) {
                    if (StringUtils.isNotEmpty(pageElements.get(pageElements.size() - 1).attr("href"))) {
                        pagedResults.setHasMore(true);
                    }
                }

            }

            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });
    }

    /**
     * Fetches the raw HTTP response so the status code can be checked before the body is read;
     * only status 200 is parsed.
     */
    private Observable<PagedResults<SearchItem>> searchRawResponse(String url, int page) {


        return ApiClient.create(SearchService.class)
                .fetchRawPage(url).flatMap((Function<Response<ResponseBody>, ObservableSource<PagedResults<SearchItem>>>) response -> {

                    PagedResults<SearchItem> pagedResults = new PagedResults<>(
                            url, page
                    );

                    List<SearchItem> searchItems = new ArrayList<>();

                    if (response.code() == 200) {
                        // The body string is passed through HeaderValueEncoder before Gson maps it
                        // onto AcgSearchResponse; string() consumes the body, so it is read only
                        // once here.
                        String str = HeaderValueEncoder.encode(response.body().string());
                        Gson gson = new Gson();
                        AcgSearchResponse searchResponse = gson.fromJson(str, AcgSearchResponse.class);
                        if (searchResponse.getResult() != null && StringUtils.isNotEmpty(searchResponse.getResult().getItems())) {

                            // Items whose titles contain any of the listed phrases, including the
                            // literal "strong", are skipped before any field is copied.
                            for (AcgSearchResponse.Item item : searchResponse.getResult().getItems()) {
                                if (item.getTitle().contains("strong")) continue;
                                if (item.getTitle().contains("AI绘图")) continue;
                                if (item.getTitle().contains("莆田潮牌")) continue;
                                if (item.getTitle().contains("APP版")) continue;
                                if (item.getTitle().contains("资源帮")) continue;
                                SearchItem search = new SearchItem();

                                SearchItem.AliYunInfo aliYunInfo = new SearchItem.AliYunInfo();
                                search.setLink(item.getPage_url());
                                // em highlight tags are stripped from the title and from each
                                // content title and format, leaving plain text.
                                search.setTitle(item.getTitle().replace("<em>", "").replace("</em>", ""));
                                String descStr = "";
                                // Builds up to five description lines. With seven content entries,
                                // entries 0 to 4 are appended, a newline follows entries 0 to 3,
                                // and the loop breaks after entry 4; with three entries, newlines
                                // follow entries 0 and 1 only.
                                for (int i = 0; i < item.getContent().size(); i++) {
                                    AcgSearchResponse.Content content = item.getContent().get(i);
                                    String title = content.getTitle().replace("<em>", "").replace("</em>", "");
                                    String geshi = content.getGeshi().replace("<em>", "").replace("</em>", "");
                                    // A "folder" format shows as 文件夹, and the size is appended
                                    // only when it is at most 10 characters, so "1.2GB" adds
                                    // "-1.2GB" while an 11-character size is left out.
                                    descStr = descStr + title + "-" + (geshi.equals("folder") ? "文件夹" : geshi) + (content.getSize().length() > 10 ? "" : "-" + content.getSize() );
                                    if (i < 4 && i != item.getContent().size() - 1) descStr = descStr + "\n";
                                    if (i == 4) break;
                                }
                                search.setDescription(descStr);
                                // The insert time is stored in the size slot and the available
                                // time in the fileCount slot of AliYunInfo.
                                aliYunInfo.setSize(item.getInsert_time());
                                aliYunInfo.setFileCount(item.getAvailable_time());
                                search.setAliYunInfo(aliYunInfo);
                                searchItems.add(search);
                            }

                            pagedResults.setResults(searchItems);

                            // hasMore follows whether anything survived the filters; a non-200
                            // status or an empty result list falls through to an empty, final
                            // page.
                            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
                            return Observable.just(pagedResults);
                        }
                    }


                    pagedResults.setHasMore(false);
                    pagedResults.setResults(searchItems);
                    return Observable.just(pagedResults);
                })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The page index is passed to the rule service unchanged, without the + 1 most other sources
     * add, and the PagedResults carries no url or page.
     */
    private Observable<PagedResults<SearchItem>> searchByRuleType(SearchRule rule, String keyword, int page) {
        return ApiClient.create(SearchService.class).searchRule(rule.getType(), keyword, page)
                .flatMap((Function<List<SearchItem>, Observable<PagedResults<SearchItem>>>) list -> {
                    // A non-empty list is returned as one final page whatever status its first
                    // item reports, since both branches build the same result.
                    if (StringUtils.isNotEmpty(list)) {
                        if ("SUCCESS".equals(list.get(0).getStatus())) {
                            PagedResults<SearchItem> pagedResults = new PagedResults<>();
                            pagedResults.setResults(list);
                            pagedResults.setHasMore(false);
                            return Observable.just(
                                    pagedResults
                            );
                        } else {
                            PagedResults<SearchItem> pagedResults = new PagedResults<>();
                            pagedResults.setResults(list);
                            pagedResults.setHasMore(false);
                            return Observable.just(
                                    pagedResults
                            );
                        }
                    }

                    // An empty response is turned into an error carrying the user-facing message,
                    // so subscribers see a failure rather than an empty page.
                    return Observable.error(new Exception("搜索源错误, 请尝试重启软件~"));
                });
    }

    /**
     * Dispatches on the URL: each test is tried in order and the first match wins, so a source
     * whose prefix also begins another source's URL must be tested before it. A URL no test
     * matches goes to searchWithFallback.
     */
    public Observable<PagedResults<SearchItem>> searchPage(String url, String keyword, int page) {

        if (url.startsWith(ApiConfig.LIST_URL)) {
            return searchListContainer(url, page);
        }

        if (url.startsWith(ApiConfig.GB_SEARCH_URL)) {
            return searchEncodedGb(url, keyword, page);
        }

        // For this prefix the whole URL is passed where searchDhnewList expects its keyword
        // argument; that method uses any http or https value as the page URL directly.
        if (url.startsWith(ApiConfig.DHNEW_URL)) {
            return searchDhnewList(url, page);
        }

        if (url.startsWith(ApiConfig.DRAMA_URL)) {
            return searchDramaModule(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.nicotvBetUrl)) {
            return searchDocumentContainers(url, page);
        }

        if (url.startsWith(ApiConfig.ntyouUrl)) {
            return searchBlockContent(url, page);
        }

        if (url.startsWith(ApiConfig.videoSiteUrl)) {
            return searchVideoCovers(url, page);
        }

        // Both the file-base and ssszz prefixes share one parser, which rewrites result links onto
        // FILE_BASE_URL.
        if (url.startsWith(ApiConfig.FILE_BASE_URL) || url.startsWith(ApiConfig.SSSZZ_URL)) {
            return searchUrlOrKeyword(url, page);
        }

        if (url.startsWith(ApiConfig.FED_URL)) {
            return searchFedPage(url, page);
        }

        if (url.startsWith(ApiConfig.LIST_MIRROR_URL)) {
            return searchListContainer(url, page);
        }

        if (url.startsWith(ApiConfig.LEFT_SEARCH_URL)) {
            return searchLeftContainer(url, page);
        }

        if (url.startsWith(ApiConfig.CATEGORY_URL)) {
            return searchCategoryPage(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.VIDEO_BOX_URL) || url.startsWith(ApiConfig.VIDEO_BOX_MIRROR_URL)) {
            return searchVideoBoxPage(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.SEARCH_PHP_URL)) {
            return searchKeywordPhp(keyword, page);
        }

        if (url.startsWith(ApiConfig.TABLE_URL)) {
            return searchTableBody(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.JSON_POST_URL)) {
            return searchJsonPost(url, keyword, page);
        }


        if (url.startsWith(ApiConfig.CARD_URL)) {
            return searchWithKeyboard(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.MAGNET_LIST_URL)) {
            return searchMagnetLinks(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.SEARCH_PHP_URL)) {
            return searchKeywordPhp(keyword, page);
        }
        
        if (url.startsWith(ApiConfig.HTM_URL)) {
            return searchHtmPage(keyword, page);
        }

        if (url.startsWith(ApiConfig.MAGNET_TABLE_URL)) {
            return searchMagnetTable(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.MODULE_ITEMS_URL)) {
            return searchModuleItems(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.aipansoUrl)) {
            return searchPanSouPage(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.flixflopUrl)) {
            return searchUrlList(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.JSON_API_URL)) {
            return searchJsonApi(url, keyword, page);
        }

        // Sources recognised by SourceUtils are matched by that check rather than by a prefix, and
        // it runs before the remaining prefix tests.
        if (SourceUtils.isSpecialSource(url)) {
            return searchDocumentWithHost(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.DIV_LIST_URL)) {
            return searchDivList(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.WEB_PARSE_URL)) {
            return searchWebParse(url, keyword, page);
        }

        if (url.startsWith(ApiConfig.ACG_URL)) {
            return searchAcgApi(keyword, page);
        }

        // Besides the prefix, any URL containing "upyunso" anywhere is routed to the raw-response
        // parser.
        if (url.startsWith(ApiConfig.UPYUN_URL) || url.contains("upyunso")) {
            return searchRawResponse(url, page);
        }
        // The vod source builds its own URL from the keyword and passes false, so no source
        // description is added.
        if (url.startsWith(ApiConfig.vodUrl)) {
            return searchVodSearch(keyword, false, page);
        }
        

        if (url.startsWith(ApiConfig.MODULE_CARD_URL)) {
            return searchModuleCards(url, keyword, page);
        }

        return searchWithFallback(url, keyword, page);


    }

    /**
     * The offset sent is page * 10, so page 0 asks from 0 and page 3 from 30.
     */
    private Observable<PagedResults<SearchItem>> searchUrlList(String url, String keyword, int page) {
        return ApiClient.create(UrlListService.class).fetchList(url, keyword, page * 10)
                .flatMap((Function<DataWrapper<List<AnimeDetailResponse>>, ObservableSource<PagedResults<SearchItem>>>) wrapper -> {

                    PagedResults<SearchItem> pagedResults = new PagedResults<>(
                            url, page
                    );

                    List<SearchItem> searchItems = new ArrayList<>();

                    // Each detail becomes an item whose link points at the flixflop detail path
                    // for its video id, and the whole detail is serialised to JSON with GsonUtils
                    // and kept on the item.
                    for (AnimeDetailResponse detail : wrapper.getData()) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setTitle(detail.getTitle());
                        searchItem.setLink(ApiConfig.flixflopUrl + "/streams/" + detail.getVideo_id() + "/detail");
                        searchItem.setCover(detail.getCover_image());
                        searchItem.setStatus(detail.getRemarks());
                        searchItem.setDetailInfoJson(GsonUtils.getInstance().toJson(
                                detail
                        ));
                        searchItems.add(searchItem);
                    }
                    // A full page of 10 or more items implies more may follow; 7 items ends
                    // paging.
                    pagedResults.setHasMore(searchItems.size() >= 10);
                    pagedResults.setResults(searchItems);

                    return Observable.just(pagedResults);
                });
    }

    private Observable<PagedResults<SearchItem>> searchDivList(String url, String keyword, int page) {

        UrlUtils.extractBaseUrl(url);

        // Requires div.list-container; every anchor inside it becomes one item.
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Element rootElement = document.selectFirst("div.list-container");

            Elements elements = rootElement.select("a");
            if (elements == null || elements.size() <= 0) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            for (Element ele : elements) {
                SearchItem searchItem = new SearchItem();
                searchItem.setPanSou(true);
                searchItem.setTitle(ele.selectFirst("div.v-card-title").text());
                searchItem.setLink("https:" + ele.attr("href"));
                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(true);
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });
    }

    /**
     * Reads rows of the first tbody on the page; a row must have the expected anchors and spans or
     * parsing fails for the whole page.
     */
    private Observable<PagedResults<SearchItem>> searchTableBody(String url, String keyword, int page) {
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Elements elements = document.selectFirst("tbody").select("tr");
            if (elements == null) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }

            for (Element ele : elements) {
                SearchItem searchItem = new SearchItem();

                SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();

                // The row's first anchor supplies the time, the span inside a.w-max the publisher,
                // the download anchor's data-resource-title and href the title and link, and the
                // row's last span the size.
                Element timeElement = ele.selectFirst("a");
                magneticInfo.setTime(timeElement.text());

                Element nameELe = ele.selectFirst("a.w-max");
                Element publisherEle = nameELe.selectFirst("span");
                Element nameELement = ele.selectFirst("a.i-carbon-download");
                searchItem.setTitle(nameELement.attr("data-resource-title"));
                magneticInfo.setPublisher(publisherEle.text());
                searchItem.setLink(nameELement.attr("href"));
                magneticInfo.setSize(ele.select("span").last().text());
                searchItem.setMagneticInfo(magneticInfo);

                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });
    }

    /**
     * Each div.cell in div.blockcontent1 gives one item, titled by its image alt text and tagged
     * with the fixed "来源:ntyou" label.
     */
    private Observable<PagedResults<SearchItem>> searchBlockContent(String url, int page) {
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Elements elements = document.selectFirst("div.blockcontent1").select("div.cell");
            for (Element ele : elements) {
                SearchItem searchItem = new SearchItem();
                Element aEle = ele.selectFirst("a");
                Element imgEle = aEle.selectFirst("img");
                String imgUrl = imgEle.attr("src");
                searchItem.setTitle(imgEle.attr("alt"));
                searchItem.setLink(ApiConfig.ntyouUrl + aEle.attr("href"));
                searchItem.setTags("来源:ntyou");
                searchItem.setCover(UrlResolver.resolve(ApiConfig.ntyouUrl, imgUrl));
                // The status is the first span inside the anchor, trimmed of surrounding
                // whitespace.
                searchItem.setStatus(aEle.selectFirst("span").text().trim());
                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The keyword is URL-encoded as gb2312 before it goes into the searchWord parameter; if that
     * charset were unsupported, the exception is printed and the keyword is sent unencoded.
     */
    private Observable<PagedResults<SearchItem>> searchEncodedGb(String url, String keyword, int page) {

        Map<String, Object> map = new HashMap<>();
        try {
            keyword = URLEncoder.encode(keyword, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("searchWord", keyword);


        return DocumentLoader.load(url, map).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Elements elements = document.select("li.item");
            for (Element ele : elements) {

                Element aElement = ele.selectFirst("a.itemtext");
                SearchItem searchItem = new SearchItem();
                searchItem.setTitle(aElement.text());
                searchItem.setLink(ApiConfig.GB_SEARCH_URL + aElement.attr("href"));
                // The cover URL is cut out of the inline style: "background-image:url('/a.jpg')"
                // becomes "/a.jpg". Any other style format is left partly intact.
                searchItem.setCover(ele.selectFirst("div.imgblock").attr("style").replace("background-image:url('", "").replace("')", ""));
                searchItem.setStatus(ele.selectFirst("div.itemimgtext").text());
                searchItems.add(searchItem);
            }

            // Results are treated as a single page.
            pagedResults.setHasMore(false);
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Queries the JSON API through DetailApi and builds detail links under VIDEO_SITE_API_URL,
     * with covers resolved against videoSiteUrl; searchVideoCovers uses it when HTML scraping
     * fails.
     */
    private Observable<PagedResults<SearchItem>> searchWithRetry(String url, int page) {
        return ApiClient.create(DetailApi.class)
                .getCategories(url)
                .flatMap((Function<SearchResponse, ObservableSource<PagedResults<SearchItem>>>) searchResponse -> {


                    PagedResults<SearchItem> pagedResults = new PagedResults<>(
                            url, page
                    );
                    List<SearchItem> searchItems = new ArrayList<>();
                    if (StringUtils.isNotEmpty(searchResponse.getData().getVideos())) {

                        for (SearchVideoGroup.SearchVideo video : searchResponse.getData().getVideos()) {
                            SearchItem searchItem = new SearchItem();
                            searchItem.setTitle(video.getName());
                            searchItem.setTags(video.getTags());
                            searchItem.setCover(UrlResolver.resolve(ApiConfig.videoSiteUrl, video.getCover()));
                            searchItem.setStatus(video.getStatus());
                            searchItem.setLink(ApiConfig.VIDEO_SITE_API_URL + "/detail/" + video.getId());
                            searchItems.add(searchItem);
                        }

                        // hasMore compares the current page with the total: page 2 of 5 gives
                        // true, page 5 of 5 gives false. With no videos the flag is not set at
                        // all.
                        pagedResults.setHasMore(searchResponse.getData().getConditions().getPage() < searchResponse.getData().getTotalPage());
                    }

                    pagedResults.setResults(searchItems);
                    return Observable.just(pagedResults);
                });

    }

    /**
     * Without a div.module-items container the page comes back empty and final; otherwise each
     * module-card-item becomes one item.
     */
    private Observable<PagedResults<SearchItem>> searchModuleCards(String url, String keyword, int page) {
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();

            if (document.selectFirst("div.module-items") != null) {
                Elements items = document.selectFirst("div.module-items").select("div.module-card-item");
                for (Element item : items) {
                    item.select("div.module-card-item-class").text();
                    SearchItem searchItem = new SearchItem();
                    Element aElement = item.selectFirst("a");
                    searchItem.setLink(ApiConfig.MODULE_CARD_URL + aElement.attr("href"));
                    Element imgElement = item.selectFirst("img");
                    // Covers come from the lazy-load data-original attribute, not src, and are
                    // resolved against MODULE_CARD_URL.
                    String imgUrl = imgElement.attr("data-original");
                    searchItem.setCover(UrlResolver.resolve(ApiConfig.MODULE_CARD_URL, imgUrl));
                    searchItem.setTitle(imgElement.attr("alt"));
                    searchItem.setDescription(item.selectFirst("div.module-info-item-content").text());
                    searchItem.setStatus(aElement.text());
                    searchItems.add(searchItem);
                }
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * A value that is not an http or https URL is treated as a search term and placed in a dhnew
     * search URL, and the resulting items get a fixed description; a full URL is loaded as given.
     */
    private Observable<PagedResults<SearchItem>> searchDhnewList(String keyword, int page) {

        boolean fromMain = false;

        String url;
        if (!keyword.startsWith("http://") && !keyword.startsWith("https://")) {
            url = ApiConfig.DHNEW_URL + "/search?keyword=" + keyword;
            fromMain = true;
        } else {
            url = keyword;
        }

        // The flag is copied into a final local because the lambda below can capture only
        // effectively final variables. This chain has a timeout but no retry.
        boolean finalFromMain = fromMain;
        return DocumentLoader.load(url).flatMap(document -> {
            return parseDhnewList(url, page, finalFromMain, document);
        }).timeout(10, TimeUnit.SECONDS);
    }

    /**
     * Plain substring match against each configured word; an empty or missing word list lets every
     * title through.
     */
    private boolean containsIgnoredWord(String title) {

        if (StringUtils.isEmpty(ignoreWords)) return false;

        for (String word : ignoreWords) {
            if (title.contains(word)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Missing div.main or div.dhnew is an error rather than an empty page, so subscribers can tell
     * an unexpected layout from no results.
     */
    private ObservableSource<PagedResults<SearchItem>> parseDhnewList(String url, int page, boolean fromMain, Document document) throws Throwable {
        Element mainContainer = document.selectFirst("div.main");
        if (mainContainer == null) return Observable.error(new Exception("main is null"));

        Element dhnewContainer = mainContainer.selectFirst("div.dhnew");
        if (dhnewContainer == null) return Observable.error(new Exception("dhnew is null"));

        Elements contentList = dhnewContainer.select("li");

        PagedResults<SearchItem> pagedResults = new PagedResults<>(
                url, page
        );

        List<SearchItem> searchItems = new ArrayList<>();
        for (Element content : contentList) {
            Elements aElements = content.getElementsByTag("a");
            Element aElement = aElements.first();
            // Only the first anchor in each li is read for title, cover and link, and the last
            // anchor supplies the status text.
            String title = aElement.attr("title");

            if (containsIgnoredWord(title)) continue;

            SearchItem searchItem = new SearchItem();

            String coverUrl = aElement.selectFirst("img").attr("src");
            if (!coverUrl.startsWith("http")) {
                coverUrl = "http:" + coverUrl;

            }
            searchItem.setCover(coverUrl);
            searchItem.setLink(ApiConfig.DHNEW_URL + aElement.attr("href"));
            searchItem.setTitle(title);
            searchItem.setStatus(aElements.last().text());

            if (fromMain) {
                searchItem.setDescription("备用一 | 百度云提取码会自动复制！");
            }
            searchItems.add(searchItem);
        }
        pagedResults.setResults(searchItems);


        // hasMore is true when the second-to-last pager link reads 下一页; with five links the one at
        // index 3 is checked. A missing pager or fewer than two links throws, which is ignored,
        // leaving hasMore at its default.
        try {
            Elements pageResults = document.selectFirst("div.pagelist")
                    .select("a");

            pagedResults.setHasMore(pageResults.get(pageResults.size() - 2).text().equals("下一页"));
        } catch (Exception ignored) {

        }
        return Observable.just(pagedResults);
    }

    /**
     * A URL ending in "search_error" short-circuits to one item holding the expired-source notice,
     * without loading anything.
     */
    private Observable<PagedResults<SearchItem>> searchWithFallback(String url, String keyword, int page) {

        // 过期源处理
        if (url.endsWith("search_error")) {
            PagedResults<SearchItem> pagedResults = new PagedResults<>(url, page);
            pagedResults.setResults(new ArrayList<SearchItem>() {{
                SearchItem searchItem = new SearchItem();
                searchItem.setTitle("该搜索源已过期，请删除后重新添加!");
                add(searchItem);
            }});
            return Observable.just(pagedResults);
        }

        // The page is parsed by the WebParse matching the URL, with an 8 second timeout; any
        // error, including the timeout, goes to handleSearchError.
        return DocumentLoader.load(url).flatMap(document -> {
            return parseWithWebParse(url, keyword, page, document);
        }).timeout(8, TimeUnit.SECONDS)
                .onErrorResumeNext(throwable -> {
                    return handleSearchError(url, keyword, page, throwable);
                });
    }

    /**
     * An unknown URL, for which WebParse returns no instance, becomes an error naming the URL.
     */
    private ObservableSource<PagedResults<SearchItem>> parseWithWebParse(String url, String keyword, int page, Document document) {
        WebParse webParse = WebParse.getInstance(url);

        if (webParse == null) {
            return Observable.error(new Exception("未知地址错误:" + url));
        }
        return Observable.just(webParse.searchData(document, keyword, page));
    }

    /**
     * Logs the error, then retries once with PRIMARY_URL replaced by FALLBACK_URL; the rewritten
     * URL takes the same path, so a second failure is passed on unless it still begins with
     * PRIMARY_URL.
     */
    private ObservableSource<PagedResults<SearchItem>> handleSearchError(String url, String keyword, int page, Throwable throwable) {
        throwable.printStackTrace();
        if (url.startsWith(ApiConfig.PRIMARY_URL)) {
            String newUrl = url.replace(ApiConfig.PRIMARY_URL, ApiConfig.FALLBACK_URL);
            return searchWithFallback(newUrl, keyword, page);
        }
        return Observable.error(throwable);
    }

    /**
     * Delegates parsing of the loaded page to the WebParse instance for this URL, with no timeout
     * or retry of its own.
     */
    private Observable<PagedResults<SearchItem>> searchWebParse(String url, String keyword, int page) {


        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            WebParse webParse = WebParse.getInstance(url);

            return Observable.just(
                    webParse.searchData(document, keyword, page));

        });
    }

    /**
     * When the mirror flag is set, the bet base is swapped for the life base before loading;
     * finalUrl is needed because url is reassigned and the lambda needs a final copy.
     */
    private Observable<PagedResults<SearchItem>> searchDocumentContainers(String url, int page) {
        if (ApiConfig.useNicotvMirror) {
            url = url.replace(ApiConfig.nicotvBetUrl, ApiConfig.nicotvLifeUrl);
        }

        String finalUrl = url;
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    finalUrl, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Elements divs = document.select("div.container");
            // Only containers holding li.col-md-2 entries contribute items, and links use the same
            // base the mirror flag selected.
            for (Element div : divs) {
                Elements liEles = div.select("li.col-md-2");
                if (StringUtils.isEmpty(liEles)) continue;
                for (Element ele : liEles) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.setTitle(ele.select("h2").text());
                    searchItem.setLink((ApiConfig.useNicotvMirror ? ApiConfig.nicotvLifeUrl : ApiConfig.nicotvBetUrl) + ele.select("a").attr("href"));
                    searchItem.setCover(ele.select("img").attr("data-original"));
                    searchItem.setStatus(ele.selectFirst("span.continu").text().trim());
                    searchItems.add(searchItem);
                }
            }

            // The presence of the a#ff-next link alone decides whether more pages exist.
            pagedResults.setHasMore(document.selectFirst("a#ff-next") != null);
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));

    }

    /**
     * The keyword and one-based page are placed in the path: keyword "abc" on page 0 gives
     * HTM_URL/search-abc-1-1.htm.
     */
    private Observable<PagedResults<SearchItem>> searchHtmPage(String keyword, int page) {

        String finalUrl = ApiConfig.HTM_URL + "/search-" + keyword + "-1-" + (page + 1) + ".htm";

        return DocumentLoader.load(finalUrl).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    finalUrl, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Element divEle = document.selectFirst("ul.list-unstyled");
            if (divEle == null) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            Elements liEles = divEle.select("li");
            if (liEles == null || liEles.size() == 0) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            for (Element ele : liEles) {
                SearchItem searchItem = new SearchItem();
                SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();

                // The title is the combined text of every anchor in div.subject, and the href is
                // read from the first such anchor.
                Elements aElements = ele.select("div.subject").select("a");

                Element timeElement = ele.selectFirst("span.date");
                magneticInfo.setTime(timeElement.text());

                searchItem.setTitle(aElements.text());
                searchItem.setLink(ApiConfig.HTM_URL + "/" + aElements.attr("href"));

                searchItem.setMagneticInfo(magneticInfo);

                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });
    }

    /**
     * The keyword goes into the query unencoded, with page + 1 as the page number.
     */
    private Observable<PagedResults<SearchItem>> searchKeywordPhp(String keyword, int page) {

        String finalUrl = ApiConfig.SEARCH_PHP_URL + "/search.php?keyword=" + keyword + "&page=" + (page + 1);
        return DocumentLoader.load(finalUrl).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    finalUrl, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Element mainList = document.selectFirst("div.main");
            Element listDivEle = mainList.selectFirst("div.list");
            if (listDivEle == null) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            Elements itemList = listDivEle.select("div.item");
            if (itemList == null) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            for (Element ele : itemList) {
                SearchItem searchItem = new SearchItem();
                SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();

                Element nameElement = ele.selectFirst("a.name-text");
                searchItem.setTitle(nameElement.text());

                Element infosElement = ele.selectFirst("div.other");
                // The spans in div.other are read by position: index 0 own text is the time, 1 the
                // publisher, 2 the size, so every item needs at least three spans.
                Elements infos = infosElement.select("span");
                magneticInfo.setTime(infos.get(0).ownText());
                magneticInfo.setPublisher(infos.get(1).text());

                Element magneticElement = ele.selectFirst("div.seed-down").selectFirst("a");
                String link = magneticElement.attr("href");
                // Relative download links are prefixed with SEARCH_PHP_URL; absolute ones are
                // kept.
                if (!link.startsWith("http")) {
                    link = ApiConfig.SEARCH_PHP_URL + link;
                }
                searchItem.setLink(link);

                magneticInfo.setSize(infos.get(2).text());

                searchItem.setMagneticInfo(magneticInfo);

                searchItems.add(searchItem);
            }

            // More pages exist only when the pager has a btn-next button that contains an anchor.
            Element pageElement = document.selectFirst("ul.el-pager");
            if (pageElement == null) {
                pagedResults.setHasMore(false);
            } else {
                Element nextElement = pageElement.selectFirst("button.btn-next");
                if (nextElement == null) {
                    pagedResults.setHasMore(false);
                } else {
                    pagedResults.setHasMore(nextElement.selectFirst("a") != null);
                }
            }

            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });
    }

    /**
     * Sends the keyword as the "cl" parameter and reads ul#data_list; this source is treated as a
     * single page.
     */
    private Observable<PagedResults<SearchItem>> searchCategoryPage(String url, String keyword, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("cl", keyword);

        return DocumentLoader.load(url, map).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Element ulElement = document.selectFirst("ul#data_list");
            Elements elements = ulElement.select("li");
            for (Element ele : elements) {
                SearchItem searchItem = new SearchItem();

                Element aElement = ele.selectFirst("a");
                searchItem.setLink(ApiConfig.CATEGORY_URL + aElement.attr("href"));
                String coverUrl = ele.selectFirst("img").attr("src");
                searchItem.setCover(UrlResolver.resolve(ApiConfig.CATEGORY_URL, coverUrl));

                searchItem.setTitle(ele.selectFirst("span.sTit").text());
                searchItem.setStatus(ele.selectFirst("span.sDes").text());

                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(false);
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The host comes from the search URL and is used for both links and data-src covers.
     */
    private Observable<PagedResults<SearchItem>> searchVideoBoxPage(String url, String keyword, int page) {

        String host = UrlUtils.extractBaseUrl(url);

        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Element rootElement = document.selectFirst("div#mdym");
            // Without div#mdym the PagedResults is returned with only its url and page set; no
            // result list or hasMore is assigned.
            if (rootElement == null) {
                return Observable.just(pagedResults);
            }
            for (Element ele : rootElement.select("div.video-img-box")) {
                SearchItem searchItem = new SearchItem();
                Element aElement = ele.selectFirst("a");
                searchItem.setLink(host + aElement.attr("href"));
                searchItem.setCover(UrlResolver.resolve(host, aElement.selectFirst("img").attr("data-src")));
                searchItem.setTitle(ele.selectFirst("h6.title").text());
                searchItem.setStatus(aElement.selectFirst("span.label").text());
                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads the second div.list on the page (index 1), so a page with fewer than two such lists
     * fails. This parser serves both LIST_URL and LIST_MIRROR_URL, yet links and covers are always
     * built on LIST_URL.
     */
    private Observable<PagedResults<SearchItem>> searchListContainer(String url, int page) {
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {


            Elements elements = document.select("div.list").get(1).select("li.item");

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            for (Element ele : elements) {
                SearchItem searchItem = new SearchItem();
                // The last anchor in each item holds the title and link, and the cover is cut from
                // the imgblock inline style as in searchEncodedGb.
                Element aElement = ele.select("a").last();

                Element divImgEle = ele.selectFirst("div.imgblock");
                String coverUrl = divImgEle.attr("style").replace("background-image:url('", "").replace("')", "");
                searchItem.setCover(UrlResolver.resolve(ApiConfig.LIST_URL, coverUrl));

                searchItem.setLink(ApiConfig.LIST_URL + aElement.attr("href"));

                searchItem.setTitle(aElement.text());
                searchItem.setDescription(ele.selectFirst("div.itemimgtext").text());

                searchItems.add(searchItem);
            }
            pagedResults.setResults(searchItems);

            Element pageEle = document.selectFirst("div.pages");
            String pageText = pageEle.text();
            // More pages exist when the pager text contains 下一页.
            boolean hasMore = pageText.contains("下一页");
            pagedResults.setHasMore(hasMore);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Fetches only the first result page for the keyword; page is used only in the PagedResults. A
     * page without the media list returns a PagedResults with no results set.
     */
    private Observable<PagedResults<SearchItem>> searchVodSearch(String keyword, boolean panSou, int page) {

        String url = ApiConfig.vodUrl + "/vodsearch/-------------.html?wd=" + keyword;

        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );
            if (document.selectFirst("ul.stui-vodlist__media") == null) {
                return Observable.just(pagedResults);
            }

            Elements elements = document.selectFirst("ul.stui-vodlist__media").select("li");
            List<SearchItem> searchItems = new ArrayList<>();
            for (Element ele : elements) {
                Element aElement = ele.selectFirst("a");
                SearchItem searchItem = new SearchItem();
                // Relative data-original covers are prefixed with vodUrl, and the panSou flag adds
                // a fixed source label to the description.
                String coverUrl = aElement.attr("data-original");
                if (!coverUrl.startsWith("http")) {
                    coverUrl = ApiConfig.vodUrl + coverUrl;
                }
                searchItem.setCover(coverUrl);
                searchItem.setLink(ApiConfig.vodUrl + aElement.attr("href"));
                searchItem.setTitle(aElement.attr("title"));

                Element pElement = aElement.selectFirst("span.pic-text");
                if (pElement != null) {
                    searchItem.setStatus(pElement.text());
                }
                if (panSou) {
                    searchItem.setDescription("来源: KT源");
                }
                searchItems.add(searchItem);
            }
            pagedResults.setResults(searchItems);
            pagedResults.setHasMore(false);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Titles are checked against the ignore words before anything else is built, and every kept
     * item gets the fixed backup-source description.
     */
    private Observable<PagedResults<SearchItem>> searchFedPage(String url, int page) {

        String host = UrlUtils.extractBaseUrl(url);

        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            Element mainRoot = document.selectFirst("div.fed-main-info");
            if (mainRoot == null) {
                return Observable.just(pagedResults);
            }
            Elements elements = mainRoot.select("dl.fed-deta-info");
            List<SearchItem> searchItems = new ArrayList<>();
            for (Element ele : elements) {
                Element aElement = ele.selectFirst("a.fed-list-pics");
                String title = ele.selectFirst("h1.fed-part-eone").text();

                if (containsIgnoredWord(title)) continue;

                SearchItem searchItem = new SearchItem();
                String coverUrl = aElement.attr("data-original");
                // Covers not starting with http are prefixed with the host taken from the search
                // URL.
                if (!coverUrl.startsWith("http")) {
                    coverUrl = host + coverUrl;
                }
                searchItem.setCover(coverUrl);
                searchItem.setLink(host + aElement.attr("href"));
                searchItem.setTitle(title);

                Element pElement = aElement.selectFirst("span.fed-list-remarks");
                if (pElement != null) {
                    searchItem.setStatus(pElement.text());
                }
                searchItem.setDescription("来源: 超清备用源");
                searchItems.add(searchItem);
            }
            pagedResults.setResults(searchItems);
            pagedResults.setHasMore(false);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * A value that is not an http or https URL is taken as a query and sent to
     * SSSZZ_URL/ssszz.php?q=, and then the items get a fixed description instead of their star
     * text.
     */
    private Observable<PagedResults<SearchItem>> searchUrlOrKeyword(String url, int page) {

        boolean fromMain = false;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            fromMain = true;
            url = ApiConfig.SSSZZ_URL + "/ssszz.php?q=" + url;
        }

        final String finalUrl = url;
        final boolean finalFromMain = fromMain;

        return ApiClient.create(SearchService.class).fetchSiteList(url).flatMap(list -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    finalUrl, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            // hasMore is false for this source, so only one page is used.
            pagedResults.setHasMore(false);
            for (SiteItem siteItem : list) {

                SearchItem searchItem = new SearchItem();
                // Entries with an empty url are skipped.
                if (StringUtils.isEmpty(siteItem.getUrl())) continue;

                searchItem.setCover(siteItem.getThumb());
                // Absolute links have their own base replaced by FILE_BASE_URL, keeping the path;
                // relative ones are appended to FILE_BASE_URL.
                if (siteItem.getUrl().startsWith("http")) {
                    searchItem.setLink(siteItem.getUrl().replace(UrlUtils.extractBaseUrl(siteItem.getUrl()), ApiConfig.FILE_BASE_URL));
                } else {
                    searchItem.setLink(ApiConfig.FILE_BASE_URL + siteItem.getUrl());
                }
                searchItem.setTitle(siteItem.getTitle());

                searchItem.setStatus(siteItem.getLianzaijs());

                if (finalFromMain) {
                    searchItem.setDescription("备用二 | 提取码会自动复制，如果需要解压密码:请输入【halihali.li】");
                } else {
                    searchItem.setDescription(siteItem.getStar());
                }

                searchItems.add(searchItem);
            }

            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }


    /**
     * Same mapping as searchModuleCards but for div.module-item entries, with links and covers
     * based on MODULE_ITEMS_URL; here a missing div.module-items fails the page instead of giving
     * an empty result.
     */
    private Observable<PagedResults<SearchItem>> searchModuleItems(String url, String keyword, int page) {
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();

            Elements items = document.selectFirst("div.module-items").select("div.module-item");
            for (Element item : items) {
                SearchItem searchItem = new SearchItem();
                Element aElement = item.selectFirst("a");
                searchItem.setLink(ApiConfig.MODULE_ITEMS_URL + aElement.attr("href"));
                Element imgElement = item.selectFirst("img");
                String imgUrl = imgElement.attr("data-original");
                searchItem.setCover(UrlResolver.resolve(ApiConfig.MODULE_ITEMS_URL, imgUrl));
                searchItem.setTitle(imgElement.attr("alt"));
                searchItem.setDescription(item.selectFirst("div.module-info-item-content").text());
                searchItem.setStatus(aElement.text());
                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Sends the keyword as the "wd" parameter and reads the li entries of ul.drama-module.
     */
    private Observable<PagedResults<SearchItem>> searchDramaModule(String url, String keyword, int page) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wd", keyword);
        return DocumentLoader.load(url, map).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            Elements elements = document.selectFirst("ul.drama-module").select("li");

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            for (Element ele : elements) {
                Element aElement = ele.getElementsByTag("a").first();

                String title = aElement.attr("title");

                SearchItem searchItem = new SearchItem();
                searchItem.setLink(ApiConfig.DRAMA_URL + aElement.attr("href"));
                // Covers come from the first image's data-original, prefixed with DRAMA_URL when
                // relative.
                String coverUrl = aElement.getElementsByTag("img").first().attr("data-original");
                if (!coverUrl.startsWith("http")) {
                    coverUrl = ApiConfig.DRAMA_URL + coverUrl;
                }
                searchItem.setCover(coverUrl);
                searchItem.setTitle(title);

                searchItem.setStatus(ele.selectFirst("div.info").selectFirst("span.fl").text());

                searchItem.setDescription("");

                searchItems.add(searchItem);
            }

            pagedResults.setResults(searchItems);

            // hasMore starts true and becomes false only when, in the second ul.pagination, the
            // element after li.active has a class containing "disabled"; any lookup failure keeps
            // it true.
            boolean hasMore = true;
            try {
                hasMore = !document.select("ul.pagination").get(1).selectFirst("li.active").nextElementSibling().attr("class").contains("disabled");
            } catch (Exception e) {
            }

            pagedResults.setHasMore(hasMore);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PagedResults<SearchItem>> searchVideoCovers(String url, int page) {
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {


            Elements elements = document.select("div.video_cover_wrapper");

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();

            for (Element ele : elements) {
                SearchItem searchItem = new SearchItem();

                Element aElement = ele.selectFirst("a");
                Element imgElement = aElement.selectFirst("img");
                searchItem.setCover(UrlResolver.resolve(ApiConfig.videoSiteUrl, imgElement.attr("data-original")));
                searchItem.setLink(aElement.attr("href").replaceFirst("^http://", "https://"));

                searchItem.setTitle(aElement.attr("title"));

                searchItem.setStatus(ele.selectFirst("span").text().trim());

                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        })
                .timeout(10, TimeUnit.SECONDS)
                .onErrorResumeNext(throwable -> {
                    return searchWithRetry(url.replace(ApiConfig.videoSiteUrl, ApiConfig.VIDEO_SITE_API_URL), page);
                });
    }

    private Observable<PagedResults<SearchItem>> searchWithKeyboard(String url, String keyboard, int page) {

        // The keyword travels as "keyboard" together with fixed tempid, show and classid values.
        return DocumentLoader.load(url, new HashMap<String, Object>() {{
            put("keyboard", keyboard);
            put("tempid", 1);
            put("show", "title");
            put("classid", "1,2");
        }}).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {

            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Elements elements = document.select("div.card");
            for (Element ele : elements) {
                Element aElement = ele.selectFirst("a");
                SearchItem searchItem = new SearchItem();

                // This cover style is stripped with a space after the colon and a trailing "');",
                // unlike the other inline-style parsers.
                String coverUrl = aElement.selectFirst("div.card-img").attr("style").replace("background-image: url('", "").replace("');", "");
                searchItem.setCover(UrlResolver.resolve(ApiConfig.CARD_URL, coverUrl));

                searchItem.setTitle(aElement.selectFirst("h2").text());
                searchItem.setLink(ApiConfig.CARD_URL + aElement.attr("href"));

                searchItem.setTags(aElement.selectFirst("span.rank").text());

                searchItem.setDescription(aElement.selectFirst("li.small").text());

                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(false);
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });
    }

    /**
     * The request body is JSON with a one-based page and the keyword under "include"; if building
     * it threw, the error is printed and the body is sent without the missing fields.
     */
    private Observable<PagedResults<SearchItem>> searchJsonPost(String url, String keyword, int page) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page + 1);
            jsonObject.put("include", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), jsonObject.toString()
        );

        return ApiClient.create(UploadApi.class)
                .postSearch(url, body)
                .flatMap((Function<UploadResult2, ObservableSource<PagedResults<SearchItem>>>) uploadResult2 -> {

                    PagedResults<SearchItem> pagedResults = new PagedResults<>(
                            url, page
                    );

                    List<SearchItem> searchItems = new ArrayList<>();
                    if (StringUtils.isNotEmpty(uploadResult2.getResources())) {
                        for (UploadResult2.Resource resource : uploadResult2.getResources()) {
                            SearchItem searchItem = new SearchItem();
                            SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();

                            // Timestamps longer than 10 characters keep only their first 10, which
                            // keeps the leading date part of a longer stamp.
                            if (resource.getCreatedAt().length() > 10) {
                                magneticInfo.setTime(resource.getCreatedAt().substring(0, 10));
                            } else {
                                magneticInfo.setTime(resource.getCreatedAt());
                            }

                            searchItem.setTitle(resource.getTitle());
                            // The resource type is shown in the publisher slot, and the magnet
                            // link is used directly as the item link.
                            magneticInfo.setPublisher(resource.getType());
                            searchItem.setLink(resource.getMagnet());

                            magneticInfo.setSize(resource.getSize());
                            searchItem.setMagneticInfo(magneticInfo);
                            searchItems.add(searchItem);
                        }
                    }

                    // More pages exist until the server reports the result set as complete.
                    pagedResults.setHasMore(!uploadResult2.isComplete());
                    pagedResults.setResults(searchItems);
                    return Observable.just(pagedResults);
                });
    }

    /**
     * Requires div.lists; each li gives one item, and its time is the combined text of every
     * div.menu in it.
     */
    private Observable<PagedResults<SearchItem>> searchMagnetLinks(String url, String keyword, int page) {
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {
            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Element divElement = document.selectFirst("div.lists");
            Elements itemElements = divElement.select("li");
            if (itemElements == null) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            for (Element ele : itemElements) {
                SearchItem searchItem = new SearchItem();
                Element aElement = ele.selectFirst("a");
                SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();
                searchItem.setTitle(aElement.text());
                // The magnet link is built from the item href: "show-ABC.html" becomes
                // "magnet:?xt=urn:btih:ABC".
                searchItem.setLink("magnet:?xt=urn:btih:" + aElement.attr("href").replace("show-", "").replace(".html", ""));

                Elements infos = ele.select("div.menu");
                magneticInfo.setTime(infos.text());
                searchItem.setMagneticInfo(magneticInfo);
                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);
            return Observable.just(pagedResults);
        });
    }

    /**
     * A tbody whose only row has a single cell is treated as no results, and the page ends without
     * items.
     */
    private Observable<PagedResults<SearchItem>> searchMagnetTable(String url, String keyword, int page) {
        return DocumentLoader.load(url).flatMap((Function<Document, ObservableSource<PagedResults<SearchItem>>>) document -> {
            PagedResults<SearchItem> pagedResults = new PagedResults<>(
                    url, page
            );

            List<SearchItem> searchItems = new ArrayList<>();
            Element divElement = document.selectFirst("div.main");
            Element tbodyELement = divElement.selectFirst("tbody");
            if (tbodyELement == null) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            Elements itemElements = tbodyELement.select("tr");

            if (itemElements == null || (itemElements.size() == 1 && itemElements.get(0).select("td").size() == 1)) {
                pagedResults.setHasMore(false);
                pagedResults.setResults(searchItems);
                return Observable.just(pagedResults);
            }
            for (Element ele : itemElements) {

                SearchItem searchItem = new SearchItem();
                SearchItem.MagneticInfo magneticInfo = new SearchItem.MagneticInfo();

                // Cells are read by position: 0 own text is the time, 2 the title, 3 holds the
                // link anchor and 4 the size; cell 1 is not read.
                Elements tdElements = ele.select("td");
                magneticInfo.setTime(tdElements.get(0).ownText());
                searchItem.setTitle(tdElements.get(2).text());
                searchItem.setLink(tdElements.get(3).selectFirst("a").attr("href"));
                magneticInfo.setSize(tdElements.get(4).text());

                searchItem.setMagneticInfo(magneticInfo);
                searchItems.add(searchItem);
            }

            pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
            pagedResults.setResults(searchItems);

            return Observable.just(pagedResults);
        });
    }
}
