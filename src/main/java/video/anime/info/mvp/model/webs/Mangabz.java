/*
 * Parses one site's search, detail and play pages with jsoup into the shared SearchItem,
 * VideoDetail and PlayDetail models, overriding the WebParse hooks. Titles and descriptions pass
 * through TextConverter before they are stored, and links are built by prefixing
 * ApiConfig.mangabzUrl to hrefs. playData groups episodes into lines and marks the one whose link
 * equals the inherited link as current. isTureAddress matches URLs by that same prefix.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import text.convert.core.TextConverter;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class Mangabz extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String wd, int page) {
        PagedResults<SearchItem> data = new PagedResults<>(link, page);
        List<SearchItem> results = new ArrayList<>();
        // No list container means no results and no further page.
        if(document.selectFirst("div.manga-list") == null){
            data.setHasMore(false);
            data.setResults(results);
            return data;
        }
        Elements elements = document.selectFirst("div.manga-list").select("a");
        if (elements!= null && elements.size() > 0){

            for (Element e : elements){

                // Only anchors that wrap an image are result cards; other anchors in the list are
                // skipped.
                if (e.selectFirst("img") == null) continue;

                SearchItem item = new SearchItem();
                // A missing title or content node is logged and leaves those fields empty on the
                // item, while the rest of the item is still filled.
                try {
                    String title = TextConverter.getInstance().convert(e.selectFirst("p.manga-item-title").text());
                    String description = TextConverter.getInstance().convert(e.selectFirst("p.manga-item-content").text());
                    item.setDescription(description);
                    item.setTitle(title);
                }catch (Exception ex){ ex.printStackTrace();}
                String img = e.selectFirst("img").attr("src");
                item.setCover(UrlResolver.resolve(ApiConfig.mangabzUrl,img));
                Elements elements1 = e.select("p.manga-item-subtitle");
                // The first subtitle paragraph becomes the tags and the second the status, so a
                // card needs at least two of them.
                item.setTags(elements1.get(0).text());
                item.setStatus(elements1.get(1).text());
                item.setLink(ApiConfig.mangabzUrl + e.attr("href"));

                results.add(item);
            }
        }else {
            data.setHasMore(false);
            data.setResults(results);
            return data;
        }

        // hasMore follows whether this page yielded anything, so paging stops at the first empty
        // page.
        data.setHasMore(StringUtils.isNotEmpty(results));
        data.setResults(results);
        return data;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail detail = new VideoDetail();

        String img = document.selectFirst("img.detail-bar-img").attr("src");
        detail.setCover(img.startsWith("http") ? img : "http:"+img);

        try {
            String title = TextConverter.getInstance().convert(document.selectFirst("p.detail-main-title").text());
            String intro = TextConverter.getInstance().convert(document.selectFirst("p.detail-main-content").text());
            detail.setTitle(title);
            detail.setIntro(intro);
        }catch (Exception e){
            e.printStackTrace();
        }
        Elements elements = document.selectFirst("p.detail-main-subtitle").select("span");
        // The first two spans of the subtitle fill area and years, in that order.
        detail.setArea(elements.get(0).text());
        detail.setYears(elements.get(1).text());

        List<Episode> playLinks = new ArrayList<>();

        if (document.select("div.detail-list-item") != null){
            // Anchors across every chapter-list block are flattened into one episode list in
            // document order.
            for (Element e: document.select("div.detail-list-item").select("a")){
                Episode episode = new Episode();
                episode.setLink(ApiConfig.mangabzUrl + e.attr("href"));
                episode.setName(e.text());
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

        List<List<Episode>> lists = new ArrayList<>();
        Element element = document.selectFirst("div#play-box");
        // Tabs and lists are matched by index, so tab i labels list i.
        Elements els  = element.selectFirst("ul.play-tab").select("li");
        Elements elements = element.select("ul.stui-play__list");

        int id = 0;
        for (int i=0;i<els.size(); i++){
            // Only tabs whose text contains "LINE", "HD" or the fixed Chinese keyword contribute a
            // line; other tabs are skipped together with their lists.
            if (els.get(i).text().contains("LINE") || els.get(i).text().contains("HD") || els.get(i).text().contains("播放")){
                List<Episode> episodes = new ArrayList<>();
                for (Element e :elements.get(i).select("a")){
                    Episode episode = new Episode();
                    episode.setLink(ApiConfig.mangabzUrl+e.attr("href"));
                    episode.setName(e.text());
                    // The current episode is found by exact string equality between the built link
                    // and link.
                    if(episode.getLink().equals(link)){
                        episode.setSelect(true);
                        playDetail.setNumber(episode.getName());
                        // id counts only the lines kept so far, so defaultLine indexes into lists
                        // rather than into the tab order; e.g. if tab 0 is skipped and tab 1 holds
                        // the match, defaultLine is 0.
                        playDetail.setDefaultLine(id);
                    }
                    episodes.add(episode);

                }
                // Lines with no anchors are dropped and do not advance id.
                if (!StringUtils.isEmpty(episodes)){
                    id++;
                    lists.add(episodes);
                }
            }
        }
        playDetail.setEpisodes(lists);
        return playDetail;
    }

    /**
     * True only for a non-empty url that starts with ApiConfig.mangabzUrl.
     */
    public static boolean isTureAddress(String url){
        return StringUtils.isNotEmpty(url) && url.startsWith(ApiConfig.mangabzUrl);
    }

}
