/*
 * Reads the site's module-card pages into app entities. searchData turns div.module-card-item
 * cards into SearchItem for a single result page. detailData fills the cover, title, area, intro
 * and play lines. playData rebuilds those lines and marks the episode whose link equals the
 * inherited link field. Both methods keep one list per div.module-play-list-content, empty ones
 * included, so line indexes agree between them. Every link is the inherited domain plus the raw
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

/**
 * Parser for the ddys pages, which use the module-card layout of Dsxys. Links are built on the
 * page's own domain.
 */
public class Ddys extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        if (document.selectFirst("div.module-items") == null) {
            return pagedResults;
        }
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element element : document.selectFirst("div.module-items").select("div.module-card-item")) {
            Element aDiv = element.selectFirst("a");
            // imgEle is an Elements collection; attr on it returns the value from the first
            // matched img that has the attribute, or an empty string when none has it.
            Elements imgEle = aDiv.select("img");
            String title = imgEle.attr("alt");
            if (isFilter(title)) {
                continue;
            }
            SearchItem searchItem = new SearchItem();
            searchItem.setCover(UrlResolver.resolve(domain, imgEle.attr("data-original")));
            searchItem.setLink(domain + aDiv.attr("href"));
            searchItem.setTitle(title);
            searchItem.setTags("来源: ddys");
            // The note is optional; a card without it keeps no status.
            Element note = aDiv.selectFirst("div.module-item-note");
            if (note != null) {
                searchItem.setStatus(note.text());
            }
            // Unlike the note, the info content is required, and its first match in the card
            // becomes the description.
            searchItem.setDescription(element.selectFirst("div.module-info-item-content").text());
            searchItems.add(searchItem);
        }
        pagedResults.setResults(searchItems);
        // As for Dsxys, search is a single page.
        pagedResults.setHasMore(false);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        Element img = document.selectFirst("div.module-item-pic").selectFirst("img");
        videoDetail.setCover(UrlResolver.resolve(domain, img.attr("data-original")));
        videoDetail.setTitle(img.attr("alt"));
        // Only area and intro come from the info block; year and tags are not set.
        videoDetail.setArea(document.selectFirst("div.module-info-tag").text());
        videoDetail.setIntro(document.selectFirst("div.module-info-introduction").text());
        List<List<Episode>> linesList = new ArrayList<>();
        for (Element contentEle : document.select("div.module-play-list-content")) {
            List<Episode> episodeList = new ArrayList<>();
            for (Element eleA : contentEle.select("a")) {
                Episode episode = new Episode();
                episode.setLink(domain + eleA.attr("href"));
                episode.setName(eleA.text());
                episodeList.add(episode);
            }
            // Empty lists are kept so each list's position equals the block's position on the
            // page.
            linesList.add(episodeList);
        }
        videoDetail.setEpisodes(linesList);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<List<Episode>> linesList = new ArrayList<>();
        for (Element contentEle : document.select("div.module-play-list-content")) {
            List<Episode> episodeList = new ArrayList<>();
            for (Element eleA : contentEle.select("a")) {
                Episode episode = new Episode();
                episode.setLink(domain + eleA.attr("href"));
                episode.setName(eleA.text());
                // Exact string equality decides the match. defaultLine takes linesList.size(), the
                // index this line gets once added, and a later match overrides an earlier one.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(eleA.text());
                    playDetail.setDefaultLine(linesList.size());
                }
                episodeList.add(episode);
            }
            linesList.add(episodeList);
        }
        playDetail.setEpisodes(linesList);
        return playDetail;
    }
}
