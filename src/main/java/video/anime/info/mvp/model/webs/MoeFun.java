/*
 * Converts one video site's search, detail and play pages, parsed with jsoup, into the shared
 * models by overriding the WebParse hooks, and rewrites embedded player URLs in getRealVideoUrl.
 * Search links are turned from play paths into detail-page paths. Detail and play pages both build
 * one episode list per source line, with line names from the tab bar, and playData also marks the
 * episode matching the inherited link. All relative hrefs are joined to ApiConfig.moefunUrl.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class MoeFun extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String wd, int page) {
        PagedResults<SearchItem> data = new PagedResults<>(link, page);
        Elements elements = document.select("div.search-box");
        List<SearchItem> results = new ArrayList<>();
        for (Element element : elements ){
            Element aa = element.selectFirst("a");
            String  name = element.selectFirst("div.thumb-txt").text();
            // 过滤
            if(isFilter(name)) continue;
            SearchItem vod = new SearchItem();
            String img = aa.selectFirst("img").attr("data-src");
            vod.setCover(UrlResolver.resolve(ApiConfig.moefunUrl,img));
            vod.setLink(ApiConfig.moefunUrl + aa.attr("href"));
            // A play link is turned into a detail link: "/play/" becomes "/bangumi/" and
            // everything from the first hyphen is replaced by ".html"; e.g.
            // host+"/play/123-1-1.html" becomes host+"/bangumi/123.html".
            vod.setLink(vod.getLink().replace("/play/","/bangumi/").split("-")[0]+".html");
            vod.setTitle(name);
            // The progress badge is optional, so status stays unset when it is absent.
            Element prb = aa.selectFirst("span.public-list-prb");
            if (prb != null) {
                vod.setStatus(prb.text());
            }
            vod.setDescription(element.selectFirst("div.thumb-else").text());
            results.add(vod);
        }
        data.setResults(results);
        // hasMore is true whenever this page produced any result, so the caller stops paging only
        // at an empty page.
        data.setHasMore(StringUtils.isNotEmpty(results));
        return data;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail detail = new VideoDetail();

        String img = document.selectFirst("div.detail-pic").selectFirst("img").attr("data-src");
        detail.setCover(UrlResolver.resolve(ApiConfig.moefunUrl, img));
        detail.setTitle(document.selectFirst("h3").text());
        detail.setArea(document.selectFirst("a.deployment").text());
        detail.setIntro(document.selectFirst("div#height_limit").text());
        Elements elements = document.select("ul.anthology-list-play");
        List<List<Episode>> lists = new ArrayList<>();
        // Each play list becomes one line of episodes in page order, kept even when empty so that
        // its index lines up with the tab names.
        for (Element element : elements){
            List<Episode> episodeList = new ArrayList<>();
            for (Element e : element.select("a")){
                Episode episode = new Episode();
                episode.setLink(ApiConfig.moefunUrl+e.attr("href"));
                episode.setName(e.text());
                episodeList.add(episode);
            }
            lists.add(episodeList);
        }

        // ownText takes only the tab's direct text, leaving out text held in nested elements.
        for (Element ee : document.select("div.anthology-tab").select("a")){
            detail.addLine(ee.ownText());
        }

        // When exactly two lines are named, the first containing "S" and the second "A", and two
        // lists exist, both are reversed together so names and lists stay paired; e.g. names
        // ["S1","A1"] become ["A1","S1"] and the lists swap to match.
        if (StringUtils.isNotEmpty(detail.getLines()) && detail.getLines().size() == 2){
            if (detail.getLines().get(0).contains("S") && detail.getLines().get(1).contains("A") && lists.size() == 2){
                Collections.reverse(lists);
                Collections.reverse(detail.getLines());
            }
        }

        detail.setEpisodes(lists);

        return detail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);

        Elements elements = document.select("ul.anthology-list-play");
        List<List<Episode>> lists = new ArrayList<>();
        // deLine counts every list, including empty ones, so defaultLine matches the index in
        // lists and in the tab names.
        int deLine = 0;
        for (Element element : elements){
            List<Episode> episodeList = new ArrayList<>();
            for (Element e : element.select("a")){
                Episode episode = new Episode();
                episode.setLink(ApiConfig.moefunUrl+e.attr("href"));
                episode.setName(e.text());

                // Exact string equality with link decides the current episode; with no match,
                // number and defaultLine are left unset.
                if (episode.getLink().equals(link)){
                    episode.setSelect(true);
                    playDetail.setNumber(episode.getName());
                    playDetail.setDefaultLine(deLine);
                }
                episodeList.add(episode);
            }
            deLine++;
            lists.add(episodeList);
        }
        for (Element ee : document.select("div.anthology-tab").select("a")){
            playDetail.addLine(ee.ownText());
        }

        playDetail.setEpisodes(lists);
        return playDetail;
    }

    @Override
    public String getRealVideoUrl(String url) {
        if (url.contains("/player/?url=")) {
            try {
            return url.split("=", 2)[1];
            } catch (Exception e) { e.printStackTrace(); }
        }
        return super.getRealVideoUrl(url);
    }
}
