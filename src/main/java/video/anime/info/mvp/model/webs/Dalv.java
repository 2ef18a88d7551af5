/*
 * Reads the site's module-layout pages into app entities. searchData builds SearchItem from
 * div.module-item blocks. detailData fills the cover, title, area, intro and play lines, and
 * playData rebuilds the same lines and marks the episode whose link equals the inherited link
 * field. Both keep one list per div.module-play-list-content, empty ones included, so a line index
 * means the same block in both results. Links are the inherited domain plus the raw href, and
 * covers come from data-original via UrlResolver.resolve.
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
 * Parser for the dalv pages, which use the module-* layout of Myifun. Playback of this site is
 * handled by PlayDetailActivity2's dalv mode; this class only reads the pages.
 */
public class Dalv extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String name, int page) {
        PagedResults<SearchItem> lists = new PagedResults<>(link, page);
        // Without div.module-items the empty PagedResults is returned with results and hasMore
        // never set.
        if (doc.selectFirst("div.module-items") == null) {
            return lists;
        }
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element div : doc.selectFirst("div.module-items").select("div.module-item")) {
            Element img = div.selectFirst("img");
            String title = img.attr("alt");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            // The first anchor supplies both the link and the status text.
            Element a = div.selectFirst("a");
            searchItem.setLink(domain + a.attr("href"));
            searchItem.setCover(UrlResolver.resolve(domain, img.attr("data-original")));
            searchItem.setTitle(title);
            searchItem.setTags("来源: dalv");
            searchItem.setDescription(div.selectFirst("div.module-info-item-content").text());
            searchItem.setStatus(a.text());
            searchItems.add(searchItem);
        }
        lists.setResults(searchItems);
        // Only kept items count, so a page where isFilter rejected everything reports no further
        // pages.
        lists.setHasMore(StringUtils.isNotEmpty(searchItems));
        return lists;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail videoDetail = new VideoDetail();
        Element img = doc.selectFirst("div.module-item-pic").selectFirst("img");
        videoDetail.setCover(UrlResolver.resolve(domain, img.attr("data-original")));
        videoDetail.setTitle(img.attr("alt"));
        // The whole text of the first module-info-tag is stored as area; year and tags are not set
        // by this parser.
        videoDetail.setArea(doc.selectFirst("div.module-info-tag").text());
        videoDetail.setIntro(doc.selectFirst("div.module-info-introduction").text());
        List<List<Episode>> lines = new ArrayList<>();
        for (Element div : doc.select("div.module-play-list-content")) {
            List<Episode> episodes = new ArrayList<>();
            for (Element a : div.select("a")) {
                Episode episode = new Episode();
                episode.setLink(domain + a.attr("href"));
                episode.setName(a.text());
                episodes.add(episode);
            }
            // Empty lists are kept, so list positions match the line indexes of playData.
            lines.add(episodes);
        }
        videoDetail.setEpisodes(lines);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<List<Episode>> lines = new ArrayList<>();
        for (Element div : doc.select("div.module-play-list-content")) {
            List<Episode> episodes = new ArrayList<>();
            for (Element a : div.select("a")) {
                Episode episode = new Episode();
                episode.setLink(domain + a.attr("href"));
                episode.setName(a.text());
                // defaultLine is lines.size(), the index this line has once added. Empty lines are
                // kept, so that index equals the block's position on the page. A later match
                // overrides an earlier one.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(a.text());
                    playDetail.setDefaultLine(lines.size());
                }
                episodes.add(episode);
            }
            lines.add(episodes);
        }
        playDetail.setEpisodes(lines);
        return playDetail;
    }
}
