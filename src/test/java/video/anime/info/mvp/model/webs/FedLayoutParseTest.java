/*
 * Runs the K6dm parser over saved pages for search, detail and play, checking field extraction and
 * how links resolve.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.mvp.model.webs.K6dm;

/** The fed-* layout: K6dm, whose links are built on ApiConfig.k9dmUrl. */
public class FedLayoutParseTest extends PageParseTest {

    @Test
    public void search() {
        SearchItem item = parser(ApiConfig.k9dmUrl + "/search.html", K6dm.class)
                .searchData(page("fed/search.html"), "花", 1).getResults().get(0);
        assertEquals("花火", item.getTitle());
        // Relative search links and covers come back joined to ApiConfig.k9dmUrl.
        assertEquals(ApiConfig.k9dmUrl + "/detail/44.html", item.getLink());
        assertEquals(ApiConfig.k9dmUrl + "/cover/44.jpg", item.getCover());
        assertEquals("第6集", item.getStatus());
    }

    @Test
    public void detail() {
        VideoDetail detail = parser(ApiConfig.k9dmUrl + "/detail/44.html", K6dm.class).detailData(page("fed/detail.html"));
        assertEquals("花火", detail.getTitle());
        // An absolute cover URL on another host is kept as written.
        assertEquals("http://img.test/44.jpg", detail.getCover());
        assertEquals("日本", detail.getArea());
        assertEquals("2019", detail.getYears());
        assertEquals("夏夜的花火。", detail.getIntro());
        // Episodes are grouped by line; this is the first line's second episode.
        assertEquals(ApiConfig.k9dmUrl + "/play/44-1-2.html", detail.getEpisodes().get(0).get(1).getLink());
    }

    @Test
    public void playSkipsPlaceholdersAndEmptyRows() {
        PlayDetail play = parser(ApiConfig.k9dmUrl + "/play/44-2-1.html", K6dm.class).playData(page("fed/play.html"));
        assertEquals("花火", play.getTitle());
        // Only two lines, and two episodes in the first, remain from the fixture's rows.
        assertEquals(2, play.getEpisodes().size());
        assertEquals(2, play.getEpisodes().get(0).size());
        // The default line is 1, and that line's first episode is the one marked selected.
        assertEquals(1, play.getDefaultLine());
        assertTrue(play.getEpisodes().get(1).get(0).isSelect());
    }
}
