/*
 * Parses HTML pages from a comic site into search, detail and reading models, with each chapter's
 * pages as episodes. The reading page builds its image list by running a packed script from the
 * page through JSEngine. It then joins each unpacked entry to the script's imgDomain prefix. It
 * also builds previous and next chapter links from the title bar link plus the a.prev and a.next
 * hrefs. isTureAddress tells whether a URL belongs to this site.
 */
package video.anime.info.mvp.model.webs;

import com.privenix.core.log.Logger;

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
import video.zzjdev.info.util.JSEngine;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class GaoNao extends WebParse {


    /**
     * Builds one SearchItem per li.am-thumbnail and keeps only cards that have a span.tip badge.
     */
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String baseUrl, int page) {
        PagedResults<SearchItem> pagedResults=new PagedResults<>(link,page);
        List<SearchItem> items = new ArrayList<>();

        Elements elements = doc.select("li.am-thumbnail");
        // An empty match list returns at once with an empty result list and hasMore false.
        if (null==elements||elements.size()<=0){
            pagedResults.setHasMore(false);
            pagedResults.setResults(items);
            return pagedResults;
        }

        for (Element element : elements) {
            SearchItem item = new SearchItem();
            Element img = element.selectFirst("img");
            String cover = img.attr("src");
            Element alink = element.selectFirst("a");

            item.setCover(UrlResolver.resolve(domain, cover));
            item.setTitle(alink.attr("title"));
            Element hdinfo = element.selectFirst("span.tip");
            // Cover and title are already set, but the item is dropped here before it is added.
            if (hdinfo == null) {
                continue;
            }
            item.setTags(hdinfo.text());
            item.setLink(domain + alink.attr("href"));
            items.add(item);
        }
        pagedResults.setHasMore(StringUtils.isNotEmpty(items));
        pagedResults.setResults(items);
        return pagedResults;
    }

    /**
     * Reads the cover and title, then optional subtitle and intro fields, then a single episode
     * list from div#chapterList_1.
     */
    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail videoDetail = new VideoDetail();
        Element img = doc.selectFirst("div.coverForm").selectFirst("img");
        String cover = img.attr("src");
        videoDetail.setCover(UrlResolver.resolve(domain, cover));
        videoDetail.setTitle(img.attr("title"));
        // The subtitle lines are read by position, from 0 to 2; if there are fewer, or the intro
        // block is absent, the exception is only logged. Fields set before the failure are kept.
        try {
            Elements subtitle = doc.select("p.subtitle");
            videoDetail.setArea(subtitle.get(0).text());
            videoDetail.setTags(subtitle.get(1).text());
            videoDetail.setTags(subtitle.get(2).text());
            Element p = doc.selectFirst("div.detailContent").selectFirst("p");
            videoDetail.setIntro(p.text());
        }catch (Exception e){
            e.printStackTrace();
        }

        List<Episode> episodes = new ArrayList<>();
        // Without the chapter list, the detail still gets an empty episode list rather than null.
        if (doc.selectFirst("div#chapterList_1") != null) {
            Elements elements = doc.selectFirst("div#chapterList_1").selectFirst("ul").select("a");
            for (Element element : elements) {
                Episode episode = new Episode();
                episode.setLink(domain + element.attr("href"));
                episode.setName(element.text());
                episodes.add(episode);
            }
        }
        videoDetail.setEpisode(episodes);
        return videoDetail;
    }

    /**
     * Builds one episode per page image of the current chapter, plus previous and next chapter
     * links.
     */
    @Override
    public PlayDetail playData(Document doc ) {
        PlayDetail imageDetail = new PlayDetail();
        imageDetail.setPlayLink(link);
        List<Episode> episodes = new ArrayList<>();
        // The last div#title on the page supplies the chapter name, which is reused in every page
        // name.
        Element title = doc.select("div#title").last();
        imageDetail.setNumber(title.text());
        Elements elements = doc.select("script");
        for (Element element : elements) {
            // Only the first script that holds the packed function is used; the break at the end
            // stops the scan.
            if (element.data().contains("eval(function(p,a,c,k,e,d)")) {
                String script = element.data();
                // The slice runs from eval(function up to, but not including, the {})) ending, and
                // {}) is added back. This keeps the packed call but drops the closing paren of
                // eval(.
                int start = script.indexOf("eval(function");
                int end = script.indexOf("{}))", start);
                String runjs = script.substring(start, end) + "{})";
                // Renaming to function test and inserting ;test after the body turns the eval
                // wrapper into a named function that is declared and then called. The script
                // therefore returns the unpacked text instead of running it.
                runjs = runjs.replace("eval(function", "function test").replace("p}", "p};test");
                String result = (String) new JSEngine().runScript(runjs);
                Logger.log("result:" + result);

                // The image prefix is cut from between var imgDomain = ' and the next ';. The code
                // assumes both markers are in the same script.
                start = script.indexOf("var imgDomain = '");
                end = script.indexOf("';", start);
                String pre = script.substring(start, end).replace("var imgDomain = '", "");
                // Every ] and " is removed, not just the outer ones. So the unpacked text var
                // picdata=["a.jpg","b.jpg"] becomes a.jpg,b.jpg.
                result = result.replace("var picdata=[", "").replace("]", "").replace("\"", "");
                String[] urls = result.split(",");
                int total = urls.length;
                // With more than one piece the last piece is not shown. Four pieces therefore give
                // total 3, and a single piece gives total 1.
                if (urls.length > 1) {
                    total = total - 1;
                }
                // The loop breaks on the last index only when there are several pieces, matching
                // the total above.
                for (int i = 0; i < urls.length; i++) {
                    if (urls.length > 1) {
                        if (i == urls.length - 1) {
                            break;
                        }
                    }
                    Episode episode = new Episode();
                    episode.setLink(pre + urls[i]);
                    // With chapter name C and total 3, the pages are named C 1/3, C 2/3 and C 3/3,
                    // and numbering is 1-based.
                    episode.setName(imageDetail.getNumber() + " " + (i + 1) + "/" + total);
                    episode.setNumber(i + 1);
                    episode.setTotal(total);
                    episodes.add(episode);
                }
                break;
            }
        }
        imageDetail.setEpisode(episodes);
        // 获取上一页, 下一页链接
        Element prev = doc.selectFirst("a.prev");
        Element next = doc.selectFirst("a.next");
        PlayDetail.ChapterLinks comicLinks = new PlayDetail.ChapterLinks();
        // The title bar's first link sits between domain and the relative prev or next href. A
        // missing div.titleBar throws before either link is set.
        String ss = doc.selectFirst("div.titleBar").selectFirst("a").attr("href");
        if (prev != null) {
            comicLinks.setPreviousLink(domain+ss + prev.attr("href"));
        }
        if (next != null) {
            comicLinks.setNextLink(domain+ss + next.attr("href"));
        }
        imageDetail.setComics(comicLinks);
        return imageDetail;
    }

    /**
     * Returns true only for a non-empty URL that starts with ApiConfig.gaonaojinUrl; null or empty
     * input gives false.
     */
    public static boolean isTureAddress(String url){
        if (StringUtils.isNotEmpty(url)) {
            if (url.startsWith(ApiConfig.gaonaojinUrl)) {
                return true;
            }
        }
        return false;
    }
}
