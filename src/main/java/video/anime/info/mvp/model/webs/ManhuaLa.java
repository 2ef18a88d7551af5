/*
 * Maps one comic site's search, detail and reader pages, parsed with jsoup, onto the shared models
 * through the WebParse hooks. Search cards become SearchItems pointing at detail pages, and the
 * detail page's chapter list becomes Episodes. The reader page becomes one Episode per lazily
 * loaded image, plus previous and next chapter links taken from the footer. This parser keeps
 * chapter and search hrefs as found instead of prefixing them, and isTureAddress routes URLs by
 * the ApiConfig.dongmanLaUrl prefix.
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

public class ManhuaLa extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String wd, int page) {
        PagedResults<SearchItem> data = new PagedResults<>(link, page);
        List<SearchItem> results = new ArrayList<>();

        // Each block shown only on small screens is treated as one result card.
        Elements elements = document.select("div.mdui-hidden-sm-up");
        if (elements!= null && elements.size() > 0){

            for (Element e : elements){
                SearchItem item = new SearchItem();
                String img = e.selectFirst("img").attr("src");
                Element a = e.selectFirst("a");
                item.setCover(UrlResolver.resolve(ApiConfig.dongmanLaUrl,img));
                item.setTags("来源: manhuala");
                // A fixed suffix is removed from the anchor title to leave the bare name.
                item.setTitle(a.attr("title").replace("漫画全集", ""));
                // The href is stored unchanged, so it must already be usable as a detail URL.
                item.setLink(a.attr("href"));
                results.add(item);
            }
        }else {
            // No cards means an empty result with no further page.
            data.setHasMore(false);
            data.setResults(results);
            return data;
        }

        data.setHasMore(StringUtils.isNotEmpty(results));
        data.setResults(results);
        return data;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail detail = new VideoDetail();

        String img = document.selectFirst("div#Cover").selectFirst("img").attr("src");
        detail.setCover(UrlResolver.resolve(domain,img));

        // The info paragraphs are read by position: title, area, years, tags, views. A shorter
        // list throws inside the try, so fields after the missing one stay unset while the chapter
        // list is still built.
        Elements elements = document.selectFirst("div.sub_r").select("p.txtItme");
        try {
            detail.setTitle(elements.get(0).text());
            detail.setArea(elements.get(1).text());
            detail.setYears(elements.get(2).text());
            detail.setTags(elements.get(3).text());
            detail.setViews(elements.get(4).text());
            detail.setIntro(document.selectFirst("div.detailContent").selectFirst("p").text());

        }catch (Exception e){
            e.printStackTrace();
        }

        List<Episode> playLinks = new ArrayList<>();

        if(document.selectFirst("ul#chapterList_ul_1") != null) {
            for (Element element : document.selectFirst("ul#chapterList_ul_1").select("a")) {

                // Entries whose text contains the fixed download marker are not chapters and are
                // skipped.
                if (element.text().contains("点击下载")){
                    continue;
                }

                Episode episode = new Episode();
                episode.setLink(element.attr("href"));
                episode.setName(element.text());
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
        // The header title becomes the chapter label used to name each page image.
        playDetail.setNumber(document.selectFirst("a.mdui-typo-title").text());
        Elements elements = document.select("div.lazyBox");
        for (Element element : elements){
            Element img = element.selectFirst("img");

            // Lazy boxes without an image are ignored, so numbering counts only real pages.
            if (img == null) continue;

            Episode episode = new Episode();
            // data-src holds the image URL for lazily loaded pages, so it is read instead of src.
            episode.setLink(img.attr("data-src"));
            episode.setName(img.attr("title"));
            playLinks.add(episode);
        }

        // Each page gets "label index/total"; with 20 images, the first becomes "label 1/20" with
        // number 1 and total 20.
        if (playLinks.size() > 0){
            for (int i=0;i<playLinks.size(); i++){
                playLinks.get(i).setName(playDetail.getNumber()+" "+(i+1) + "/" + playLinks.size());
                playLinks.get(i).setNumber(i+1);
                playLinks.get(i).setTotal(playLinks.size());
            }
        }

        playDetail.setEpisode(playLinks);

        // The first two footer anchors are taken as the previous and next chapter, in that order,
        // so the footer must hold at least two anchors.
        Elements aa = document.selectFirst("footer").select("a");

        PlayDetail.ChapterLinks chapterLinks = new PlayDetail.ChapterLinks(aa.get(0).attr("href"), aa.get(1).attr("href"));
        playDetail.setComics(chapterLinks);
        return playDetail;
    }

    /**
     * True only for a non-empty url that starts with ApiConfig.dongmanLaUrl.
     */
    public static boolean isTureAddress(String url){
        return StringUtils.isNotEmpty(url) && url.startsWith(ApiConfig.dongmanLaUrl);
    }

}
