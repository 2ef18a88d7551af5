/*
 * Parses one site's pages into the app's entities: search results, a show's detail with its
 * episode lists, the play page with the current episode marked, the home sections and a "more"
 * list. Each method reads a jsoup Document by CSS class and uses the inherited link and domain,
 * appending hrefs to domain as they stand and passing image paths through UrlResolver.resolve.
 * playData marks an episode only when domain plus its href equals link exactly. No method keeps
 * state between calls beyond what WebParse holds.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.HomeData;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;

public class Yhdm extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String keyword, int page) {
        // The results carry the inherited link and the requested page; on the early return below
        // they are handed back with no results list set.
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        List<SearchItem> list = new ArrayList<>();
        if (document.selectFirst("div.module-items") == null) {
            return pagedResults;
        }
        Elements elements = document.selectFirst("div.module-items").select("div.module-item");
        for (Element element : elements) {
            SearchItem searchItem = new SearchItem();
            Element a = element.selectFirst("a");
            // The href is appended to domain unchanged, while the cover below goes through
            // UrlResolver.resolve, so only image paths are resolved.
            searchItem.setLink(domain + a.attr("href"));
            Element img = element.selectFirst("img");
            String cover = img.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, cover));
            searchItem.setTitle(img.attr("alt"));
            searchItem.setDescription(element.selectFirst("div.module-info-item-content").text());
            // The status is the anchor's own text, not a separate note element.
            searchItem.setStatus(a.text());
            list.add(searchItem);

        }
        // hasMore follows StringUtils.isNotEmpty on the collected list, so it depends only on
        // whether this page produced items.
        pagedResults.setHasMore(StringUtils.isNotEmpty(list));
        pagedResults.setResults(list);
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
        videoDetail.setIntro(document.selectFirst("div.module-info-introduction").text());
        // Each play-list container becomes one inner list in document order, so the outer index is
        // the play line and the inner index is the episode.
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
        // Episodes are rebuilt the same way as in detailData so their links can be compared with
        // link.
        Elements elements = document.select("div.module-play-list-content");

        List<List<Episode>> list = new ArrayList<>();
        // index counts containers, including empty ones, so it matches the container's position on
        // the page.
        int index = 0;
        for (Element element : elements) {
            Elements a = element.select("a");
            List<Episode> l = new ArrayList<>();
            for (Element element1 : a) {
                Episode episode = new Episode();
                episode.setLink(domain + element1.attr("href"));
                episode.setName(element1.text());
                // On a match the line and episode name are recorded; if several anchors match, the
                // last one wins. For example, a match on the third anchor of the second container
                // gives defaultLine 1. With no match, number and defaultLine are never set.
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
        // Lines are left null here; only the episode lists are filled.
        detail.setLines(null);
        detail.setEpisodes(list);
        return detail;
    }

    @Override
    public HomeData homeData(Document document) {
        Elements elements = document.selectFirst("div.content").select("div.module");
        HomeData homeData = new HomeData();
        List<HomeData.HomeSection> list = new ArrayList<>();

        for (Element element : elements) {
            HomeData.HomeSection section = new HomeData.HomeSection();
            // Reading the heading inside the try means a module without an h2.module-title or its
            // anchor throws and is skipped instead of ending the whole parse.
            try {

                String s = element.selectFirst("h2.module-title").selectFirst("a").ownText();
                // Sections whose title contains either listed phrase are left out; continue inside
                // the try still moves to the next module.
                if (s.contains("追番周表") || s.contains("热榜")) {
                    continue;
                }
                section.setTitle(s);
            } catch (Exception e) {
                continue;
            }
            // The "more" link is the module's first anchor anywhere inside it.
            section.setMoreLink(domain + element.selectFirst("a").attr("href"));
            List<AnimeItem> animeItems = new ArrayList<>();
            for (Element itemElement : element.selectFirst("div.module-items").select("a.module-item")) {
                AnimeItem item = new AnimeItem();
                item.setLink(domain + itemElement.attr("href"));
                Element img = itemElement.selectFirst("img");
                item.setTitle(itemElement.attr("title"));
                Element note = itemElement.selectFirst("div.module-item-note");
                if (note != null) {
                    item.setUpdate(note.text());
                }
                item.setImg(UrlResolver.resolve(domain, img.attr("data-original")));
                animeItems.add(item);
                // The size is checked after each add, so a section holds at most nine items.
                if (animeItems.size() >= 9) {
                    break;
                }
            }
            section.setAnimes(animeItems);
            list.add(section);
        }
        homeData.setAnimeModules(list);


        return homeData;
    }


    @Override
    public PagedResults<AnimeItem> moreListData(Document document) {
        PagedResults<AnimeItem> pagedResults = new PagedResults<>();
        List<AnimeItem> animeItems = new ArrayList<>();

        for (Element itemElement : document.select("a.module-item")) {
            AnimeItem item = new AnimeItem();
            String attr = itemElement.selectFirst("img").attr("data-original");
            // Links here are built on ApiConfig.yhdmbaUrl, not on domain.
            item.setImg(UrlResolver.resolve(ApiConfig.yhdmbaUrl, attr));
            item.setLink(ApiConfig.yhdmbaUrl + itemElement.attr("href"));
            item.setTitle(itemElement.attr("title"));
            item.setUpdate(itemElement.selectFirst("div.module-item-note").text());
            animeItems.add(item);
        }

        pagedResults.setResults(animeItems);
        // The list is treated as a single page, so hasMore is always false.
        pagedResults.setHasMore(false);

        return pagedResults;
    }
}
