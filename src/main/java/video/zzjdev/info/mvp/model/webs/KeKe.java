/*
 * Parses a third video site into search, detail, playback, home-section and more-list entities.
 * Covers resolve against the fixed IMG_HOST and search links use ApiConfig.keke1Url, while
 * episode, home and more links use the inherited domain. detailData and playData share the same
 * source selection. Labels containing one provider name are dropped, and each kept label keeps its
 * original page index so it can be paired with the matching episode list. 4K sources and empty
 * lists are then left out. playData also tries to pull a direct video address out of the page's
 * first script.
 */
package video.zzjdev.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.HomeData;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class KeKe extends WebParse {

    /**
     * Host that every cover and thumbnail path in this class is resolved against.
     */
    public static final String IMG_HOST = "https://203.0.113.10:15002";

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String s, int page) {

        // Every a.search-result-item is kept, because no title filter is applied here.
        Elements items = doc.selectFirst("div.search-result-list").select("a.search-result-item");

        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element element : items) {

            SearchItem searchItem = new SearchItem();

            Element img = element.select("img").first();
            // The img's lazy-load data-original attribute holds the cover path, while its title
            // attribute gives the result title.
            String src = img.attr("data-original");
            src = UrlResolver.resolve(IMG_HOST, src);
            searchItem.setCover(src);

            String title = img.attr("title");

            // Result links use ApiConfig.keke1Url, while episode links below use the inherited
            // domain.
            searchItem.setLink(ApiConfig.keke1Url + element.attr("href"));
            searchItem.setTitle(title);
            searchItem.setTags(element.selectFirst("div.tags").text());

            searchItems.add(searchItem);
        }

        pagedResults.setResults(searchItems);
        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {

        VideoDetail videoDetail = new VideoDetail();

        Element detailPic = doc.selectFirst("div.detail-pic");
        Element img = detailPic.selectFirst("img");

        // The cover and title both come from the single img inside div.detail-pic.
        videoDetail.setCover(UrlResolver.resolve(IMG_HOST, img.attr("data-original")));
        videoDetail.setTitle(img.attr("alt"));


        videoDetail.setTags(doc.selectFirst("div.detail-tags").text());
        videoDetail.setIntro(doc.selectFirst("div.detail-desc").text());


        List<List<Episode>> lines = new ArrayList<>();

        /*
        源信息获取
        注意: "可可影视提供"的源需要跳过
         */
        Elements sourceLabels = doc.select("span.source-item-label");

        // sources and sourceIndexes are parallel lists: entry i holds a kept label and that
        // label's index among all labels. For labels [A, P, B 4K, C], where P contains the skipped
        // provider name, sources is [A, B 4K, C] and sourceIndexes is [0, 2, 3].
        List<String> sources = new ArrayList<>();// 有效源
        List<Integer> sourceIndexes = new ArrayList<>();
        for (int labelIndex = 0; labelIndex < sourceLabels.size(); labelIndex++) {
            Element element = sourceLabels.get(labelIndex);
            String sourceName = element.text();
            if (sourceName.contains("可可影视提供")) {
                continue;
            }
            sources.add(sourceName);
            sourceIndexes.add(labelIndex);
        }

        if (StringUtils.isNotEmpty(sources)) {
            Elements playLists = doc.select("div.episode-list");

            // i indexes the kept source names; sourceIndexes maps it to the page's episode lists.
            for (int i = 0; i < sources.size(); i++) {

                String name = sources.get(i);

                if (name.contains("4K")) {
                    continue;
                }

                List<Episode> episodeList = new ArrayList<>();
                // Continuing that example, B 4K is skipped at i 1, and the lists at page indexes 0
                // and 3 become the two lines.
                Element playListElement = playLists.get(sourceIndexes.get(i));
                Elements epElement = playListElement.select("a");
                for (Element element : epElement) {
                    Episode episode = new Episode();
                    String ln = domain + element.attr("href");

                    episode.setLink(ln);
                    episode.setName(element.text());

                    episodeList.add(episode);
                }

                // Sources whose list has no anchors are left out, so lines can be shorter than the
                // list of kept sources.
                if (!StringUtils.isEmpty(episodeList)) {
                    lines.add(episodeList);
                }
            }
        }

        videoDetail.setEpisodes(lines);

        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();


        playDetail.setPlayLink(link);
        List<List<Episode>> lines = new ArrayList<>();

        /*
        源信息获取
        注意: "可可影视提供"的源需要跳过
         */
        Elements sourceLabels = doc.select("span.source-item-label");

        List<String> sources = new ArrayList<>();// 有效源
        List<Integer> sourceIndexes = new ArrayList<>();
        for (int labelIndex = 0; labelIndex < sourceLabels.size(); labelIndex++) {
            Element element = sourceLabels.get(labelIndex);
            String sourceName = element.text();
            if (sourceName.contains("可可影视提供")) {
                continue;
            }
            sources.add(sourceName);
            sourceIndexes.add(labelIndex);
        }

        if (StringUtils.isNotEmpty(sources)) {
            Elements playLists = doc.select("div.episode-list");

            // index counts only lines actually added, so the default line points into lines after
            // 4K and empty sources are removed.
            int index = 0;
            for (int i = 0; i < sources.size(); i++) {

                String name = sources.get(i);

                if (name.contains("4K")) {
                    continue;
                }

                List<Episode> episodeList = new ArrayList<>();
                Element playListElement = playLists.get(sourceIndexes.get(i));
                Elements epElement = playListElement.select("a");
                for (Element element : epElement) {
                    Episode episode = new Episode();
                    String ln = domain + element.attr("href");

                    episode.setLink(ln);
                    // The current episode is found by comparing the domain-prefixed href with the
                    // inherited link.
                    if (episode.getLink().equals(link)) {
                        episode.setSelect(true);
                        playDetail.setDefaultLine(index);
                    }


                    episode.setName(element.text());

                    episodeList.add(episode);
                }

                if (!StringUtils.isEmpty(episodeList)) {
                    index++;
                    lines.add(episodeList);
                }


            }
        }

        // 获取到所有的播放信息
        playDetail.setEpisodes(lines);


        // Reads the first script, takes the text between "src:" and "type:", trims it, and strips
        // the leading src: " and the trailing ", so src: "abc", becomes abc. If a marker is
        // missing, substring throws; the exception is caught and printed, so the episode data
        // above is still returned.
        try {
            String src = doc.select("script").first().data();

            String play = src.substring(src.indexOf("src:"), src.indexOf("type:"));
            play = play.trim();
            play = play.replace("src: \"", "").replace("\",", "").trim();

            // Only a value starting with http is stored as the cached video URL; any other value
            // leaves it unset.
            if (play.startsWith("http")) {
                playDetail.setCacheVideoUrl(play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return playDetail;
    }

    @Override
    public HomeData homeData(Document doc) {

        Elements animes = doc.select("div.section-box");

        HomeData homeData = new HomeData();

        List<HomeData.HomeSection> homeSections = new ArrayList<>();

        for (Element element : animes) {
            String title = element.selectFirst("div.section-header-title").text();

            // Sections whose header title contains 专题 are skipped.
            if (title.contains("专题")) {
                continue;
            }

            HomeData.HomeSection homeSection = new HomeData.HomeSection();

            homeSection.setTitle(title);
            String moreUrl = domain + element.selectFirst("a.section-header-more").attr("href");
            homeSection.setMoreLink(moreUrl);

            List<AnimeItem> as = new ArrayList<>();

            Elements items = element.select("a.v-item");
            for (Element element1 : items) {

                AnimeItem animeItem = new AnimeItem();
                animeItem.setLink(domain + element1.attr("href"));

                Element img = element1.select("img").first();
                animeItem.setTitle(img.attr("title"));


                // The update text is the first span of the bottom bar and is set only when that
                // bar exists.
                Element statusElement = element1.selectFirst("div.v-item-bottom");
                if (statusElement != null) {
                    statusElement = statusElement.select("span").first();
                    animeItem.setUpdate(statusElement.text());
                }

                String imgUrl = img.attr("data-original");
                imgUrl = UrlResolver.resolve(IMG_HOST, imgUrl);

                animeItem.setImg(imgUrl);

                as.add(animeItem);
            }

            homeSection.setAnimes(as);
            homeSections.add(homeSection);
        }

        homeData.setAnimeModules(homeSections);

        return homeData;
    }

    @Override
    public PagedResults<AnimeItem> moreListData(Document doc) {

        PagedResults<AnimeItem> pagedResults = new PagedResults<>();

        List<AnimeItem> items = new ArrayList<>();

        Elements animeItems = doc.select("a.v-item");

        for (Element element : animeItems) {
            AnimeItem animeItem = new AnimeItem();
            // Every a.v-item on the page is one item, parsed the same way as the items of a home
            // section.
            animeItem.setLink(domain + element.attr("href"));

            Element img = element.select("img").first();
            animeItem.setTitle(img.attr("title"));


            Element statusElement = element.selectFirst("div.v-item-bottom");
            if (statusElement != null) {
                statusElement = statusElement.select("span").first();
                animeItem.setUpdate(statusElement.text());
            }

            String imgUrl = img.attr("data-original");
            imgUrl = UrlResolver.resolve(IMG_HOST, imgUrl);

            animeItem.setImg(imgUrl);
            items.add(animeItem);
        }

        pagedResults.setResults(items);
        // hasMore is set only for links containing - or new; for other links it stays at whatever
        // PagedResults holds by default.
        if (link.contains("-") || link.contains("new")) {
            pagedResults.setHasMore(StringUtils.isNotEmpty(items));
        }

        return pagedResults;
    }

    @Override
    public boolean isErrorVideoUrl(String url) {

        // URLs containing xgplayer-mp4 are always treated as error URLs; all others are judged by
        // the base class.
        if (url.contains("xgplayer-mp4")) {
            return true;
        }

        return super.isErrorVideoUrl(url);
    }
}
