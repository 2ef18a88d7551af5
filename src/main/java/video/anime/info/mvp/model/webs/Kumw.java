/*
 * Turns three kinds of page from one site into the shared entities: a search list, a detail record
 * with its chapter list, and a chapter page of images, all read with jsoup selectors. The
 * inherited domain and link fields feed every result: domain is put in front of the site's
 * relative hrefs, and link is copied into results. In detailData, link is also rewritten into the
 * address of a JSON chapter list. detailData merges the chapters scraped from the page with
 * chapters fetched by a blocking HTTP call. playData turns each page image into a numbered Episode
 * and adds previous and next chapter links.
 */
package video.anime.info.mvp.model.webs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privenix.core.http.remote.client.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.HttpApi;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class Kumw extends WebParse {


    @Override
    public PagedResults<SearchItem> searchData(Document document, String searchName, int page) {
        // hasMore is set to false on both the empty path and the filled path, so this source only
        // ever yields a single page of search results.
        PagedResults<SearchItem> pagedResult = new PagedResults<>(link, page);
        List<SearchItem> items = new ArrayList<>();
        Element element = document.selectFirst("ul.am-thumbnails");
        // A page without the thumbnail list returns an empty, final result rather than null.
        if (element == null) {
            pagedResult.setHasMore(false);
            pagedResult.setResults(items);
            return pagedResult;
        }
        Elements a = element.select("a");
        for (Element a1 : a) {
            SearchItem searchItem = new SearchItem();
            Element img = a1.selectFirst("img");
            // The cover address is read from data-src and passed, together with domain, to
            // UrlResolver.resolve.
            String src = img.attr("data-src");
            searchItem.setCover(UrlResolver.resolve(domain, src));
            searchItem.setTitle(a1.select("div.card-text").text());
            String tag = a1.selectFirst("div.abs-bottom").text();
            searchItem.setStatus(tag);
            // The href is joined to domain by plain concatenation, so a root-relative href such as
            // /a/1.html becomes domain + "/a/1.html".
            searchItem.setLink(domain + a1.attr("href"));
            items.add(searchItem);
        }
        pagedResult.setHasMore(false);
        pagedResult.setResults(items);
        return pagedResult;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail detailBean = new VideoDetail();
        // The cover and the title both come from the img inside div.pic. This lookup sits outside
        // the try, so a page without that img throws to the caller instead of giving a partial
        // record.
        Element element = document.selectFirst("div.pic").selectFirst("img");
        String src = element.attr("src");
        detailBean.setCover(UrlResolver.resolve(domain, src));
        try {
            detailBean.setTitle(element.attr("title"));
            // The info paragraphs are read by position: 0 is area, 1 is tags, 2 is years and 3 is
            // views. With fewer than four, get throws; the catch then keeps the cover and
            // episodes, but the fields after the failing index stay unset.
            Elements p = document.select("p.txtItme");
            detailBean.setArea(p.get(0).text());
            detailBean.setYears(p.get(2).text());
            detailBean.setTags(p.get(1).text());
            detailBean.setViews(p.get(3).text());
            detailBean.setIntro(document.selectFirst("div.detail-content").text());
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Episode> playBeanList = new ArrayList<>();
        if(document.selectFirst("div.chapters")!=null) {
            Elements selectAs = document.selectFirst("div.chapters").select("a");
            for (Element a : selectAs) {
                // Any anchor whose text contains this phrase is skipped, so it never becomes an
                // episode.
                if (a.text().contains("查看更多")) continue;
                Episode filmPlayBean = new Episode();
                filmPlayBean.setLink(domain + a.attr("href"));
                filmPlayBean.setName(a.text());
                playBeanList.add(filmPlayBean);
            }
        }

        // remaining chapters come from the JSON chapter list
        try {
            String url = link.replace(domain, domain + "/chapterlist");
            url = url + "1/";
            // execute() is synchronous and blocks the calling thread for the round trip. Any
            // failure, such as a network error, a null body or a missing data or list member, is
            // caught below and leaves only the scraped chapters.
            JsonObject jsonObject = ApiClient.create(HttpApi.class).fetchJsonCall(url).execute().body();
            for (JsonElement el : jsonObject.getAsJsonObject("data").getAsJsonArray("list")) {
                Episode filmPlayBean = new Episode();
                // Each JSON link is link + id + ".html", so link must end in a slash for a
                // well-formed path. These chapters come after the scraped ones, in JSON order.
                filmPlayBean.setLink(link + el.getAsJsonObject().get("id").getAsString() + ".html");
                filmPlayBean.setName(el.getAsJsonObject().get("name").getAsString());
                playBeanList.add(filmPlayBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        detailBean.setEpisode(playBeanList);
        return detailBean;
    }


    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playBean = new PlayDetail();
        playBean.setPlayLink(link);
        List<Episode> playUrlBeanList = new ArrayList<>();
        // The chapter title is the text of the first span in section.rd-static. It is stored as
        // the number and later used as the prefix of every image name.
        String videoUrl = document.selectFirst("section.rd-static").selectFirst("span").text();
        playBean.setNumber(videoUrl);
        Element imgList = document.selectFirst("div.main_img");
        Elements imgs = imgList.select("img");
        for (Element img : imgs) {
            Episode playUrlBean = new Episode();
            // The data-src value is stored exactly as written, without resolving it against
            // domain.
            String srcUrl = img.attr("data-src");
            playUrlBean.setLink(srcUrl);
            playUrlBeanList.add(playUrlBean);
        }
        if(playUrlBeanList.size()>0){
            for (int index = 0; index < playUrlBeanList.size(); index++) {
                // Names take the form "title index/total". For example, with title "Ch 3" and 12
                // images, the fifth image is named "Ch 3 5/12", with number 5 and total 12.
                playUrlBeanList.get(index).setName(playBean.getNumber() + " " + (index + 1) + "/" + playUrlBeanList.size());
                playUrlBeanList.get(index).setNumber(index + 1);
                playUrlBeanList.get(index).setTotal(playUrlBeanList.size());
            }
        }

        playBean.setEpisode(playUrlBeanList);

        PlayDetail.ChapterLinks comicLink = new PlayDetail.ChapterLinks();
        if(document.selectFirst("li.prev")!=null) {
            String preLink = document.selectFirst("li.prev").selectFirst("a").attr("href");
            // Only an href ending in html is accepted. Any other prev or next target leaves that
            // link unset on ChapterLinks.
            if (preLink.endsWith("html")) {
                comicLink.setPreviousLink(domain + preLink);
            }
        }
        if(document.selectFirst("li.next")!=null) {
            String nextLink = document.selectFirst("li.next").selectFirst("a").attr("href");
            if (nextLink.endsWith("html")) {
                comicLink.setNextLink(domain + nextLink);
            }
        }
        playBean.setComics(comicLink);

        return playBean;
    }

    /**
     * True only for a non-empty url starting with ApiConfig.kumwu1Url.
     */
    public static boolean isTureAddress(String url) {
        return StringUtils.isNotEmpty(url) && url.startsWith(ApiConfig.kumwu1Url);
    }
}
