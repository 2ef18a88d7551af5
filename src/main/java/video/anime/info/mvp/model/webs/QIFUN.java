/*
 * Maps one site's search, detail and play pages into the app's entities, prefixing hrefs and
 * resolving covers with the inherited domain field. homeData instead builds its links and covers
 * from ApiConfig.pipipaoUrl and reads the same panel markup as PiPiPao.homeData. detailData and
 * playData walk the same div#playsx containers with the same anchor filter, so the episode lists
 * and line indices from both methods line up.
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
import video.zzjdev.info.mvp.model.entity.HomeData;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class QIFUN extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String name, int page) {
        PagedResults<SearchItem> lists = new PagedResults<>(link, page);
        Elements divClass = doc.select("div.video-img-box");
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element div : divClass) {
            Element search = div.selectFirst("a");
            // search_imgs is an Elements collection, so attr returns the value from the first img
            // that has the attribute, or an empty string when none does.
            Elements search_imgs = search.select("img");
            String title = search_imgs.attr("alt");
            if (isFilter(title)) {
                continue;
            }
            // Titles must also contain the query as a case-sensitive substring, in addition to
            // passing isFilter.
            if (!title.contains(name))
                continue;
            SearchItem searchItem = new SearchItem();
            String search_data_src = search_imgs.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, search_data_src));
            searchItem.setLink(domain + search.attr("href"));
            searchItem.setTitle(title);
            // The status comes from p.sub-title anywhere in the box, not from the anchor, and is
            // left unset when absent.
            Element search_span = div.selectFirst("p.sub-title");
            if (search_span != null) {
                searchItem.setStatus(search_span.text());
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
        // The second img inside div.detail-thumb is taken as the poster. The container needs at
        // least two images, or get(1) throws.
        Element thumb = doc.selectFirst("div.detail-thumb").select("img").get(1);
        String poster = thumb.attr("data-original");
        detail.setCover(UrlResolver.resolve(domain, poster));
        detail.setTitle(thumb.attr("alt"));
        // Each span and time selector inside div.info-excerpt must match, because text() is called
        // directly on the result.
        Element info = doc.selectFirst("div.info-excerpt");
        detail.setArea(info.selectFirst("span.excerpt-area").text());//地区
        detail.setYears(info.selectFirst("span.excerpt-year").text());//年份
        detail.setTags(info.selectFirst("time.excerpt-update").text());//标签
        detail.setViews(info.selectFirst("span.excerpt-remark").text());//热度
        // html() keeps the intro's inner markup instead of flattening it to text.
        detail.setIntro(doc.selectFirst("div.info-content").html());//简介
        List<List<Episode>> episodes = new ArrayList<>();
        // An id selector still returns every element carrying that id, so repeated div#playsx
        // blocks each become a line.
        Elements episode_scroll = doc.select("div#playsx");
        for (Element scroll : episode_scroll) {
            List<Episode> episodeList = new ArrayList<>();
            Elements episode_as = scroll.select("a");
            for (Element episode_a : episode_as) {
                // Anchors whose href starts with javascript or whose text contains 展开 are skipped,
                // so they never become episodes. A container left with no usable anchors still
                // adds an empty line.
                if (episode_a.attr("href").startsWith("javascript") || episode_a.text().contains("展开"))
                    continue;
                Episode episode = new Episode();
                episode.setLink(domain + episode_a.attr("href"));
                episode.setName(episode_a.text());
                episodeList.add(episode);
            }

            episodes.add(episodeList);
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
        Elements episode_scroll = doc.select("div#playsx");
        for (Element scroll : episode_scroll) {
            List<Episode> episodeList = new ArrayList<>();
            Elements episode_as = scroll.select("a");
            // This is the same filter as in detailData, which keeps episode order identical
            // between the two methods.
            for (Element episode_a : episode_as) {
                if (episode_a.attr("href").startsWith("javascript") || episode_a.text().contains("展开"))
                    continue;
                Episode episode = new Episode();
                episode.setLink(domain + episode_a.attr("href"));
                // Matching is an exact string comparison of domain plus href against link. With no
                // match, number and default line are never set here.
                if (link.equals(episode.getLink())) {
                    episode.setSelect(true);
                    playDetail.setNumber(episode_a.text());
                    playDetail.setDefaultLine(defaultLine);
                }
                episode.setName(episode_a.text());
                episodeList.add(episode);
            }
            // The counter advances per container, empty ones included, matching the line's index
            // in episodes.
            defaultLine++;
            episodes.add(episodeList);
        }
        playDetail.setEpisodes(episodes);
        return playDetail;
    }

    /**
     * 首页数据
     */
    @Override
    public HomeData homeData(Document doc) {
        Elements div_lists = doc.select("div.col-lg-wide-75");
        HomeData homeData = new HomeData();
        List<HomeData.HomeSection> sections = new ArrayList<>();
        for (Element list : div_lists) {
            HomeData.HomeSection section = new HomeData.HomeSection();
            List<AnimeItem> animeItems = new ArrayList<>();
            // Each block's first h3 anchor gives the section title. Its href is prefixed with
            // ApiConfig.pipipaoUrl, as are the item links and covers below.
            Element stui_pannel_head = list.selectFirst("h3").selectFirst("a");
            section.setTitle(stui_pannel_head.text());
            section.setMoreLink(ApiConfig.pipipaoUrl + stui_pannel_head.attr("href"));
            // Items come from a.stui-vodlist__thumb anchors in the block's first ul.stui-vodlist.
            // If that list is missing, select is called on null and throws.
            Elements stui_mls = list.selectFirst("ul.stui-vodlist").select("a.stui-vodlist__thumb");
            for (Element stui_ml : stui_mls) {
                AnimeItem item = new AnimeItem();
                item.setLink(ApiConfig.pipipaoUrl + stui_ml.attr("href"));
                item.setTitle(stui_ml.attr("title"));
                Element span = stui_ml.selectFirst("span.pic-text");
                if (span != null) {
                    item.setUpdate(span.text());
                }
                String uml = stui_ml.attr("data-original");
                item.setImg(UrlResolver.resolve(ApiConfig.pipipaoUrl, uml));
                animeItems.add(item);
            }
            section.setAnimes(animeItems);
            sections.add(section);
        }
        homeData.setAnimeModules(sections);
        return homeData;
    }

}
