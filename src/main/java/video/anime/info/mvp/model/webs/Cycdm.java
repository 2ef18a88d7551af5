/*
 * Turns the site's jsoup-parsed pages into app entities. searchData builds one PagedResults page
 * of SearchItem from module-search-item blocks. detailData fills a VideoDetail with info fields
 * and play lines. playData rebuilds the play lines and marks the episode whose link equals the
 * inherited link field. Every episode and item link is the inherited domain plus the raw href, and
 * covers go through UrlResolver.resolve with the same domain. Lines are lists of Episode in page
 * order, and both detailData and playData drop a line with no anchors.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

/**
 * Parser for the cycdm and nyacg pages, which use the same layout as Mxdm (module-search-item,
 * video-info, scroll-content).
 */
public class Cycdm extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String name, int page) {
        PagedResults<SearchItem> lists = new PagedResults<>(link, page);
        List<SearchItem> searchItems = new ArrayList<>();
        // Items whose alt title isFilter rejects are skipped before anything else is read, so they
        // never reach the result list.
        for (Element div : doc.select("div.module-search-item")) {
            Element img = div.selectFirst("img");
            String title = img.attr("alt");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            searchItem.setCover(UrlResolver.resolve(domain, img.attr("data-src")));
            Element serial = div.selectFirst("a.video-serial");
            searchItem.setLink(domain + serial.attr("href"));
            searchItem.setTitle(title);
            searchItem.setTags("来源: cycdm");
            searchItem.setStatus(serial.text());
            searchItems.add(searchItem);
        }
        lists.setResults(searchItems);
        // hasMore only follows whether this page kept any item, so a page whose results were all
        // filtered out reports no further pages.
        lists.setHasMore(StringUtils.isNotEmpty(searchItems));
        return lists;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail detail = new VideoDetail();
        Element img = doc.selectFirst("div.video-cover").selectFirst("img");
        detail.setCover(UrlResolver.resolve(domain, img.attr("data-src")));
        detail.setTitle(img.attr("alt"));
        // Positions 0, 1, 3 and 4 are read and position 2 is ignored; fewer than five
        // video-info-items throws IndexOutOfBoundsException.
        Elements info = doc.selectFirst("div.video-info-main").select("div.video-info-items");
        detail.setArea(info.get(0).text());//地区
        detail.setYears(info.get(1).text());//年份
        detail.setTags(info.get(3).text());//标签
        detail.setViews(info.get(4).text());//热度
        detail.setIntro(doc.selectFirst("div.video-info-content").text());//简介
        List<List<Episode>> episodes = new ArrayList<>();
        Elements scrolls = doc.select("div.scroll-content");
        // As in Mxdm, the first scroll-content block is not a play line and is dropped.
        if (scrolls.size() > 1) {
            scrolls.remove(0);
            for (Element scroll : scrolls) {
                List<Episode> episodeList = new ArrayList<>();
                for (Element a : scroll.select("a")) {
                    Episode episode = new Episode();
                    episode.setLink(domain + a.attr("href"));
                    episode.setName(a.text());
                    episodeList.add(episode);
                }
                if (StringUtils.isNotEmpty(episodeList)) {
                    episodes.add(episodeList);
                }
            }
        }
        detail.setEpisodes(episodes);
        return detail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<List<Episode>> episodes = new ArrayList<>();
        // Every scroll-content block is read here, including the first one that detailData drops.
        for (Element scroll : doc.select("div.scroll-content")) {
            List<Episode> episodeList = new ArrayList<>();
            for (Element a : scroll.select("a")) {
                Episode episode = new Episode();
                episode.setLink(domain + a.attr("href"));
                episode.setName(a.text());
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(a.text());
                    playDetail.setDefaultLine(episodes.size());
                }
                episodeList.add(episode);
            }
            if (StringUtils.isNotEmpty(episodeList)) {
                episodes.add(episodeList);
            }
        }
        playDetail.setEpisodes(episodes);
        return playDetail;
    }
}
