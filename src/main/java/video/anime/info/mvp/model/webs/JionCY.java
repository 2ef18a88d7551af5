/*
 * Parses a video site built on vod-list and episode-box markup. Search results come from the li
 * items of ul.row, and detail fields come from spans read by position. Each ul under
 * div.episode-box is one playback line; both detailData and playData read these lines, so the line
 * index that playData records matches detailData's groups. Relative addresses are joined to the
 * inherited domain.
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

public class JionCY extends WebParse {
    /**
     * Returns the empty result when div.vod-list or its ul.row is missing. Items whose title
     * isFilter rejects are skipped, and hasMore is true while a page yields at least one item.
     */
    @Override
    public PagedResults<SearchItem> searchData(Document document, String keyword, int page) {
        PagedResults<SearchItem> searchItemPagedResults = new PagedResults<>(link, page);
        Element element = document.selectFirst("div.vod-list");
        if (element == null) {
            return searchItemPagedResults;
        }
        Element listElement = element.selectFirst("ul.row");
        if (listElement == null) {
            return searchItemPagedResults;
        }
        Elements div = listElement.select("li");
        List<SearchItem> list = new ArrayList<>();
        for (Element element1 : div) {
            Element a = element1.selectFirst("a");
            // The cover is carried by a div inside the anchor, and attr returns data-original from
            // the first div that has it.
            Elements img = a.select("div");
            String title = a.attr("title");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            String realImageUrl = img.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, realImageUrl));
            searchItem.setLink(domain + a.attr("href"));
            searchItem.setTitle(title);
            // The status line is optional and is set only when present.
            Element status = element1.selectFirst("p.item-status");
            if (status != null) {
                searchItem.setStatus(status.text());
            }
            list.add(searchItem);
        }
        searchItemPagedResults.setResults(list);
        searchItemPagedResults.setHasMore(StringUtils.isNotEmpty(list));
        return searchItemPagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        Element itemPic = document.selectFirst("div.vod-info");
        Element img = itemPic.selectFirst("img");
        String realImageUrl = img.attr("data-original");
        videoDetail.setCover(UrlResolver.resolve(domain, realImageUrl));
        videoDetail.setTitle(document.selectFirst("h3").text());
        // The spans are read by position: index 0 gives tags, 1 area, 2 years and 5 views. So
        // p.row must contain at least six spans.
        Elements spans = itemPic.selectFirst("p.row").select("span");
        videoDetail.setArea(spans.get(1).text());
        videoDetail.setYears(spans.get(2).text());
        videoDetail.setTags(spans.get(0).text());
        videoDetail.setViews(spans.get(5).text());
        videoDetail.setIntro(document.selectFirst("div.more-box").text());
        // Each ul inside div.episode-box becomes one episode group, in page order.
        Elements plays = document.selectFirst("div.episode-box").select("ul");
        List<List<Episode>> lists = new ArrayList<>();
        for (Element play : plays) {
            List<Episode> episodes = new ArrayList<>();
            Elements a = play.select("a");
            for (Element element : a) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());
                episodes.add(episode);
            }
            lists.add(episodes);
        }
        videoDetail.setEpisodes(lists);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        Elements plays = document.selectFirst("div.episode-box").select("ul");
        List<List<Episode>> lists = new ArrayList<>();
        // i counts ul groups. The episode whose absolute link equals link is marked selected, its
        // text becomes the number and its group index becomes the default line; a later match
        // overwrites an earlier one.
        int i = 0;
        for (Element play : plays) {
            List<Episode> episodes = new ArrayList<>();
            Elements a = play.select("a");
            for (Element element : a) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(element.text());
                    playDetail.setDefaultLine(i);
                }
                episode.setName(element.text());
                episodes.add(episode);
            }
            lists.add(episodes);
            i++;
        }
        playDetail.setLines(null);
        playDetail.setEpisodes(lists);
        return playDetail;
    }
}
