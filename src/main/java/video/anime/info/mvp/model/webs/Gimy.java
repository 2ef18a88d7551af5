/*
 * Parses HTML pages from a video site into search, detail and play models. Absolute links are
 * built from ApiConfig.gimyUrl, and titles are passed through TextConverter, keeping the raw text
 * if conversion throws. Detail and play pages read one episode list per div.playlist-mobile.
 * playData also marks the episode whose link equals the inherited link field and copies the
 * player_data script text for later use. isVideoUrl accepts two fixed host prefixes before falling
 * back to the parent check.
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
import video.zzjdev.info.util.StringUtils;

public class Gimy extends WebParse {

    /**
     * Builds one SearchItem per div.details-info-min inside div#content, with a fixed source tag.
     */
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String baseUrl, int page) {

        PagedResults<SearchItem> pagedResults=new PagedResults<>(link,page);

        // A missing div#content returns the results with no items and hasMore never set.
        if (doc.selectFirst("div#content") == null) {
            return pagedResults;
        }

        Elements elements = doc.selectFirst("div#content").select("div.details-info-min");
        List<SearchItem> items = new ArrayList<>();
        for (Element element : elements) {
            Element alink = element.selectFirst("a");
            String name = alink.attr("title");
            // The title is converted before filtering, so the filter sees the converted text. On
            // a failure the raw title is kept.
            try {
                name = TextConverter.getInstance().convert(name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean hidden = super.isFilter(name);
            if (hidden) {
                continue;
            }

            SearchItem item = new SearchItem();

            // Covers that do not start with http are treated as paths on the site and prefixed
            // with ApiConfig.gimyUrl.
            String pic =  alink.attr("data-original");
            if (!pic.startsWith("http")) {
                pic = ApiConfig.gimyUrl + pic;
            }
            item.setCover(pic);
            item.setLink(ApiConfig.gimyUrl + alink.attr("href"));
            item.setTitle(name);

            item.setTags("来源" + ": " + "gimy");


            // The status is the third li of ul.info, using ownText so that text in child elements
            // is left out.
            Elements hdinfo = element.selectFirst("ul.info").select("li");
            if (hdinfo != null && hdinfo.size()>=3) {
                item.setStatus(hdinfo.get(2).ownText());
            }
            items.add(item);
        }
        pagedResults.setResults(items);
        pagedResults.setHasMore(StringUtils.isNotEmpty(items));
        return pagedResults;
    }


    /**
     * Reads the cover from the anchor's inline style and the title from its title attribute, then
     * fixed-position info rows and the play lists.
     */
    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail videoDetail = new VideoDetail();

        Element alink = doc.selectFirst("a.video-pic");

        // Both replace calls strip the exact CSS text around the URL; a different style string
        // would leave it in the cover.
        String pic = alink.attr("style");
        pic = pic.replace("background: url(", "")
                .replace(") no-repeat top center;background-size:cover;", "");

        if (!pic.startsWith("http")) {
            pic = "http:" + pic;
        }
        videoDetail.setCover(pic);

        String name = alink.attr("title");
        try {
            name = TextConverter.getInstance().convert(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoDetail.setTitle(name);

        // The rows are read by position (1, 4, 6 and 8), so ul.info must have at least nine li
        // elements or get throws.
        Elements infos = doc.selectFirst("ul.info").select("li");
        videoDetail.setArea(infos.get(6).text());
        videoDetail.setYears(infos.get(4).text());
        videoDetail.setTags(infos.get(8).text());
        videoDetail.setViews(infos.get(1).text());
        videoDetail.setIntro(doc.selectFirst("span.details-content-all").text());

        List<List<Episode>> lineList = new ArrayList<>();

        // Without any div.playlist-mobile, the detail gets an empty list of lines.
        if (doc.selectFirst("div.playlist-mobile") != null) {
            Elements lineNames = doc.select("div.playlist-mobile");
            for (Element lineName : lineNames) {
                List<Episode> episodes = new ArrayList<>();
                Elements elements = lineName.selectFirst("ul").select("a");
                for (Element element : elements) {
                    Episode episode = new Episode();
                    episode.setLink(ApiConfig.gimyUrl + element.attr("href"));
                    episode.setName(element.text());
                    episodes.add(episode);
                }
                lineList.add(episodes);
            }
        }
        videoDetail.setEpisodes(lineList);
        return videoDetail;
    }

    /**
     * Builds the play lists as in detailData, marks the matching episode and stores the
     * player_data script.
     */
    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        List<List<Episode>> lineList = new ArrayList<>();
        if (doc.selectFirst("div.playlist-mobile") != null) {
            Elements lineNames = doc.select("div.playlist-mobile");
            int line = 0;
            for (Element lineName : lineNames) {
                List<Episode> episodes = new ArrayList<>();
                Elements elements = lineName.selectFirst("ul").select("a");
                for (Element element : elements) {
                    Episode episode = new Episode();
                    episode.setLink(ApiConfig.gimyUrl + element.attr("href"));
                    episode.setName(element.text());
                    if (episode.getLink().equals(link)) {
                        episode.setSelect(true);
                        playDetail.setNumber(episode.getName());
                        playDetail.setDefaultLine(line);
                    }
                    episodes.add(episode);
                }
                line++;
                lineList.add(episodes);
            }
        }

        // Only the first script that mentions player_data is used. Its text minus the var
        // player_data= prefix is stored as extra video info, including any trailing code.
        Elements elements = doc.select("script");
        for (Element element : elements) {
            if (element.data().contains("player_data")) {
                String videoJson = element.data()
                        .replace("var player_data=", "")
                        .replace("", "");
                playDetail.setExtraVideoInfo(videoJson);
                break;
            }
        }
        playDetail.setEpisodes(lineList);
        return playDetail;
    }


    /**
     * Accepts URLs on two fixed host prefixes outright; everything else goes to the parent check.
     */
    @Override
    public boolean isVideoUrl(String url) {
        if (url.startsWith("https://203.0.113.1:33555/")){
            return true;
        }
        if (url.startsWith("https://203.0.113.2:2222/")){
            return true;
        }

        return super.isVideoUrl(url);
    }
}
