/*
 * Adapts one site: searchData reads result cards, while detailData and playData return null, so
 * this parser supplies no detail or play data. The remaining overrides classify URLs.
 * isErrorVideoUrl flags a fixed set of prefixes, shouldBrowserPlay adds one prefix, and notLoadUrl
 * rejects static resources by extension. getRealVideoUrl unwraps player URLs that carry the real
 * address in a url parameter. Each of these falls back to the inherited WebParse result when none
 * of its own rules match.
 */
package video.anime.info.mvp.model.webs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.StringUtils;

public class Age extends WebParse {
    @Override
    public PagedResults<SearchItem> searchData(Document doc, String key, int pageIndex) {
        PagedResults<SearchItem> data = new PagedResults<>(link, pageIndex);
        List<SearchItem> results = new ArrayList<>();
        // There is no container check; a page without cards simply yields an empty result list.
        for (Element base : doc.select("div.video_cover_wrapper")) {
            SearchItem item = new SearchItem();
            Element a = base.selectFirst("a");
            Element img = a.selectFirst("img");
            item.setCover(UrlResolver.resolve(ApiConfig.agedmUrl,
                    img.attr("data-original")));
            item.setLink(a.attr("href").replaceFirst("^http://", "https://"));
            item.setTitle(a.attr("title"));
            // The first span inside each card is assumed to hold the status text.
            item.setStatus(base.selectFirst("span").text().trim());
            results.add(item);
        }
        data.setHasMore(StringUtils.isNotEmpty(results));
        data.setResults(results);
        return data;
    }


    @Override
    public boolean isErrorVideoUrl(String url) {
        // These are plain prefix matches that all return true, so their order does not affect the
        // result.
        if (url.startsWith("https://zj.jsjinfu.com:8443/playurl/m3u8?v")) {
            return true;
        }
        if (url.startsWith("https://43.240.74.134:8443/playurl/m3u8?v")) {
            return true;
        }
        if (url.startsWith("https://zj.shankuwang.com:8443/playurl/m3u8?v")) {
            return true;
        }
        if (url.startsWith("https://hm.baidu.com/hm.gif?")) {
            return true;
        }
        if (url.startsWith("https://vip.jsjinfu.com:8443/playurl/tu/m3u8?v")) {
            return true;
        }
        if (url.startsWith("https://vip.sp-flv.com:8443/playurl/tu/m3u8?v=")) {
            return true;
        }
        if (url.startsWith("https://vip.shankuwang.com:8443/playurl/tu/m3u8?v")) {
            return true;
        }
        if (url.startsWith("https://play.agemys.cc:8443/_getplay2_m5?playid=")) {
            return true;
        }
        return super.isErrorVideoUrl(url);
    }

    @Override
    public boolean shouldBrowserPlay(String url) {
        if (url.startsWith("https://vip.jsjinfu.com:8443/?url=")) {
            return true;
        }
        return super.shouldBrowserPlay(url);
    }

    @Override
    public boolean notLoadUrl(String url) {
        // The query is cut off before the extension test, so "x/a.png?v=1" is rejected via
        // "x/a.png"; with no "?", split returns the whole URL. Matching is case-sensitive, so
        // ".PNG" falls through to the parent.
        String u = url.split("\\?")[0];
        if (u.endsWith(".json") || u.endsWith(".css") || u.endsWith(".gif") || u.endsWith(".png") ||
                u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".ico")) {
            return true;
        }
        return super.notLoadUrl(url);
    }

    @Override
    public String getRealVideoUrl(String url) {
        if (url.startsWith("https://play.agemys.cc:8443/age/player/dp2/?url=")) {
            try {
                String u = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).replace("https://play.agemys.cc:8443/age/player/dp2/?url=", "");
                return u;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (url.startsWith("https://zj.shankuwang.com:8443/?url=")) {
            try {
                String u = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).replace("https://zj.shankuwang.com:8443/?url=", "");
                return u;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.getRealVideoUrl(url);
    }

    /**
     * Callers get null from both detailData and playData for this site and must handle it.
     */
    @Override
    public VideoDetail detailData(Document doc) {
        return null;
    }

    @Override
    public PlayDetail playData(Document doc) {
        return null;
    }
}
