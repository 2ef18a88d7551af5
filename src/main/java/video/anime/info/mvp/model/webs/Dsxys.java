/*
 * Parses search, detail and play pages of a site with the module layout. Search cards pass through
 * the inherited isFilter on their title, and search never reports more pages. Detail and play both
 * treat each div.module-play-list-content as one line of episode anchors. The play page flags the
 * episode whose built link equals the inherited link, and records its text and line index.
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
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;

/**
 * Parser for a site using the module page layout; its links are built on ApiConfig.dsxysUrl rather
 * than domain.
 */
public class Dsxys extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        // Without div.module-items the result is returned with only the link and page set, and no
        // item list.
        if (document.selectFirst("div.module-items") == null) {
            return pagedResults;
        }
        Elements searchDivs = document.selectFirst("div.module-items").select("div.module-card-item");
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element element : searchDivs) {
            Element aDiv = element.selectFirst("a");
            Elements imgEle = aDiv.select("img");
            // The title is read from the cover image's alt text. isFilter decides on it before any
            // item is built, so filtered cards cost nothing further.
            String title = imgEle.attr("alt");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            String coverUrl = imgEle.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(ApiConfig.dsxysUrl, coverUrl));
            searchItem.setLink(ApiConfig.dsxysUrl + aDiv.attr("href"));
            searchItem.setTitle(title);
            // The note is optional. div.module-info-item-content, by contrast, must exist in every
            // card kept.
            Element moduleItemNoteEle = aDiv.selectFirst("div.module-item-note");
            if (moduleItemNoteEle != null) {
                searchItem.setStatus(moduleItemNoteEle.text());
            }
            searchItem.setDescription(element.selectFirst("div.module-info-item-content").text());
            searchItems.add(searchItem);

        }

        pagedResults.setResults(searchItems);
        // Always false, so only the first page of results is ever offered.
        pagedResults.setHasMore(false);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        // The single img in div.module-item-pic gives both the cover, from data-original, and the
        // title, from alt.
        Element img = document.selectFirst("div.module-item-pic").selectFirst("img");
        String coverUrl = img.attr("data-original");
        videoDetail.setCover(UrlResolver.resolve(ApiConfig.dsxysUrl, coverUrl));
        videoDetail.setTitle(img.attr("alt"));
        // Only the first div.module-info-tag is read, and its text is stored as the area.
        videoDetail.setArea(document.selectFirst("div.module-info-tag").text());
        videoDetail.setIntro(document.selectFirst("div.module-info-introduction").text());
        Elements contentEles = document.select("div.module-play-list-content");

        List<List<Episode>> linesList = new ArrayList<>();
        // Every block becomes a line, including blocks without anchors, so line indexes match the
        // page's blocks.
        for (Element contentEle : contentEles) {
            List<Episode> episodeList = new ArrayList<>();
            Elements linesEle = contentEle.select("a");
            for (Element eleA : linesEle) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.dsxysUrl + eleA.attr("href"));
                episode.setName(eleA.text());
                episodeList.add(episode);
            }
            linesList.add(episodeList);
        }
        videoDetail.setEpisodes(linesList);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        Elements contentEles = document.select("div.module-play-list-content");

        List<List<Episode>> linesList = new ArrayList<>();
        // lineNum goes up once per block, so the default line is the matching line's index in
        // linesList.
        int lineNum = 0;
        for (Element contentEle : contentEles) {
            List<Episode> episodeList = new ArrayList<>();
            Elements linesEle = contentEle.select("a");
            for (Element eleA : linesEle) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.dsxysUrl + eleA.attr("href"));
                // Exact equality between ApiConfig.dsxysUrl + href and the inherited link. A link
                // repeated in several lines is flagged in each, and the last match sets number and
                // default line.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(eleA.text());
                    playDetail.setDefaultLine(lineNum);
                }
                episode.setName(eleA.text());
                episodeList.add(episode);
            }
            lineNum++;
            linesList.add(episodeList);

        }
        // Lines are set to null here, and the episode lists below carry all the play data.
        playDetail.setLines(null);
        playDetail.setEpisodes(linesList);
        return playDetail;
    }

}
