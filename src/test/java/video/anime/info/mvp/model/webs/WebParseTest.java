/*
 * Checks how WebParse.getInstance routes a link to a parser by the address it starts with, and
 * that the chosen parser records the full link and the site domain. Parsers come from this
 * package, from video.zzjdev.info.mvp.model.webs and from video.info.mvp.model. A last test gives
 * KeKe inline markup to check how provider lines are dropped.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jsoup.Jsoup;
import org.junit.Test;

import video.info.mvp.model.MovieWebParse;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.webs.Jqqzx;
import video.zzjdev.info.mvp.model.webs.K6dm;
import video.zzjdev.info.mvp.model.webs.KeKe;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.mvp.model.webs.Kkk;

public class WebParseTest extends PageParseTest {

    @Test
    public void getInstancePicksTheParserByPrefixAndSetsLinkAndDomain() {
        // The nyacg address is served by Cycdm.
        WebParse parse = parser(ApiConfig.nyacgUrl + "/play/1-1-1.html", Cycdm.class);
        // link keeps the full address including the path, while domain keeps only the base
        // address.
        assertEquals(ApiConfig.nyacgUrl + "/play/1-1-1.html", parse.link);
        assertEquals(ApiConfig.nyacgUrl, parse.domain);

        parser(ApiConfig.cycAnimeUrl + "/a", Cycdm.class);
        parser(ApiConfig.dalvUrl + "/a", Dalv.class);
        parser(ApiConfig.cddysUrl + "/a", Ddys.class);
        parser(ApiConfig.dongman8Url + "/a", DM8.class);
        // dmbus and dm84 both map to DM84.
        parser(ApiConfig.dmbusUrl + "/a", DM84.class);
        parser(ApiConfig.dm84Url + "/a", DM84.class);
        parser(ApiConfig.k9dmUrl + "/a", K6dm.class);
        parser(ApiConfig.keke1kkkUrl + "/a", Kkk.class);
        parser(ApiConfig.keke1Url + "/a", KeKe.class);
        parser(ApiConfig.jqqzxUrl + "/a", Jqqzx.class);
        parser(ApiConfig.dm233Url + "/a", Dm233.class);
        parser(ApiConfig.movieUrl + "/a", MovieWebParse.class);
        // CoCo also takes its own episode links, whatever their host.
        parser("https://host.test/x?ms=1&cs=2", CoCo.class);
        // A host that matches no prefix yields null rather than a default parser.
        assertNull(WebParse.getInstance("https://unknown.test/a"));
    }

    @Test
    public void keKeDropsTheProviderLineTogetherWithItsEpisodes() {
        // The first label names a provider, and the first episode list holds only a download link.
        // Both are dropped together, so the one remaining line still pairs with its own list.
        VideoDetail detail = parser(ApiConfig.keke1Url + "/a", KeKe.class).detailData(Jsoup.parse(
                "<div class='detail-pic'><img alt='星海'></div><div class='detail-tags'></div><div class='detail-desc'></div>"
                        + "<span class='source-item-label'>可可影视提供</span><span class='source-item-label'>线路一</span>"
                        + "<div class='episode-list'><a href='/app'>下载</a></div><div class='episode-list'><a href='/p/1'>第1集</a></div>"));
        assertEquals(1, detail.getEpisodes().size());
        assertEquals("第1集", detail.getEpisodes().get(0).get(0).getName());
    }
}
