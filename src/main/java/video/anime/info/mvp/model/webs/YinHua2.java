/*
 * Parses a site's search, detail and play pages into the app's entities, reading jsoup Documents
 * by CSS class. Links are the inherited domain plus each href as written, and covers go through
 * UrlResolver.resolve. Search entries are dropped when the inherited isFilter accepts their title.
 * playData marks the episode whose built link equals the inherited link.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;

public class YinHua2 extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String keyword, int page) {
        // The results keep the inherited link and the requested page; the early return gives them
        // back with no results list set.
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        if (document.selectFirst("div.module-items") == null) {
            return pagedResults;
        }
        Elements elements = document.selectFirst("div.module-items").select("div.module-card-item");
        List<SearchItem> list = new ArrayList<>();
        for (Element element : elements) {

            Element a1 = element.selectFirst("a");
            // img is an Elements set, so attr reads the first matched image that has the
            // attribute; alt and data-original may come from different images if several are
            // present.
            Elements img = a1.select("img");
            String title = img.attr("alt");
            // The filter runs on the title before any SearchItem is built, so filtered entries
            // cost nothing further.
            if (isFilter(title)) continue;
            SearchItem searchItem = new SearchItem();
            String cover = img.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, cover));
            searchItem.setLink(domain + a1.attr("href"));
            searchItem.setTitle(title);
            Element note = a1.selectFirst("div.module-item-note");
            // The note is optional; without it the status stays unset.
            if (note != null) {
                searchItem.setStatus(note.text());
            }
            searchItem.setDescription(element.selectFirst("div.module-info-item-content").text());
            list.add(searchItem);
        }
        pagedResults.setResults(list);
        // hasMore follows StringUtils.isNotEmpty on what remains after filtering, so a page whose
        // entries were all filtered reports the same as an empty page.
        pagedResults.setHasMore(StringUtils.isNotEmpty(list));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        Element pic = document.selectFirst("div.module-item-pic");
        Element img = pic.selectFirst("img");
        String cover = img.attr("data-original");

        videoDetail.setCover(UrlResolver.resolve(domain, cover));
        videoDetail.setTitle(img.attr("alt"));
        videoDetail.setArea(document.selectFirst("div.module-info-tag").text());
        videoDetail.setIntro(document.selectFirst("div.module-info-introduction-content").text());
        // Each play-list container becomes one inner list of episodes, in page order.
        Elements elements1 = document.select("div.module-play-list-content");
        List<List<Episode>> lists = new ArrayList<>();
        for (Element element : elements1) {
            Elements a = element.select("a");
            List<Episode> episodes = new ArrayList<>();
            for (Element element1 : a) {
                Episode episode = new Episode();
                episode.setLink(domain + element1.attr("href"));
                episode.setName(element1.text());
                episodes.add(episode);
            }
            lists.add(episodes);
        }
        videoDetail.setEpisodes(lists);

        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail detail = new PlayDetail();
        detail.setPlayLink(link);
        Elements elements = document.select("div.module-play-list-content");
        List<List<Episode>> list = new ArrayList<>();
        // index is the container position, counted even for empty containers.
        int index = 0;
        for (Element element : elements) {
            Elements a = element.select("a");
            List<Episode> l = new ArrayList<>();
            for (Element element1 : a) {
                Episode episode = new Episode();
                episode.setLink(domain + element1.attr("href"));
                episode.setName(element1.text());
                // The match sets selection, episode name and line index; a later match overwrites
                // an earlier one, and with no match number and defaultLine stay unset.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    detail.setNumber(episode.getName());
                    detail.setDefaultLine(index);
                }
                l.add(episode);
            }
            index++;
            list.add(l);
        }
        detail.setLines(null);
        detail.setEpisodes(list);
        return detail;
    }
}
