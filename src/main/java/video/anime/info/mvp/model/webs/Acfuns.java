/*
 * Parses pages from one video site into the app's entities. searchData turns the result list into
 * SearchItems. detailData reads the cover, title, area, intro and the episode lines. playData
 * either returns only a redirect link, or builds the line and episode lists with the current
 * episode marked. All of these rely on the inherited link and domain fields, so both must be set
 * before the call; playData compares episode URLs against link to find the current one.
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

public class Acfuns extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String key, int pageIndex) {
        PagedResults<SearchItem> data = new PagedResults<>(link, pageIndex);
        // When the result list is absent, the page object comes back with no results set, so no
        // item parsing is attempted.
        if (doc.selectFirst("ul.hl-one-list") == null) {
            return data;
        }
        Elements video = doc.selectFirst("ul.hl-one-list").select("div.hl-item-wrap");
        List<SearchItem> results = new ArrayList<>();
        for (Element base : video) {
            Element a = base.selectFirst("a.hl-item-thumb");
            String title = a.attr("title");
            // Titles rejected by the inherited isFilter are dropped before any SearchItem is
            // built.
            if (isFilter(title)) {
                continue;
            }
            SearchItem item = new SearchItem();
            String cover = a.attr("data-original");
            item.setCover(UrlResolver.resolve(domain, cover));
            // domain and href are joined with no separator, while the cover goes through
            // UrlResolver instead.
            item.setLink(domain + a.attr("href"));
            item.setTitle(title);
            Element status = a.selectFirst("span.remarks");
            if (status != null) {
                item.setStatus(status.text());
            }
            results.add(item);
        }
        data.setResults(results);
        // hasMore follows whether this page produced any items after filtering, so paging stops at
        // the first page that yields none.
        data.setHasMore(StringUtils.isNotEmpty(results));
        return data;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail data = new VideoDetail();
        // Each selectFirst result in this method is used directly, so the page must contain every
        // one of these elements.
        Element bs = doc.selectFirst("span.hl-item-thumb");
        String cover = bs.attr("data-original");
        data.setCover(UrlResolver.resolve(domain, cover));
        data.setTitle(bs.attr("title"));
        data.setArea(doc.selectFirst("a.hl-data-menu").text());
        data.setIntro(doc.selectFirst("span.hl-content-text").text());
        List<List<Episode>> episodes = new ArrayList<>();
        // Each ul#hl-plays-list is one play line; episodes holds one list per line, in page order.
        Elements links = doc.select("ul#hl-plays-list");
        for (Element e : links) {
            List<Episode> list = new ArrayList<>();
            Elements lk = e.select("a");
            for (Element a1 : lk) {
                // The expand-all control is a link in the same list, so it is skipped rather than
                // treated as an episode.
                if ("展开全部".equals(a1.text())) {
                    continue;
                }
                Episode episode = new Episode();
                episode.setLink(domain + a1.attr("href"));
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
        // A jump block whose a#href differs from the current link means the page points elsewhere;
        // only a reload link is returned and nothing else is parsed.
        Element reload = doc.selectFirst("div.jump");
        if (reload != null) {
            Element href = reload.selectFirst("a#href");
            if (href != null && !link.equals(href.attr("href"))) {
                String url = href.attr("href");
                // Example: href "/v/id/123.html" gives id "/id/123", and link
                // ".../id/55/sid/1/nid/2.html" gives now_id "/id/55", so the reload link becomes
                // ".../id/123/sid/1/nid/2.html"; href needs "/id/" and a dot, and link needs
                // "/id/" and "/sid", or substring throws.
                String id = url.substring(url.lastIndexOf("/id/"), url.lastIndexOf("."));
                String now_id = link.substring(link.lastIndexOf("/id/"), link.lastIndexOf("/sid"));
                play.setReloadLink(link.replace(now_id, id));
                return play;
            }
        }
        play.setPlayLink(link);
        play.setTitle(doc.selectFirst("span.hl-infos-title").ownText());
        Elements links = doc.select("ul#hl-plays-list");
        List<List<Episode>> episodes = new ArrayList<>();
        // i counts only lines that have links, so defaultLine indexes the episodes list and not
        // the raw list of ul elements that j walks.
        int i = 0;
        for (int j = 0; j < links.size(); j++) {
            Element e = links.get(j);
            Elements lk = e.select("a");
            if (StringUtils.isEmpty(lk)) {
                //过滤到没有播放地址的线路
                continue;
            }
            List<Episode> list = new ArrayList<>();
            for (Element a1 : lk) {
                Episode episode = new Episode();
                // The "..." and expand-all entries are skipped; the Episode created just above is
                // discarded for them.
                if ("...".equals(a1.text()) || "展开全部".equals(a1.text())) {
                    continue;
                }
                String episodeLink = domain + a1.attr("href");
                // An exact string match against link marks the current episode, and its line
                // becomes defaultLine; if nothing matches, defaultLine is not set here.
                boolean select = episodeLink.equals(link);
                if (select) {
                    play.setDefaultLine(i);
                }
                episode.setName(a1.text());
                episode.setLink(episodeLink);
                episode.setSelect(select);
                list.add(episode);
            }
            ++i;
            episodes.add(list);
        }
        play.setEpisodes(episodes);
        return play;
    }

    @Override
    public boolean isErrorVideoUrl(String url) {
        // Any URL with this prefix is reported as an error URL before the inherited checks run.
        if (url.startsWith("https://cc.fp.ps.netease.com")) {
            return true;
        }
        return super.isErrorVideoUrl(url);
    }
}
