/*
 * Checks that the category presenter scrapes the listing page when the app server answers the
 * category query with an empty data list, and that it sends both requests in a fixed order.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;

public class NewCategoryPresenterTest extends PresenterTestBase {

    @Test
    public void scrapesTheListWhenTheServerHasNoCopy() throws Exception {
        String site = ApiConfig.apiBaseUrl;
        ApiConfig.apiBaseUrl = server.url("/api").toString();
        // Queued replies answer requests in arrival order: this empty list answers the server
        // query, and the HTML page answers the scrape sent under the swapped apiBaseUrl.
        reply("{\"data\":[]}");
        server.enqueue(new MockResponse().setBody("<a class=\"li-hv\" href=\"/v/1\"><p class=\"name\">海贼王</p>"
                + "<p class=\"bz\">更新至12集</p><img src=\"/c.jpg\"></a>"));
        AnimeListAdapter adapter = new AnimeListAdapter(null);
        ActivityController<FakeScreen> screen = screen(new Intent());
        NewCategoryPresenter presenter = new NewCategoryPresenter(screen.get(), adapter);
        screen.setup();

        presenter.setCategoryId("默认");
        presenter.fetchPage();

        await(() -> adapter.getData().size() == 1);
        ApiConfig.apiBaseUrl = site;
        // The category id goes form-encoded in the first request's body, as UTF-8 percent escapes.
        assertEquals("type=%E9%BB%98%E8%AE%A4", server.takeRequest().getBody().readUtf8());
        assertEquals("/api/getsortdata_all_z.php?action=acg&year=0&area=all&class=0&page=1", server.takeRequest().getPath());
        assertEquals("海贼王", adapter.getData().get(0).getTitle());
        // The expected list pins hideLoading twice after one showLoading, following the genre,
        // order and source calls.
        assertEquals("[showGenres, showOrders, showTopSources, showLoading, hideLoading, hideLoading]", screen.get().order.toString());
    }
}
