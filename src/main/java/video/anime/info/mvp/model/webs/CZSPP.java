/*
 * Parses a video site's search, detail and play pages into the app's entities. Search keeps only
 * entries whose image alt contains the keyword and that pass the inherited isFilter check. Detail
 * reads fixed positions in an info list plus a flat episode list, and play rebuilds that list,
 * marking the episode whose href equals the inherited link. Episode and item links are stored
 * exactly as found in href attributes, with no domain prefix.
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

public class CZSPP extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link,page);
        // div.search_list must exist; otherwise selectFirst gives null and the select call throws.
        Elements elements = doc.selectFirst("div.search_list").select("li");
        List<SearchItem> lists = new ArrayList<>();
        for (Element temp : elements){
            Element a = temp.selectFirst("a");
            Element img = a.selectFirst("img");
            String name = img.attr("alt");
            // Matching is a case-sensitive substring test on the alt text, and dropped entries are
            // skipped before any other element is read.
            if (super.isFilter(name) || !name.contains(keyword)){
                continue;
            }
            SearchItem item = new SearchItem();
            // Covers come from the data-original attribute, and those not starting with http get
            // the configured base prepended. For example, /pic/1.jpg becomes the base followed by
            // /pic/1.jpg.
            String cover = img.attr("data-original");
            if (!cover.startsWith("http")) {
                cover = ApiConfig.czsppUrl + cover;
            }
            item.setCover(cover);
            item.setLink(a.attr("href"));
            item.setTitle(name);
            item.setTags("来源: " + "czspp");
            Element status = a.selectFirst("div.jidi");
            if (status != null){
                item.setStatus(status.text());
            }
            item.setDescription(temp.selectFirst("p.nostag").text());
            lists.add(item);
        }
        pagedResults.setResults(lists);
        // hasMore follows whether this page kept any item, so a page whose entries were all
        // filtered out ends paging.
        pagedResults.setHasMore(StringUtils.isNotEmpty(lists));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail detail = new VideoDetail();
        String cover = doc.selectFirst("div.dyimg").selectFirst("img").attr("src");
        if (!cover.startsWith("http")) {
            cover = "http:" + cover;
        }
        detail.setCover(cover);
        detail.setTitle(doc.selectFirst("h1").text());
        // The info list is read by position: 0 is tags, 1 area, 2 years and 4 views. A list with
        // fewer than five items throws IndexOutOfBoundsException.
        Elements elements = doc.selectFirst("ul.moviedteail_list").select("li");
        detail.setArea(elements.get(1).selectFirst("a").text());
        detail.setYears(elements.get(2).selectFirst("a").text());
        detail.setTags(elements.get(0).selectFirst("a").text());
        detail.setViews(elements.get(4).text());
        detail.setIntro(doc.selectFirst("div.yp_context").text());
        List<Episode> episodes=new ArrayList<>();
        if (doc.selectFirst("div.paly_list_btn") != null) {
            elements = doc.selectFirst("div.paly_list_btn").select("a");
            for (Element temp : elements) {
                Episode episode = new Episode();
                episode.setLink(temp.attr("href"));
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
        List<Episode> episode = new ArrayList<>();
        if (doc.selectFirst("div.juji_list") != null) {
            Elements elements = doc.selectFirst("div.juji_list").select("a");
            for (Element temp : elements) {
                Episode temp_episode = new Episode();
                temp_episode.setLink(temp.attr("href"));
                temp_episode.setName(temp.text());
                // Selection is an exact string match against the inherited link. When nothing
                // matches, no episode is selected and number stays unset.
                if (temp_episode.getLink().equals(link)) {
                    temp_episode.setSelect(true);
                    detail.setNumber(temp_episode.getName());
                }
                episode.add(temp_episode);
            }
            detail.setLines(null);
        }
        detail.setEpisode(episode);
        return detail;
    }

}
