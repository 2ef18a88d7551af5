/*
 * Turns parsed jsoup pages from one site into the app's search, detail and play entities. Each of
 * the three overrides reads only the given Document plus the inherited domain and link fields.
 * Relative hrefs are made absolute by prefixing domain, and cover paths go through
 * UrlResolver.resolve against domain. detailData and playData both read episode lines from
 * div.scroll-content containers, but detailData drops the first container while playData scans all
 * of them.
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

public class Mxdm extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String name,int page) {
        PagedResults<SearchItem> lists = new PagedResults<>(link, page);
        Elements divClass = doc.select("div.module-search-item");//搜索条目
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element div : divClass) {
            Element img = div.selectFirst("img");
            String title = img.attr("alt");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            String img_src = img.attr("data-src");
            searchItem.setCover(UrlResolver.resolve(domain, img_src));
            searchItem.setLink(domain + div.selectFirst("a.video-serial").attr("href"));
            searchItem.setTitle(title);
            searchItem.setTags("来源: mxdm");
            Element video_serial = div.selectFirst("a.video-serial");
            if (video_serial != null) {
                searchItem.setStatus(video_serial.text());
            }
            searchItems.add(searchItem);
        }
        lists.setResults(searchItems);
        lists.setHasMore(StringUtils.isNotEmpty(searchItems));
        return lists;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail detail = new VideoDetail();
        Element img = doc.selectFirst("div.video-cover").selectFirst("img");
        String img_src = img.attr("data-src");
        detail.setCover(UrlResolver.resolve(domain, img_src));
        detail.setTitle(img.attr("alt"));
        // Entries are read by position: 0, 1, 3 and 4 become area, years, tags and views, and
        // entry 2 is not used. Fewer than five entries makes get throw IndexOutOfBoundsException.
        Elements info = doc.selectFirst("div.video-info-main").select("div.video-info-items");
        detail.setArea(info.get(0).text());//地区
        detail.setYears(info.get(1).text());//年份
        detail.setTags(info.get(3).text());//标签
        detail.setViews(info.get(4).text());//热度
        detail.setIntro(doc.selectFirst("div.video-info-content").text());//简介
        List<List<Episode>> episodes = new ArrayList<>();
        Elements episode_scroll = doc.select("div.scroll-content");
        // The first div.scroll-content is removed and each later one becomes a play line, so a
        // single container gives no lines. Example: three containers give two lines, from the
        // second and the third.
        if (episode_scroll != null && episode_scroll.size() > 1) {
            episode_scroll.remove(0);
            for (Element scroll : episode_scroll) {
                List<Episode> episodeList = new ArrayList<>();
                Elements scroll_as = scroll.select("a");
                for (Element scroll_a : scroll_as) {
                    Episode episode = new Episode();
                    episode.setLink(domain + scroll_a.attr("href"));
                    episode.setName(scroll_a.text());
                    episodeList.add(episode);
                }
                // A container without anchors is dropped, so line indices count only non-empty
                // lists.
                if (StringUtils.isEmpty(episodeList)) {
                    continue;
                }
                episodes.add(episodeList);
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
        int defaultLine = 0;
        Elements episode_scroll = doc.select("div.scroll-content");
        // Unlike detailData, every container is scanned here, including the first.
        for (int i = 0; i < episode_scroll.size(); i++) {
            List<Episode> episodeList = new ArrayList<>();
            Elements episode_as = episode_scroll.get(i).select("a");
            for (Element episode_a : episode_as) {
                Episode episode = new Episode();
                episode.setLink(domain + episode_a.attr("href"));
                // The current episode is found by exact string equality between domain plus href
                // and link. With no match, number and default line are never set here.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(episode_a.text());
                    playDetail.setDefaultLine(defaultLine);
                }
                episode.setName(episode_a.text());
                episodeList.add(episode);
            }
            if (StringUtils.isEmpty(episodeList)) {
                continue;
            }
            // defaultLine advances only for kept lists, so it equals the line's index in episodes.
            // Example: containers empty, A and B with the match in B give defaultLine 1, which is
            // B's position in episodes.
            defaultLine++;
            episodes.add(episodeList);
        }
        playDetail.setEpisodes(episodes);
        return playDetail;
    }
}
