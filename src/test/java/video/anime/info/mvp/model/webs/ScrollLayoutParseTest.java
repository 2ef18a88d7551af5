/*
 * Reads the scroll layout fixtures through Mxdm, Cycdm, Xiwu and the nyacg parser. The tests cover
 * search, the search filter kept in preferences, detail, play, and a jump page. One search
 * document is parsed by two parsers, so only the base in the expected links differs. The filter
 * test changes shared preferences and must reset them, because they stay cached for the whole run.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Document;
import org.junit.Test;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.account.SearchRuleSettings;

/** The module-search-item / video-info / scroll-content layout: Mxdm, Cycdm, Xiwu. */
public class ScrollLayoutParseTest extends PageParseTest {

    @Test
    public void search() {
        // The same parsed document is handed to Mxdm and then to Cycdm, so the parsers are
        // expected to leave the document unchanged.
        Document doc = page("scroll/search.html");
        List<SearchItem> items = parser(ApiConfig.mxdmUrl + "/search/-------------.html?wd=x", Mxdm.class)
                .searchData(doc, "x", 1).getResults();
        assertEquals(2, items.size());
        assertEquals("海边的少年", items.get(0).getTitle());
        assertEquals(ApiConfig.mxdmUrl + "/detail/101.html", items.get(0).getLink());
        assertEquals(ApiConfig.mxdmUrl + "/upload/101.jpg", items.get(0).getCover());
        // The status text is read from the item's badge as written in the page.
        assertEquals("更新至12集", items.get(0).getStatus());
        // The second item's cover is already absolute in the page, so it is kept; the first item's
        // relative cover was joined to the mxdm base.
        assertEquals("https://img.test/102.jpg", items.get(1).getCover());

        SearchItem cycdm = parser(ApiConfig.cycAnimeUrl + "/search.html", Cycdm.class)
                .searchData(doc, "x", 1).getResults().get(0);
        assertEquals(ApiConfig.cycAnimeUrl + "/detail/101.html", cycdm.getLink());
    }

    @Test
    public void searchDropsTitlesHoldingAFilterWord() {
        // The filter is stored before the parser runs, because the search drops every title that
        // contains a filter word. Of the two results in the fixture, only the title without that
        // word is left.
        SearchRuleSettings.setSearchFilter(Collections.singletonList("少女"));
        try {
            List<SearchItem> items = parser(ApiConfig.xiwuUrl + "/search.html", Xiwu.class)
                    .searchData(page("scroll/search.html"), "x", 1).getResults();
            assertEquals(1, items.size());
            assertEquals("海边的少年", items.get(0).getTitle());
        } finally {
            // The preferences stay cached for the whole run, so the filter is taken back.
            SearchRuleSettings.setSearchFilter(Collections.<String>emptyList());
        }
    }

    @Test
    public void detailSkipsTheFirstBlock() {
        // The first block of the detail fixture is skipped, which leaves the two episode lists
        // counted below.
        VideoDetail detail = parser(ApiConfig.cycAnimeUrl + "/detail/101.html", Cycdm.class).detailData(page("scroll/detail.html"));
        assertEquals("海边的少年", detail.getTitle());
        assertEquals(ApiConfig.cycAnimeUrl + "/upload/101.jpg", detail.getCover());
        assertEquals("日本", detail.getArea());
        assertEquals("热血", detail.getTags());
        assertEquals(2, detail.getEpisodes().size());
        assertEquals(ApiConfig.cycAnimeUrl + "/play/101-2-2.html", detail.getEpisodes().get(1).get(1).getLink());
    }

    @Test
    public void playSelectsTheCurrentEpisodeAndItsLine() {
        // The nyacg address maps to Cycdm, and both parsers read the same play fixture, so the
        // expected values are identical for both links.
        for (String link : new String[]{ApiConfig.mxdmUrl + "/play/101-2-2.html", ApiConfig.nyacgUrl + "/play/101-2-2.html"}) {
            PlayDetail play = WebParse.getInstance(link).playData(page("scroll/play.html"));
            // The play link is the requested link itself, not one read from the page.
            assertEquals(link, play.getPlayLink());
            // The empty block is no line: the third block is line 1.
            assertEquals(2, play.getEpisodes().size());
            assertEquals(1, play.getDefaultLine());
            assertEquals("第02集", play.getNumber());
            Episode current = play.getEpisodes().get(1).get(1);
            assertTrue(current.isSelect());
            // The selected episode carries exactly the link of the page being played, which is how
            // the current episode is matched.
            assertEquals(link, current.getLink());
        }
    }

    @Test
    public void jumpPageGivesTheLinkToReload() {
        String link = ApiConfig.xiwuUrl + "/vodplay/id/123/sid/1/nid/2.html";
        // The jump fixture holds no episode list, only the target page; the result carries the
        // id-456 address to reload and null episodes. PageModelsTest shows PlayDetailModel
        // following that address.
        PlayDetail play = parser(link, Xiwu.class).playData(page("scroll/jump.html"));
        assertEquals(ApiConfig.xiwuUrl + "/vodplay/id/456/sid/1/nid/2.html", play.getReloadLink());
        assertNull(play.getEpisodes());
    }
}
