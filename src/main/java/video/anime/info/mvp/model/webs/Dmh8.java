/*
 * Parses a site with the myui layout. Besides search, detail and play pages, it builds the home
 * page sections and the "more" lists, and strips one player prefix to get real video URLs. Detail
 * and play both read ul.myui-content__list playlists inside div.tab-content and skip empty ones.
 * The play page flags the episode equal to the inherited link and stores its text and line index.
 * All item links are domain plus a relative href, and images go through UrlResolver.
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
import video.zzjdev.info.mvp.model.entity.HomeData;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class Dmh8 extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);

        List<SearchItem> searchItems = new ArrayList<>();

        // Expects ul#searchList to be present. Each li inside it gives one SearchItem taken from
        // its first anchor.
        Element searchList = document.selectFirst("ul#searchList");
        Elements searchElements = searchList.select("li");
        for (Element element : searchElements) {
            SearchItem searchItem = new SearchItem();
            Element a = element.selectFirst("a");
            searchItem.setLink(domain + a.attr("href"));
            String coverUrl = a.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, coverUrl));
            // The status text comes from the span.pic-text inside the anchor. Each entry must have
            // one.
            searchItem.setStatus(a.selectFirst("span.pic-text").text());
            searchItem.setTitle(a.attr("title"));
            // The third p of each entry is taken as the tags, so entries with fewer than three p
            // elements throw.
            searchItem.setTags(element.select("p").get(2).text());
            searchItems.add(searchItem);
        }

        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        pagedResults.setResults(searchItems);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {

        VideoDetail videoDetail = new VideoDetail();
        // The cover and title normally sit in the second div.container. If that block has no img,
        // the third div.container is used instead. The page must have at least three containers
        // for this fallback to work.
        Element divContainer = document.select("div.container").get(1);
        Element imgElement = divContainer.selectFirst("img");

        if (imgElement == null) {
            divContainer = document.select("div.container").get(2);
        }

        String coverUrl = divContainer.selectFirst("img").attr("data-original");
        videoDetail.setCover(UrlResolver.resolve(domain, coverUrl));

        // 视频名
        videoDetail.setTitle(divContainer.selectFirst("h1").text());

        Element detailDiv = document.selectFirst("div.myui-content__detail");

        // Only p.data paragraphs count. Index 1 is the area, 2 the year and 3 the tags, and index
        // 0 is not used.
        Elements pElements = detailDiv.select("p.data");
        videoDetail.setArea(pElements.get(1).text());
        videoDetail.setYears(pElements.get(2).text());
        videoDetail.setTags(pElements.get(3).text());

        // The first span.data anywhere in the document is taken as the introduction.
        Element intro = document.selectFirst("span.data");
        videoDetail.setIntro(intro.text());

        Element tabGroup = document.selectFirst("div.tab-content");
        // 选集
        List<List<Episode>> linesList = new ArrayList<>();
        if (StringUtils.isNotEmpty(tabGroup)) {
            // 播放线路
            Elements linesElements = tabGroup.select("ul.myui-content__list");
            for (Element linesElement : linesElements) {
                Elements episodeElements = linesElement.select("li");
                // A playlist with no li is skipped entirely, so linesList holds only non-empty
                // lines.
                if (StringUtils.isEmpty(episodeElements)) {
                    continue;
                }
                List<Episode> episodeList = new ArrayList<>();
                // 集
                for (Element episodeElement : episodeElements) {
                    Element aElement = episodeElement.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(domain + aElement.attr("href"));
                    episode.setName(aElement.text());
                    episodeList.add(episode);
                }
                linesList.add(episodeList);
            }
        }

        videoDetail.setEpisodes(linesList);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {

        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        Element tabGroup = document.selectFirst("div.tab-content");
        // 选集
        List<List<Episode>> linesList = new ArrayList<>();
        if (StringUtils.isNotEmpty(tabGroup)) {
            // The continue below also skips i++, so i counts only non-empty playlists. For
            // example, with playlists [empty, A, B] and the match in B, the default line is 1,
            // which is B's index in linesList.
            int i = 0;
            // 播放线路
            Elements linesElements = tabGroup.select("ul.myui-content__list");
            for (Element linesElement : linesElements) {
                Elements episodeElements = linesElement.select("li");
                if (StringUtils.isEmpty(episodeElements)) {
                    continue;
                }
                List<Episode> episodeList = new ArrayList<>();
                // 集数
                for (Element episodeElement : episodeElements) {
                    Element aElement = episodeElement.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(domain + aElement.attr("href"));
                    if (episode.getLink().equals(link)) {
                        episode.setSelect(true);
                        // 默认线路
                        playDetail.setNumber(aElement.text());
                        playDetail.setDefaultLine(i);
                    }

                    episode.setName(aElement.text());
                    episodeList.add(episode);
                }
                i++;
                linesList.add(episodeList);
            }
        }
        playDetail.setEpisodes(linesList);
        return playDetail;
    }

    @Override
    public HomeData homeData(Document document) {
        // Each div.myui-panel_bd that has an h3 title and a ul.myui-vodlist becomes one home
        // section. Other panels are left out.
        Elements panelElements = document.select("div.myui-panel_bd");
        HomeData homeData = new HomeData();
        List<HomeData.HomeSection> animeModules = new ArrayList<>();
        for (Element element : panelElements) {
            HomeData.HomeSection moduleItem = new HomeData.HomeSection();
            if (element.selectFirst("h3") != null) {

                String moduleName = element.selectFirst("h3").text();

                // Sections whose title contains 专题 or 资讯 are skipped before anything else is read
                // from them.
                if (moduleName.contains("专题") || moduleName.contains("资讯")) {
                    continue;
                }

                // The a.more anchor is read before the list check, so every titled panel that is
                // not skipped must have one.
                String moreLink = domain + element.selectFirst("a.more").attr("href");
                moduleItem.setTitle(moduleName);
                moduleItem.setMoreLink(moreLink);
                Element vodList = element.selectFirst("ul.myui-vodlist");
                // A titled panel without a video list is dropped, even though its title and more
                // link were already set.
                if (vodList == null) {
                    continue;
                }
                Elements aElements = vodList.select("li");
                List<AnimeItem> animeItemList = new ArrayList<>();
                for (Element aElement : aElements) {
                    AnimeItem animeItem = new AnimeItem();
                    Element a = aElement.selectFirst("a");
                    animeItem.setLink(domain + a.attr("href"));
                    animeItem.setTitle(a.attr("title"));
                    Element picText = aElement.selectFirst("span.pic-text");
                    // The update label is optional here, and items without span.pic-text keep no
                    // update text.
                    if (picText != null) {
                        animeItem.setUpdate(picText.text());
                    }
                    String imgUrl = a.attr("data-original");
                    animeItem.setImg(UrlResolver.resolve(domain, imgUrl));
                    animeItemList.add(animeItem);
                }

                moduleItem.setAnimes(animeItemList);
                animeModules.add(moduleItem);
            }
        }

        homeData.setAnimeModules(animeModules);

        return homeData;
    }

    @Override
    public PagedResults<AnimeItem> moreListData(Document document) {
        // Built without the link and page, unlike search results. hasMore depends only on whether
        // this page yielded items.
        PagedResults<AnimeItem> pagedResults = new PagedResults<>();

        Element vodList = document.selectFirst("ul.myui-vodlist");
        List<AnimeItem> animeItemList = new ArrayList<>();
        // Only the thumbnail anchors are used. The link, title, update label and image are all
        // read from the anchor itself.
        Elements aElements = vodList.select("a.myui-vodlist__thumb");
        for (Element a : aElements) {
            AnimeItem animeItem = new AnimeItem();
            animeItem.setLink(domain + a.attr("href"));
            animeItem.setTitle(a.attr("title"));
            Element picText = a.selectFirst("span.pic-text");
            if (StringUtils.isNotEmpty(picText)) {
                animeItem.setUpdate(picText.text());
            }
            String imgUrlStr = a.attr("data-original");
            animeItem.setImg(UrlResolver.resolve(domain, imgUrlStr));
            animeItemList.add(animeItem);
        }

        pagedResults.setResults(animeItemList);
        pagedResults.setHasMore(StringUtils.isNotEmpty(animeItemList));

        return pagedResults;
    }

    @Override
    public String getRealVideoUrl(String playLink) {
        // The prefix is simply removed without URL-decoding, so the rest must already be a usable
        // address.
        if (playLink.startsWith("https://jianghu.live2008.com/xin/?url=")) {
            return playLink.replace("https://jianghu.live2008.com/xin/?url=", "");
        }
        return super.getRealVideoUrl(playLink);
    }
}
