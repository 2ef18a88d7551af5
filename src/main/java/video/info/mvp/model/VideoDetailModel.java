/*
 * Builds a PlayDetail (episodes, alternative lines, selection and description) for a play page,
 * and passes comment and play-history calls through to AccountService. getDetail either parses
 * caller-supplied html with jsoup or, when html is empty, asks PlayService for the detail.
 * parsePlayDetail picks a site branch by testing source against ApiConfig prefixes or substrings.
 * The imomoe and album branches ignore the parsed document; they download the page again through
 * DocumentLoader and parse it in a static helper. Every path yields an Observable emitting one
 * PlayDetail, and exceptions thrown while parsing inside flatMap reach retryWhen as errors.
 */
package video.info.mvp.model;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.privenix.core.http.remote.client.ApiClient;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.PlayService;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.rx.RetryWithDelay;

/**
 * Has no fields; each method asks ApiClient.create for its service client on every call, so the
 * public methods have no required call order.
 */
public class VideoDetailModel {
    /**
     * A non-empty html is parsed for the source with a 5 second timeout and
     * RetryWithDelay(2, 1); with an empty html the source is instead fetched through PlayService with
     * RetryWithDelay(1, 1).
     */
    public Observable<PlayDetail> getDetail(String source, String html) {
        // The html branch wraps parsing in Observable.just(...).flatMap so that an exception from
        // the parser becomes an onError that timeout and retryWhen can act on, instead of a throw
        // from getDetail itself.
        if (StringUtils.isNotEmpty(html))
            return Observable.just(html).flatMap(
                            new Function<String, ObservableSource<PlayDetail>>() {
                                @Override
                                public ObservableSource<PlayDetail> apply(String html) throws Throwable {
                                    // Runs again on each resubscription, so every retry parses the
                                    // same html string; this html parameter shadows the outer one
                                    // but holds the same value.
                                    return loadPlayDetail(source, html);
                                }
                            })
                    .timeout(5, TimeUnit.SECONDS)
                    .retryWhen(new RetryWithDelay(2, 1));
        else
            return ApiClient.create(PlayService.class).getPlayDetail(source).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * The throws clause matches Function.apply, which lets parse errors flow into the flatMap
     * above.
     */
    private ObservableSource<PlayDetail> loadPlayDetail(String source, String html) throws Throwable {
        return parsePlayDetail(source, Jsoup.parse(html));
    }

    /**
     * Branches are tested in order, so a source matching several patterns uses the earliest one.
     * The tv/quqim/yhdmp, UrlResolver and module branches build a list of lines with setEpisodes
     * and record setDefaultLine. The others build one flat list with setEpisode plus a list of
     * line links with setLines. When no branch matches, only playLink is set. Apart from the
     * div#main0 check, selectFirst results are used directly, so a page without the expected
     * element throws.
     */
    public Observable<PlayDetail> parsePlayDetail(String source, Document doc) {


        PlayDetail playDetail = new PlayDetail();
        // Set before any branch so that early returns, such as a missing div#main0, still carry
        // the link.
        playDetail.setPlayLink(source);
        if (source.startsWith(ApiConfig.tvUrl) || source.startsWith(ApiConfig.quqimUrl)
                || source.contains("yhdmp.live")) {
            // hrefs on these pages are joined to the base returned by UrlUtils.extractBaseUrl to
            // form absolute episode links.
            String baseUrl = UrlUtils.extractBaseUrl(source);
            Element main0 = doc.selectFirst("div#main0");
            if (main0 == null) {
                return Observable.just(playDetail);
            }
            Elements ul_ele = main0.select("ul");
            List<List<Episode>> episodes = new ArrayList<>();
            int g = 0;
            for (int i = 0; i < ul_ele.size(); i++) {
                // A ul whose li selection StringUtils.isEmpty reports as empty is skipped without
                // advancing g.
                if (StringUtils.isEmpty(ul_ele.get(i).select("li"))) {
                    continue;
                }
                List<Episode> episodeList = new ArrayList<>();
                for (Element element : ul_ele.get(i).select("li")) {
                    Element a = element.selectFirst("a");
                    Episode episode = new Episode();
                    episode.setLink(baseUrl + a.attr("href"));
                    boolean select = episode.getLink().equals(source);
                    if (select) {
                        // If several lines contain source, later matches overwrite earlier ones,
                        // so defaultLine ends on the last matching line.
                        playDetail.setDefaultLine(g);
                    }
                    episode.setSelect(select);
                    episode.setName(a.text());

                    // Duplicates are found through Episode.equals. The check comes after
                    // selection, so a skipped duplicate may already have set defaultLine.
                    if (episodeList.contains(episode)) {
                        continue;
                    }
                    episodeList.add(episode);
                }
                g++;
                episodes.add(episodeList);
            }
            playDetail.setEpisodes(episodes);
            return Observable.just(playDetail);
        } else if (source.contains("imomoe")) {
            return loadImomoeDetail(source);
        } else if (source.startsWith(ApiConfig.dmzjcUrl)) {
            List<String> lines = new ArrayList<>();
            // Each anchor in div.playbo yields one line URL built from its onclick text, in page
            // order.
            Elements lineEles = doc.selectFirst("div.playbo").select("a");
            for (Element lineEle : lineEles) {
                // the line id is embedded in the onclick handler
                lines.add("http://txup.075869.com/?vid=" + lineEle.attr("onclick").replace("changeplay('", "").replace("');", ""));
            }
            playDetail.setLines(lines);
            // The first line becomes the play link. With no anchors the play link stays source.
            if (StringUtils.isNotEmpty(lines)) {
                playDetail.setPlayLink(lines.get(0));
            } else {
                playDetail.setPlayLink(source);
            }
            playDetail.setTitle(doc.selectFirst("div.tit").text());
            Element epsEle = doc.selectFirst("div.plist").selectFirst("div#playlists");
            Elements episodes = epsEle.select("li");
            List<Episode> episodeList = new ArrayList<>();
            for (Element episode : episodes) {
                Episode episode1 = new Episode();
                // Episode links here are prefixed with ApiConfig.dmzjcUrl rather than a base
                // derived from source, and selection needs an exact match.
                episode1.setLink(ApiConfig.dmzjcUrl + episode.selectFirst("a").attr("href"));
                episode1.setName(episode.selectFirst("a").text());
                episode1.setSelect(episode1.getLink().equals(source));
                episodeList.add(episode1);
            }
            playDetail.setEpisode(episodeList);
            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLink(source);
            return Observable.just(playDetail);
        } else if (source.startsWith(ApiConfig.dm233Url)) {
            // Unlike the branches above, this one falls through to the shared return at the end.
            Element epsEle = doc.selectFirst("div.stui-pannel_bd");
            List<Episode> episodeList = new ArrayList<>();
            List<String> lines = new ArrayList<>();
            Elements episodes = epsEle.select("li");
            for (int i = 0; i < episodes.size(); i++) {
                Episode episode = new Episode();
                Element element = episodes.get(i);
                // An li whose whole text is "..." becomes no Episode.
                if ("...".equals(element.text())) {
                    continue;
                }
                String link = ApiConfig.dm233Url + element.selectFirst("a").attr("href");
                boolean select = link.equals(source);
                if (select) {
                    // lines holds only source, and only when source appears among the episodes;
                    // otherwise it stays empty.
                    lines.add(source);
                }
                episode.setName(element.selectFirst("a").text());
                episode.setLink(link);
                episode.setSelect(select);
                episodeList.add(episode);
            }
            playDetail.setDesc(doc.selectFirst("span.detail-sketch").text());
            playDetail.setLines(lines);
            playDetail.setEpisode(episodeList);
        } else if (source.startsWith(ApiConfig.leoUrl)) {

            // The first ul.leo-play-num is the primary line whose episodes are listed. Each
            // further ul.leo-play-num contributes only the link at the selected position.
            playDetail.setTitle(doc.selectFirst("font.leo-left").text());
            Elements lines = doc.select("ul.leo-play-num");
            List<Episode> episodeList = new ArrayList<>();
            int g = 0;
            List<String> lineList = new ArrayList<>();
            Element lineEle = lines.get(0);
            Elements episodes = lineEle.select("li");
            for (int i = 0; i < episodes.size(); i++) {
                Episode episode = new Episode();
                Element element = episodes.get(i);
                if ("...".equals(element.text())) {
                    continue;
                }
                String link = ApiConfig.leoUrl + element.selectFirst("a").attr("href");
                boolean select = link.equals(source);
                if (select) {
                    lineList.add(source);
                    // g keeps the raw li index, counting skipped "..." items, so it addresses the
                    // other lines' li elements directly. For example, if source is the fourth li,
                    // g is 3, and each other line with more than 3 li adds its fourth link. With
                    // no match, g stays 0 and the other lines add their first link.
                    g = i;
                }
                episode.setName(element.selectFirst("a").text());
                episode.setLink(link);
                episode.setSelect(select);
                episodeList.add(episode);
            }

            // the other lines contribute the episode at the same position
            if (lines.size() > 1) {
                // Drops the primary line from the list so the loop visits only the other lines.
                lines.remove(0);
                for (Element line : lines) {
                    Element ul = line.selectFirst("ul");
                    Elements elements = ul.select("li");
                    // Lines too short to have an li at position g add nothing.
                    if (elements.size() > g)
                        lineList.add(ApiConfig.leoUrl + elements.get(g).selectFirst("a").attr("href"));
                }
            }
            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLines(lineList);
            playDetail.setEpisode(episodeList);
        } else if (source.startsWith(ApiConfig.nicotvBetUrl)) {
            // Every div.container holding an a.ff-text overwrites the title, so the last one wins.
            Elements containers = doc.select("div.container");
            for (Element container : containers) {
                Element aff = container.selectFirst("a.ff-text");
                if (aff != null) {
                    playDetail.setTitle(aff.text());
                }
            }

            Element content = doc.selectFirst("div.tab-content");
            Elements lines = content.select("ul.list-unstyled");
            List<Episode> episodeList = new ArrayList<>();
            int g = 0;
            List<String> lineList = new ArrayList<>();
            Element lineEle = lines.get(0);
            // Same position-based scheme as the leo branch, restricted to li.col-md-2 items inside
            // div.tab-content.
            Elements episodes = lineEle.select("li.col-md-2");
            for (int i = 0; i < episodes.size(); i++) {
                Episode episode = new Episode();
                Element element = episodes.get(i);
                if ("...".equals(element.text())) {
                    continue;
                }
                String link = ApiConfig.nicotvBetUrl + element.selectFirst("a").attr("href");
                boolean select = link.equals(source);
                if (select) {
                    lineList.add(source);
                    g = i;
                }
                episode.setName(element.selectFirst("a").text());
                episode.setLink(link);
                episode.setSelect(select);
                episodeList.add(episode);
            }

            if (lines.size() > 1) {
                lines.remove(0);
                for (Element line : lines) {
                    Elements elements = line.select("li.col-md-2");
                    // A line with no li.col-md-2 at position g is skipped, so lineList can be
                    // shorter than the number of lines.
                    if (elements.size() == 0 || elements.size() <= g) {
                        continue;
                    }
                    lineList.add(ApiConfig.nicotvBetUrl + elements.get(g).selectFirst("a").attr("href"));
                }
            }
            playDetail.setDesc(playDetail.getTitle());
            playDetail.setLines(lineList);
            playDetail.setEpisode(episodeList);

        } else if (source.startsWith(ApiConfig.albumUrl)) {
            // doc is not used; the album page is loaded again from source.
            return parseAlbumDetailUrl(source);
        } else if (source.startsWith(ApiConfig.movUrl)) {
            Element container = doc.selectFirst("div#container");
            playDetail.setTitle(container.selectFirst("img#play_poster_img").attr("alt"));
            playDetail.setPlayLink(source);
            Element main = container.selectFirst("div.main0");
            Elements lines = main.select("div.movurl");
            List<Episode> episodeList = new ArrayList<>();
            int index = 0;
            try {
                // DEF_PLAYINDEX names which div.movurl holds the episode list. For example, data
                // "1" selects the second one. If parsing fails, the exception is printed and index
                // stays 0, so the first list is used.
                index = Integer.valueOf(container.selectFirst("script#DEF_PLAYINDEX").data());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Elements episodes = lines.get(index).select("li");
            for (Element ep : episodes) {
                Element a = ep.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(ApiConfig.movUrl + a.attr("href"));
                boolean select = episode.getLink().equals(source);
                if (select) {
                    // desc comes from the title attribute of the selected anchor only; with no
                    // match it stays unset.
                    playDetail.setDesc(a.attr("title"));
                }
                episode.setSelect(select);
                episode.setName(a.text());
                episodeList.add(episode);

            }
            playDetail.setEpisode(episodeList);
        } else if (source.startsWith(ApiConfig.peopleUrl)) {
            Element ul_ele = doc.selectFirst("ul.leo-play-num");
            Elements episodes = ul_ele.select("li");
            List<Episode> episodeList = new ArrayList<>();
            for (int i = 0; i < episodes.size(); i++) {
                Episode episode = new Episode();
                Element element = episodes.get(i);
                if ("...".equals(element.text())) {
                    continue;
                }
                String link = ApiConfig.peopleUrl + element.selectFirst("a").attr("href");
                boolean select = link.equals(source);
                episode.setName(element.selectFirst("a").text());
                episode.setLink(link);
                episode.setSelect(select);
                episodeList.add(episode);
            }
            playDetail.setDesc(doc.selectFirst("p.leo-color-e").text());
            // lines is set to null rather than to an empty list, so readers of this branch's
            // result must handle null.
            playDetail.setLines(null);
            // Reversed after building, so li order A, B, C is returned as C, B, A. Selection flags
            // move with their episodes.
            Collections.reverse(episodeList);
            playDetail.setEpisode(episodeList);
        } else if (UrlResolver.matches(source)) {
            // baseUrl keeps source up to and including its last slash. For example, "x/y/z.html"
            // gives "x/y/", which is then joined to each relative href.
            String baseUrl = source.substring(0, source.lastIndexOf("/") + 1);
            List<List<Episode>> episodes = new ArrayList<>();
            int g = 0;
            // Without div#stab_1_71 the result has an empty episodes list but is still returned.
            if (doc.selectFirst("div#stab_1_71") != null)
                for (Element eleUl : doc.selectFirst("div#stab_1_71").select("ul")) {
                    List<Episode> episodeList = new ArrayList<>();
                    for (Element li : eleUl.select("li")) {
                        Episode episode = new Episode();
                        if ("...".equals(li.text())) {
                            continue;
                        }
                        String href = baseUrl + li.selectFirst("a").attr("href");
                        // contains rather than equals lets an href that extends source, for
                        // example with a query string, still count as selected.
                        boolean select = href.contains(source);
                        // a link without a query string is only selected in the first line
                        if (select && !source.contains("?") && g != 0) {
                            episode.setSelect(false);
                        } else
                            episode.setSelect(select);
                        if (episode.isSelect()) {
                            playDetail.setDefaultLine(g);
                        }
                        episode.setName(li.selectFirst("a").text());
                        episode.setLink(href);
                        episodeList.add(episode);
                    }
                    // Only non-empty lists advance g and are added, so defaultLine indexes
                    // episodes correctly. Each list is reversed before it is added.
                    if (StringUtils.isNotEmpty(episodeList)) {
                        g++;
                        Collections.reverse(episodeList);
                        episodes.add(episodeList);
                    }
                }

            playDetail.setLines(null);
            playDetail.setEpisodes(episodes);
        } else if (source.startsWith(ApiConfig.moduleUrl)) {
            playDetail.setPlayLink(source);
            Elements lines = doc.select("div.module-play-list");
            List<List<Episode>> episodes = new ArrayList<>();
            // With no div.module-play-list the result carries an empty episodes list.
            if (StringUtils.isNotEmpty(lines)) {
                int g = 0;
                for (Element line : lines) {
                    List<Episode> episodeList = new ArrayList<>();
                    Elements contentEle = line.select("div.module-play-list-content");
                    for (Element ep : contentEle.select("a")) {
                        Episode episode = new Episode();
                        episode.setLink(ApiConfig.moduleUrl + ep.attr("href"));
                        if (episode.getLink().equals(source)) {
                            episode.setSelect(true);
                            // number takes the selected anchor's text, and defaultLine takes the
                            // index of its line.
                            playDetail.setNumber(ep.text());
                            playDetail.setDefaultLine(g);
                        }
                        episode.setName(ep.text());
                        episodeList.add(episode);
                    }
                    // g advances for every line, including ones with no anchors, so it stays
                    // aligned with the episodes list.
                    g++;
                    episodes.add(episodeList);
                }
            }
            playDetail.setEpisodes(episodes);
        }
        // Shared exit for branches that do not return early, and for sources matching no branch.
        return Observable.just(playDetail);

    }

    /**
     * The page is downloaded again from source. This has its own 5 second timeout and retry,
     * nested inside those of getDetail.
     */
    private Observable<PlayDetail> loadImomoeDetail(String source) {
        // timeout is placed after flatMap, so the 5 seconds cover both the download and the parse,
        // and retryWhen resubscribes to the whole chain.
        return DocumentLoader.load(source)
                .flatMap(document -> parseImomoeDetail(source, document)).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Follows the leo scheme: the first div.am-tab-panel lists the episodes, and every later panel
     * contributes only the link at the selected raw index g. Links are prefixed with
     * ApiConfig.mvUrl, not with a base taken from source.
     */
    private static ObservableSource<PlayDetail> parseImomoeDetail(String source, Document document) throws Throwable {
        PlayDetail detailplay = new PlayDetail();
        detailplay.setPlayLink(source);
        detailplay.setTitle(document.selectFirst("div.title").selectFirst("h1").text());
        Elements lines = document.select("div.am-tab-panel");
        List<Episode> episodeList = new ArrayList<>();
        int g = 0;
        List<String> lineList = new ArrayList<>();
        Element lineEle = lines.get(0);
        Elements episodes = lineEle.selectFirst("ul.mvlist").select("li");
        for (int i = 0; i < episodes.size(); i++) {
            Episode episode = new Episode();
            Element element = episodes.get(i);
            if ("...".equals(element.text())) {
                continue;
            }
            String link = ApiConfig.mvUrl + element.selectFirst("a").attr("href");
            boolean select = link.equals(source);
            if (select) {
                lineList.add(source);
                g = i;
            }
            episode.setName(element.selectFirst("a").text());
            episode.setLink(link);
            episode.setSelect(select);
            // Duplicates by Episode.equals are dropped after g is recorded, so g still refers to
            // raw li positions in the other panels.
            if (!episodeList.contains(episode))
                episodeList.add(episode);
        }


        if (lines.size() > 1) {
            lines.remove(0);
            for (Element line : lines) {
                Element ul = line.selectFirst("ul.mvlist");
                Elements elements = ul.select("li");
                // Panels with no li at position g add nothing to lineList.
                if (elements.size() > g)
                    lineList.add(ApiConfig.mvUrl + elements.get(g).selectFirst("a").attr("href"));
            }
        }
        detailplay.setDesc(detailplay.getTitle());
        detailplay.setLines(lineList);
        detailplay.setEpisode(episodeList);
        return Observable.just(detailplay);
    }


    public Observable<List<Comment>> fetchComments(String mediaName, String link) {
        // Passes both arguments straight to AccountService.getCommentsByLink.
        return ApiClient.create(AccountService.class).getCommentsByLink(mediaName, link);
    }

    /**
     * Forwards all five strings, in the same order, to AccountService.addHistory and returns its
     * ApiResult observable unchanged.
     */
    public Observable<ApiResult> submitPlay(String source, String mediaName, String linkurl, String defaultSource, String equalSource) {
        return ApiClient.create(AccountService.class).addHistory(source, mediaName, linkurl, defaultSource,
                equalSource);
    }

    /**
     * The page is downloaded again from source. The html passed to getDetail is not used for
     * albums.
     */
    private Observable<PlayDetail> parseAlbumDetailUrl(String source) {
        // Same timeout-then-retry layout as loadImomoeDetail, but with RetryWithDelay(1, 1)
        // instead of (2, 1).
        return DocumentLoader.load(source)
                .flatMap(document -> parseAlbumDetail(source, document)).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Reads a single episode list from div.albumSelect. lineList receives source only when it
     * matches an episode link exactly, so it holds either one entry or none.
     */
    private static ObservableSource<PlayDetail> parseAlbumDetail(String source, Document document) throws Throwable {
        PlayDetail detailplay = new PlayDetail();
        detailplay.setTitle(document.selectFirst("h1.title").text());
        detailplay.setPlayLink(source);
        List<Episode> episodeList = new ArrayList<>();
        List<String> lineList = new ArrayList<>();
        Element lineEle = document.selectFirst("div.albumSelect");
        Elements episodes = lineEle.select("li.swiper-slide");
        for (int i = 0; i < episodes.size(); i++) {
            Episode episode = new Episode();
            Element element = episodes.get(i);
            if ("...".equals(element.text())) {
                continue;
            }
            String link = ApiConfig.albumUrl + element.selectFirst("a").attr("href");
            boolean select = link.equals(source);
            if (select) {
                lineList.add(source);
            }
            episode.setName(element.selectFirst("a").text());
            episode.setLink(link);
            episode.setSelect(select);
            episodeList.add(episode);
        }
        // desc comes from p.des, not from the title as in the imomoe and leo parsers.
        detailplay.setDesc(document.selectFirst("p.des").text());
        detailplay.setLines(lineList);
        detailplay.setEpisode(episodeList);
        return Observable.just(detailplay);
    }
}
