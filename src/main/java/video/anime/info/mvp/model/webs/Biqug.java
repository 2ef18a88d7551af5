/*
 * Turns parsed jsoup pages of one comic site into the app's entities. Search result cards become
 * SearchItems, a title page becomes a VideoDetail with a flat chapter list, and a chapter page
 * becomes a PlayDetail whose episodes are the page images plus previous and next chapter links.
 * Relative hrefs are joined to the inherited domain field by plain concatenation, while covers go
 * through UrlResolver. A static check tells whether an address starts with this site's configured
 * base URL.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;

public class Biqug extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int page) {
        // Results are keyed by the inherited link and the requested page; hasMore is set false on
        // both return paths, so this parser never signals a further page.
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link,page);
        Elements elements = null;
        List<SearchItem> lists = new ArrayList<>();
        elements = doc.select("div.comic-list-item");
        // With no result cards, the caller gets an empty list rather than null.
        if (elements == null || elements.size() < 1) {
            pagedResults.setHasMore(false);
            pagedResults.setResults(lists);
            return pagedResults;
        }
        for (Element temp : elements) {
            SearchItem item = new SearchItem();
            // Each card must hold an img, a p.comic-author and an a, since selectFirst returns
            // null when one is missing.
            String cover = temp.selectFirst("img").attr("src");
            item.setCover(UrlResolver.resolve(domain,cover));
            item.setTitle(temp.selectFirst("img").attr("alt"));
            item.setDescription(temp.selectFirst("p.comic-author").text());
            item.setLink(domain + temp.selectFirst("a").attr("href"));
            lists.add(item);
        }
        pagedResults.setHasMore(false);
        pagedResults.setResults(lists);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail detail = new VideoDetail();
        // The cover sits in an inline style, and stripping the exact prefix and suffix text leaves
        // the URL. For example, background-image: url('/a.jpg') becomes /a.jpg, but any other
        // spacing or quoting leaves style text in place.
        String cover = doc.selectFirst("div.box-back").attr("style").replace("background-image: url('","").replace("')","");
        detail.setCover(UrlResolver.resolve(domain,cover));
        // Text fields are optional: a missing element throws here and is logged, and fields after
        // it stay unset, while episodes are still parsed.
        try {
            detail.setTitle(doc.selectFirst("h1.comic-name").text());
            detail.setArea(doc.selectFirst("div.au-name").ownText());
            detail.setYears(doc.selectFirst("p.comic-tags").ownText());
            detail.setIntro(doc.selectFirst("span.comic-intro").text());
        } catch (Exception e){
            e.printStackTrace();
        }
        List<Episode> episodes = new ArrayList<>();
        if (doc.selectFirst("div.catalog-list") != null) {
            Elements elements = doc.selectFirst("div.catalog-list").select("a");
            for (Element temp : elements) {
                // Anchors whose text contains this fixed phrase are skipped, so they never become
                // episodes.
                if (temp.text().contains("查看更多")) {
                    continue;
                }
                Episode episode = new Episode();
                episode.setLink(domain +temp.attr("href"));
                episode.setName(temp.text());
                episodes.add(episode);
            }
        }
        detail.setEpisode(episodes);
        return detail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail detail = new PlayDetail();
        detail.setPlayLink(link);
        List<Episode> episodes = new ArrayList<>();
        detail.setNumber(doc.selectFirst("h1.comic-name").text());
        // Requires ul.comic-list; images with the lazy-read class are skipped, and the rest keep
        // their src in page order.
        Elements elements = doc.selectFirst("ul.comic-list").select("img");
        for (Element temp : elements) {
            if (temp.attr("class").contains("lazy-read")) {
                continue;
            }
            Episode episode = new Episode();
            episode.setLink(temp.attr("src"));
            episodes.add(episode);
        }
        // Names are built after the loop because the total is only known then. For example, title
        // Ch 5 with 3 images gives the second image "Ch 5 2/3", number 2, total 3.
        if (episodes.size() > 0) {
            for (int i = 0; i < episodes.size(); i++) {
                episodes.get(i).setName(detail.getNumber() +" " + (i + 1) + "/" + episodes.size());
                episodes.get(i).setNumber(i + 1);
                episodes.get(i).setTotal(episodes.size());
            }
        }
        detail.setEpisode(episodes);
        PlayDetail.ChapterLinks comics = new PlayDetail.ChapterLinks();
        if (doc.selectFirst("li.prev-chapter") != null) {
            // Neighbour chapters come from the custom _href attribute; an empty value leaves that
            // link unset.
            String preLink = doc.selectFirst("li.prev-chapter").attr("_href");
            if (StringUtils.isNotEmpty(preLink)) {
                comics.setPreviousLink(domain + preLink);
            }
        }
        if (doc.selectFirst("li.next-chapter") != null) {
            String nextLink = doc.selectFirst("li.next-chapter").attr("_href");
            if (StringUtils.isNotEmpty(nextLink)) {
                comics.setNextLink(domain + nextLink);
            }
        }
        detail.setComics(comics);
        return detail;
    }

    /**
     * True only for a non-empty address that starts with the configured base URL.
     */
    public static boolean isTureAddress(String address){
        if (StringUtils.isNotEmpty(address) && address.startsWith(ApiConfig.biqumhUrl)){
            return true;
        }
        return false;
    }
}
