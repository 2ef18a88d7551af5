/*
 * Parses a video site's search, detail and play pages into PagedResults, VideoDetail and
 * PlayDetail. Every relative href and image address is joined to ApiConfig.j9dmUrl. detailData and
 * playData read the same div.plist blocks, one per playback line, so the line index that playData
 * records matches the order of detailData's episode groups. getRealVideoUrl unwraps addresses that
 * pass through two known player prefixes and hands every other address to WebParse.
 */
package video.anime.info.mvp.model.webs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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

/**
 * Parser for a video site. Its links and covers are built from ApiConfig.j9dmUrl rather than
 * domain.
 */
public class J9dm extends WebParse {
    /**
     * Reads the a.li-hv anchors under div.index-tj. A page without that container returns the
     * freshly created, empty result. hasMore is true whenever this page produced at least one
     * item, so paging continues until a page comes back empty.
     */
    @Override
    public PagedResults<SearchItem> searchData(Document document, String keyword, int page) {
        PagedResults<SearchItem> searchItemPagedResults = new PagedResults<>(link, page);

        List<SearchItem> res = new ArrayList<>();
        Element element = document.selectFirst("div.index-tj");
        if (element == null) {
            return searchItemPagedResults;
        }
        Elements a = element.select("a.li-hv");
        for (Element element1 : a) {
            SearchItem searchItem = new SearchItem();
            searchItem.setLink(ApiConfig.j9dmUrl + element1.attr("href"));
            // Covers are read from data-original rather than src.
            String realImageUrl = element1.selectFirst("img").attr("data-original");
            searchItem.setCover(UrlResolver.resolve(ApiConfig.j9dmUrl, realImageUrl));
            searchItem.setTitle(element1.attr("title"));
            // ownText keeps only the direct text of p.bz, leaving out text inside its child
            // elements.
            String mUpdate = element1.selectFirst("p.bz").ownText();
            searchItem.setStatus(mUpdate);
            res.add(searchItem);
        }

        searchItemPagedResults.setHasMore(StringUtils.isNotEmpty(res));
        searchItemPagedResults.setResults(res);
        return searchItemPagedResults;
    }

    /**
     * Returns an empty VideoDetail when the page has no div.content.
     */
    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        Element des = document.selectFirst("div.content");
        if (StringUtils.isNull(des)) {
            return videoDetail;
        }
        Element img = des.selectFirst("img");
        String realImageUrl = img.attr("src");
        videoDetail.setCover(UrlResolver.resolve(ApiConfig.j9dmUrl, realImageUrl));
        videoDetail.setTitle(img.attr("alt"));
        // The first three dd elements are read by position as area, years and tags, so the page
        // must provide at least three.
        Elements dd = des.select("dd");
        videoDetail.setArea(dd.get(0).text());
        videoDetail.setYears(dd.get(1).text());
        videoDetail.setTags(dd.get(2).text());
        videoDetail.setIntro(des.select("div.des2").text());
        // lists is attached before it is filled. Each div.plist then adds one group holding one
        // Episode per li.
        List<List<Episode>> lists = new ArrayList<>();
        videoDetail.setEpisodes(lists);
        Elements plist = document.select("div.plist");
        for (Element element : plist) {
            List<Episode> list1 = new ArrayList<>();
            lists.add(list1);
            Elements li = element.select("li");
            for (Element element1 : li) {
                Element dt = element1.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(ApiConfig.j9dmUrl + dt.attr("href"));
                episode.setName(dt.text());
                list1.add(episode);
            }
        }

        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<List<Episode>> episodes = new ArrayList<>();
        Elements plist = document.select("div.plist");
        // i counts div.plist blocks. When an episode's absolute link equals link, its block index
        // becomes the default line, and a later match overwrites an earlier one.
        if(plist!=null){
            int i = 0;
            for (Element element : plist) {
                List<Episode> es = new ArrayList<>();
                episodes.add(es);
                Elements li = element.select("li");
                for (Element element1 : li) {
                    Episode episode = new Episode();
                    String s = element1.text();
                    // Entries whose whole text is "..." carry no episode and are skipped without
                    // adding anything to the group.
                    if("...".equals(s)){
                        continue;
                    }
                    String a = ApiConfig.j9dmUrl+element1.selectFirst("a").attr("href");
                    boolean select = a.equals(link);
                    if (select) {
                        playDetail.setDefaultLine(i);
                    }
                    episode.setName(element1.selectFirst("a").text());
                    episode.setLink(a);
                    episode.setSelect(select);
                    es.add(episode);
                }
                i++;
            }
        }

        playDetail.setLines(null);
        playDetail.setEpisodes(episodes);

        return playDetail;
    }

    /**
     * For each of the two player prefixes, the whole address is percent-decoded as UTF-8 and then
     * the prefix is removed, leaving the wrapped address; for example, %3A becomes ':'. The prefix
     * check runs on the raw, still-encoded address. UTF-8 is a charset every Java platform must
     * support, so the catch branches are not reached in practice.
     */
    @Override
    public String getRealVideoUrl(String url) {
        if (url.contains("http://jx.995dm.com/?url=")) {
            try {
                return URLDecoder.decode(url, StandardCharsets.UTF_8.name()).replace("http://jx.995dm.com/?url=", "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (url.contains("http://www.995dm.com/dmd8dz/?url=")) {
            try {
                return URLDecoder.decode(url, StandardCharsets.UTF_8.name()).replace("http://www.995dm.com/dmd8dz/?url=", "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.getRealVideoUrl(url);
    }
}
