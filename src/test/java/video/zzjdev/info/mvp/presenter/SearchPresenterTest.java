/*
 * Checks the search presenter: a rule search asks the app server which list-site sources match,
 * fetches and scrapes each source, and shows the first source's results; it also pages the shown
 * source and holds back a second search of the same rule. Replies are queued in the exact order
 * the requests are expected, so a change in request order breaks these tests.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.ui.adapter.SearchAdapter;
import video.zzjdev.info.ui.adapter.SearchResourceAdapter;

public class SearchPresenterTest extends PresenterTestBase {

    /**
     * New for each test, since JUnit makes a new instance for each test method.
     */
    private final SearchAdapter results = new SearchAdapter(null);
    private final SearchResourceAdapter sources = new SearchResourceAdapter(null);
    private ActivityController<FakeScreen> screen;
    private String listUrl;

    @Before
    public void pointListSitesHere() {
        listUrl = ApiConfig.LIST_URL;
        // Rule replies build their source links from this value, so scraped pages are requested
        // from the test server.
        ApiConfig.LIST_URL = server.url("/list").toString();
        screen = screen(new Intent());
    }

    @After
    public void restoreListSites() {
        ApiConfig.LIST_URL = listUrl;
    }

    private SearchPresenter open(String ruleType) {
        SearchPresenter presenter = new SearchPresenter(screen.get(), results, sources);
        screen.setup();
        presenter.setRule(new SearchRule(ruleType));
        return presenter;
    }

    /** The rule search names these sources on the list site. */
    private void ruleNames(String... paths) {
        StringBuilder links = new StringBuilder();
        for (String path : paths) {
            // For example, paths "/a?page=1" and "/b?page=1" give two quoted absolute links joined
            // by a comma; the first link gets no leading comma.
            links.append(links.length() == 0 ? "\"" : ",\"").append(ApiConfig.LIST_URL).append(path).append('"');
        }
        reply("[{\"status\":\"SUCCESS\",\"links\":[" + links + "]}]");
    }

    private void page(String title, boolean more) {
        // The first list block is empty and the item sits in the second; the pages block holds the
        // next-page label only when more is true.
        server.enqueue(new MockResponse().setBody("<div class=\"list\"></div><div class=\"list\"><li class=\"item\">"
                + "<div class=\"imgblock\" style=\"background-image:url('/c.jpg')\"></div><div class=\"itemimgtext\">简介</div>"
                + "<a href=\"/v/1\">" + title + "</a></li></div><div class=\"pages\">" + (more ? "下一页" : "") + "</div>"));
    }

    @Test
    public void searchesEverySourceOfTheRuleAndShowsTheFirst() throws Exception {
        ruleNames("/a?page=1", "/b?page=1");
        page("海贼王", false);
        page("海贼王 剧场版", false);
        SearchPresenter presenter = open("DEFAULT");

        presenter.search("海贼王");

        await(() -> sources.getData().size() == 2);
        // The first request is the rule query, form-encoded with the rule type, the UTF-8-escaped
        // key and page 0.
        RecordedRequest rule = server.takeRequest();
        assertEquals("/search2", rule.getPath());
        assertEquals("type=DEFAULT&key=%E6%B5%B7%E8%B4%BC%E7%8E%8B&page=0", rule.getBody().readUtf8());
        assertEquals(2, screen.get().calls.get("setSourceCount"));
        assertEquals("海贼王", results.getData().get(0).getTitle());
        // Only the first source's single item is shown, though both sources were fetched.
        assertEquals(1, results.getData().size());
        assertEquals("hideLoading", screen.get().order.get(screen.get().order.size() - 1));
    }

    @Test
    public void waitsOutSixSecondsBetweenTwoSearchesOfOneRule() throws Exception {
        ruleNames("/a?page=1");
        page("海贼王", false);
        ruleNames("/b?page=1");
        page("火影忍者", false);
        SearchPresenter presenter = open("VIP");
        presenter.search("海贼王");
        await(() -> results.getData().size() == 1);

        presenter.search("火影忍者");
        await(() -> Collections.frequency(screen.get().order, "setSourceCount") == 2);
        // The clock is still at zero when the second search starts. At five seconds there are only
        // three requests (rule, page, rule); the fourth, the second source page, goes out only at
        // six.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, server.getRequestCount());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        await(() -> "火影忍者".equals(results.getData().get(0).getTitle()));
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void loadsTheNextPageOfTheShownSource() throws Exception {
        ruleNames("/a?page=1", "/b?page=1");
        page("海贼王", true);
        page("海贼王 剧场版", false);
        page("海贼王 第二页", false);
        SearchPresenter presenter = open("COMICS");
        presenter.search("海贼王");
        await(() -> sources.getData().size() == 2);

        presenter.loadMore();

        await(() -> results.getData().size() == 2);
        // Skips the rule query and the two first-page requests.
        server.takeRequest();
        server.takeRequest();
        server.takeRequest();
        // The source whose page showed the next-page label is asked for page 2.
        assertTrue(server.takeRequest().getPath().endsWith("/list/a?page=2"));
        assertEquals("海贼王 第二页", results.getData().get(1).getTitle());
    }
}
