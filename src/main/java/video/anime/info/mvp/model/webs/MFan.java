/*
 * Reads one site's search, detail and play pages into the shared entities, joining relative hrefs
 * to ApiConfig.mfanUrl. Both the detail and the play methods treat every ul#hl-plays-list as one
 * play line and keep empty lines too, so each line's index is its position on the page. playData
 * marks the episode matching the inherited link and records its line. getRealVideoUrl strips
 * either of two fixed parser prefixes to expose the address they wrap.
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

public class MFan extends WebParse {


    @Override
    public PagedResults<SearchItem> searchData(Document document, String searchName, int page) {
        PagedResults<SearchItem> pagedResult = new PagedResults<>(link, page);
        List<SearchItem> filmList = new ArrayList<>();
        Elements films = document.select("div.hl-item-div");
        // jsoup's select never returns null, so the size check is what catches a page with no
        // items. In that case the result is returned with no items set.
        if (films == null || films.size() < 1) return pagedResult;
        for (Element element : films) {
            SearchItem film = new SearchItem();
            Element a = element.selectFirst("a");
            // This local link shadows the inherited field and is only used for the SearchItem.
            String link = ApiConfig.mfanUrl + a.attr("href");
            film.setLink(link);
            String fileCover = a.attr("data-original");
            fileCover = UrlResolver.resolve(ApiConfig.mfanUrl,fileCover);
            film.setCover(fileCover);
            String title = a.attr("title");
            film.setTitle(title);
            if (element.selectFirst("span.remarks") != null) {
                // ownText takes only the text directly inside the span and leaves out the text of
                // its child elements.
                String tag = element.selectFirst("span.remarks").ownText();
                film.setStatus(tag);
            }

            filmList.add(film);
        }
        // hasMore follows whether this page produced any items, so an empty page ends paging.
        pagedResult.setHasMore(StringUtils.isNotEmpty(filmList));
        pagedResult.setResults(filmList);
        return pagedResult;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail filmDetailBean = new VideoDetail();
        // One span holds both the cover (data-original) and the title. A page without it throws
        // before the try below.
        Element span = document.selectFirst("span.hl-item-thumb");
        String src = span.attr("data-original");
        filmDetailBean.setCover(UrlResolver.resolve(ApiConfig.mfanUrl,src));
        filmDetailBean.setTitle(span.attr("title"));
        // Fields are read by position among li.hl-col-xs-12: 1 is area, 4 is years, 5 is tags, and
        // the last item is the intro. With five items, get(5) throws and the catch leaves both
        // tags and intro unset.
        Elements lis = document.select("li.hl-col-xs-12");
        try {
            filmDetailBean.setArea(lis.get(1).text());
            filmDetailBean.setYears(lis.get(4).text());
            filmDetailBean.setTags(lis.get(5).text());
            filmDetailBean.setIntro(lis.get(lis.size() - 1).text());
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<List<Episode>> filmPlayListBeansList = new ArrayList<>();
        // Each match becomes one line, even when it has no anchors.
        Elements uls = document.select("ul#hl-plays-list");
        for (Element ul : uls) {
            List<Episode> filmPlayList = new ArrayList<>();
            Elements as = ul.select("a");
            for (Element a1 : as) {
                Episode FilmPlayBean = new Episode();
                FilmPlayBean.setLink(ApiConfig.mfanUrl + a1.attr("href"));
                FilmPlayBean.setName(a1.text());
                filmPlayList.add(FilmPlayBean);
            }
            filmPlayListBeansList.add(filmPlayList);
        }

        filmDetailBean.setEpisodes(filmPlayListBeansList);
        return filmDetailBean;
    }


    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playBean = new PlayDetail();
        playBean.setPlayLink(link);
        List<List<Episode>> filmAllList = new ArrayList<>();
        Elements uls = document.select("ul#hl-plays-list");
        if (uls != null) {
            int defaultFlag = 0;
            for (Element ul : uls) {
                List<Episode> filmPlayBeanList = new ArrayList<>();
                Elements as = ul.select("a");
                for (Element a : as) {
                    Episode filmPlayBean = new Episode();
                    String href = ApiConfig.mfanUrl + a.attr("href");
                    // Selection needs an exact string match of mfanUrl + href against link.
                    boolean isSelect = href.equals(link);
                    if (isSelect) {
                        // Every ul is added, including empty ones, so defaultFlag equals the
                        // selected line's index in filmAllList.
                        playBean.setDefaultLine(defaultFlag);
                    }
                    filmPlayBean.setName(a.text());
                    filmPlayBean.setLink(href);
                    filmPlayBean.setSelect(isSelect);
                    filmPlayBeanList.add(filmPlayBean);
                }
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
        if (url.contains("http://jx.995dm.com/?url=")) {
            try {
                String name = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                name = name.replace("http://jx.995dm.com/?url=","");
                return name;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The second prefix gets the same decode-then-strip treatment. It is reached only when the
        // first prefix was absent or its decode failed.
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
