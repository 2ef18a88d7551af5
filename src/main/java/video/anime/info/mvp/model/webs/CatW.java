/*
 * Parses a video site's search, detail and play pages, producing multi-line episode data. Each
 * div.module-play-list-base block is one line, a list of episodes, so detail and play return
 * List<List<Episode>>. Hrefs are prefixed with the configured base URL, which lets play compare
 * each rebuilt link with the inherited link to mark the current episode and its line.
 * getRealVideoUrl unwraps two player URL forms that carry the real address after a url= prefix and
 * otherwise defers to the parent.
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
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;

public class CatW extends WebParse {

    @Override
    public PagedResults<SearchItem> searchData(Document doc, String keyword, int page) {
        PagedResults<SearchItem> pagedResults = new PagedResults<>(link,page);
        List<SearchItem> lists = new ArrayList<>();
        Elements elements = doc.select("div.module-card-item");
        // On an empty page it returns without setting results or hasMore, so PagedResults keeps
        // its defaults.
        if (elements == null || elements.size() < 1) {
            return pagedResults;
        }
        for (Element temp : elements) {
            SearchItem item = new SearchItem();
            Element a = temp.selectFirst("a");
            // This local link shadows the inherited field; the href is treated as site-relative
            // and appended to the base.
            String link = ApiConfig.catwUrl + a.attr("href");
            item.setLink(link);
            Element img = temp.selectFirst("img");
            String cover = img.attr("data-original");
            item.setCover(UrlResolver.resolve(ApiConfig.catwUrl,cover));
            String title = img.attr("alt");
            item.setTitle(title);
            // ownText keeps only the note's direct text, leaving out text of nested elements.
            String status = temp.selectFirst("div.module-item-note").ownText();
            item.setStatus(status);
            lists.add(item);
        }
        pagedResults.setHasMore(StringUtils.isNotEmpty(lists));
        pagedResults.setResults(lists);
        return pagedResults;
    }

    @Override
    public VideoDetail detailData(Document doc) {
        VideoDetail detail = new VideoDetail();
        // The cover image is found by its ls-is-cached class and must exist; the title comes from
        // its alt attribute.
        Element img = doc.selectFirst("img.ls-is-cached");
        String cover = img.attr("data-original");
        detail.setCover(UrlResolver.resolve(ApiConfig.catwUrl,cover));
        String name = img.attr("alt");
        detail.setTitle(name);

        // Tag links are read by position: 0 is years, 1 area and 2 tags. Fewer than three throws
        // IndexOutOfBoundsException.
        Elements elements = doc.select("div.module-info-tag-link");
        String area = elements.get(1).text();
        detail.setArea(area);
        String year = elements.get(0).text();
        detail.setYears(year);
        String tage = elements.get(2).text();
        detail.setTags(tage);
        String intro = doc.selectFirst("div.module-info-introduction-content").text();
        detail.setIntro(intro);

        List<List<Episode>> episodes = new ArrayList<>();
        // Each play-list block becomes one inner list, keeping the page order of both lines and
        // episodes.
        elements = doc.select("div.module-play-list-base");
        for (Element temp : elements) {
            List<Episode> episodeList = new ArrayList<>();
            Elements links = temp.select("a");
            for (Element temp2 : links) {
                Episode episode = new Episode();
                episode.setLink(ApiConfig.catwUrl + temp2.attr("href"));
                episode.setName(temp2.text());
                episodeList.add(episode);
            }
            episodes.add(episodeList);
        }
        detail.setEpisodes(episodes);
        return detail;
    }

    @Override
    public PlayDetail playData(Document doc) {
        PlayDetail detail = new PlayDetail();
        detail.setPlayLink(link);
        List<List<Episode>> episodes =new ArrayList<>();
        Elements elements = doc.select("div.module-play-list-base");
        // position counts blocks, so defaultLine is the index of the block holding the current
        // episode. For example, a match in the second block sets 1, and if several blocks match,
        // the last one wins.
        if (elements != null) {
            int position = 0;
            for (Element temp : elements) {
                Elements links = temp.select("a");
                List<Episode> list = new ArrayList<>();
                for (Element temp2 : links) {

                    Episode episode = new Episode();
                    String episodeLink = ApiConfig.catwUrl + temp2.attr("href");
                    boolean select = episodeLink.equals(link);
                    if (select) {
                        detail.setDefaultLine(position);
                    }
                    episode.setName(temp2.text());
                    episode.setLink(episodeLink);
                    episode.setSelect(select);
                    list.add(episode);
                }
                // The increment comes after the inner loop, so every episode in a block is
                // compared under that block's index.
                position++;
                episodes.add(list);
            }

        }
        detail.setLines(null);
        detail.setEpisodes(episodes);
        return detail;
    }

    @Override
    public String getRealVideoUrl(String vurl) {
        if (vurl.contains("http://jx.995dm.com/?url=")) {
            try {
                String url = URLDecoder.decode(vurl, StandardCharsets.UTF_8.name()).replace("http://jx.995dm.com/?url=", "");
                return url;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The second wrapper form is unwrapped the same way; anything matching neither form goes
        // to the parent implementation.
        if (vurl.contains("http://www.995dm.com/dmd8dz/?url=")) {
            try {
                String url = URLDecoder.decode(vurl, StandardCharsets.UTF_8.name()).replace("http://www.995dm.com/dmd8dz/?url=", "");
                return url;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.getRealVideoUrl(vurl);
    }
}
