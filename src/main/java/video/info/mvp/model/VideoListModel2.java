/*
 * Builds the filter option lists for two listing sources and turns a chosen set of filters into
 * one page of AnimeItem results. fetchAnimeList first sends genres containing "无修" or "后宫" to
 * fetchCloudVideos, which calls a remote ranking API and converts its CloudVideo entries.
 * Otherwise the "默认" source maps the chosen names to query values for a PHP endpoint whose HTML
 * parseAnimeList reads, and any other source builds a path-style URL whose HTML parseVideoBoxes
 * reads. The mapping code looks up entries of the same lists that getOrders, getGenres and
 * getYears return, so the order of those lists matters.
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
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.CloudVideo;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.HomeListApi;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.UrlUtils;

/**
 * @描述 动漫列表数据获取
 */
public class VideoListModel2 {
    //列表来源类型
    public List<String> getNewSources(){
        // "默认" is the key that the other methods compare against, and any other value selects
        // their second branch.
        return new ArrayList<String>(){{
            add("默认");
            add("备用");
        }};
    }

    //动漫地区
    public List<String> getOrders(String type){
        // The region lists differ per source because fetchAnimeList maps each set of names to its
        // own request values.
        if("默认".equals(type)){
            // fetchAnimeList turns each entry after "全部" into an English area value, such as "日本"
            // into japan.
            return new ArrayList<String>(){{
                add("全部");
                add("日本");
                add("国产");
                add("英国");
                add("美国");
                add("韩国");
            }};
        }else {
            // Each entry after "全部" selects an /id/ path segment in fetchAnimeList, and "全部" adds
            // no segment.
            return new ArrayList<String>(){{
                add("全部");
                add("日本");
                add("国产");
                add("欧美");
                add("动漫电影");
            }};
        }
    }

    //动漫题材
    public List<String> getGenres(String type) {
        if ("默认".equals(type)) {
            // Order matters here: getGenreCode maps a genre by its index in this list, so
            // inserting or moving an entry shifts every code after it. For example, "热血" sits at
            // index 3 and maps to "73".
            return new ArrayList<String>(){{
                add("全部"); add("搞笑"); add("经典"); add("热血");
                add("催泪"); add("治愈"); add("猎奇"); add("励志");
                add("战斗"); add("机战"); add("恋爱");add("后宫");
                add("百合"); add("科幻"); add("奇幻"); add("推理");
                add("校园"); add("运动"); add("魔法"); add("历史");
                add("伪娘"); add("美少女");add("萝莉");
                add("BD无修");add("亲子");add("冒险");add("竞技");
            }};
        } else {
            // These names go unchanged into the /class/ path segment, so they must match the
            // site's own tags.
            return new ArrayList<String>(){{
                add("全部");add("搞笑");add("运动");add("励志");add("热血");
                add("战斗");add("竞技");add("校园");add("青春");add("爱情");
                add("冒险");add("百合");add("治愈");add("魔法");add("后宫");
                add("悬疑");add("推理");add("奇幻");add("科幻");add("游戏");
                add("神魔");add("恐怖");add("血腥");add("机战");add("战争");
                add("犯罪");add("历史");add("社会");add("无修");add("职场");
                add("剧情");add("耽美");add("童年");add("歌舞");add("吸血鬼");
                add("泡面番");
            }};
        }
    }

    public List<String> getYears(String type) {
        if ("默认".equals(type)) {
            // "全部" is sent as year 0 and "更早" as 2020, and the other entries are sent as written.
            return new ArrayList<String>(){{
                add("全部"); add("2024");add("2023"); add("2022");add("2021");
                add("2020");add("2019"); add("2018");add("2017");add("2016");
                add("2015");add("2014"); add("2013");add("2012");add("2011");add("更早");
            }};
        } else {
            // The entries are appended unchanged as the /year/ segment, two-digit ones included,
            // and "2000以前" becomes the range 2000-1980.
            return new ArrayList<String>(){{
                add("全部");add("2024");add("2023"); add("2022");add("2021");
                add("2020"); add("19");add("18");add("17");add("16");
                add("15");add("14");add("13");add("12");add("11");add("10");
                add("09"); add("08");add("07");add("06");add("05");add("04");
                add("03"); add("02");add("01");add("2000以前");
            }};
        }
    }

    /**
     * Turns a genre name into a class code by its position in the default list. An empty name,
     * "全部" (index 0) and a name not in the list (index -1) all give "0". For example, "恋爱" is at
     * index 10 and gives "84".
     */
    private String getGenreCode(String genre){
        if (StringUtils.isEmpty(genre)) return "0";
        // This one genre is returned as text, not as a numeric code.
        if (genre.equals("BD无修")) return genre;
        switch (getGenres("默认").indexOf(genre)){
            case 1:
                return "71";
            case 2:
                return "72";
            case 3:
                return "73";
            case 4:
                return "74";
            case 5:
                return "75";
            case 6:
                return "76";
            case 7:
                return "78";
            case 8:
                return "80";
            case 9:
                return "82";
            case 10:
                return "84";
            case 11:
                return "81";
            case 12:
                return "85";
            case 13:
                return "86";
            case 14:
                return "88";
            case 15:
                return "89";
            case 16:
                return "90";
            case 17:
                return "91";
            case 18:
                return "94";
            case 19:
                return "95";
            case 20:
                return "101";
            case 21:
                return "102";
            case 22:
                return "103";
            case 23:
                return "105";
            case 24:
                return "107";
            case 25:
                return "108";
            case 26:
                return "109";
            default:
                return "0";
        }
    }

    /**
     * Entry point for a list page. It picks one of three data paths from the source and genre, and
     * the page arrives zero-based.
     */
    public Observable<PagedResults<AnimeItem>> fetchAnimeList(String type, String genre,String year, String region, int page) {
        // Both HTML sources count pages from 1, so page index 0 requests page 1.
        page = page + 1;
        //无修
        if (StringUtils.isNotEmpty(genre) && genre.contains("无修")){
            return fetchCloudVideos("EDD_WUXIU");
        }
        //后宫
        if (StringUtils.isNotEmpty(genre) && genre.contains("后宫")){
            return fetchCloudVideos("LMM_HOUGONG");
        }
        if ("默认".equals(type)) {
            String code = getGenreCode(genre);
            //年份
            if (StringUtils.isEmpty(year) || year.equals(getYears("默认").get(0))) {
                year = "0";
            } else if (year.equals("更早")) {
                year = "2020";
            }
            //地区
            if (StringUtils.isEmpty(region) || region.equals(getYears("默认").get(0))) {
                region = "all";
            } else if (region.equals("日本")) {
                region = "japan";
            } else if (region.equals("国产")) {
                region = "china";
            } else if (region.equals("英国")) {
                region = "england";
            } else if (region.equals("美国")) {
                region = "american";
            } else if (region.equals("韩国")) {
                region = "korea";
            }
            //后宫分类且年份、地区未限定（地区为全部或日本）时走自定义列表
            if (code.equals("81") && year.equals("0") && (region.equals("all") || region.equals("japan"))) {
                return fetchCloudVideos("LMM_HOUGONG");
            }
            //年份,地区,分类,页码
            String url = ApiConfig.apiBaseUrl + "/getsortdata_all_z.php?action=acg&year=" + year + "&area=" + region + "&class=" + code + "&page=" + page;
            return DocumentLoader.load(url).flatMap(VideoListModel2::parseAnimeList);
        } else {
            // Segments are added in the order region, class, year. For example, 日本, 搞笑 and 2023
            // give /vod/show/id/6/class/搞笑/year/2023.
            String path = "/vod/show";
            if (StringUtils.isNotEmpty(region)){
                if (region.equals("日本")){
                    path += "/id/6";
                } else if (region.equals("国产")) {
                    path += "/id/7";
                } else if (region.equals("欧美")){
                    path += "/id/8";
                } else if (region.equals("动漫电影")){
                    path += "/id/2";
                }
            }
            //标签
            if (StringUtils.isNotEmpty(genre) && !genre.equals(getGenres(type).get(0))){
                path += "/class/" + genre;
            }
            //年份
            if (StringUtils.isNotEmpty(year) && !year.equals(getYears(type).get(0))){
                if (year.contains("以前")){
                    path += "/year/2000-1980";
                }else {
                    path += "/year/" + year;
                }
            }
            String url = ApiConfig.videoBaseUrl + path + ".html";
            // The first page has no /page/ segment, and from page 2 on /page/N is placed before
            // .html.
            if (page > 1) {
                url = ApiConfig.videoBaseUrl + path + "/page/" + page + ".html";
            }
            return loadPage(url,path,page);
        }
    }


    /**
     * @描述 解析列表数据
     */
    private static ObservableSource parseAnimeList(Document document) throws Throwable {
        // Each a.li-hv anchor becomes one item. hasMore is true whenever the page has any anchors,
        // so paging stops only after an empty page comes back.
        PagedResults<AnimeItem> pagedResults = new PagedResults<>();
        Elements elements = document.select("a.li-hv");
        List<AnimeItem> items = new ArrayList<>();
        if (StringUtils.isEmpty(elements)) {
            pagedResults.setHasMore(false);
        } else {
            pagedResults.setHasMore(true);
            for (Element element : elements) {
                AnimeItem item = new AnimeItem();
                String link = element.attr("href");
                // A relative href gets rootUrl as a prefix. An absolute href has its base replaced
                // by rootUrl, so every link points at the rootUrl host.
                if (!link.startsWith("http")) {
                    link = ApiConfig.rootUrl + element.attr("href");
                } else {
                    String base = UrlUtils.extractBaseUrl(link);
                    link = link.replace(base, ApiConfig.rootUrl);
                }
                item.setLink(link);
                // Each anchor is expected to contain p.name, p.bz and an img, because selectFirst
                // gives null when one is absent.
                item.setTitle(element.selectFirst("p.name").text());
                item.setUpdate(element.selectFirst("p.bz").text());
                String img = element.selectFirst("img").attr("src");
                // Only relative image paths get the rootUrl prefix, and absolute ones are kept
                // with their own host.
                if (!img.startsWith("http")) {
                    img = ApiConfig.rootUrl + img;
                }
                item.setImg(img);
                items.add(item);
            }
        }
        pagedResults.setResults(items);
        return Observable.just(pagedResults);
    }

    /**
     * @描述 动漫列表数据来源
     */
    private Observable<PagedResults<AnimeItem>> loadPage(String url,String path,int page){
        // Fetches the built URL and hands the document to parseVideoBoxes.
        return DocumentLoader.load(url).flatMap(VideoListModel2::parseVideoBoxes);
    }

    /**
     * Reads items from the div.video-img-box blocks inside the div#mdym container, which the page
     * must contain. hasMore is true when at least one block was found.
     */
    private static ObservableSource parseVideoBoxes(Document document) throws Throwable {
        PagedResults<AnimeItem> pagedResults = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();
        Element element = document.selectFirst("div#mdym");
        Elements elements = element.select("div.video-img-box");
        for (Element videoBox : elements) {
            AnimeItem item = new AnimeItem();

            Element aTag = videoBox.selectFirst("a");
            String href = aTag.attr("href");
            // The href is concatenated directly to videoBaseUrl, so it is expected to be a
            // root-relative path.
            item.setLink(ApiConfig.videoBaseUrl + href);

            Element imgTag = aTag.selectFirst("img");
            // The image address comes from data-src rather than src, and UrlResolver resolves it
            // against videoBaseUrl.
            String img = imgTag.attr("data-src");
            img = UrlResolver.resolve(ApiConfig.videoBaseUrl, img);
            item.setImg(img);

            // element already served to build the elements list before the loop, so reassigning it
            // here does not change the blocks being iterated.
            element = videoBox.selectFirst("h6.title");
            String title = element.text();
            item.setTitle(title);

            // The label span inside the anchor supplies the update text.
            element = aTag.selectFirst("span.label");
            String update = element.text();
            item.setUpdate(update);

            animeItems.add(item);
        }
        pagedResults.setResults(animeItems);
        pagedResults.setHasMore(StringUtils.isNotEmpty(animeItems));
        return Observable.just(pagedResults);
    }

    /**
     * @描述 自定义视频列表数据来源
     */
    private Observable<PagedResults<AnimeItem>> fetchCloudVideos(String code) {
        // code names which remote ranking list to load, such as EDD_WUXIU or LMM_HOUGONG.
        return ApiClient.create(HomeListApi.class).getRankingList(code)
                .flatMap(VideoListModel2::convertCloudVideos);
    }

    /**
     * @描述 视频dto-转访问实体类
     */
    private static ObservableSource convertCloudVideos(List<CloudVideo> cloudVideos) throws Throwable {
        PagedResults<AnimeItem> pagedResults = new PagedResults<>();
        // The whole list comes in one response, so hasMore is false and the caller's page index
        // plays no part.
        pagedResults.setHasMore(false);
        List<AnimeItem> animeItems = new ArrayList<>();
        for (CloudVideo cloudVideo : cloudVideos) {
            AnimeItem item = new AnimeItem();
            // CloudVideo fields map one to one: cover to image, url to link and status to the
            // update text.
            item.setImg(cloudVideo.getCover());
            item.setTitle(cloudVideo.getTitle());
            item.setLink(cloudVideo.getUrl());
            item.setUpdate(cloudVideo.getStatus());
            animeItems.add(item);
        }
        pagedResults.setResults(animeItems);
        return Observable.just(pagedResults);
    }
}
