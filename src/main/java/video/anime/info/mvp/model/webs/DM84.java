/*
 * Reads the site's pages into app entities. searchData turns ul.v_list items into SearchItem.
 * detailData and playData take play lines from readLines, and playData then marks the episode
 * whose link equals the inherited link field. Because readLines drops lists with no anchors, a
 * line index counts only non-empty lines: page lists A, empty, B give indexes 0 and 1, and
 * playData's defaultLine uses that same numbering. Links are the inherited domain plus the raw
 * href.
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

/**
 * Parser for the dm84 and dmbus pages. Search results are the ul.v_list items that
 * AnimeListModel reads from the same site's home page (cover in data-bg, a.title, span.desc);
 * detail and play pages use the myui layout of Dmh8 and Qdmsh (Dmh8 reads DM539, the backup line
 * of the DM84 home tab).
 */
public class DM84 extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        List<SearchItem> searchItems = new ArrayList<>();
        // The descendant selector takes li elements from every ul.v_list on the page, in document
        // order.
        for (Element item : document.select("ul.v_list li")) {
            Element titleA = item.selectFirst("a.title");
            String title = titleA.attr("title");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            // The cover is in the first anchor's data-bg attribute. A value starting with // gets
            // the http: scheme put in front, and any other value is resolved against domain.
            String img = item.selectFirst("a").attr("data-bg");
            searchItem.setCover(img.startsWith("//") ? "http:" + img : UrlResolver.resolve(domain, img));
            searchItem.setLink(domain + titleA.attr("href"));
            searchItem.setTitle(title);
            searchItem.setTags("来源: dm84");
            // span.desc is optional; without it the status is left unset.
            Element desc = item.selectFirst("span.desc");
            if (desc != null) {
                searchItem.setStatus(desc.text());
            }
            searchItems.add(searchItem);
        }
        pagedResults.setResults(searchItems);
        // Only kept items count, so a page whose every result was filtered reports hasMore false.
        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        videoDetail.setCover(UrlResolver.resolve(domain, document.selectFirst("img.lazyload").attr("data-original")));
        videoDetail.setTitle(document.selectFirst("h1.title").text());
        // Paragraphs by position, as in Dmh8: 1 area, 2 year, 3 tags.
        Elements pElements = document.selectFirst("div.myui-content__detail").select("p.data");
        videoDetail.setArea(pElements.get(1).text());
        videoDetail.setYears(pElements.get(2).text());
        videoDetail.setTags(pElements.get(3).text());
        // The first span.data anywhere in the page supplies the intro.
        videoDetail.setIntro(document.selectFirst("span.data").text());
        videoDetail.setEpisodes(readLines(document));
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<List<Episode>> linesList = readLines(document);
        // Matching is exact string equality, and the last matching line sets number and
        // defaultLine.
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
     * One list per non-empty ul.myui-content__list inside div.tab-content, in page order.
     */
    private List<List<Episode>> readLines(Document document) {
        List<List<Episode>> linesList = new ArrayList<>();
        Element tabGroup = document.selectFirst("div.tab-content");
        if (tabGroup == null) {
            return linesList;
        }
        for (Element linesElement : tabGroup.select("ul.myui-content__list")) {
            List<Episode> episodeList = new ArrayList<>();
            // li a picks every anchor nested in the list's items, so an li with two anchors gives
            // two episodes.
            for (Element a : linesElement.select("li a")) {
                Episode episode = new Episode();
                episode.setLink(domain + a.attr("href"));
                episode.setName(a.text());
                episodeList.add(episode);
            }
            if (StringUtils.isNotEmpty(episodeList)) {
                linesList.add(episodeList);
            }
        }
        return linesList;
    }
}
