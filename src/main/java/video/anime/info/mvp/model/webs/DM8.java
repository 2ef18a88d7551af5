/*
 * Reads the site's stui-layout pages into app entities. searchData collects SearchItem from the
 * first ul.stui-vodlist__media. detailData and playData both take their play lines from readLines,
 * so a line's index is the same in both, and playData then walks those lines to mark the episode
 * whose link equals the inherited link field. Links are the inherited domain plus the raw href,
 * and covers come from data-original through UrlResolver.resolve.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

/**
 * Parser for the DM8 pages, which use the stui layout of DmDan: one ul.stui-content__playlist per
 * playback line inside div.tab-content.
 */
public class DM8 extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        // Without the result list the method returns an empty PagedResults whose results and
        // hasMore were never set.
        if (document.selectFirst("ul.stui-vodlist__media") == null) {
            return pagedResults;
        }
        List<SearchItem> searchItems = new ArrayList<>();
        // Only the first matching list is read; later lists with the same class are ignored.
        for (Element element : document.selectFirst("ul.stui-vodlist__media").select("li")) {
            Element a = element.selectFirst("a");
            String title = a.attr("title");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            searchItem.setLink(domain + a.attr("href"));
            searchItem.setCover(UrlResolver.resolve(domain, a.attr("data-original")));
            searchItem.setTitle(title);
            // ownText keeps only the span's direct text, leaving out text inside its child
            // elements.
            searchItem.setStatus(element.selectFirst("span.pic-text").ownText());
            searchItem.setDescription("来源: DM8");
            searchItems.add(searchItem);
        }
        // Filtered items are not counted, so a page where isFilter rejected every result reports
        // no further pages.
        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        pagedResults.setResults(searchItems);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        videoDetail.setCover(UrlResolver.resolve(domain, document.selectFirst("img.lazyload").attr("data-original")));
        videoDetail.setTitle(document.selectFirst("h1.title").text());
        // Detail paragraphs by position, as in DmDan: 1 area, 2 year, 3 tags.
        List<Element> pElements = document.selectFirst("div.stui-content__detail").select("p");
        videoDetail.setArea(pElements.get(1).text());
        videoDetail.setYears(pElements.get(2).text());
        videoDetail.setTags(pElements.get(3).text());
        // ownText keeps only the paragraph's own words and drops text inside child elements of
        // p.desc.
        videoDetail.setIntro(document.selectFirst("p.desc").ownText());
        videoDetail.setEpisodes(readLines(document));
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<List<Episode>> linesList = readLines(document);
        // i is the position in readLines' output, which keeps empty playlists, so it matches the
        // playlist's position on the page. When the link matches in several lines, the last one
        // sets number and defaultLine.
        for (int i = 0; i < linesList.size(); i++) {
            for (Episode episode : linesList.get(i)) {
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(episode.getName());
                    playDetail.setDefaultLine(i);
                }
            }
        }
        playDetail.setEpisodes(linesList);
        return playDetail;
    }

    /**
     * One list per playlist in div.tab-content, in page order; empty playlists are kept.
     */
    private List<List<Episode>> readLines(Document document) {
        List<List<Episode>> linesList = new ArrayList<>();
        Element tabGroup = document.selectFirst("div.tab-content");
        // A page without div.tab-content yields no lines rather than failing.
        if (tabGroup == null) {
            return linesList;
        }
        for (Element linesElement : tabGroup.select("ul.stui-content__playlist")) {
            List<Episode> episodeList = new ArrayList<>();
            for (Element li : linesElement.select("li")) {
                Element a = li.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(domain + a.attr("href"));
                episode.setName(a.text());
                episodeList.add(episode);
            }
            linesList.add(episodeList);
        }
        return linesList;
    }
}
