/*
 * Feeds saved comic pages from PageParseTest's page to a Kkk parser made for each page's URL, and
 * checks the search, detail and chapter results. Relative links come back joined to
 * ApiConfig.keke1kkkUrl, while absolute image and next-chapter links stay as written.
 */
package video.anime.info.mvp.model.webs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.mvp.model.webs.Kkk;

/** A comic parser (Kkk, lazyBox layout): chapters on the detail page, page images on a chapter page. */
public class ComicParseTest extends PageParseTest {

    @Test
    public void searchSkipsEntriesWithoutStatus() {
        List<SearchItem> items = parser(ApiConfig.keke1kkkUrl + "/search?title=x", Kkk.class)
                .searchData(page("comic/search.html"), "剑", 1).getResults();
        // Only one of the fixture's entries survives into the results.
        assertEquals(1, items.size());
        assertEquals("剑与龙", items.get(0).getTitle());
        assertEquals(ApiConfig.keke1kkkUrl + "/manhua1/", items.get(0).getLink());
        assertEquals("连载至第5话", items.get(0).getTags());
    }

    @Test
    public void detailListsTheChapters() {
        VideoDetail detail = parser(ApiConfig.keke1kkkUrl + "/manhua1/", Kkk.class).detailData(page("comic/detail.html"));
        assertEquals("剑与龙", detail.getTitle());
        assertEquals(ApiConfig.keke1kkkUrl + "/cover/1.jpg", detail.getCover());
        // Chapters are the first group of getEpisodes.
        List<Episode> chapters = detail.getEpisodes().get(0);
        assertEquals(2, chapters.size());
        assertEquals(ApiConfig.keke1kkkUrl + "/ch2/", chapters.get(1).getLink());
        assertEquals("第2话", chapters.get(1).getName());
    }

    @Test
    public void chapterPageGivesItsImagesAndTheNextChapter() {
        PlayDetail chapter = parser(ApiConfig.keke1kkkUrl + "/ch2/", Kkk.class).playData(page("comic/chapter.html"));
        List<Episode> pages = chapter.getEpisodes().get(0);
        assertEquals(2, pages.size());
        assertEquals("https://img.test/ch2/2.jpg", pages.get(1).getLink());
        assertEquals("第2话 2/2", pages.get(1).getName());
        // Page numbers start at 1, so the second image is number 2 of 2, and its name joins the
        // chapter name with 2/2.
        assertEquals(Integer.valueOf(2), pages.get(1).getNumber());
        assertEquals(2, pages.get(1).getTotal());
        // The chapter page links no previous chapter, so that link is null.
        assertNull(chapter.getComics().getPreviousLink());
        // This next link is on another host and is kept absolute.
        assertEquals("https://m.test/ch3/", chapter.getComics().getNextLink());
    }
}
