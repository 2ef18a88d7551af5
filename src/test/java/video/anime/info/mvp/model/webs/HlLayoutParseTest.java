/*
 * Checks that the parser picked for the ylsvid address is a YLS and that it reads the hl layout
 * fixtures: one search result, a detail page with named lines, and a play page. Each test picks a
 * parser from a link and hands it a page from the test resources. The link alone decides both the
 * parser class and the base that relative addresses are joined to, which is why every expected
 * link starts with ApiConfig.ylsvidUrl.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;

/** The hl-* layout: YLS. */
public class HlLayoutParseTest extends PageParseTest {

    @Test
    public void search() {
        // Only the first result is checked; the keyword and page number 1 are passed along with
        // the parsed page.
        SearchItem item = parser(ApiConfig.ylsvidUrl + "/search.html", YLS.class)
                .searchData(page("hl/search.html"), "夜", 1).getResults().get(0);
        assertEquals("夜空", item.getTitle());
        assertEquals(ApiConfig.ylsvidUrl + "/detail/3.html", item.getLink());
        assertEquals(ApiConfig.ylsvidUrl + "/i/3.jpg", item.getCover());
        assertEquals("完结", item.getStatus());
        assertEquals("星星和夜空", item.getDescription());
    }

    @Test
    public void detailNamesItsLinesAndSkipsTheExpandLink() {
        VideoDetail detail = parser(ApiConfig.ylsvidUrl + "/detail/3.html", YLS.class).detailData(page("hl/detail.html"));
        assertEquals("夜空", detail.getTitle());
        assertEquals("中国", detail.getArea());
        // The line names come back in page order, and they pair by position with the episode lists
        // asserted below.
        assertEquals(Arrays.asList("线路一", "线路二"), detail.getLines());
        // Two episodes on the first line and one on the second; the expand link, which sits among
        // the episodes in the fixture, is not counted as one.
        assertEquals(2, detail.getEpisodes().get(0).size());
        assertEquals(1, detail.getEpisodes().get(1).size());
    }

    @Test
    public void play() {
        PlayDetail play = parser(ApiConfig.ylsvidUrl + "/play/3-2-1.html", YLS.class).playData(page("hl/detail.html"));
        assertEquals(1, play.getDefaultLine());
        assertEquals("第1集", play.getNumber());
        assertTrue(play.getEpisodes().get(1).get(0).isSelect());
    }
}
