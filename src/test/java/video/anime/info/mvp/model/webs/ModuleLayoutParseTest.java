/*
 * Runs the module layout fixtures through the parsers that WebParse.getInstance picks for the
 * myifun, dalv and cddys addresses. One fixture is read against several bases, so each expected
 * link and cover is the loop's base followed by the page's relative path. The card variant of the
 * search page has its own fixture and is only read by Ddys. The play test reuses the detail
 * fixture, because the episode lists are the same markup there.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;

/** The module-* layout: Myifun and Dalv (module-item), Ddys (module-card-item). */
public class ModuleLayoutParseTest extends PageParseTest {

    @Test
    public void search() {
        // Here getInstance is used without a class check; the class each address maps to is
        // asserted in WebParseTest.
        for (String base : new String[]{ApiConfig.myifunUrl, ApiConfig.dalvUrl}) {
            SearchItem item = WebParse.getInstance(base + "/search.html").searchData(page("module/search.html"), "星", 1)
                    .getResults().get(0);
            assertEquals("星之旅", item.getTitle());
            assertEquals(base + "/voddetail/7.html", item.getLink());
            assertEquals(base + "/cover/7.jpg", item.getCover());
            assertEquals("第3集", item.getStatus());
            assertEquals("一段星际冒险", item.getDescription());
        }
        // cddys gets the card-search fixture, and parser() also asserts that the address maps to
        // Ddys.
        SearchItem card = parser(ApiConfig.cddysUrl + "/search.html", Ddys.class)
                .searchData(page("module/card-search.html"), "月", 1).getResults().get(0);
        assertEquals("月之谷", card.getTitle());
        assertEquals(ApiConfig.cddysUrl + "/voddetail/8.html", card.getLink());
        assertEquals("已完结", card.getStatus());
    }

    @Test
    public void detail() {
        // The cddys address joins this loop because all three sites share the same detail markup.
        for (String base : new String[]{ApiConfig.myifunUrl, ApiConfig.dalvUrl, ApiConfig.cddysUrl}) {
            VideoDetail detail = WebParse.getInstance(base + "/voddetail/7.html").detailData(page("module/detail.html"));
            assertEquals("星之旅", detail.getTitle());
            assertEquals("日本 2022 冒险", detail.getArea());
            assertEquals("一段星际冒险。", detail.getIntro());
            assertEquals(2, detail.getEpisodes().size());
            assertEquals("第2集", detail.getEpisodes().get(0).get(1).getName());
            assertEquals(base + "/vodplay/7-2-1.html", detail.getEpisodes().get(1).get(0).getLink());
        }
    }

    @Test
    public void play() {
        for (String base : new String[]{ApiConfig.myifunUrl, ApiConfig.dalvUrl, ApiConfig.cddysUrl}) {
            // The link 7-2-1 selects line index 1 and its first episode, whose number text is the
            // one shown.
            PlayDetail play = WebParse.getInstance(base + "/vodplay/7-2-1.html").playData(page("module/detail.html"));
            assertEquals(1, play.getDefaultLine());
            assertEquals("第1集", play.getNumber());
            assertTrue(play.getEpisodes().get(1).get(0).isSelect());
        }
    }
}
