/*
 * Turns fetched HTML pages from one video site into the app's search, detail and play models, as a
 * WebParse subclass. Each method reads a jsoup Document and uses the inherited domain field to
 * make relative hrefs absolute. searchData and playData also read the inherited link field. Detail
 * and play pages share one layout: each div.module-play-list-content block becomes one list of
 * episodes. playData also marks the episode whose absolute link equals link.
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

public class Freeok extends WebParse {
    /**
     * Builds one SearchItem per div.module-card-item, reading the title from the image alt text
     * and skipping any title that isFilter rejects.
     */
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String baseUrl, int page) {
        PagedResults<SearchItem> pagedResults=new PagedResults<>(link,page);

        // When the container is missing, the results are returned at once with no items and
        // hasMore never set.
        if (doc.selectFirst("div.module-items") == null) {
            return pagedResults;
        }

        Elements elements = doc.selectFirst("div.module-items").select("div.module-card-item");
        List<SearchItem> items = new ArrayList<>();
        for (Element element : elements) {
            Element alink = element.selectFirst("a");
            Elements img = alink.select("img");
            String name = img.attr("alt");

            // Filtering runs before any item is built, so a hidden title costs nothing further.
            boolean hidden = super.isFilter(name);
            if (hidden) {
                continue;
            }

            SearchItem item = new SearchItem();
            String pic = img.attr("data-original");
            // Only the cover goes through UrlResolver; the item link below is plain string
            // concatenation with domain.
            pic = UrlResolver.resolve(domain, pic);
            item.setCover(pic);
            item.setLink(domain + alink.attr("href"));
            item.setTitle(name);

            Element hdinfo = alink.selectFirst("div.module-item-note");
            if (hdinfo != null) {
                item.setStatus(hdinfo.text());
            }

            // The description comes from the whole card, not from the anchor.
            Element sub = element.selectFirst("div.module-info-item-content");

            item.setDescription(sub.text());
            items.add(item);
        }
        pagedResults.setResults(items);
        // hasMore is derived from the kept items, so a page whose cards were all filtered out is
        // treated the same as a page with no cards.
        pagedResults.setHasMore(StringUtils.isNotEmpty(items));
        return pagedResults;
    }


    /**
     * Reads the cover and title from the first image in div.module-item-pic, then area and intro
     * from fixed blocks, then one episode list per play list.
     */
    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail videoDetail = new VideoDetail();

        Element div = doc.selectFirst("div.module-item-pic");
        Element img=div.selectFirst("img");

        String pic = img.attr("data-original");
        pic = UrlResolver.resolve(domain, pic);
        videoDetail.setCover(pic);
        videoDetail.setTitle(img.attr("alt"));

        videoDetail.setArea(doc.selectFirst("div.module-info-tag").text());
        videoDetail.setIntro(doc.selectFirst("div.module-info-introduction-content").text());

        // Episode lists keep document order, so list index i is play line i; playData relies on
        // the same order for defaultLine.
        Elements lineNames = doc.select("div.module-play-list-content");
        List<List<Episode>> lineList = new ArrayList<>();
        for (Element lineName : lineNames) {
            List<Episode> episodes = new ArrayList<>();
            Elements elements = lineName.select("a");
            for (Element element : elements) {
                Episode episode = new Episode();
                episode.setLink(domain+element.attr("href"));
                episode.setName(element.text());
                episodes.add(episode);
            }
            lineList.add(episodes);
        }
        videoDetail.setEpisodes(lineList);
        return videoDetail;
    }

    /**
     * Rebuilds the same episode lists as detailData and marks the episode currently being played.
     */
    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);

        List<List<Episode>> lineList = new ArrayList<>();
        Elements lineNames = doc.select("div.module-play-list-content");
        // line counts the lists already walked, so it is the index of the list that holds a match.
        int line = 0;
        for (Element lineName : lineNames) {
            List<Episode> episodes = new ArrayList<>();
            Elements elements = lineName.select("a");
            for (Element element : elements) {
                Episode episode = new Episode();
                episode.setLink(domain+element.attr("href"));
                episode.setName(element.text());
                // A match sets the number and defaultLine; if several episodes match, the last one
                // wins, and with no match neither is set.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(episode.getName());
                    playDetail.setDefaultLine(line);
                }
                episodes.add(episode);
            }
            line++;
            lineList.add(episodes);
        }

        // Only the episode lists are filled here; line names are left null.
        playDetail.setLines(null);
        playDetail.setEpisodes(lineList);
        return playDetail;
    }
}
