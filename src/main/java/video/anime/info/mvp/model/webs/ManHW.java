/*
 * Turns pages parsed with jsoup into the shared search, detail and reading models for one comic
 * site, by overriding the three parsing hooks of WebParse. searchData yields SearchItem links to
 * detail pages, and detailData turns each chapter entry into an Episode whose link leads to a
 * reader page. playData turns that reader page into one Episode per image, plus previous and next
 * chapter links. Relative paths are joined to the inherited domain, and isTureAddress lets a
 * caller route a URL to this parser by its prefix.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class ManHW extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String wd, int page) {
        // The paged result is keyed by the inherited link and the requested page; wd is not read.
        PagedResults<SearchItem> data = new PagedResults<>(link, page);
        List<SearchItem> results = new ArrayList<>();
        Element element = document.selectFirst("div.search-result");
        // A page without the result container counts as no matches: an empty list with no further
        // page.
        if (element == null){
            data.setHasMore(false);
            data.setResults(results);
            return data;
        }

        for (Element e : element.select("div.comic-list-item")){

            SearchItem item = new SearchItem();

            String img = e.selectFirst("img").attr("src");
            Element name1 = e.selectFirst("p.comic-name");
            Element name = name1.selectFirst("a");
            // UrlResolver joins the image source with domain, while the href below is plainly
            // appended to domain.
            item.setCover(UrlResolver.resolve(domain,img));
            item.setTags("来源: ManHW");
            item.setTitle(name.text());
            item.setStatus(e.selectFirst("p.comic-tags").text());
            item.setLink(domain + name.attr("href"));
            results.add(item);
        }
        // Results come from one page only, so hasMore is false even when items were found.
        data.setHasMore(false);
        data.setResults(results);
        return data;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail detail = new VideoDetail();

        // The cover sits in an inline style, so the CSS wrapper is stripped by two literal
        // replacements; e.g. "background-image: url('/c/1.jpg')" leaves "/c/1.jpg". Any other
        // spacing or quote style is left in the string.
        String img = document.selectFirst("div.box-back").attr("style").replace("background-image: url('", "").replace("')","");
        detail.setCover(UrlResolver.resolve(domain,img));

        // A missing title, author, tag or intro node stops the rest of this block, leaving later
        // fields unset, but the chapter list below is still built.
        try {
            detail.setTitle(document.selectFirst("h1.comic-name").text());
            detail.setArea(document.selectFirst("div.au-name").text());
            detail.setYears(document.selectFirst("p.comic-tags").text());
            detail.setIntro(document.selectFirst("span.comic-intro").text());
        }catch (Exception e){
            e.printStackTrace();
        }

        List<Episode> playLinks = new ArrayList<>();

        // Without a catalog box the detail carries an empty, not null, episode list.
        if(document.selectFirst("div.catalog-box") != null) {
            for (Element element : document.selectFirst("div.catalog-box").select("li.chapter-item")) {
                Element s = element.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(domain + s.attr("href"));
                episode.setName(s.text());
                playLinks.add(episode);
            }
        }
        detail.setEpisode(playLinks);


        return detail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<Episode> playLinks = new ArrayList<>();
        Element number = document.selectFirst("p.read-pos");
        // The reading-position text becomes the chapter label used to name every page image below.
        playDetail.setNumber(number.ownText());

        for (Element element : document.selectFirst("ul.comic-list").select("li")){
            Element img = element.selectFirst("img");
            Episode episode = new Episode();
            episode.setLink(img.attr("src"));
            episode.setName(img.attr("alt"));
            playLinks.add(episode);
        }

        // Each image is renamed to "label index/total"; for 12 images the third becomes "label
        // 3/12" with number 3 and total 12.
        if (playLinks.size() >0 ){
            for (int i=0;i<playLinks.size(); i++){
                playLinks.get(i).setName(playDetail.getNumber() +" "+ (i+1) + "/" + playLinks.size());
                playLinks.get(i).setNumber(i+1);
                playLinks.get(i).setTotal(playLinks.size());
            }
        }
        playDetail.setEpisode(playLinks);

        PlayDetail.ChapterLinks chapterLinks = new PlayDetail.ChapterLinks();

        if (document.selectFirst("li.prev-chapter") != null){
            // Neighbour chapter paths are read from the _href attribute; an absent or empty value
            // leaves that link unset.
            String previous = document.selectFirst("li.prev-chapter").attr("_href");
            if (StringUtils.isNotEmpty(previous)){
                chapterLinks.setPreviousLink(domain + previous);
            }
        }
        if (document.selectFirst("li.next-chapter") != null){
            String next = document.selectFirst("li.next-chapter").attr("_href");
            if (StringUtils.isNotEmpty(next)){
                chapterLinks.setNextLink(domain + next);
            }
        }

        playDetail.setComics(chapterLinks);
        return playDetail;
    }

    /**
     * True only for a non-empty url that starts with ApiConfig.manhwUrl.
     */
    public static boolean isTureAddress(String url){
        return StringUtils.isNotEmpty(url) && url.startsWith(ApiConfig.manhwUrl);
   }
}
