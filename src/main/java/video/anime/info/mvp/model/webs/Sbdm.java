/*
 * Parses another site's search, detail and play pages into the shared models, relying on the link
 * and domain set by WebParse.create. Search results come from li.searchlist_item rows, filtered by
 * the configured title filters. The detail page gives cover, title, area, year, intro and one
 * episode list per div.playlist_full. The play page rebuilds those lists, marks the current
 * episode and records which line holds it. Empty playlists are dropped in both detail and play, so
 * line indexes count only non-empty lists.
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

public class Sbdm extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String key, int page) {
        PagedResults<SearchItem> results = new PagedResults<>(link, page);
        List<SearchItem> searchItems = new ArrayList<>();

        Elements titles = document.select("h3.title");
        // Rows are read only when the page has at most two h3.title headings; with three or more,
        // the search returns an empty list. Results are never paged, because hasMore is always
        // false.
        if (titles.size() <= 2) {
            for (Element row : document.select("li.searchlist_item")) {
                Element a = row.selectFirst("a");
                String title = a.attr("title");
                // Titles matching any configured filter are dropped before an item is built.
                if (isFilter(title)) {
                    continue;
                }
                SearchItem searchItem = new SearchItem();
                String imgUrl = a.attr("data-original");
                searchItem.setCover(UrlResolver.resolve(domain, imgUrl));
                searchItem.setLink(domain + a.attr("href"));
                searchItem.setTitle(title);
                // Every item from this parser gets the same fixed source label as its tags.
                searchItem.setTags("来源: sbdm");


                // The episode status is optional: an anchor without span.pic_text leaves status
                // unset instead of failing.
                Element epEl = a.selectFirst("span.pic_text");
                if (epEl != null) {
                    searchItem.setStatus(epEl.text());
                }

                searchItems.add(searchItem);
            }
        }
        results.setResults(searchItems);
        results.setHasMore(false);
        return results;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail vd = new VideoDetail();
        Element leftPic = document.selectFirst("a.vodlist_thumb");
        String cover = leftPic.attr("data-original");
        vd.setCover(UrlResolver.resolve(domain, cover));
        vd.setTitle(leftPic.attr("title"));
        // The li.data entries are read by position, index 0 as area and index 1 as years. Fewer
        // than two entries throws, and so does a page without div.content_min.
        Elements data = document.selectFirst("div.content_min").select("li.data");
        vd.setArea(data.get(0).text());
        vd.setYears(data.get(1).text());
        vd.setIntro(document.selectFirst("div.full_text").select("span").text());
        List<List<Episode>> episodeLines = new ArrayList<>();
        if (document.select("div.playlist_full") != null) {
            // Each div.playlist_full is one line, and every anchor anywhere inside it becomes one
            // episode, in document order.
            for (Element e : document.select("div.playlist_full")) {
                List<Episode> episodes = new ArrayList<>();
                for (Element episodeRow : e.select("a")) {
                    Episode episode = new Episode();
                    episode.setLink(domain + episodeRow.attr("href"));
                    episode.setName(episodeRow.text());
                    episodes.add(episode);
                }
                if (StringUtils.isEmpty(episodes)) {
                    // 过滤空播放列表
                    continue;
                }
                episodeLines.add(episodes);
            }
        }
        vd.setEpisodes(episodeLines);
        return vd;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);

        List<List<Episode>> episodeLineList = new ArrayList<>();
        Elements playlistS = document.select("div.playlist_full");
        // position advances only for lists that pass the empty check, so it equals the index the
        // list gets in episodeLineList. For example, if the first playlist is empty and the match
        // is in the second, default line is 0.
        int position = 0;
        for (int index = 0; index < playlistS.size(); index++) {
            List<Episode> episodes = new ArrayList<>();
            Elements element = playlistS.get(index).select("a");
            for (Element e : element) {
                Episode episode = new Episode();
                episode.setLink(domain + e.attr("href"));
                // The match is exact string equality between domain plus href and the page link.
                // With no match, number and default line stay unset, and a later match overwrites
                // an earlier one.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(e.text());
                    playDetail.setDefaultLine(position);
                }
                episode.setName(e.text());
                episodes.add(episode);
            }
            if (StringUtils.isEmpty(episodes)) {
                continue;
            }
            position++;
            episodeLineList.add(episodes);
        }
        playDetail.setEpisodes(episodeLineList);
        return playDetail;
    }
}
