/*
 * Reads one video site's search list, detail page and play page into the shared entities. Every
 * absolute link is built by putting ApiConfig.libvioUrl in front of the site's relative hrefs.
 * Both detailData and playData keep only the play lines whose heading contains LINE, HD or 播放, and
 * they drop any line with no episodes. playData marks the episode whose link equals the inherited
 * link as selected, and records which of the kept lines holds it.
 */
package video.anime.info.mvp.model.webs;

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
import video.zzjdev.info.util.StringUtils;

public class Libvio extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document document, String searchName, int page) {
        PagedResults<SearchItem> pagedResult = new PagedResults<>(link, page);
        // Without the result list, the bare PagedResults is returned with no results and no
        // hasMore set on it.
        if (document.selectFirst("ul.stui-vodlist") == null) return pagedResult;
        Elements films = document.selectFirst("ul.stui-vodlist").select("div.stui-vodlist__box");
        List<SearchItem> filmList = new ArrayList<>();
        for (Element element : films) {
            Element a = element.selectFirst("a");
            String title = a.attr("title");
            // Titles that the inherited isFilter accepts are left out before any other work is
            // done on them.
            if(isFilter(title)) continue;
            SearchItem film = new SearchItem();
            String fileCover = a.attr("data-original");
            // A cover not starting with http gets the site base put in front of it; an absolute
            // cover is kept unchanged.
            if(!fileCover.startsWith("http")){
                fileCover = ApiConfig.libvioUrl+fileCover;
            }
            film.setCover(fileCover);
            // This local link shadows the inherited field and is only used for the SearchItem.
            String link = ApiConfig.libvioUrl + a.attr("href");
            film.setLink(link);
            film.setTitle(title);
            film.setTags("来源: libvio");
            Element h = a.selectFirst("span.pic-text");
            if (h != null) {
                String tag = h.text();
                film.setStatus(tag);
            }
            filmList.add(film);
        }
        pagedResult.setResults(filmList);
        // hasMore follows whether this page produced any items. A page where every title was
        // filtered out therefore ends paging.
        pagedResult.setHasMore(StringUtils.isNotEmpty(filmList));
        return pagedResult;
    }

    @Override
    public VideoDetail detailData(Document document) {
        VideoDetail filmDetailBean = new VideoDetail();
        Element a = document.selectFirst("a.pic").selectFirst("img");
        String src = a.attr("data-original");
        filmDetailBean.setCover(src.startsWith("http")?src:"http:"+src);
        filmDetailBean.setTitle(document.selectFirst("h1").text());
        // The detail paragraphs are read by position, 0 for area and 4 for years. There is no try
        // here, so a block with fewer than five paragraphs throws to the caller.
        Elements p = document.selectFirst("div.stui-content__detail").select("p");
        filmDetailBean.setArea(p.get(0).text());
        filmDetailBean.setYears(p.get(4).text());
        filmDetailBean.setIntro(document.selectFirst("span.detail-content").text());
        List<List<Episode>> filmPlayListBeansList = new ArrayList<>();
        // When nothing matches, jsoup's select returns an empty Elements, so a page without list
        // heads gives an empty episode list.
        if(document.select("div.stui-vodlist__head")!=null) {
            Elements uls = document.select("div.stui-vodlist__head");
            for (Element ul : uls) {
                String name = ul.select("h3").text();
                if (name.contains("LINE") || name.contains("HD") || name.contains("播放")) {
                    List<Episode> filmPlayList = new ArrayList<>();
                    Elements as = ul.select("a");
                    for (Element a1 : as) {
                        Episode FilmPlayBean = new Episode();
                        FilmPlayBean.setLink(ApiConfig.libvioUrl + a1.attr("href"));
                        FilmPlayBean.setName(a1.text());
                        filmPlayList.add(FilmPlayBean);
                    }
                    if(StringUtils.isEmpty(filmPlayList))continue;
                    filmPlayListBeansList.add(filmPlayList);
                }
            }
        }
        filmDetailBean.setEpisodes(filmPlayListBeansList);
        return filmDetailBean;
    }


    @Override
    public PlayDetail playData(Document document) {
        PlayDetail playBean = new PlayDetail();
        playBean.setPlayLink(link);
        List<List<Episode>> filmAllList = new ArrayList<>();
        Element div = document.selectFirst("div#play-box");
        // Tabs and episode lists are paired by index: tab j labels uls.get(j). A page with fewer
        // lists than matching tabs throws at get(j).
        Elements h3s = div.selectFirst("ul.play-tab").select("li");
        Elements uls = div.select("ul.stui-play__list");
        // defaultFlag counts only the kept lines, so it is an index into filmAllList and not into
        // the raw tabs. For example, with tabs [Other, LINE1, LINE2] and the current episode in
        // LINE2, defaultLine is 1.
        int defaultFlag = 0;
        for (int j = 0; j < h3s.size(); j++) {
            if (h3s.get(j).text().contains("LINE") || h3s.get(j).text().contains("HD")|| h3s.get(j).text().contains("播放")) {
                List<Episode> filmPlayBeanList = new ArrayList<>();
                Elements as = uls.get(j).select("a");
                for (Element a : as) {
                    Episode filmPlayBean = new Episode();
                    filmPlayBean.setLink(ApiConfig.libvioUrl + a.attr("href"));

                    // Selection needs an exact string match of libvioUrl + href against link. Any
                    // difference leaves nothing selected, and number and defaultLine stay unset.
                    if (filmPlayBean.getLink().equals(link)) {
                        filmPlayBean.setSelect(true);
                        playBean.setNumber(a.text());
                        playBean.setDefaultLine(defaultFlag);
                    }
                    filmPlayBean.setName(a.text());
                    filmPlayBeanList.add(filmPlayBean);
                }
                if(StringUtils.isEmpty(filmPlayBeanList)) continue;
                defaultFlag++;
                filmAllList.add(filmPlayBeanList);
            }
        }
        playBean.setEpisodes(filmAllList);
        return playBean;
    }
}
