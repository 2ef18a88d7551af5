/*
 * Turns pages from one comic site, already parsed by jsoup, into the app's entity objects.
 * searchData maps each comic card to a SearchItem. detailData fills a VideoDetail that has a
 * single flat chapter list. playData treats each page image of a chapter as an Episode and reads
 * the previous and next chapter links. Search and navigation URLs are built on
 * ApiConfig.dingmanhuaUrl. Detail URLs are built on the inherited domain, and the play page
 * records the inherited link.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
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

public class DingMH extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        // The result carries the inherited link and the requested page number, so callers can ask
        // for the following page.
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        List<SearchItem> searchItems = new ArrayList<>();
        Elements searchDivs = document.select("div.comic_card");
        // When StringUtils judges the card selection empty, the method returns at once with an
        // empty list and hasMore false.
        if (StringUtils.isEmpty(searchDivs)) {
            pagedResults.setHasMore(false);
            pagedResults.setResults(searchItems);
            return pagedResults;
        }
        for (Element element : searchDivs) {
            SearchItem searchItem = new SearchItem();
            // Assumes every card holds an img and an a element. The cover comes from the lazy-load
            // data-src attribute, not from src.
            String coverUrl = element.selectFirst("img").attr("data-src");
            Element aElement = element.selectFirst("a");

            // The cover goes through UrlResolver, so relative and absolute values both work. The
            // item link is plain concatenation, so href must be site-relative.
            searchItem.setCover(UrlResolver.resolve(ApiConfig.dingmanhuaUrl, coverUrl));
            searchItem.setTitle(element.select("div.card-text").text());
            searchItem.setLink(ApiConfig.dingmanhuaUrl + aElement.attr("href"));
            searchItems.add(searchItem);
        }
        // hasMore is true whenever this page gave at least one item, so paging stops only at an
        // empty page.
        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        pagedResults.setResults(searchItems);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        // This lookup sits outside the try block, so a page without div.comic_img or its img ends
        // the whole call.
        String coverUrl = document.selectFirst("div.comic_img").selectFirst("img").attr("data-src");
        videoDetail.setCover(UrlResolver.resolve(domain, coverUrl));


        // If any block below is missing, the exception is caught and printed. Fields after the
        // failing one stay unset, but the cover and the chapter list are still returned.
        try {
            Element infoDiv = document.selectFirst("p.fs-4");
            // ownText keeps only the text directly inside the p, leaving out the text of nested
            // elements.
            videoDetail.setTitle(infoDiv.ownText());

            // The author block is stored in years, the status block in area, the tags block in
            // tags and the newest-chapter block in views.
            videoDetail.setYears(document.selectFirst("div.author-content").text());
            videoDetail.setArea(document.selectFirst("div.status-content").text());
            videoDetail.setTags(document.selectFirst("div.tags-content").text());
            videoDetail.setViews(document.selectFirst("div.new-content").text());
            videoDetail.setIntro(document.selectFirst("div.summary-content").text());

        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Episode> episodeList = new ArrayList<>();
        // The chapter list is optional. Without div#chapter-list the detail gets an empty list
        // rather than null.
        Element tabGroup = document.selectFirst("div#chapter-list");
        if (tabGroup != null) {
            Elements episodeElements = tabGroup.select("a");
            for (Element element : episodeElements) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());
                episodeList.add(episode);
            }
        }
        videoDetail.setEpisode(episodeList);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<Episode> episodeList = new ArrayList<>();
        // The text of the first breadcrumb item becomes the chapter number and is later used as
        // the prefix of each page name.
        playDetail.setNumber(document.select("li.breadcrumb-item").first().text());
        Element imgGroup = document.selectFirst("div#app");
        Elements imgElements = imgGroup.select("img.pic_comic");

        for (Element element : imgElements) {
            Episode episode = new Episode();
            String dataSrc = element.attr("data-src");
            // Only data-src values starting with "http" are kept. Missing or relative ones are
            // dropped and do not count in the page numbering below.
            if (!StringUtils.isEmpty(dataSrc) && dataSrc.startsWith("http")) {
                episode.setLink(dataSrc);
                episodeList.add(episode);
            }
        }

        // Each kept image gets its 1-based position and the total. For example, with 3 images and
        // number "C1", the names are "C1 1/3", "C1 2/3" and "C1 3/3", with total 3.
        if (episodeList.size() > 0) {
            for (int i = 0; i < episodeList.size(); i++) {
                episodeList.get(i).setName(playDetail.getNumber() + " " + (i + 1) + "/" + episodeList.size());
                episodeList.get(i).setNumber((i + 1));
                episodeList.get(i).setTotal(episodeList.size());
            }
        }
        playDetail.setEpisode(episodeList);

        Elements controlGroup = document.select("div.container-fluid");
        // The last div.container-fluid on the page holds the chapter navigation. It must contain
        // at least three anchors, because the first and third are read as previous and next.
        Element controlDiv = controlGroup.get(controlGroup.size() - 1);
        Elements controlElements = controlDiv.select("a");

        PlayDetail.ChapterLinks chapterLinks = new PlayDetail.ChapterLinks();
        String prevLink = controlElements.get(0).attr("href");
        String nextLink = controlElements.get(2).attr("href");
        // An empty href leaves that side unset, so a chapter with no previous or no next link gets
        // no link on that side.
        if (StringUtils.isNotEmpty(prevLink)) {
            chapterLinks.setPreviousLink(ApiConfig.dingmanhuaUrl + controlElements.get(0).attr("href"));
        }
        if (StringUtils.isNotEmpty(nextLink)) {
            chapterLinks.setNextLink(ApiConfig.dingmanhuaUrl + nextLink);
        }
        playDetail.setComics(chapterLinks);
        return playDetail;
    }

    /**
     * True only for a non-empty link under ApiConfig.dingmanhuaUrl.
     */
    public static boolean isTureAddress(String link) {
        return StringUtils.isNotEmpty(link) && link.startsWith(ApiConfig.dingmanhuaUrl);
    }

}
