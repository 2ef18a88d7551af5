/*
 * Parses a video site whose markup uses module-* classes. searchData builds SearchItems from
 * module-card-item blocks, skipping titles rejected by the inherited isFilter. detailData and
 * playData both turn each div.module-play-list-content into one episode group, so group indexes
 * line up between them, and playData also marks the episode whose address equals link. Relative
 * addresses are joined to the inherited domain, and getRealVideoUrl extracts the url query
 * parameter from player-page addresses.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class JinMan extends WebParse {

    /**
     * A page without div.module-items returns the empty result unchanged. hasMore is true when at
     * least one card survived the filter.
     */
    @Override
    public PagedResults<SearchItem> searchData(Document document, String keyword, int page) {
        PagedResults<SearchItem> searchItemPagedResults = new PagedResults<>(link, page);
        Element element = document.selectFirst("div.module-items");
        if (element == null) {
            return searchItemPagedResults;
        }
        Elements div = element.select("div.module-card-item");
        List<SearchItem> list = new ArrayList<>();

        for (Element element1 : div) {
            Element a = element1.selectFirst("a");
            // img is an Elements list. jsoup's attr on a list returns the value from the first
            // element that has the attribute.
            Elements img = a.select("img");
            String title = img.attr("alt");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            String realImageUrl = img.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, realImageUrl));
            searchItem.setLink(domain + a.attr("href"));
            searchItem.setTitle(title);
            // The status note is optional and is set only when present.
            Element status = a.selectFirst("div.module-item-note");
            if (status != null) {
                searchItem.setStatus(status.text());
            }
            // Each card must carry a div.module-info-item-content, because its text becomes the
            // description.
            Element intro = element1.selectFirst("div.module-info-item-content");
            searchItem.setDescription(intro.text());
            list.add(searchItem);
        }
        searchItemPagedResults.setResults(list);
        searchItemPagedResults.setHasMore(StringUtils.isNotEmpty(list));
        return searchItemPagedResults;
    }

    /**
     * Fills the cover, title, area tag and introduction, then builds one episode group per play
     * list in page order.
     */
    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        Element itemPic = document.selectFirst("div.module-item-pic");
        Element img = itemPic.selectFirst("img");
        String realImageUrl = img.attr("data-original");
        videoDetail.setCover(UrlResolver.resolve(domain, realImageUrl));
        videoDetail.setTitle(img.attr("alt"));
        videoDetail.setArea(document.selectFirst("div.module-info-tag").text());
        videoDetail.setIntro(document.selectFirst("div.module-info-introduction-content").text());
        Elements plays = document.select("div.module-play-list-content");
        List<List<Episode>> lists = new ArrayList<>();
        for (Element play : plays) {
            List<Episode> episodes = new ArrayList<>();
            Elements a = play.select("a");
            for (Element element : a) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());
                episodes.add(episode);
            }
            lists.add(episodes);
        }
        videoDetail.setEpisodes(lists);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        Elements plays = document.select("div.module-play-list-content");
        List<List<Episode>> lists = new ArrayList<>();
        // i counts play lists. When an episode's absolute link equals link, that episode is marked
        // selected, its text becomes the number and i becomes the default line. If several match,
        // the last one wins.
        int i = 0;
        for (Element play : plays) {
            List<Episode> episodes = new ArrayList<>();
            Elements a = play.select("a");
            for (Element element : a) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(element.text());
                    playDetail.setDefaultLine(i);
                }
                episode.setName(element.text());
                episodes.add(episode);
            }
            lists.add(episodes);
            i++;
        }
        playDetail.setLines(null);
        playDetail.setEpisodes(lists);
        return playDetail;
    }

    /**
     * For a /player/index.php address carrying url=, UrlUtils.parseParams splits the query and the
     * value of url is returned as the real address. Any other address goes to the base class.
     */
    @Override
    public String getRealVideoUrl(String url) {
        if (url.contains("/player/index.php")&&url.contains("url=")) {
            Map<String, String> params = UrlUtils.parseParams(url);
            return params.get("url");
        }
        return super.getRealVideoUrl(url);
    }
}
