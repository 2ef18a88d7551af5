/*
 * Reads the myui layout fixtures through Qdmsh and DM84. The detail and play tests loop over
 * several bases that share one fixture, so the expected links are rebuilt from each base. DM84
 * searches a different list markup, and it keeps a cover that is already absolute instead of
 * prefixing its base. The last play check also covers the parse address that Qdmsh builds from the
 * player's media file.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;

/** The myui layout: Qdmsh, and DM84 whose search reads the site's ul.v_list items. */
public class MyuiLayoutParseTest extends PageParseTest {

    @Test
    public void search() {
        SearchItem qdmsh = parser(ApiConfig.yhw857Url + "/search.html", Qdmsh.class)
                .searchData(page("myui/search.html"), "雪", 1).getResults().get(0);
        assertEquals("雪国列车", qdmsh.getTitle());
        assertEquals(ApiConfig.yhw857Url + "/v/9.html", qdmsh.getLink());
        assertEquals("第10集", qdmsh.getStatus());

        // The DM84 search reads a separate fixture with the v_list markup. Its cover is expected
        // as written in the page, so an absolute image address is not joined to the base.
        SearchItem dm84 = parser(ApiConfig.dm84Url + "/s.html", DM84.class)
                .searchData(page("myui/v-list.html"), "风", 1).getResults().get(0);
        assertEquals("风之歌", dm84.getTitle());
        assertEquals(ApiConfig.dm84Url + "/v/30.html", dm84.getLink());
        assertEquals("http://img.test/30.jpg", dm84.getCover());
        assertEquals("更新至5集", dm84.getStatus());
    }

    @Test
    public void detail() {
        // dmbus also maps to DM84, as WebParseTest asserts, and it reads the same detail fixture
        // as Qdmsh.
        for (String base : new String[]{ApiConfig.yhw857Url, ApiConfig.dmbusUrl}) {
            VideoDetail detail = WebParse.getInstance(base + "/v/9.html").detailData(page("myui/detail.html"));
            assertEquals("雪国列车", detail.getTitle());
            assertEquals(base + "/pic/9.jpg", detail.getCover());
            assertEquals("日本", detail.getArea());
            assertEquals("列车穿过雪国。", detail.getIntro());
            assertEquals(2, detail.getEpisodes().size());
            assertEquals(base + "/p/9-2-1.html", detail.getEpisodes().get(1).get(0).getLink());
        }
    }

    @Test
    public void play() {
        // The link 9-2-2 selects line index 1 and episode index 1, so the number is the second
        // episode's text.
        for (String base : new String[]{ApiConfig.yhw857Url, ApiConfig.dm84Url}) {
            PlayDetail play = WebParse.getInstance(base + "/p/9-2-2.html").playData(page("myui/detail.html"));
            assertEquals(1, play.getDefaultLine());
            assertEquals("第2集", play.getNumber());
            assertTrue(play.getEpisodes().get(1).get(1).isSelect());
        }
        // Qdmsh also hands the player's url to its parse address.
        PlayDetail qdmsh = WebParse.getInstance(ApiConfig.yhw857Url + "/p/9-2-2.html").playData(page("myui/detail.html"));
        assertEquals("https://danmu.yhdmjx.com/m3u8.php?url=snow-2.m3u8", qdmsh.getParseVideoLink());
    }
}
