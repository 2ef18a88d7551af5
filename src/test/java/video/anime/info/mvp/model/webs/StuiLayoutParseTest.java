/*
 * Reads the stui layout fixtures through DM8 and PiPiPao. One search fixture gives different
 * result counts for the two parsers, because PiPiPao also filters by the keyword. The detail test
 * checks that area, year and tags land in separate fields. The play test reads the detail fixture
 * for both bases.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;

/** The stui layout: PiPiPao and DM8. */
public class StuiLayoutParseTest extends PageParseTest {

    @Test
    public void search() {
        List<SearchItem> dm8 = parser(ApiConfig.dongman8Url + "/search.html", DM8.class)
                .searchData(page("stui/search.html"), "春日", 1).getResults();
        // DM8 keeps both results of the fixture for the keyword 春日.
        assertEquals(2, dm8.size());
        assertEquals("春日物语", dm8.get(0).getTitle());
        assertEquals(ApiConfig.dongman8Url + "/vod/5.html", dm8.get(0).getLink());
        assertEquals(ApiConfig.dongman8Url + "/img/5.jpg", dm8.get(0).getCover());
        // HD is the status text as written in the page.
        assertEquals("HD", dm8.get(0).getStatus());
        // PiPiPao keeps only titles that hold the whole keyword.
        List<SearchItem> pipi = parser(ApiConfig.pipipaoUrl + "/search.html", PiPiPao.class)
                .searchData(page("stui/search.html"), "春日", 1).getResults();
        assertEquals(1, pipi.size());
        assertEquals(ApiConfig.pipipaoUrl + "/vod/5.html", pipi.get(0).getLink());
    }

    @Test
    public void detail() {
        VideoDetail detail = parser(ApiConfig.dongman8Url + "/vod/5.html", DM8.class).detailData(page("stui/detail.html"));
        assertEquals("春日物语", detail.getTitle());
        assertEquals("日本", detail.getArea());
        // The year and the tags are kept in separate fields, not joined into the area field.
        assertEquals("2021", detail.getYears());
        assertEquals("校园", detail.getTags());
        assertEquals("春天里的故事。", detail.getIntro());
        assertEquals(2, detail.getEpisodes().size());
        // 5-1-2 is the second episode of the first line, joined to the dongman8 base.
        assertEquals(ApiConfig.dongman8Url + "/play/5-1-2.html", detail.getEpisodes().get(0).get(1).getLink());
    }

    @Test
    public void play() {
        // For the link 5-2-2 both parsers select line index 1 and its episode index 1.
        for (String base : new String[]{ApiConfig.pipipaoUrl, ApiConfig.dongman8Url}) {
            PlayDetail play = WebParse.getInstance(base + "/play/5-2-2.html").playData(page("stui/detail.html"));
            assertEquals(1, play.getDefaultLine());
            assertEquals("第2集", play.getNumber());
            assertTrue(play.getEpisodes().get(1).get(1).isSelect());
        }
    }
}
