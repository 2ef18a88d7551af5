/*
 * Scrapes one site's HTML pages into the app's search, detail and play models, as a WebParse
 * subclass whose link and domain must first be bound by create. searchData reads the list under
 * ul#searchList. detailData reads cover, title, metadata paragraphs and the episode lists under
 * div.tab-content. playData rebuilds those same lists, marks the episode whose absolute URL equals
 * link, and then pulls the stream address out of an inline player script. Relative hrefs are made
 * absolute by prefixing domain, so link and the built episode links must have the same form for
 * the selection match to work.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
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

public class Qdmsh extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document document, String key, int page) {
        // The early return below skips setResults and setHasMore, so when the search list is
        // missing the caller gets the object exactly as constructed.
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        List<SearchItem> searchItems = new ArrayList<>();
        Element searchUrl = document.selectFirst("ul#searchList");
        if (searchUrl == null) {
            return pagedResults;
        }
        // Each li must hold an anchor and a span.pic-text. If either is absent, selectFirst
        // returns null and the following call throws, which ends the whole search.
        for (Element item : searchUrl.select("li")) {
            SearchItem searchItem = new SearchItem();
            Element content = item.selectFirst("a");
            // The href is treated as a site-relative path and prefixed with domain, whereas the
            // cover goes through UrlResolver with domain and the raw attribute value.
            searchItem.setLink(domain + content.attr("href"));
            String cover = content.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, cover));
            searchItem.setTitle(content.attr("title"));
            searchItem.setStatus(item.selectFirst("span.pic-text").ownText());
            searchItems.add(searchItem);
        }
        // hasMore is true whenever this page produced at least one item, so paging goes on until a
        // page comes back empty.
        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        pagedResults.setResults(searchItems);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        String cover = document.selectFirst("img.lazyload").attr("data-original");
        videoDetail.setCover(UrlResolver.resolve(domain, cover));
        videoDetail.setTitle(document.selectFirst("h1.title").text());
        // The p.data paragraphs are read by position: index 1 becomes area, 2 becomes years and 3
        // becomes tags, while index 0 is skipped. Fewer than four paragraphs makes get throw
        // IndexOutOfBoundsException.
        Elements content = document.selectFirst("div.myui-content__detail").select("p.data");
        videoDetail.setArea(content.get(1).text());
        videoDetail.setYears(content.get(2).text());
        videoDetail.setTags(content.get(3).text());
        videoDetail.setIntro(document.selectFirst("span.data").text());
        Element plays = document.selectFirst("div.tab-content");
        List<List<Episode>> episodeLineList = new ArrayList<>();
        // Each ul.myui-content__list inside the tab container is one play line, and its li anchors
        // become that line's episodes in page order. Without the container, the detail carries an
        // empty list of lines.
        if (StringUtils.isNotEmpty(plays)) {
            for (Element e : plays.select("ul.myui-content__list")) {
                List<Episode> episodeList = new ArrayList<>();
                for (Element play : e.select("li")) {
                    Element link = play.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(domain + link.attr("href"));
                    episode.setName(link.text());
                    episodeList.add(episode);
                }
                episodeLineList.add(episodeList);
            }
        }
        videoDetail.setEpisodes(episodeLineList);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        Element catalogue = document.selectFirst("div.tab-content");
        List<List<Episode>> episodeLineList = new ArrayList<>();
        int position = 0;
        if (StringUtils.isNotEmpty(catalogue)) {
            for (Element e : catalogue.select("ul.myui-content__list")) {
                List<Episode> episodeList = new ArrayList<>();
                for (Element play : e.select("li")) {
                    Element link = play.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(domain + link.attr("href"));
                    // The test is exact string equality, so this.link must equal domain plus href
                    // character for character. With no match, number and default line stay unset.
                    // If the URL appears in several lines, the last match wins.
                    if (episode.getLink().equals(this.link)) {
                        episode.setSelect(true);
                        playDetail.setNumber(link.text());
                        playDetail.setNumber(link.text());
                        playDetail.setDefaultLine(position);
                    }
                    episode.setName(link.text());
                    episodeList.add(episode);
                }
                position++;
                episodeLineList.add(episodeList);
            }
        }
        playDetail.setEpisodes(episodeLineList);
        // Only the first script whose body contains the player variable declaration is used,
        // because the loop breaks after handling it.
        for (Element element : document.select("script")) {
            if (!element.data().contains("var player")) {
                continue;
            }
            try {
                String json = element.data();
                // Stripping the assignment prefix leaves the object literal for JSONObject to
                // parse. Its url field is then appended to a fixed resolver address to form the
                // parse link.
                json = json.replace("var player_aaaa=", "").replace("", "");
                JSONObject jsonObject = new JSONObject(json);
                String vn = jsonObject.getString("url");
                playDetail.setParseVideoLink("https://danmu.yhdmjx.com/m3u8.php?url=" + vn);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            break;
        }
        return playDetail;
    }

    @Override
    public boolean notLoadUrl(String url) {
        // Any URL containing this host fragment is blocked outright. Every other URL falls back to
        // the base rule, which refuses non-http URLs.
        if (url.contains("tq0z7h.cn")) {
            return true;
        }
        return super.notLoadUrl(url);
    }
}
