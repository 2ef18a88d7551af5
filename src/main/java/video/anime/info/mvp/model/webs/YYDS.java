/*
 * Parses a comic site. Search results are the entries of the sort list, the detail page gives a
 * single flat chapter list, and a chapter page gives its images as numbered episodes plus previous
 * and next chapter links. isTureAddress tells whether a URL belongs to this site by checking it
 * against the configured base URL.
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
import video.zzjdev.info.util.StringUtils;

public class YYDS extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        List<SearchItem> list = new ArrayList<>();
        Element element = doc.selectFirst("ul#js_comicSortList");
        // A missing list or an empty list both return an empty, final page.
        if (element == null) {
            pagedResults.setHasMore(false);
            pagedResults.setResults(list);
            return pagedResults;
        }
        Elements elements = element.select("a");
        if (elements == null || elements.size() <= 0) {
            pagedResults.setHasMore(false);
            pagedResults.setResults(list);
            return pagedResults;
        }
        for (Element ele : elements) {
            SearchItem item = new SearchItem();
            String cover = ele.selectFirst("img").attr("src");
            item.setCover(UrlResolver.resolve(domain, cover));
            item.setTitle(ele.attr("title"));
            // An entry without a chapter span is dropped, and the item built for it is thrown
            // away.
            Element first_element = ele.selectFirst("span.chapter");
            if (first_element == null)
                continue;
            item.setTags(first_element.text());
            item.setLink(domain + ele.attr("href"));
            list.add(item);
        }
        // Search is treated as a single page, so hasMore is always false.
        pagedResults.setHasMore(false);
        pagedResults.setResults(list);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail item = new VideoDetail();

        String style = doc.selectFirst("div#detail").attr("style");
        // The cover is taken from the inline style. For example, "background-image:url('/a.jpg')"
        // becomes "/a.jpg" and is then resolved against domain.
        String cover = style.replace("background-image:url('", "").replace("')", "");
        item.setCover(UrlResolver.resolve(domain, cover));
        item.setTitle(doc.selectFirst("h1#js_comic-title").text());
        // Missing author, origin or description blocks are only printed. Fields set before the
        // failure keep their values. Area holds the author text and tags hold the origin.
        try {
            item.setArea(doc.selectFirst("span.author").text());
            item.setTags(doc.selectFirst("span.origin").text());
            item.setIntro(doc.selectFirst("p#js_desc_content").text());
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Episode> list = new ArrayList<>();
        if (doc.selectFirst("ul#js_chapters") != null) {
            for (Element element : doc.selectFirst("ul#js_chapters").select("a")) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());
                list.add(episode);
            }
        }
        item.setEpisode(list);

        return item;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<Episode> list = new ArrayList<>();
        playDetail.setNumber(doc.selectFirst("div.center-title").text());

        // Each image in the reader section becomes one episode, and its data-src is used as is,
        // without the domain prefix.
        for (Element element : doc.selectFirst("div#imgsec").select("img")) {
            Episode episode = new Episode();
            episode.setLink(element.attr("data-src"));
            list.add(episode);
        }
        if (list.size() > 0) {
            // Names are the chapter title plus position and count. For example, with title "Ch 5"
            // and 3 images the names are "Ch 5 1/3", "Ch 5 2/3" and "Ch 5 3/3", each with total 3.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setName(playDetail.getNumber() + " " + (i + 1) + "/" + list.size());
                list.get(i).setNumber(i + 1);
                list.get(i).setTotal(list.size());
            }
        }
        playDetail.setEpisode(list);
        Element previous = doc.selectFirst("a#prev");
        Element next = doc.selectFirst("a#next");
        // This local named link hides the inherited link field for the rest of the method. The
        // play link was already set from the field above.
        PlayDetail.ChapterLinks link = new PlayDetail.ChapterLinks();
        // Previous and next hrefs get the domain prefix. A link that is missing stays unset, which
        // marks the first or last chapter.
        if (previous != null)
            link.setPreviousLink(domain + previous.attr("href"));
        if (next != null)
            link.setNextLink(domain + next.attr("href"));
        playDetail.setComics(link);
        return playDetail;
    }

    /**
     * Returns true only for a non-empty URL that begins with the configured base address.
     */
    public static boolean isTureAddress(String url) {
        return StringUtils.isNotEmpty(url) && url.startsWith(ApiConfig.yydsmhUrl);
    }
}
