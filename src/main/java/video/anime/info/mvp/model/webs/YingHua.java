/*
 * Parses a site that has two page layouts into search results, show details and home sections. A
 * URL containing "m." selects the layout: searchData and homeData test ApiConfig.yinghuaUrl,
 * detailData tests the inherited link. In the mobile layout covers are pulled out of an inline
 * background-image style; in the other layout they come from img src. List links are built on
 * ApiConfig.yinghuaUrl and detail links on the inherited domain, with image paths resolved by
 * UrlResolver.resolve. detailData can reorder the play lists by a value read from a page script.
 */
package video.anime.info.mvp.model.webs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.HomeData;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;

public class YingHua extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document document, String keyword, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link, page);
        List<SearchItem> searchItems = new ArrayList<>();
        // The same setting also decides the layout in homeData, so both methods follow one layout
        // choice.
        if (ApiConfig.yinghuaUrl.contains("m.")) {
            Elements elements = document.select("div.list");
            if (elements != null && elements.size() >= 2) {
                // Only the second div.list holds the results, hence the check for at least two.
                Element element2 = elements.get(1);
                Elements elements3 = element2.select("li");
                for (Element element : elements3) {
                    SearchItem searchItem = new SearchItem();
                    Element element1 = element.selectFirst("a.itemtext");
                    searchItem.setLink(ApiConfig.yinghuaUrl + element1.attr("href"));
                    String attr = element.selectFirst("div.imgblock").attr("style");
                    // The cover sits in an inline style; stripping the prefix and the closing "')"
                    // leaves the path, e.g. "background-image:url('/p/1.jpg')" becomes "/p/1.jpg".
                    attr = attr.replace("background-image:url('", "");
                    attr = attr.replace("')", "");
                    searchItem.setCover(UrlResolver.resolve(ApiConfig.yinghuaUrl, attr));
                    searchItem.setTitle(element1.text());
                    // ownText keeps only the block's direct text, leaving out text from child
                    // elements.
                    searchItem.setDescription(element.selectFirst("div.itemimgtext").ownText());                    searchItems.add(searchItem);

                }
            }
        } else {
            Element lpic = document.selectFirst("div.lpic");
            if (lpic != null) {
                Elements elements3 = lpic.select("li");
                for (Element element : elements3) {
                    SearchItem searchItem = new SearchItem();
                    Element element1 = element.selectFirst("a");
                    searchItem.setLink(ApiConfig.yinghuaUrl + element1.attr("href"));
                    Element img = element1.selectFirst("img");
                    String attr = img.attr("src");
                    searchItem.setCover(UrlResolver.resolve(ApiConfig.yinghuaUrl, attr));
                    searchItem.setTitle(img.attr("alt"));
                    searchItem.setDescription(element.selectFirst("font").ownText());
                    searchItems.add(searchItem);

                }
            }
        }
        pagedResults.setResults(searchItems);
        // Results are treated as one page, so hasMore is always false.
        pagedResults.setHasMore(false);
        return pagedResults;
    }


    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail videoDetail = new VideoDetail();
        // The layout here is chosen from link, not from ApiConfig.yinghuaUrl as in the other
        // methods.
        boolean mobile = link.contains("m.");
        if (mobile) {
            Element element = document.selectFirst("div.show");
            Element img = element.selectFirst("img");
            String src = img.attr("src");
            videoDetail.setCover(UrlResolver.resolve(domain, src));
            videoDetail.setTitle(element.selectFirst("h1").text());
            Element subInfo = element.selectFirst("div.info-sub");
            Elements p = subInfo.select("p");
            // Paragraphs are read by position: 0 area, 2 views, 3 years, 4 tags, and paragraph 1
            // is skipped, so the block needs at least five p elements.
            videoDetail.setArea(p.get(0).text());
            videoDetail.setViews(p.get(2).text());
            videoDetail.setYears(p.get(3).text());
            videoDetail.setTags(p.get(4).text());
            videoDetail.setIntro(document.selectFirst("div.info").text());
            // Without a div.main0 the detail returns with episodes unset.
            if (document.selectFirst("div.main0") == null) return videoDetail;
            Elements elements1 = document.selectFirst("div.main0").select("ul");
            int defaultLine = 1;
            try {
                // Any failure, such as a missing script element or non-numeric text, leaves
                // defaultLine at 1.
                defaultLine = Integer.parseInt(document.selectFirst("script#DEF_PLAYINDEX").data());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A value of 2 or more reverses the ul order, e.g. lists [A, B] become [B, A]; 1 or
            // less keeps page order.
            if (StringUtils.isNotEmpty(elements1) && defaultLine >= 2) {
                Collections.reverse(elements1);
            }
            List<List<Episode>> lists = new ArrayList<>();
            for (int i = 0; i < elements1.size(); i++) {
                // Empty lists are skipped, so positions in lists can differ from ul positions.
                if (StringUtils.isEmpty(elements1.get(i).select("li"))) continue;
                List<Episode> episodes = new ArrayList<>();

                for (Element element1 : elements1.get(i).select("li")) {
                    Element a1 = element1.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(domain + a1.attr("href"));
                    episode.setName(a1.text());
                    // contains uses Episode.equals, so an episode equal to one already in this
                    // line is dropped.
                    if (episodes.contains(episode)) continue;
                    episodes.add(episode);
                }
                lists.add(episodes);
            }
            videoDetail.setEpisodes(lists);
            return videoDetail;
        }
        // In this layout the cover is the first img anywhere in the document.
        Element img = document.selectFirst("img");
        String src = img.attr("src");
        videoDetail.setCover(UrlResolver.resolve(domain, src));
        videoDetail.setTitle(img.attr("alt"));
        // Spans are read by position: 0 years, 1 area, 2 tags, so div.sinfo needs at least three.
        Elements span = document.selectFirst("div.sinfo").select("span");
        videoDetail.setArea(span.get(1).text());
        videoDetail.setYears(span.get(0).text());
        videoDetail.setTags(span.get(2).text());
        videoDetail.setIntro(document.selectFirst("div.info").text());

        if (document.selectFirst("div.main0") == null) return videoDetail;

        Elements elements1 = document.selectFirst("div.main0").select("ul");
        // As in the mobile branch, a missing or non-numeric script leaves defaultLine at 1, and 2
        // or more reverses the ul order.
        int defaultLine = 1;
        try {
            defaultLine = Integer.parseInt(document.selectFirst("script#DEF_PLAYINDEX").data());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isNotEmpty(elements1) && defaultLine >= 2) {
            Collections.reverse(elements1);
        }
        List<List<Episode>> lists = new ArrayList<>();
        for (int i = 0; i < elements1.size(); i++) {
            if (StringUtils.isEmpty(elements1.get(i).select("li"))) continue;
            List<Episode> episodes = new ArrayList<>();

            for (Element element1 : elements1.get(i).select("li")) {
                Element a1 = element1.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(domain + a1.attr("href"));
                episode.setName(a1.text());
                // Episodes equal by Episode.equals to one already in the line are skipped.
                if (episodes.contains(episode)) continue;
                episodes.add(episode);
            }
            lists.add(episodes);
        }
        videoDetail.setEpisodes(lists);
        return videoDetail;
    }

    @Override
    public HomeData homeData(Document document) {
        boolean mobile = ApiConfig.yinghuaUrl.contains("m.");
        if (mobile) {
            Element element = document.selectFirst("div.list");
            Elements elements = element.select("ul");
            Elements elements2 = element.select("div.listtit");
            HomeData homeData = new HomeData();
            List<HomeData.HomeSection> list = new ArrayList<>();

            // The j-th ul is paired with the j-th div.listtit for its title, so the page needs at
            // least as many titles as lists.
            for (int j = 0; j < elements.size(); j++) {
                HomeData.HomeSection section = new HomeData.HomeSection();
                List<AnimeItem> items = new ArrayList<>();
                section.setTitle(elements2.get(j).selectFirst("a").text());
                for (Element element1 : elements.get(j).select("li")) {
                    AnimeItem animeItem = new AnimeItem();
                    Element element3 = element1.selectFirst("a.itemtext");
                    animeItem.setLink(ApiConfig.yinghuaUrl + element3.attr("href"));
                    animeItem.setTitle(element3.text());
                    Element element4 = element1.selectFirst("div.itemimgtext");
                    // The update text is optional; items without div.itemimgtext keep it unset.
                    if (element4 != null) {
                        animeItem.setUpdate(element4.text());
                    }
                    String src = element1.selectFirst("div.imgblock").attr("style");
                    // The image path is cut out of the inline style the same way as in searchData.
                    src = src.replace("background-image:url('", "");
                    src = src.replace("')", "");
                    animeItem.setImg(UrlResolver.resolve(ApiConfig.yinghuaUrl, src));
                    items.add(animeItem);
                }
                section.setAnimes(items);
                list.add(section);
            }
            homeData.setAnimeModules(list);
            return homeData;


        }


        Element element = document.selectFirst("div.firs");
        Elements elements = element.select("div.img");
        Elements elements2 = element.select("div.dtit");
        HomeData homeData = new HomeData();
        List<HomeData.HomeSection> list = new ArrayList<>();

        // Sections pair the j-th div.img with the j-th div.dtit by index, as in the mobile branch.
        for (int j = 0; j < elements.size(); j++) {
            HomeData.HomeSection section = new HomeData.HomeSection();
            List<AnimeItem> items = new ArrayList<>();
            section.setTitle(elements2.get(j).selectFirst("a").text());
            for (Element element1 : elements.get(j).select("li")) {
                AnimeItem animeItem = new AnimeItem();
                Element element3 = element1.selectFirst("a");
                animeItem.setLink(ApiConfig.yinghuaUrl + element3.attr("href"));
                Element img = element3.selectFirst("img");
                String attr = img.attr("src");
                animeItem.setImg(UrlResolver.resolve(ApiConfig.yinghuaUrl, attr));
                animeItem.setTitle(img.attr("alt"));
                Elements elements1 = element1.select("p");
                // The update is the second paragraph, read only when an item has at least two.
                if (elements1 != null && elements1.size() >= 2) {
                    animeItem.setUpdate(elements1.get(1).text());
                }
                items.add(animeItem);
            }
            section.setAnimes(items);
            list.add(section);
        }
        homeData.setAnimeModules(list);
        return homeData;
    }

    @Override
    public PlayDetail playData(Document document) {
        return null;
    }
}
