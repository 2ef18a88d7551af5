/*
 * Parses search, detail and play pages from a second site into the shared entity types. Search
 * skips titles that isFilter rejects and reports more pages while results keep coming. The play
 * page can stop early with only a reload link: that happens when the page's jump anchor points at
 * a different id than the requested link. The detail and play parsers handle the first
 * div.scroll-content block differently: detail drops it, play keeps it.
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

public class Xiwu extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int page) {

        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        // When the selector matches nothing, the empty page is returned without hasMore being set
        // here.
        if (doc.selectFirst("div.module-search-item") == null) return pagedResults;
        List<SearchItem> list = new ArrayList<>();
        for (Element element : doc.select("div.module-search-item")) {
            Element picture = element.selectFirst("img");
            String title = picture.attr("alt");
            if (isFilter(title))
                continue;
            SearchItem item = new SearchItem();
            String cover = picture.attr("data-src");
            item.setCover(UrlResolver.resolve(domain, cover));
            // The link and the status both come from the same a.video-serial anchor, and the title
            // comes from the image's alt text.
            item.setLink(domain + element.selectFirst("a.video-serial").attr("href"));
            item.setTitle(title);
            Element range = element.selectFirst("a.video-serial");
            if (range != null) {
                item.setStatus(range.text());
            }
            list.add(item);
        }

        pagedResults.setResults(list);
        // hasMore stays true while a page yields at least one kept item, so paging ends at the
        // first page whose results are all filtered or absent.
        pagedResults.setHasMore(StringUtils.isNotEmpty(list));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail item = new VideoDetail();
        Element amg_cover = doc.selectFirst("div.video-cover").selectFirst("img");
        String cover = amg_cover.attr("data-src");
        item.setCover(UrlResolver.resolve(domain, cover));
        item.setTitle(amg_cover.attr("alt"));

        // Rows are read by position: 0 is area, 1 is years, 3 is tags and 4 is views, and row 2 is
        // not read. Fewer than five rows throws.
        Elements elements = doc.selectFirst("div.video-info-main").select("div.video-info-items");
        item.setArea(elements.get(0).text());
        item.setYears(elements.get(1).text());
        item.setTags(elements.get(3).text());
        item.setViews(elements.get(4).text());
        item.setIntro(doc.selectFirst("div.video-info-content").text());

        List<List<Episode>> list = new ArrayList<>();

        Elements epss = doc.select("div.scroll-content");
        // The first scroll-content block is not treated as a line and is removed, and lines with
        // no anchors are skipped. A page with a single block therefore gives no episodes.
        if (epss != null && epss.size() > 1) {
            epss.remove(0);
            for (Element eps : epss) {
                List<Episode> episodes = new ArrayList<>();
                for (Element tmmp : eps.select("a")) {
                    Episode episode = new Episode();
                    episode.setLink(domain + tmmp.attr("href"));
                    episode.setName(tmmp.text());
                    episodes.add(episode);
                }
                if (StringUtils.isEmpty(episodes))
                    continue;
                list.add(episodes);
            }
        }
        item.setEpisodes(list);
        return item;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        Element element = doc.selectFirst("div.jump");
        if (element != null) {
            element = element.selectFirst("a#href");
            if (element != null) {
                // When the jump target differs from link, the "/id/..." part of link is swapped
                // for the target's. Example: link ".../id/12/sid/1/nid/3.html" and target
                // ".../id/34.html" give "/id/12" replaced by "/id/34", so the result is
                // ".../id/34/sid/1/nid/3.html".
                if (!link.equals(element.attr("href"))) {
                    String next = element.attr("href");
                    String _link = next.substring(next.lastIndexOf("/id/"), next.lastIndexOf("."));
                    String second = link.substring(link.lastIndexOf("/id/"), link.lastIndexOf("/sid"));
                    playDetail.setReloadLink(link.replace(second, _link));
                    // The early return leaves the play link and episodes unset, so only the reload
                    // link is filled.
                    return playDetail;
                }
            }
        }
        playDetail.setPlayLink(link);
        List<List<Episode>> list = new ArrayList<>();
        Elements elements = doc.select("div.scroll-content");
        // i counts only non-empty lines, while index counts every block. This keeps defaultLine
        // equal to the matching list's position in the returned episodes.
        int i = 0;
        for (int index = 0; index < elements.size(); index++) {
            Element episodes = elements.get(index);
            List<Episode> episodeList = new ArrayList<>();
            for (Element temp : episodes.select("a")) {
                Episode episode = new Episode();
                episode.setLink(domain + temp.attr("href"));
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(temp.text());
                    playDetail.setDefaultLine(i);
                }
                episode.setName(temp.text());
                episodeList.add(episode);
            }
            if (StringUtils.isEmpty(episodeList)) continue;
            i++;
            list.add(episodeList);
        }
        playDetail.setEpisodes(list);
        return playDetail;
    }
}
