/*
 * Parses a comic-style site. Search results and detail pages list chapters, and each play page is
 * one chapter whose lazily loaded images become the episodes. Search covers resolve against
 * ApiConfig.keke1kkkUrl, while detail covers and all chapter links use the inherited domain. The
 * detail holds a single chapter list set through setEpisode. playData numbers the images and
 * records previous and next chapter links from the footer.
 */
package video.zzjdev.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class Kkk extends WebParse {


    @Override
    public PagedResults<SearchItem> searchData(Document doc, String s, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);

        List<SearchItem> documents = new ArrayList<>();

        Element ul = doc.selectFirst("ul.book-list");

        // An empty li list returns early with hasMore false and an empty result list.
        Elements liElements = ul.select("li");
        // 检测是否有搜索结果
        if (liElements == null || liElements.size() <= 0) {
            pagedResults.setHasMore(false);
            pagedResults.setResults(documents);
            return pagedResults;
        }

        for (Element element : liElements) {

            SearchItem searchItem = new SearchItem();

            Element liImg = element.selectFirst("img");
            String src = liImg.attr("src");

            Element a = element.selectFirst("a");

            // Covers resolve against ApiConfig.keke1kkkUrl rather than domain.
            String thumbnail = UrlResolver.resolve(ApiConfig.keke1kkkUrl, src);
            String title = a.attr("title");

            searchItem.setCover(thumbnail);
            searchItem.setTitle(title);


            Element statusElement = element.selectFirst("span.book-list-info-bottom-right-font");
            // 这玩意儿有几个都不定,有的站是广告或者其它,判空
            if (statusElement == null) {
                // Items without the status span are dropped entirely, even though their cover and
                // title were already set.
                continue;
            }

            searchItem.setTags(statusElement.text());

            searchItem.setLink(domain + a.attr("href"));
            documents.add(searchItem);
        }

        // hasMore follows whether any item survived, so a page made only of unmatched li elements
        // ends paging.
        pagedResults.setHasMore(StringUtils.isNotEmpty(documents));

        pagedResults.setResults(documents);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {

        Element detailMain = doc.selectFirst("div.detail-main-cover");
        Element img = detailMain.selectFirst("img");

        VideoDetail videoDetail = new VideoDetail();

        String imgUrl = UrlResolver.resolve(domain, img.attr("src"));
        videoDetail.setCover(imgUrl);

        // The cover is set before this block. If one text element is missing, the fields set
        // before it remain and the later ones stay unset.
        try {
            videoDetail.setTitle(doc.selectFirst("p.detail-main-info-title").text());
            videoDetail.setArea(doc.selectFirst("p.detail-main-info-author").text());

            videoDetail.setTags(doc.selectFirst("p.detail-main-info-class").text());

            videoDetail.setIntro(doc.selectFirst("p.detail-desc").text());
        } catch (Exception e) {
            e.printStackTrace();
        }


        List<Episode> episodes = new ArrayList<>();
        // Only the first chapter list is read; a page without it yields an empty episode list.
        if (doc.selectFirst("ul#detail-list-select-1") != null) {
            Elements as = doc.selectFirst("ul#detail-list-select-1").select("a");
            for (Element element : as) {
                Episode episode = new Episode();

                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());

                episodes.add(episode);
            }
        }

        videoDetail.setEpisode(episodes);

        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();

        playDetail.setPlayLink(link);

        List<Episode> episodes = new ArrayList<>();

        // The chapter title is stored as the number and is reused below to name each image.
        String detailTitle = doc.selectFirst("a.mdui-typo-title").text();

        playDetail.setNumber(detailTitle);

        Elements urlImg = doc.select("div.lazyBox");

        for (Element element : urlImg) {
            Element img = element.selectFirst("img");
            // Lazy boxes without an img are skipped and do not count toward the total.
            if (img == null) {
                continue;
            }
            Episode episode = new Episode();

            String lazySrc = img.attr("data-src");

            episode.setLink(lazySrc);
            episode.setName(img.attr("title"));

            episodes.add(episode);
        }

        if (episodes.size() > 0) {
            // Each image is renamed to title, position and count. With title Ch 5 and three
            // images, the second becomes Ch 5 2/3 with number 2 and total 3.
            for (int i = 0; i < episodes.size(); i++) {
                String temp = playDetail.getNumber();
                episodes.get(i).setName(temp + " " + (i + 1) + "/" + episodes.size());

                episodes.get(i).setNumber(i + 1);
                episodes.get(i).setTotal(episodes.size());
            }
        }


        playDetail.setEpisode(episodes);


        // 上一章下一章
        Elements footer = doc.selectFirst("footer").select("a");
        playDetail.setComics(new PlayDetail.ChapterLinks(footer.get(0).attr("href"), footer.get(1).attr("href")));

        return playDetail;
    }

    /**
     * True only for a non-empty URL that starts with ApiConfig.keke1kkkUrl.
     */
    public static boolean isTureAddress(String url) {
        return StringUtils.isNotEmpty(url) && url.startsWith(ApiConfig.keke1kkkUrl);
    }


}
