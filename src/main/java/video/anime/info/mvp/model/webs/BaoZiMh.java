/*
 * Parses a comic site. Search reads a single page of cards. Detail reads the cover, title, tag
 * spans and intro, plus one flat chapter list. Play reads one chapter's page images and the links
 * to the previous and next chapters. Unlike the video parsers, detail and play store a single list
 * through setEpisode, and each image becomes an Episode carrying its position and the page total.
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
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class BaoZiMh extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String key, int pageIndex) {
        PagedResults<SearchItem> data = new PagedResults<>(link, pageIndex);
        List<SearchItem> results = new ArrayList<>();
        Element classifyItems = doc.selectFirst("div.classify-items");
        // A missing card container gives an empty, final page with hasMore set explicitly to
        // false.
        if (classifyItems == null) {
            data.setHasMore(false);
            data.setResults(results);
            return data;
        }
        for (Element base : classifyItems.select("div.comics-card")) {
            SearchItem item = new SearchItem();
            String cover = base.selectFirst("amp-img").attr("src");
            Element a = base.selectFirst("a");
            // Search resolves covers against ApiConfig.baoziUrl, while detailData uses the
            // inherited domain.
            item.setCover(UrlResolver.resolve(ApiConfig.baoziUrl, cover));
            item.setTags("来源: baozi");
            item.setTitle(a.attr("title"));
            item.setStatus(base.selectFirst("div.tabs").text());
            item.setLink(ApiConfig.baoziUrl + a.attr("href"));
            results.add(item);
        }
        data.setHasMore(false); //只抓第一页
        data.setResults(results);
        return data;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail data = new VideoDetail();
        Element comicsDetail = doc.selectFirst("div.comics-detail");
        String cover = comicsDetail.selectFirst("amp-img").attr("src");
        data.setCover(UrlResolver.resolve(domain, cover));
        Element base = doc.selectFirst("div.comics-detail__info");
        // The fields are set in order until something fails. With only three tag spans, area and
        // years are set, then get(3) throws, leaving tags and intro unset.
        try {
            data.setTitle(base.selectFirst("h1").text());
            Elements tags = base.selectFirst("div.tag-list").select("span");
            //第0个是年月 第一个是地区 第二个不明 第三个是标签
            data.setArea(tags.get(1).text());
            data.setYears(tags.get(0).text());
            data.setTags(tags.get(3).text());
            data.setIntro(doc.selectFirst("p.comics-detail__desc").text());
        } catch (Exception e) {
            e.printStackTrace();
            //有限度信息 有的字段可能解析不出
        }
        List<Episode> episodes = new ArrayList<>();
        // Chapters come from div#chapter-items when it exists, otherwise from
        // a.comics-chapters__item anywhere on the page.
        if (doc.selectFirst("div#chapter-items") != null) {
            Elements chapters = doc.selectFirst("div#chapter-items").select("a");
            for (Element element : chapters) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());
                episodes.add(episode);
            }
        } else {
            Elements chapters = doc.select("a.comics-chapters__item");
            for (Element element : chapters) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());
                episodes.add(episode);
            }
        }
        // Entries from the other-chapters list are appended in either case, without checking for
        // links already added.
        if (doc.selectFirst("div#chapters_other_list") != null) {
            Elements chapters = doc.selectFirst("div#chapters_other_list").select("a");
            for (Element element : chapters) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());
                episodes.add(episode);
            }
        }
        data.setEpisode(episodes);
        return data;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail play = new PlayDetail();
        play.setPlayLink(link);
        List<Episode> pages = new ArrayList<>();
        // span.title must exist, since its text is read directly.
        play.setNumber(doc.selectFirst("span.title").text()); //名称暂时放上章节号
        for (Element base : doc.select("amp-img.comic-contain__item")) {
            Episode episode = new Episode();
            episode.setLink(base.attr("data-src"));
            episode.setName(base.attr("alt"));
            pages.add(episode);
        }
        if (pages.size() > 0) {
            // Example: number "Ch5" with three images gives names "Ch5 1/3", "Ch5 2/3" and "Ch5
            // 3/3", numbers 1 to 3 and total 3 on each.
            for (int i = 0; i < pages.size(); i++) { //修改章节描述为章节号 和总页数
                pages.get(i).setName(play.getNumber() + " " + (i + 1) + "/" + pages.size());
                pages.get(i).setNumber(i + 1);
                pages.get(i).setTotal(pages.size());
            }
        }
        play.setEpisode(pages);
        PlayDetail.ChapterLinks chapter = new PlayDetail.ChapterLinks();
        if (doc.selectFirst("a#prev-chapter") != null) {
            // This local link shadows the inherited field of the same name.
            String link = doc.selectFirst("a#prev-chapter").attr("href");
            String host = UrlUtils.extractBaseUrl(link);
            // Whatever UrlUtils.extractBaseUrl returns for the chapter link is replaced everywhere
            // in it by domain, so chapter navigation uses the configured domain.
            link = link.replace(host, domain);
            chapter.setPreviousLink(link);
        }
        if (doc.selectFirst("a#next-chapter") != null) {
            String link = doc.selectFirst("a#next-chapter").attr("href");
            String host = UrlUtils.extractBaseUrl(link);
            link = link.replace(host, domain);
            chapter.setNextLink(link);
        }
        play.setComics(chapter);
        return play;
    }

    /**
     * True only for a non-empty link that begins with ApiConfig.baoziUrl.
     */
    public static boolean isTureAddress(String link) {
        return StringUtils.isNotEmpty(link) && link.startsWith(ApiConfig.baoziUrl);
    }
}
