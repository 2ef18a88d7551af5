/*
 * Parses search, detail and play pages from the acgnya site. It builds absolute links from
 * ApiConfig.acgnyaUrl rather than from the inherited domain. Search items get a fixed source tag
 * and a description. Detail and play pages group links by play-list block. playData marks the
 * episode whose link equals the inherited link, and records that episode's text and line index.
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
import video.zzjdev.info.util.StringUtils;

public class Acgnya extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String key, int pageIndex) {
        PagedResults<SearchItem> data = new PagedResults<>(link, pageIndex);
        // With no result container the search found nothing, and the empty page object is returned
        // unchanged.
        if (doc.selectFirst("div.module-items") == null) {
            //判断没有搜索到
            return data;
        }
        Elements video = doc.selectFirst("div.module-items").select("div.module-card-item");
        List<SearchItem> results = new ArrayList<>();
        for (Element base : video) {
            Element a = base.selectFirst("a");
            Elements img = a.select("img");
            String title = img.attr("alt");
            if (isFilter(title)) {
                continue;
            }
            SearchItem item = new SearchItem();
            // Covers may be wrapped in the site's image proxy prefix, which is stripped; a
            // remaining value that does not start with "http" is treated as a path under
            // acgnyaUrl.
            String cover = img.attr("data-original").replace("http://acgnya.com/img.php?url=", "");
            if (!cover.startsWith("http")) {
                cover = ApiConfig.acgnyaUrl + cover;
            }
            item.setCover(cover);
            item.setTags("来源: acgnya");
            item.setLink(ApiConfig.acgnyaUrl + a.attr("href"));
            item.setTitle(title);
            Element status = a.selectFirst("div.module-item-note");
            if (status != null) {
                item.setStatus(status.text());
            }
            // Every card must contain this element, since its text is read without a null check.
            item.setDescription(base.selectFirst("div.module-info-item-content").text());
            results.add(item);
        }
        data.setResults(results);
        data.setHasMore(StringUtils.isNotEmpty(results));
        return data;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail data = new VideoDetail();
        Element div = doc.selectFirst("div.module-item-pic");
        Element img = div.selectFirst("img");
        String cover = img.attr("data-original").replace("http://acgnya.com/img.php?url=", "");
        data.setCover(!cover.startsWith("http") ? "http:" + cover : cover);
        data.setTitle(img.attr("alt"));
        data.setArea(doc.selectFirst("div.module-info-tag").text());
        data.setIntro(doc.selectFirst("div.module-info-introduction-content").text());
        // Each play-list block becomes one inner list of episodes, kept in page order.
        Elements message = doc.select("div.module-play-list-content");
        List<List<Episode>> episodes = new ArrayList<>();
        for (Element e : message) {
            List<Episode> list = new ArrayList<>();
            Elements lk = e.select("a");
            for (Element a1 : lk) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.acgnyaUrl + a1.attr("href"));
                episode.setName(a1.text());
                list.add(episode);
            }
            episodes.add(list);
        }
        data.setEpisodes(episodes);
        return data;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail play = new PlayDetail();
        play.setPlayLink(link);
        Elements ep_list = doc.select("div.module-play-list-content");
        List<List<Episode>> episodes = new ArrayList<>();
        // line advances for every block, even an empty one, so defaultLine always indexes the
        // episodes list.
        int line = 0;
        for (Element e1 : ep_list) {
            List<Episode> lst = new ArrayList<>();
            for (Element a : e1.select("a")) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.acgnyaUrl + a.attr("href"));
                // The link is compared exactly with the current page link; if several episodes
                // match, the last match sets number and defaultLine, though each match is marked
                // selected.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    play.setNumber(a.text());
                    play.setDefaultLine(line);
                }
                episode.setName(a.text());
                lst.add(episode);
            }
            ++line;
            episodes.add(lst);
        }
        // lines is cleared; the per-line episode lists are carried only by episodes.
        play.setLines(null);
        play.setEpisodes(episodes);
        return play;
    }
}
