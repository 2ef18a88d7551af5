/*
 * Parses a site with the stui layout into entity objects. Search items come from
 * ul.stui-vodlist__media. Detail pages give a list of play lines, each a list of episodes. The
 * play page rebuilds the same lines and flags the episode whose link equals the inherited link,
 * recording the index of its line as the default. notLoadUrl also refuses URLs that contain one
 * fixed host fragment.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class DmDan extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        List<SearchItem> searchItems = new ArrayList<>();

        // Without the result list, the method returns without setting results or hasMore, so the
        // PagedResults constructor defaults apply.
        if (document.selectFirst("ul.stui-vodlist__media") == null) {
            return pagedResults;
        }

        Elements videoElements = document.selectFirst("ul.stui-vodlist__media").select("li");
        for (Element element : videoElements) {
            SearchItem searchItem = new SearchItem();
            Element a = element.selectFirst("a");
            // The link, cover and title all come from the first anchor of each li. The cover uses
            // the data-original attribute.
            searchItem.setLink(domain + a.attr("href"));
            String coverUrl = a.attr("data-original");
            searchItem.setCover(UrlResolver.resolve(domain, coverUrl));
            searchItem.setTitle(a.attr("title"));
            // Assumes each li holds a span.pic-text. ownText skips text in its child elements.
            searchItem.setStatus(element.selectFirst("span.pic-text").ownText());
            // Every item gets the same fixed source label as its description.
            searchItem.setDescription("来源: 动漫蛋");

            searchItems.add(searchItem);
        }

        pagedResults.setHasMore(StringUtils.isNotEmpty(searchItems));
        pagedResults.setResults(searchItems);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();

        // 影片海报
        Element imgLazyload = document.selectFirst("img.lazyload");
        String coverUrl = imgLazyload.attr("data-original");
        videoDetail.setCover(UrlResolver.resolve(domain, coverUrl));

        // 视频名
        videoDetail.setTitle(document.selectFirst("h1.title").text());

        // 详情 地区 年份 类型 简介
        Elements pElements = document.selectFirst("div.stui-content__detail").select("p");
        // Detail paragraphs are read by position: index 0 is skipped, then 1 is the area, 2 the
        // year and 3 the tags. A page with fewer than four p elements throws here.
        videoDetail.setArea(pElements.get(1).text());
        videoDetail.setYears(pElements.get(2).text());
        videoDetail.setTags(pElements.get(3).text());
        videoDetail.setIntro(document.selectFirst("p.desc").ownText());

        Element tabGroup = document.selectFirst("div.tab-content");
        // 选集
        List<List<Episode>> linesList = new ArrayList<>();
        // Without div.tab-content the detail gets an empty list of lines.
        if (StringUtils.isNotEmpty(tabGroup)) {
            // 播放线路
            Elements linesElements = tabGroup.select("ul.stui-content__playlist");
            for (Element linesElement : linesElements) {

                List<Episode> episodeList = new ArrayList<>();
                // 集
                Elements episodeElements = linesElement.select("li");
                for (Element episodeElement : episodeElements) {
                    Element aElement = episodeElement.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(domain + aElement.attr("href"));
                    episode.setName(aElement.text());
                    episodeList.add(episode);
                }
                // One inner list is added per playlist in page order, even when the playlist has
                // no li. Line indexes therefore match the page's playlists one to one.
                linesList.add(episodeList);
            }
        }
        videoDetail.setEpisodes(linesList);
        return videoDetail;
    }

    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playDetail = new PlayDetail();
        playDetail.setPlayLink(link);
        Element tabGroup = document.selectFirst("div.tab-content");
        // 选集
        List<List<Episode>> linesList = new ArrayList<>();
        if (StringUtils.isNotEmpty(tabGroup)) {
            // i counts every playlist, so the default line is the index of the matching line in
            // linesList.
            int i = 0;
            // 播放线路
            Elements linesElements = tabGroup.select("ul.stui-content__playlist");
            for (Element linesElement : linesElements) {
                List<Episode> episodeList = new ArrayList<>();
                // 集数
                Elements episodeElements = linesElement.select("li");
                for (Element episodeElement : episodeElements) {
                    Element aElement = episodeElement.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(domain + aElement.attr("href"));
                    // The match needs exact string equality between domain + href and the
                    // inherited link. If several lines contain the same link, each copy is flagged
                    // and the last one found sets the default line.
                    if (episode.getLink().equals(link)) {
                        episode.setSelect(true);
                        // 默认线路
                        playDetail.setDefaultLine(i);
                    }

                    episode.setName(aElement.text());
                    episodeList.add(episode);
                }
                i++;
                linesList.add(episodeList);
            }
        }
        playDetail.setEpisodes(linesList);

        return playDetail;
    }

    @Override
    public boolean notLoadUrl(String url) {
        // A plain substring test on the whole URL. URLs that contain the fragment are reported as
        // not to be loaded, and all others follow the inherited rule.
        if (url.contains("tq0z7h.cn")) {
            return true;
        }
        return super.notLoadUrl(url);
    }
}
