/*
 * Parses a comic site where search results and titles come from the HTML, but chapter lists and
 * page images come from a JSON API called synchronously through Retrofit and decoded with Gson.
 * detailData reads the manga id from the page, fetches the chapter list, and encodes the manga id
 * and chapter id into each episode link as ms and cs query parameters. playData parses those back
 * out, fetches the chapter's images and neighbour chapter ids, and swaps the cs value to build
 * previous and next links. If the chapter API call fails, detail falls back to anchors in the
 * page.
 */
package video.anime.info.mvp.model.webs;

import com.google.gson.Gson;
import com.privenix.core.http.remote.client.ApiClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Response;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.HttpApi;
import video.zzjdev.info.mvp.model.entity.DetailResponse;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.MangaResponse;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.UrlUtils;

public class CoCo extends WebParse {
    /**
     * Base host that relative image URLs returned by the chapter API are resolved against.
     */
    public static final String IMG_HOST = "https://f40-1-4.g-mh.online";

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link,page);
        List<SearchItem> list = new ArrayList<>();
        Element element = doc.selectFirst("div.cardlist");
        if(element==null){
            pagedResults.setHasMore(false);
            pagedResults.setResults(list);
            return pagedResults;
        }
        // Each div.pb-2 inside the card list is one result and must contain an img, an a and an
        // h3.
        Elements elements = element.select("div.pb-2");
        for (Element temp : elements) {
            SearchItem item=new SearchItem();
            String cover = temp.selectFirst("img").attr("src");
            try {
                // The cover src is percent-decoded before being resolved, so for example %2F
                // becomes /.
                cover = URLDecoder.decode(cover, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            Element a = temp.selectFirst("a");
            item.setCover(UrlResolver.resolve(ApiConfig.cocoUrl,cover));
            item.setTags("来源: " + "coco漫画");
            item.setTitle(temp.selectFirst("h3").text());
            String aLink = a.attr("href");
            // Absolute hrefs lose the part UrlUtils.extractBaseUrl returns, so every link is
            // rebuilt on the configured base URL instead of the host it named.
            if (aLink.startsWith("http")) {
                aLink = aLink.replace(UrlUtils.extractBaseUrl(aLink), "");
            }
            item.setLink(ApiConfig.cocoUrl + aLink);
            list.add(item);
        }
        pagedResults.setHasMore(StringUtils.isNotEmpty(list));
        pagedResults.setResults(list);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail detail=new VideoDetail();

        String cover=doc.selectFirst("img.object-cover").attr("src");

        detail.setCover(UrlResolver.resolve(domain,cover));

        Element info=doc.selectFirst("div#info");
        // Info fields are optional: the first missing element, including div#info itself, throws
        // and is logged, and later fields stay unset.
        try {
            detail.setTitle(info.selectFirst("h1").ownText());
            Elements eles=info.select("div.py-1");
            detail.setArea(eles.get(0).text());
            detail.setYears(eles.get(1).text());
            detail.setTags("状态:"+info.selectFirst("h1").selectFirst("span").text());
            detail.setIntro(info.selectFirst("p.text-medium").text());
        }catch (Exception e){
            e.printStackTrace();
        }
        List<Episode> episodes=new ArrayList<>();
        String url="https://api-get.mgsearcher.com/";

        String api="api/manga/get?mid=";

         // div#bookmarkData must exist, because its data-mid value is the id the chapter API is
         // queried with.
         Element bookmarkData= doc.selectFirst("div#bookmarkData");

         String mid=bookmarkData.attr("data-mid");

        // The form post carries a map with a Referer entry set to domain.
        Call<ResponseBody> call= ApiClient.create(HttpApi.class).postForm(url+api+mid, new HashMap<String, String>() {
            {
                put("Referer", domain);
            }
        });
        try {
            // execute() blocks until the response arrives. A null body, an I/O error or an
            // unexpected JSON shape throws, and control drops into the HTML fallback below.
            Response<ResponseBody> response= call.execute();
            MangaResponse mangaResponse=new Gson().fromJson(response.body().string(),MangaResponse.class);
            List<Episode> episodeList = new ArrayList<>();
            for (MangaResponse.MangaChapter chapter : mangaResponse.getData().getChapters()){
                Episode episode = new Episode();
                // manga id and chapter id travel as query parameters, read back in playData
                episode.setLink("https://www.baidu.com" + "?ms=" + mangaResponse.getData().getId() + "&cs=" + chapter.getId());
                episode.setName(chapter.getAttributes().getTitle());
                episodeList.add(episode);
            }
            detail.setEpisode(episodeList);
        }catch (Exception e){
            e.printStackTrace();
            // In the fallback, chapters come from anchors in div#chapterListDesc and are named by
            // their data-ct attribute; without that block the episode list is empty.
            if (doc.selectFirst("div#chapterListDesc") != null) {
                Elements links = doc.selectFirst("div#chapterListDesc").select("a");
                for (Element temp : links) {
                    Episode episode = new Episode();
                    episode.setLink(ApiConfig.cocoUrl + temp.attr("href"));
                    episode.setName(temp.attr("data-ct"));
                    episodes.add(episode);
                }
            }
            detail.setEpisode(episodes);
        }

        return detail;
    }

    @Override
    public PlayDetail playData(Document doc) {

        PlayDetail detail = new PlayDetail();
        detail.setPlayLink(link);
        List<Episode> episode = new ArrayList<>();
        // link must carry the ms and cs parameters written by detailData; a missing one becomes
        // the text null in the request URL.
        Map<String, String> pathMap = UrlUtils.parseParams(link);

        String url = "https://api-get.mgsearcher.com/api/chapter/getinfo?m=" + pathMap.get("ms") + "&c=" + pathMap.get("cs");
        Call<ResponseBody> call = ApiClient.create(HttpApi.class).postForm(url, new HashMap<String, String>() {
            {
                put("Referer", ApiConfig.cocoUrl);
            }
        });

        try {
            Response<ResponseBody> response = call.execute();
            // A null body returns a detail with only the play link set.
            if (response.body() == null) {
                return detail;
            }
            DetailResponse detailResponse = new Gson().fromJson(response.body().string(), DetailResponse.class);
            detail.setNumber(detailResponse.getData().getInfo().getTitle());
            episode = new ArrayList<>();

            // Each image becomes one episode, with its URL resolved against IMG_HOST; the name set
            // here is overwritten by the renaming loop below.
            for (DetailResponse.ImageItem image : detailResponse.getData().getInfo().getImages().getImages()) {
                Episode episodes = new Episode();
                episodes.setLink(UrlResolver.resolve(IMG_HOST,image.getUrl()));
                episodes.setName(image.getOrder() + "");
                episode.add(episodes);
            }

            PlayDetail.ChapterLinks comics = new PlayDetail.ChapterLinks();
            if (StringUtils.isNotEmpty(detailResponse.getData().getInfo().getPre())) {
                // Neighbour links reuse link and replace only the cs value. For example, ...&cs=12
                // with pre 11 becomes ...&cs=11, which needs &cs= to appear exactly as written in
                // link.
                comics.setPreviousLink(link.replace("&cs=" + pathMap.get("cs"), "&cs=" + detailResponse.getData().getInfo().getPre()));
            }

            if (StringUtils.isNotEmpty(detailResponse.getData().getInfo().getNext())) {
                comics.setNextLink(link.replace("&cs=" + pathMap.get("cs"), "&cs=" + detailResponse.getData().getInfo().getNext()));
            }
            detail.setComics(comics);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Images are renamed as the chapter title plus position. For example, title Ch 3 with 20
        // images gives Ch 3 1/20 through Ch 3 20/20, each with its number and total 20.
        if (episode.size() > 0) {
            for (int i = 0; i < episode.size(); i++) {
                episode.get(i).setName(detail.getNumber() + " " + (i + 1) + "/" + episode.size());
                episode.get(i).setNumber(i + 1);
                episode.get(i).setTotal(episode.size());
            }
        }
        detail.setEpisode(episode);
        return detail;
    }

    /**
     * True only for a non-empty address that starts with the configured base URL.
     */
    public static boolean isTureAddress(String address){
        if (StringUtils.isNotEmpty(address) && address.startsWith(ApiConfig.cocoUrl)){
            return true;
        }
        return false;
    }


}
