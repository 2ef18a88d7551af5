/*
 * Converts one site's jsoup pages into search results, video details and play state. Absolute
 * links are built by prefixing the inherited domain, and covers are resolved from data-original
 * through UrlResolver. detailData and playData read the same div.module-play-list-content
 * containers in document order, one line per container, so line indices from playData line up with
 * the episode lists from detailData.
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

public class Myifun extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String name,int page) {
        PagedResults<SearchItem> lists = new PagedResults<>(link,page);
        // Without a div.module-items container the empty result is returned at once, with neither
        // results nor hasMore set here.
        if (doc.selectFirst("div.module-items") == null) {
            return lists;
        }
        Elements divitems = doc.selectFirst("div.module-items").select("div.module-item");//搜索条目
        List<SearchItem> searchItems = new ArrayList<>();
        // The first anchor of each module-item gives both the link and the status text, and the
        // img gives the cover and the title. div.module-info-item-content must exist, or text() is
        // called on null.
        for (Element div : divitems) {
            SearchItem searchItem = new SearchItem();
            Element a = div.selectFirst("a");
            searchItem.setLink(domain + a.attr("href"));
            Element imgd = div.selectFirst("img");
            String ide_url = imgd.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, ide_url));
            searchItem.setTitle(imgd.attr("alt"));
            searchItem.setDescription(div.selectFirst("div.module-info-item-content").text());
            searchItem.setStatus(a.text());
            searchItems.add(searchItem);
        }
        lists.setHasMore(StringUtils.isNotEmpty(searchItems));
        lists.setResults(searchItems);
        return lists;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail videoDetail = new VideoDetail();
        Element inp = doc.selectFirst("div.module-item-pic").selectFirst("img");
        String ide_url = inp.attr("data-original");
        videoDetail.setCover(UrlResolver.resolve(domain, ide_url));
        videoDetail.setTitle(inp.attr("alt"));
        // Area takes the full text of the first div.module-info-tag.
        videoDetail.setArea(doc.selectFirst("div.module-info-tag").text());
        videoDetail.setIntro(doc.selectFirst("div.module-info-introduction").text());
        Elements divlist = doc.select("div.module-play-list-content");
        List<List<Episode>> mupils = new ArrayList<>();
        // Every container becomes a line, even one with no anchors, so empty lists can appear in
        // the result.
        for (Element div : divlist) {
            List<Episode> anthologies = new ArrayList<>();
            Elements as = div.select("a");
            for (Element a : as) {
                Episode anthology = new Episode();
                anthology.setLink(domain + a.attr("href"));
                anthology.setName(a.text());
                anthologies.add(anthology);
            }
            mupils.add(anthologies);
        }
        videoDetail.setEpisodes(mupils);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        Elements divlist = doc.select("div.module-play-list-content");
        List<List<Episode>> mupils = new ArrayList<>();
        int playfrom = 0;
        for (Element div : divlist) {
            List<Episode> anthologies = new ArrayList<>();
            Elements as = div.select("a");
            for (Element a : as) {
                Episode anthology = new Episode();
                anthology.setLink(domain + a.attr("href"));
                // The episode whose absolute link equals link is marked selected, and its text and
                // line index are recorded. With no match those fields are not set here.
                if (anthology.getLink().equals(link)) {
                    anthology.setSelect(true);
                    playDetail.setNumber(a.text());
                    playDetail.setDefaultLine(playfrom);
                }
                anthology.setName(a.text());
                anthologies.add(anthology);
            }
            // playfrom advances for every container, empty ones included, so it matches the
            // position in mupils and in detailData's lines.
            playfrom++;
            mupils.add(anthologies);
        }
        // Lines are explicitly set to null; only the episode lists are filled in.
        playDetail.setLines(null);
        playDetail.setEpisodes(mupils);
        return playDetail;
    }
}
