/*
 * Reads one site's search list, detail page and play page into the shared entities, joining
 * relative hrefs to ApiConfig.mandaomUrl. Each div.plist is one play line in both detailData and
 * playData. playData also skips items whose text is "...", and marks the episode whose link equals
 * the inherited link while recording its line index. getRealVideoUrl unwraps the same two fixed
 * parser prefixes as MFan, decoding first and then stripping.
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

public class ManDao extends WebParse {


    @Override
    public PagedResults<SearchItem> searchData(Document document, String name, int page) {
        PagedResults<SearchItem> pagedResult = new PagedResults<>(link, page);
        List<SearchItem> filmList = new ArrayList<>();
        // Without the recommendation block, the bare PagedResults is returned with no results and
        // no hasMore set on it.
        if (document.selectFirst("div.index-tj") == null) return pagedResult;
        Elements films = document.selectFirst("div.index-tj").select("a.li-hv");
        for (Element element : films) {
            SearchItem film = new SearchItem();
            // This local link shadows the inherited field and is only used for the SearchItem.
            String link = ApiConfig.mandaomUrl + element.attr("href");
            film.setLink(link);
            String fileCover = element.selectFirst("img").attr("data-original");
            fileCover = UrlResolver.resolve(ApiConfig.mandaomUrl,fileCover);
            film.setCover(fileCover);
            String title = element.attr("title");
            film.setTitle(title);
            Element h = element.selectFirst("p.bz");
            // ownText keeps only the direct text of p.bz. Every entry is expected to have that
            // element.
            String tag = h.ownText();
            film.setStatus(tag);
            filmList.add(film);
        }
        // hasMore follows whether this page produced any items.
        pagedResult.setHasMore(StringUtils.isNotEmpty(filmList));
        pagedResult.setResults(filmList);
        return pagedResult;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail filmDetailBean = new VideoDetail();
        Element element = document.selectFirst("div.content");
        if(StringUtils.isEmpty(element))return filmDetailBean;
        Element fileCover = element.selectFirst("img");
        String src = fileCover.attr("src");
        filmDetailBean.setCover(UrlResolver.resolve(ApiConfig.mandaomUrl,src));
        filmDetailBean.setTitle(fileCover.attr("alt"));
        // The dd values are read by position: 0 is area, 1 is years, 2 is tags. There is no try
        // here, so fewer than three dd elements throws to the caller.
        Elements dds = element.select("dd");
        filmDetailBean.setArea(dds.get(0).text());
        filmDetailBean.setYears(dds.get(1).text());
        filmDetailBean.setTags(dds.get(2).text());
        // select(...).text() joins the text of every div.des2 inside the content block.
        filmDetailBean.setIntro(element.select("div.des2").text());
        List<List<Episode>> filmAllList = new ArrayList<>();
        Elements plist = document.select("div.plist");
        for (Element ul : plist) {
            List<Episode> filmPlayBeanList = new ArrayList<>();
            // There is no "..." check here, so such an item becomes an episode if it holds a link.
            // An li without an a throws at a.text().
            Elements lis = ul.select("li");
            for (Element li : lis) {
                Element a = li.selectFirst("a");
                Episode playBean = new Episode();
                String name = a.text();
                String href = ApiConfig.mandaomUrl + a.attr("href");
                playBean.setLink(href);
                playBean.setName(name);
                filmPlayBeanList.add(playBean);
            }
            filmAllList.add(filmPlayBeanList);
        }
        filmDetailBean.setEpisodes(filmAllList);
        return filmDetailBean;
    }


    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playBean = new PlayDetail();
        playBean.setPlayLink(link);
        List<List<Episode>> filmAllList = new ArrayList<>();
        // Despite its name, lis holds the div.plist blocks, and each block becomes one line.
        Elements lis = document.select("div.plist");
        if (lis != null) {
            int defaultFlag = 0;
            for (Element li : lis) {
                List<Episode> filmPlayBeanList = new ArrayList<>();
                Elements as = li.select("li");
                for (Element a1 : as) {
                    Episode filmPlayBean = new Episode();
                    // Items whose entire text is "..." are skipped before the a lookup, so they
                    // never become episodes.
                    if("...".equals(a1.text()))continue;
                    String href = ApiConfig.mandaomUrl + a1.selectFirst("a").attr("href");
                    boolean isSelect = href.equals(link);
                    if (isSelect) {
                        playBean.setDefaultLine(defaultFlag);
                    }
                    filmPlayBean.setName(a1.selectFirst("a").text());
                    filmPlayBean.setLink(href);
                    filmPlayBean.setSelect(isSelect);
                    filmPlayBeanList.add(filmPlayBean);
                }
                // Every block is added, including empty ones, so defaultFlag equals the line's
                // index in filmAllList.
                defaultFlag++;
                filmAllList.add(filmPlayBeanList);
            }
        }
        // Lines is left null, so the play lines are carried only by episodes.
        playBean.setLines(null);
        playBean.setEpisodes(filmAllList);

        return playBean;
    }


    @Override
    public String getRealVideoUrl(String url) {
        // The contains test runs on the undecoded URL, while the prefix is removed from the
        // decoded one. A URL whose prefix is itself percent-encoded therefore skips this branch.
        if (url.contains("http://jx.995dm.com/?url=")) {
            try {
                String name = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                name = name.replace("http://jx.995dm.com/?url=","");
                return name;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (url.contains("http://www.995dm.com/dmd8dz/?url=")) {
            try {
                String name = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                name = name.replace("http://www.995dm.com/dmd8dz/?url=","");
                return name;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // URLs carrying neither prefix get the inherited result.
        return super.getRealVideoUrl(url);
    }
}
