/*
 * Turns jsoup Documents from a video site into app entities: a search page into PagedResults of
 * SearchItem, a detail page into VideoDetail, and a play page into PlayDetail with the current
 * episode marked. Relative hrefs become absolute by prefixing the inherited domain field. The
 * inherited link field is read as the page being parsed. Episodes are grouped as one list per
 * playlist ul, so the outer list index is the source line.
 */
package video.info.mvp.model;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;

public class MovieWebParse extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int curPage) {
        PagedResults<SearchItem> results =
                new PagedResults<>(link, curPage);
        List<SearchItem> searchItemList = new ArrayList<>();

        if (doc.select("div.b007") == null) {
            return results;
        }
        for (Element element : doc.select("div.b007")) {
            SearchItem searchItem = new SearchItem();
            Element slink = element.selectFirst("a");
            searchItem.setLink(domain + slink.attr("href"));
            Element coverE = slink.selectFirst("img");
            String cover = coverE.attr("src");
            searchItem.setCover(UrlResolver.resolve(domain, cover));
            Element titleE = element.selectFirst("h2");
            Element alinkE = titleE.selectFirst("a");
            searchItem.setTitle(alinkE.text());
            Elements ps = element.select("p");
            searchItem.setTags(ps.get(1).text());
            searchItem.setStatus(ps.get(0).text());
            searchItem.setDescription(ps.get(ps.size() - 2).text());
            searchItemList.add(searchItem);
        }

        // hasMore follows StringUtils.isNotEmpty on the collected list, so paging continues only
        // while pages keep yielding items.
        results.setHasMore(StringUtils.isNotEmpty(searchItemList));
        results.setResults(searchItemList);
        return results;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail detail = new VideoDetail();

        // The cover is read from the lazy-load attribute data-original rather than src, then
        // resolved against domain.
        Element coverEl = doc.selectFirst("img.lazyload");
        String cover = coverEl.attr("data-original");
        detail.setCover(UrlResolver.resolve(domain, cover));

        Element titleEl = doc.selectFirst("h1.title");
        String title = titleEl.text();
        detail.setTitle(title);

        Element content = doc.selectFirst("div.stui-content__detail");
        // Fields are taken by position: p index 1 is area, 2 is years and 3 is tags, so the block
        // needs at least four p elements.
        Elements pTag = content.select("p");
        String area = pTag.get(1).text();
        detail.setArea(area);
        String years = pTag.get(2).text();
        detail.setYears(years);

        String types = pTag.get(3).text();
        detail.setTags(types);
        Element descEl = doc.selectFirst("p.desc");
        String desc = descEl.ownText();
        detail.setIntro(desc);

        Element aLinks = doc.selectFirst("div.tab-content");
        List<List<Episode>> listData = new ArrayList<>();
        if (StringUtils.isNotEmpty(aLinks)) {
            Elements uls = aLinks.select("ul.stui-content__playlist");
            for (Element ul : uls) {
                Elements lis = ul.select("li");
                List<Episode> children = new ArrayList<>();
                for (Element li : lis) {
                    Element a = li.selectFirst("a");
                    String link = a.attr("href");
                    Episode episode = new Episode();
                    episode.setLink(domain + link);
                    episode.setName(a.text());
                    children.add(episode);
                }
                listData.add(children);
            }

        }
        detail.setEpisodes(listData);
        return detail;
    }

    /**
     * 解析数据
     */
    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail detail = new PlayDetail();
        detail.setPlayLink(link);
        Element aLinks = doc.selectFirst("div.tab-content");
        List<List<Episode>> listData = new ArrayList<>();
        if (StringUtils.isNotEmpty(aLinks)) {
            Elements uls = aLinks.select("ul.stui-content__playlist");
            // line is incremented after each ul, so it equals the index of the ul being scanned; a
            // match inside the third ul sets defaultLine to 2.
            int line = 0;
            for (Element ul : uls) {
                Elements lis = ul.select("li");
                List<Episode> children = new ArrayList<>();
                for (Element li : lis) {
                    Element a = li.selectFirst("a");
                    String link = a.attr("href");
                    Episode episode = new Episode();
                    episode.setLink(domain + link);
                    // The local link shadows the field, hence this.link. The episode whose
                    // absolute URL equals the page link is marked selected; with no match,
                    // defaultLine stays unset.
                    if (episode.getLink().equals(this.link)) {
                        episode.setSelect(true);
                        detail.setDefaultLine(line);
                    }
                    episode.setName(a.text());
                    children.add(episode);
                }
                line++;
                listData.add(children);
            }

        }
        detail.setEpisodes(listData);
        return detail;
    }

    @Override
    public boolean notLoadUrl(String url) {
        // URLs containing this host are refused outright; all others fall back to the base rule.
        if (url.contains("tq0z7h.cn")){
            return true;
        }
        return super.notLoadUrl(url);
    }
}
