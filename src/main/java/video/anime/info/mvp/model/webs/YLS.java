/*
 * Parses search, detail and play pages from another site. Each anchor holds a lazily loaded cover
 * in data-original. Both the detail and the play parser build one episode list per
 * ul.hl-plays-list and leave out the expand-all anchor. On detail pages the list order is meant to
 * line up with the line names read from the anthology tabs.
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

public class YLS extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        // There is no guard here: a page with no items gives an empty list, and hasMore becomes
        // false.
        Elements elements = doc.select("div.hl-item-div");
        List<SearchItem> list = new ArrayList<>();
        for (Element element : elements) {
            // The item's first anchor carries the title, cover, link and status badge. The
            // p.hl-lc-2 description is required and throws when missing.
            Element amp_coverimg = element.selectFirst("a");
            String amp_name = amp_coverimg.attr("title");
            //过滤信息
            if (isFilter(amp_name))
                continue;
            SearchItem item = new SearchItem();
            String cover = amp_coverimg.attr("data-original");
            item.setCover(UrlResolver.resolve(domain, cover));
            item.setLink(domain + amp_coverimg.attr("href"));
            item.setTitle(amp_name);
            Element range = amp_coverimg.selectFirst("div.hl-pic-text");
            if (range != null) {
                item.setStatus(range.text());
            }
            item.setDescription(element.selectFirst("p.hl-lc-2").text());
            list.add(item);
        }
        pagedResults.setResults(list);
        pagedResults.setHasMore(StringUtils.isNotEmpty(list));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail item = new VideoDetail();
        String cover = doc.selectFirst("div.hl-dc-pic").selectFirst("span").attr("data-original");
        item.setCover(UrlResolver.resolve(domain, cover));
        item.setTitle(doc.selectFirst("h2.hl-dc-title").text());
        item.setArea(doc.selectFirst("a.hl-data-menu").text());
        item.setIntro(doc.selectFirst("span.hl-content-text").text());

        Elements epss_elements = doc.select("ul.hl-plays-list");
        List<List<Episode>> list = new ArrayList<>();
        for (Element eps_element : epss_elements) {
            List<Episode> eps = new ArrayList<>();
            for (Element ep_a : eps_element.select("a")) {
                // The anchor labelled "展开全部" is the expand-all control, not an episode, so it is
                // skipped.
                if (ep_a.text().contains("展开全部"))
                    continue;
                Episode episode = new Episode();
                episode.setLink(domain + ep_a.attr("href"));
                episode.setName(ep_a.text());
                eps.add(episode);
            }
            // Every ul is added even when it is empty, so list positions stay aligned with the tab
            // names gathered below.
            list.add(eps);
        }
        // The line names are the tabs' own text, in page order, so the Nth name labels the Nth
        // episode list.
        Elements lines = doc.select("div.anthology-tab").select("a");
        for (Element line : lines) {
            item.addLine(line.ownText());
        }
        item.setEpisodes(list);
        return item;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);

        Elements epss_elements = doc.select("ul.hl-plays-list");
        List<List<Episode>> list = new ArrayList<>();
        // i counts every ul, empty ones included, so defaultLine is the position of the list that
        // holds the current link.
        int i = 0;
        for (Element eps_element : epss_elements) {
            List<Episode> eps = new ArrayList<>();
            for (Element ep_a : eps_element.select("a")) {
                if (ep_a.text().contains("展开全部"))
                    continue;
                Episode episode = new Episode();
                episode.setLink(domain + ep_a.attr("href"));
                // The current episode is found by comparing its absolute href with the requested
                // link. Its text also becomes the play detail's number.
                if (episode.getLink().equals(link)) {
                    episode.setSelect(true);
                    playDetail.setNumber(ep_a.text());
                    playDetail.setDefaultLine(i);
                }
                episode.setName(ep_a.text());
                eps.add(episode);
            }
            i++;
            list.add(eps);
        }
        playDetail.setEpisodes(list);
        return playDetail;
    }
}
