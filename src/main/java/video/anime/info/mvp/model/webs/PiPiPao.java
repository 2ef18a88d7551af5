/*
 * Scrapes one site's search, detail, play and home pages into the app's entities. Every link and
 * cover here is built from ApiConfig.pipipaoUrl rather than from the inherited domain field.
 * detailData and playData both take episode lines from ul.stui-content__playlist, one line per
 * list in document order, so playData's line index points into the same ordering. homeData groups
 * the page's thumbnail anchors into titled sections.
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

public class PiPiPao extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String name, int page) {
        PagedResults<SearchItem> lists = new PagedResults<>(link, page);
        // The page must contain a ul.stui-vodlist__media list, or selectFirst returns null and
        // select throws. Each li inside it is one candidate result.
        Elements divClass = doc.selectFirst("ul.stui-vodlist__media").select("li");
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element div : divClass) {
            Element search = div.selectFirst("a");
            String title = search.attr("title");
            if (isFilter(title)) {
                continue;
            }
            // Beyond isFilter, a result is kept only when its title contains the query as a
            // case-sensitive substring. For example, a query of 海贼 keeps 海贼王 but drops any title
            // without those characters.
            if (!title.contains(name))
                continue;
            SearchItem searchItem = new SearchItem();
            // Title, cover (data-original), link and the optional span.pic-text status are all
            // read from the result's first anchor.
            String search_data_src = search.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(ApiConfig.pipipaoUrl, search_data_src));
            searchItem.setLink(ApiConfig.pipipaoUrl + search.attr("href"));
            searchItem.setTitle(title);
            searchItem.setTags("来源: pipi");
            Element search_span = search.selectFirst("span.pic-text");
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
        Element thumb = doc.selectFirst("a.stui-vodlist__thumb").selectFirst("img");
        String poster = thumb.attr("data-original");
        detail.setCover(UrlResolver.resolve(ApiConfig.pipipaoUrl, poster));
        // html() keeps any markup and entities inside the h1 instead of plain text.
        detail.setTitle(doc.selectFirst("h1").html());
        // Paragraphs are read by position: 0 becomes area and 3 becomes years. At least four p
        // elements are required, or get throws.
        Elements ps = doc.selectFirst("div.stui-content__detail").select("p");
        detail.setArea(ps.get(0).text());//地区
        detail.setYears(ps.get(3).text());//年份
        detail.setIntro(doc.selectFirst("p.col-pd").text());//简介
        List<List<Episode>> episodes = new ArrayList<>();
        Elements episode_scroll = doc.select("ul.stui-content__playlist");
        // Every playlist becomes a line, even when it has no anchors.
        for (Element scroll : episode_scroll) {
            List<Episode> episodeList = new ArrayList<>();
            Elements episode_as = scroll.select("a");
            for (Element episode_a : episode_as) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.pipipaoUrl + episode_a.attr("href"));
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
        Elements episode_scroll = doc.select("ul.stui-content__playlist");
        for (Element scroll : episode_scroll) {
            List<Episode> episodeList = new ArrayList<>();
            Elements episode_as = scroll.select("a");
            for (Element episode_a : episode_as) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.pipipaoUrl + episode_a.attr("href"));
                // link is the receiver of equals here, so a null link throws rather than just
                // failing to match. The matching episode is marked, and its text and line index
                // are recorded.
                if (link.equals(episode.getLink())) {
                    episode.setSelect(true);
                    playDetail.setNumber(episode_a.text());
                    playDetail.setDefaultLine(defaultLine);
                }
                episode.setName(episode_a.text());
                episodeList.add(episode);
            }
            // The counter advances for each playlist, empty or not, which keeps it equal to the
            // line's index in episodes.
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
        // Each div.col-lg-wide-75 block becomes one section. Its first h3 must hold an anchor,
        // which supplies the section title and the more link.
        Elements div_lists = doc.select("div.col-lg-wide-75");
        HomeData homeData = new HomeData();
        List<HomeData.HomeSection> animeModules = new ArrayList<>();
        for (Element list : div_lists) {
            HomeData.HomeSection animeModule = new HomeData.HomeSection();
            List<AnimeItem> animeItems = new ArrayList<>();
            Element stui_pannel_head = list.selectFirst("h3").selectFirst("a");
            animeModule.setTitle(stui_pannel_head.text());
            animeModule.setMoreLink(ApiConfig.pipipaoUrl + stui_pannel_head.attr("href"));
            // Only a.stui-vodlist__thumb anchors inside the block's first ul.stui-vodlist become
            // items. Each anchor carries the link, the title, the cover (data-original) and an
            // optional span.pic-text update label.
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
            animeModule.setAnimes(animeItems);
            animeModules.add(animeModule);
        }
        homeData.setAnimeModules(animeModules);
        return homeData;
    }
}
