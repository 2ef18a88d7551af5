/*
 * Parses a site's search, detail and play pages into the shared models, using the link and domain
 * bound by WebParse.create. Search items come from div.search-box blocks, with filtered titles
 * dropped and links rewritten from play pages to series pages. Detail and play both build one
 * episode list per ul.anthology-list-play and collect line names from the anchors in
 * div.anthology-tab. playData also marks the episode whose URL equals link and records its line
 * index.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;

/**
 * Covers and episode links here use ApiConfig.xfaniUrl rather than domain, so they always point at
 * the configured base.
 */
public class XFan extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String key, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        Elements elements = document.select("div.search-box");
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element box : elements) {
            Element row = box.selectFirst("a");
            // The title is read from the box rather than the anchor and is checked against the
            // filters before anything else is built.
            String title = box.selectFirst("div.thumb-txt").text();
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            String imgUrl = row.selectFirst("img").attr("data-src");
            searchItem.setCover(UrlResolver.resolve(domain, imgUrl));
            searchItem.setLink(domain + row.attr("href"));
            // Turns an episode URL into its series URL: /play/ becomes /bangumi/, everything from
            // the first hyphen on is cut, and .html is appended. For example, domain plus
            // /play/123-1-1.html becomes domain plus /bangumi/123.html. A hyphen earlier in the
            // URL, such as in the host, would cut there instead.
            searchItem.setLink(searchItem.getLink().replace("/play/", "/bangumi/").split("-")[0] + ".html");
            searchItem.setTitle(title);

            // Episode status is optional and is left unset when the span is missing. The
            // description, by contrast, requires div.thumb-else, and a box without it throws.
            Element epEl = row.selectFirst("span.public-list-prb");
            if (epEl != null) {
                searchItem.setStatus(epEl.text());
            }
            searchItem.setDescription(box.selectFirst("div.thumb-else").text());
            searchItems.add(searchItem);
        }
        pagedResults.setResults(searchItems);
        // hasMore stays true while a page yields at least one kept item. Titles removed by the
        // filters count as absent, so a page whose items were all filtered ends paging.
        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail vd = new VideoDetail();
        Element pic = document.selectFirst("div.detail-pic");
        String cover = pic.selectFirst("img").attr("data-src");
        vd.setCover(UrlResolver.resolve(ApiConfig.xfaniUrl, cover));
        vd.setTitle(document.selectFirst("h3").text());
        // Only the first a.deployment becomes area. Years and tags are not set for this site.
        vd.setArea(document.selectFirst("a.deployment").text());
        vd.setIntro(document.selectFirst("div#height_limit").text());
        Elements elements = document.select("ul.anthology-list-play");
        List<List<Episode>> episodeLines = new ArrayList<>();
        for (Element e : elements) {
            List<Episode> episodes = new ArrayList<>();
            for (Element episodeRow : e.select("a")) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.xfaniUrl + episodeRow.attr("href"));
                episode.setName(episodeRow.text());
                episodes.add(episode);
            }
            episodeLines.add(episodes);
        }
        // Line names are added in tab order and line lists in document order, and the two pair up
        // by index. The code does not check that their counts agree.
        Elements lines = document.select("div.anthology-tab").select("a");
        for (Element e3 : lines) {
            vd.addLine(e3.ownText());
        }
        vd.setEpisodes(episodeLines);
        return vd;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail pd = new PlayDetail();
        pd.setPlayLink(link);
        Elements plays = document.select("ul.anthology-list-play");
        List<List<Episode>> episodeLines = new ArrayList<>();
        int position = 0;
        for (Element e : plays) {
            List<Episode> episodes = new ArrayList<>();
            for (Element episodeRow : e.select("a")) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.xfaniUrl + episodeRow.attr("href"));
                // link must be the same string as the configured base plus href, because domain is
                // not used here. With no match, number and default line stay unset.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    pd.setNumber(episodeRow.text());
                    pd.setDefaultLine(position);
                }
                episode.setName(episodeRow.text());
                episodes.add(episode);
            }
            position++;
            episodeLines.add(episodes);
        }
        Elements lines = document.select("div.anthology-tab").select("a");
        for (Element e : lines) {
            pd.addLine(e.ownText());
        }
        pd.setEpisodes(episodeLines);
        return pd;
    }
}
