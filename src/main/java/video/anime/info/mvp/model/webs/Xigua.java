/*
 * Turns pages from one cartoon site, passed in as jsoup Documents, into search results, a show's
 * detail with its volumes, and a play page's episode list, and turns player links into HLS
 * playlist URLs. Every page method uses the inherited domain to make relative hrefs absolute and
 * the inherited link as the URL of the page being parsed. getRealVideoUrl returns the playlist URL
 * right away. getVideoList fetches that playlist in the background and later posts the stream
 * choices on the event bus under "GET_VIDEO_LIST", so listeners get the qualities after the URL is
 * already in use.
 */
package video.anime.info.mvp.model.webs;

import com.privenix.core.eventbus.EventBus;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.remote.HttpApi;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.Episode2;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;

public class Xigua extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        // Without the topic list there are no results, so the page goes back with no results set.
        if (doc.selectFirst("div.topic-list") == null) return pagedResults;
        Elements elements = doc.selectFirst("div.topic-list").select("a.topic-list-item");
        List<SearchItem> list = new ArrayList<>();
        for (Element element : elements) {
            SearchItem item = new SearchItem();
            // The src may be relative, so it is resolved against domain rather than simply
            // prefixed.
            item.setCover(UrlResolver.resolve(domain, element.selectFirst("amp-img").attr("src")));
            item.setLink(domain + element.attr("href"));
            item.setTitle(element.selectFirst("div.h3").text());
            Element range = element.selectFirst("div.topic-tag");
            if (range != null) {
                item.setStatus(range.text());
            }
            list.add(item);
        }
        pagedResults.setResults(list);
        // Search is treated as a single page, so paging stops after the first request whatever was
        // found.
        pagedResults.setHasMore(false);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail item = new VideoDetail();
        // The first amp-img anywhere in the document is taken as the cover, so an image placed
        // earlier in the page would replace it.
        Element amp_coverimg = doc.selectFirst("amp-img");
        item.setCover(UrlResolver.resolve(domain, amp_coverimg.attr("src")));
        item.setTitle(doc.selectFirst("h1.h1").text());
        // The first two div.mb12 blocks are read by position, each value taken from its last
        // child: index 0 is area and index 1 is years. A page with fewer than two blocks throws
        // here.
        Elements status_tag = doc.select("div.mb12");
        item.setArea(status_tag.get(0).lastElementChild().text());
        item.setYears(status_tag.get(1).lastElementChild().text());
        item.setIntro(doc.selectFirst("div.detail-right__desc").selectFirst("p").text());

        Element volums = doc.selectFirst("div.detail-right__volumes").selectFirst("div.row");
        Elements eps_elements = volums.select("div");
        // jsoup's select includes the element itself when it matches, so index 0 is the div.row
        // and is dropped, leaving only its inner divs.
        eps_elements.remove(0);
        List<List<Episode>> list = new ArrayList<>();
        List<Episode> eps = new ArrayList<>();
        List<String> volum = new ArrayList<>();
        // Inner divs without an anchor are volume headings. Each heading closes the current group
        // of episodes. For example, heading A, ep1, ep2, heading B, ep3 gives lines [A, B] and
        // episodes [[ep1, ep2], [ep3]]. Anchors before any heading form a group with no heading.
        for (Element eps_element : eps_elements) {
            Element ep_a = eps_element.selectFirst("a");
            if (ep_a == null) {
                volum.add(eps_element.text());//卷
                if (eps.size() > 0) {
                    list.add(eps);
                }
                eps = new ArrayList<>();
            } else {
                Episode episode = new Episode();
                episode.setLink(domain + ep_a.attr("href"));
                episode.setName(ep_a.attr("title"));
                eps.add(episode);
            }
        }
        // The last group has no heading after it to close it, so it is added here.
        if (eps.size() > 0) {
            list.add(eps);
        }
        item.setEpisodes(list);
        item.setLines(volum);
        return item;
    }


    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        // The title is the own text of the third breadcrumb, so a page with fewer than three
        // breadcrumbs throws.
        playDetail.setTitle(doc.select("a.breadcrumb-item").get(2).ownText());

        Elements elements = doc.selectFirst("div#video-volumes_full-items").select("a");
        List<Episode> episodes = new ArrayList<>();
        for (Element ele : elements) {
            Episode episode = new Episode();
            String ep_link = domain + ele.attr("href");
            // An episode counts as current when its absolute href equals the page link. All
            // episodes sit in one list, so the default line is 0 whenever a match is found.
            boolean isSelect = ep_link.equals(link);
            if (isSelect) {
                playDetail.setDefaultLine(0);
            }
            episode.setName(ele.text());
            episode.setLink(ep_link);
            episode.setSelect(isSelect);
            episodes.add(episode);
        }
        playDetail.setEpisode(episodes);
        return playDetail;
    }

    @Override
    public String getRealVideoUrl(String link) {
        // Example: a decoded ".../abc/video_info.json" becomes ".../abc/playlist.m3u8", the master
        // playlist in the same folder.
        if (link.endsWith("video_info.json")) {
            try {
                String url = URLDecoder.decode(link, StandardCharsets.UTF_8.name()).replace("video_info.json", "playlist.m3u8");
                getVideoList(url);
                return url;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (link.startsWith("https://pframe.xgcartoon.com/player.htm?vid=")) {
            try {
                String url = URLDecoder.decode(link, StandardCharsets.UTF_8.name()).replace("https://pframe.xgcartoon.com/player.htm?vid=", "").replace("&autoplay=false", "");
                url = "https://xgct-video.vzcdn.net/".concat(url).concat("/playlist.m3u8");
                getVideoList(url);
                return url;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getRealVideoUrl(link);
    }

    // Reads the playlist and posts its streams, led by an automatic entry, on the event bus.
    public static void getVideoList(final String urls) {
        // Nothing is sent until the subscribe at the end. The parsing and the event post both
        // happen inside map, once the response arrives.
        ApiClient.create(HttpApi.class)
                .fetchResponse(urls)
                .map(response -> {
                    List<Episode2> list = new ArrayList<>();
                    BufferedReader reader = null;
                    InputStreamReader inputStreamReader = null;
                    try {
                        inputStreamReader = new InputStreamReader(response.body().byteStream());
                        reader = new BufferedReader(inputStreamReader);
                        String temp;
                        while ((temp = reader.readLine()) != null) {
                            // Lines starting with "#" are playlist tags, and the other lines are
                            // variant URIs. Each variant is named by its first path segment and
                            // made absolute by putting it in place of playlist.m3u8 in the master
                            // URL. For example, "720p/v.m3u8" gives the name "720p" and
                            // ".../720p/v.m3u8".
                            if (!temp.startsWith("#")) {
                                String[] _temp = temp.split("/");
                                list.add(new Episode2(_temp[0], urls.replace("playlist.m3u8", temp)));
                                Logger.log("getVideoList:" + temp);
                            }
                        }
                        // The automatic entry is inserted at index 0 after the loop, so it leads
                        // the list and points at the master playlist itself.
                        list.add(0, new Episode2("自动", urls));
                        // If reading fails with an IOException, nothing is posted and listeners
                        // get no list.
                        EventBus.getDefault().post(list, "GET_VIDEO_LIST");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Both readers are closed in finally, whether or not parsing succeeded.
                        try {
                            if (reader != null) {
                                reader.close();
                            }
                            if (inputStreamReader != null) {
                                inputStreamReader.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return list;
                }).subscribe();
    }
}
