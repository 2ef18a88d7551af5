/*
 * Checks how HomeChildPresenter loads a home tab. From the server JSON it shows the banners on the
 * screen and flattens each module into a header row followed by its anime rows in the adapter. A
 * second test makes the main line fail twice and checks that the presenter then requests the dm539
 * line.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.Banner;
import video.zzjdev.info.mvp.model.entity.HomeHeader;
import video.zzjdev.info.ui.adapter.HomeAnimeAdapter;

public class HomeChildPresenterTest extends PresenterTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheServerHomeTabAsHeadersAndItems() throws Exception {
        // One banner and one module with two animes, so the adapter ends with header plus two
        // items, three rows.
        reply("{\"banners\":[{\"title\":\"b1\"}],\"animeModules\":[{\"title\":\"热门\",\"moreLink\":\"/hot\","
                + "\"animes\":[{\"title\":\"A\"},{\"title\":\"B\"}]}]}");
        HomeAnimeAdapter adapter = new HomeAnimeAdapter(null);
        ActivityController<FakeScreen> screen = screen(new Intent());
        HomeChildPresenter presenter = new HomeChildPresenter(screen.get(), adapter);
        screen.setup();

        // The source is a surrogate pair. It is sent as its four UTF-8 bytes, percent-encoded in
        // the query.
        presenter.loadPage("\ud83d\ude0a");

        // takeRequest blocks until the request arrives, so it can run before waiting for the
        // screen callbacks.
        assertEquals("/mobile/home?source=%F0%9F%98%8A", server.takeRequest().getPath());
        await(() -> screen.get().calls.containsKey("showBanners"));
        assertEquals("b1", ((List<Banner>) screen.get().calls.get("showBanners")).get(0).getTitle());
        List<MultiItemEntity> rows = adapter.getData();
        assertEquals(3, rows.size());
        assertEquals("热门", ((HomeHeader) rows.get(0)).getTitle());
        // The first anime in a module is flagged left, and the second keeps its title B.
        assertTrue(((AnimeItem) rows.get(1)).isLeft());
        assertEquals("B", ((AnimeItem) rows.get(2)).getTitle());
    }

    @Test
    public void switchesToTheBackupLineWhenTheMainLineFails() throws Exception {
        String dm539 = ApiConfig.dm539Url, dmh8 = ApiConfig.dmh8Url;
        ApiConfig.dm539Url = server.url("/dm539").toString();
        ApiConfig.dmh8Url = server.url("/dmh8").toString();
        // Two 500 replies answer the main line's request and its one retry. The four empty HTML
        // pages answer whatever line requests follow.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setBody("<html><body></body></html>"));
        ActivityController<FakeScreen> screen = screen(new Intent());
        HomeChildPresenter presenter = new HomeChildPresenter(screen.get(), new HomeAnimeAdapter(null));
        screen.setup();

        presenter.loadPage("超清");

        // Each poll advances the test clock by 200 ms so the retry delay can pass. The wait ends
        // once a third request has reached the server.
        await(() -> {
            clock.advanceTimeBy(200, TimeUnit.MILLISECONDS); // the main line's one retry
            return server.getRequestCount() >= 3;
        });
        ApiConfig.dm539Url = dm539;
        ApiConfig.dmh8Url = dmh8;
        assertTrue(server.takeRequest().getPath().startsWith("/mobile/home"));
        assertTrue(server.takeRequest().getPath().startsWith("/mobile/home"));
        // The third request is the dm539 line itself, with no extra path.
        assertEquals("/dm539", server.takeRequest().getPath());
    }
}
