/*
 * Turns one video site's jsoup-parsed pages into the app's search, detail and playback entities by
 * overriding the shared WebParse hooks. Search results come from card items. The detail and play
 * pages pair each line tab with the episode list at the same position and drop four named lines.
 * The inherited domain prefixes every episode link, and playData marks the episode whose link
 * equals the inherited link. getRealVideoUrl unwraps player URLs that carry a url parameter and
 * otherwise defers to the base class.
 */
package video.zzjdev.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.StringUtils;

public class Jqqzx extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String s, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);

        // A page without the result container returns the PagedResults as constructed, with no
        // results or hasMore set here.
        if (doc.selectFirst("div.module-items") == null) {
            return pagedResults;
        }


        Elements items = doc.selectFirst("div.module-items").select("div.module-card-item");

        List<SearchItem> searchItems = new ArrayList<>();

        for (Element element : items) {
            Element a = element.selectFirst("a");
            Elements img = a.select("img");

            String title = img.attr("alt");

            // Titles rejected by the inherited isFilter are dropped before any other part of the
            // card is read.
            if (isFilter(title)) {
                continue;
            }

            SearchItem searchItem = new SearchItem();
            String imgSrc = img.attr("data-original");
            // Relative cover paths are resolved against the inherited domain, while the card link
            // below is plain concatenation of domain and href.
            imgSrc = UrlResolver.resolve(domain, imgSrc);
            searchItem.setCover(imgSrc);

            searchItem.setLink(domain + a.attr("href"));
            searchItem.setTitle(title);

            Element status = a.selectFirst("div.module-item-note");
            if (status != null) {
                searchItem.setStatus(status.text());
            }

            String tags = element.selectFirst("div.module-info-item-content").text();
            searchItem.setDescription(tags);

            searchItems.add(searchItem);
        }

        pagedResults.setResults(searchItems);
        // hasMore is true whenever this page kept at least one item, so paging stops at the first
        // page that is empty or fully filtered.
        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {

        VideoDetail videoDetail = new VideoDetail();

        Element detailPic = doc.selectFirst("div.module-item-pic");
        Element img = detailPic.selectFirst("img");
        String imgSrc = img.attr("data-original");
        imgSrc = UrlResolver.resolve(domain, imgSrc);

        videoDetail.setCover(imgSrc);
        videoDetail.setTitle(img.attr("alt"));
        videoDetail.setArea(doc.selectFirst("div.module-info-tag").text());
        videoDetail.setIntro(doc.selectFirst("div.module-info-introduction-content").text());

        // Tabs and play lists are matched by position: tab i describes the list at index i of
        // playLists. A skipped tab skips the same i, so its list is skipped too and the later
        // pairs stay aligned.
        Elements drop = doc.selectFirst("div#y-playList").select("div.module-tab-item");
        Elements playLists = doc.select("div.module-play-list-content");

        List<List<Episode>> lines = new ArrayList<>();

        for (int i = 0; i < drop.size(); i++) {
            String like = drop.get(i).attr("data-dropdown-value");
            if ("自建蓝光".equals(like)
                    || "ZL线路".equals(like)
                    || "手机线路".equals(like)
                    || "秒播蓝光".equals(like)) {
                // 切换过滤线路
                continue;
            }

            List<Episode> episodeList = new ArrayList<>();
            Element playListElement = playLists.get(i);
            Elements epElement = playListElement.select("a");
            for (Element element : epElement) {
                Episode episode = new Episode();
                String ln = domain + element.attr("href");

                episode.setLink(ln);
                episode.setName(element.text());

                episodeList.add(episode);
            }
            lines.add(episodeList);
        }
        videoDetail.setEpisodes(lines);

        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();


        // The current page link becomes the play link and is also the value each episode link is
        // compared with below.
        playDetail.setPlayLink(link);

        Elements lines = doc.select("div.module-play-list-content");
        Elements drop = doc.selectFirst("div#mobile-tab-box").select("span");

        List<List<Episode>> tempEpisodes = new ArrayList<>();


        // 解析线路和选集
        int index = 0;
        // index counts only kept lines, so it equals the position in tempEpisodes. With tabs
        // [skipped, A, B] and the current episode in B, i is 2 but the default line is 1.
        for (int i = 0; i < drop.size(); i++) {
            String playLine = drop.get(i).text();

            if ("自建蓝光".equals(playLine)
                    || "ZL线路".equals(playLine)
                    || "手机线路".equals(playLine)
                    || "秒播蓝光".equals(playLine)) {
                // 切换过滤线路
                continue;
            }
            List<Episode> episodeList = new ArrayList<>();

            Element rule1 = lines.get(i);
            Elements epElement = rule1.select("a");

            for (Element element : epElement) {
                Episode episode = new Episode();
                String ln = element.attr("href");

                episode.setLink(domain + ln);
                // The episode whose domain-prefixed link matches the current page is marked
                // selected and supplies the episode number text.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(element.text());
                    playDetail.setDefaultLine(index);
                }

                episode.setName(element.text());

                episodeList.add(episode);
            }

            index++;
            tempEpisodes.add(episodeList);
        }

        // 获取到所有的播放信息
        playDetail.setLines(null);
        playDetail.setEpisodes(tempEpisodes);


        return playDetail;
    }

    @Override
    public String getRealVideoUrl(String url) {
        // Player wrapper URLs that carry a url query parameter are unwrapped to that parameter's
        // value as parsed by UrlUtils.parseParams; all other URLs go to the base implementation.
        if (url.contains("/player/index.php") && url.contains("url=")) {
            return UrlUtils.parseParams(url).get("url");
        }

        return super.getRealVideoUrl(url);
    }
}
