package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import video.info.mvp.model.MovieWebParse;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.webs.Jqqzx;
import video.zzjdev.info.mvp.model.webs.K6dm;
import video.zzjdev.info.mvp.model.webs.KeKe;
import video.zzjdev.info.mvp.model.webs.Kkk;

public class WebParseTest extends PageParseTest {

    @Test
    public void getInstancePicksTheParserByPrefixAndSetsLinkAndDomain() {
        WebParse parse = parser(ApiConfig.nyacgUrl + "/play/1-1-1.html", Cycdm.class);
        assertEquals(ApiConfig.nyacgUrl + "/play/1-1-1.html", parse.link);
        assertEquals(ApiConfig.nyacgUrl, parse.domain);

        parser(ApiConfig.cycAnimeUrl + "/a", Cycdm.class);
        parser(ApiConfig.dalvUrl + "/a", Dalv.class);
        parser(ApiConfig.cddysUrl + "/a", Ddys.class);
        parser(ApiConfig.dongman8Url + "/a", DM8.class);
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
        assertNull(WebParse.getInstance("https://unknown.test/a"));
    }
}
