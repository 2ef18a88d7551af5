/*
 * Parses a second video site, whose pages use fed-prefixed markup, into search, detail and
 * playback entities. Search and episode links are built from ApiConfig.k9dmUrl rather than the
 * inherited domain, and covers without a scheme get one added. playData first checks for a jump
 * block. When that block points elsewhere, it returns a detail holding only a reload link with the
 * video id swapped. Otherwise it collects every line that has episode items and marks the episode
 * that matches the inherited link.
 */
package video.zzjdev.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;

public class K6dm extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String s, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);

        // Each dl.fed-deta-info inside the main info block is one result. The title is read first
        // so that filtered titles skip the rest.
        Elements items = doc.selectFirst("div.fed-main-info").select("dl.fed-deta-info");
        List<SearchItem> searchItems = new ArrayList<>();
        for (Element element : items) {
            Element pic = element.selectFirst("a.fed-list-pics");
            String title = element.selectFirst("h1.fed-part-eone").text();

            if (isFilter(title)) {
                continue;
            }

            SearchItem searchItem = new SearchItem();

            String img = pic.attr("data-original");
            // Addresses already starting with http are kept, ones starting with "//" get "http:",
            // and anything else is appended to k9dmUrl.
            if (img.startsWith("//")) {
                img = "http:" + img;
            } else if (!img.startsWith("http")) {
                img = ApiConfig.k9dmUrl + img;
            }

            searchItem.setCover(img);
            searchItem.setLink(ApiConfig.k9dmUrl + pic.attr("href"));
            searchItem.setTitle(title);

            Element status = pic.selectFirst("span.fed-list-remarks");
            if (status != null) {
                searchItem.setStatus(status.text());
            }

            searchItem.setDescription("来源: k6dm");

            searchItems.add(searchItem);
        }

        pagedResults.setResults(searchItems);
        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {


        VideoDetail videoDetail = new VideoDetail();

        Element info = doc.selectFirst("div.fed-main-info");

        Element detailInfo = info.selectFirst("dl.fed-deta-info");
        Element detailPic = detailInfo.selectFirst("a.fed-list-pics");
        String imgSrc = detailPic.attr("data-original");

        // 图片地址可能没有协议
        videoDetail.setCover(imgSrc.startsWith("//") ? "http:"+imgSrc : imgSrc);
        videoDetail.setTitle(detailInfo.selectFirst("h1.fed-part-eone").text());
        // The list items are read by position: item 2 gives tags, 3 area, 4 years and 5 views. A
        // page with fewer than six items throws IndexOutOfBoundsException.
        Elements infoEl = detailInfo.selectFirst("ul.fed-part-rows").select("li");

        videoDetail.setArea(infoEl.get(3).text());
        videoDetail.setYears(infoEl.get(4).text());
        videoDetail.setTags(infoEl.get(2).text());
        videoDetail.setViews(infoEl.get(5).text());


        // The first tab box holds the episode lines and the second holds the intro text.
        Elements contentBoxes = info.select("div.fed-tabs-item");
        videoDetail.setIntro(contentBoxes.get(1).text());

        Element epElement = contentBoxes.get(0);

        Elements dramaBoxes = epElement.select("div.fed-play-item");


        List<List<Episode>> lines = new ArrayList<>();
        for (Element dramaBox : dramaBoxes) {

            List<Episode> episodeList = new ArrayList<>();

            Elements epElement1 = dramaBox.select("li.fed-col-xs3");
            for (Element element : epElement1) {
                Element epA = element.selectFirst("a");

                Episode episode = new Episode();
                String ln = ApiConfig.k9dmUrl + epA.attr("href");

                episode.setLink(ln);
                episode.setName(epA.text());

                episodeList.add(episode);
            }
            lines.add(episodeList);
        }
        videoDetail.setEpisodes(lines);

        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail detail = new PlayDetail();

        Element jump = doc.selectFirst("div.jump");
        if (jump != null) {
            Element jumpA = jump.selectFirst("a#href");
            // A jump link that differs from the current link means the page points to another
            // video id, so no episodes are parsed.
            if (jumpA != null && !link.equals(jumpA.attr("href"))) {
                String newID = jumpA.attr("href");
                // The id segment is cut from the last "/id/" up to the extension in the jump href,
                // and up to "/sid" in the current link. For example, link
                // /play/id/10/sid/1/nid/3.html and jump href /detail/id/25.html give oldID /id/10
                // and newID /id/25, so the reload link is /play/id/25/sid/1/nid/3.html.
                newID = newID.substring(newID.lastIndexOf("/id/"), newID.lastIndexOf("."));

                String oldID = link.substring(link.lastIndexOf("/id/"), link.lastIndexOf("/sid"));

                String newLink = link.replace(oldID, newID);

                detail.setReloadLink(newLink);

                return detail;
            }
        }


        detail.setPlayLink(link);
        detail.setTitle(doc.selectFirst("span.fed-play-text").text());

        Element drop = doc.selectFirst("div.fed-tabs-boxs");
        Elements lines = drop.select("ul.fed-part-rows");

        List<List<Episode>> episodes = new ArrayList<>();

        // 解析线路和选集
        int index = 0;
        // index advances only for lines that pass the emptiness check, so setDefaultLine stores
        // the position within episodes, not within lines.
        for (int i = 0; i < lines.size(); i++) {
            Element line = lines.get(i);
            Elements dramas = line.select("li.fed-col-lg1");

            if (StringUtils.isEmpty(dramas)) {
                continue;
            }

            List<Episode> episodeList = new ArrayList<>();

            for (Element element : dramas) {
                // "..." 占位符
                Episode episode = new Episode();

                if ("...".equals(element.text())) {
                    continue;
                }

                // This local link shadows the inherited field, which is why the comparison below
                // uses this.link explicitly.
                String link = ApiConfig.k9dmUrl + element.selectFirst("a").attr("href");

                boolean flag = link.equals(this.link);
                if (flag) {
                    detail.setDefaultLine(index);
                }

                episode.setName(element.selectFirst("a").text());
                episode.setLink(link);
                episode.setSelect(flag);

                episodeList.add(episode);
            }

            index++;
            episodes.add(episodeList);
        }

        detail.setEpisodes(episodes);
        return detail;
    }
}
