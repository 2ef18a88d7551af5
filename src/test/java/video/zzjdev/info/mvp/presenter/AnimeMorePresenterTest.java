/*
 * Checks that AnimeMorePresenter pages an HTML list from iyhdmmUrl. refresh fetches the link as
 * given and fills the adapter. loadMore fetches the next page, whose URL carries paging
 * parameters, and appends to the list.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;

public class AnimeMorePresenterTest extends PresenterTestBase {

    /**
     * Queues an HTML page with one list item holding a link, a cover in a background-image style
     * and an update note. The title changes per page so the appended item can be told apart.
     */
    private void page(String title) {
        server.enqueue(new MockResponse().setBody("<div class=\"list\"><li class=\"item\"><a href=\"/v/1\">" + title
                + "</a><div class=\"imgblock\" style=\"background-image:url('/c.jpg')\"></div>"
                + "<div class=\"itemimgtext\">更新至12集</div></li></div>"));
    }

    @Test
    public void listsTheFirstPageAndAppendsTheNext() throws Exception {
        String site = ApiConfig.iyhdmmUrl;
        ApiConfig.iyhdmmUrl = server.url("/yh").toString();
        page("海贼王");
        page("火影忍者");
        AnimeListAdapter adapter = new AnimeListAdapter(null);
        // The link ends in /list/japan. refresh requests that path, and loadMore turns it into
        // "/list/japan.html&pagesize=24&pageindex=1".
        ActivityController<FakeScreen> screen = screen(new Intent().putExtra("link", ApiConfig.iyhdmmUrl + "/list/japan"));
        screen.setup();
        AnimeMorePresenter presenter = new AnimeMorePresenter(screen.get(), adapter);

        presenter.refresh();
        await(() -> adapter.getData().size() == 1);
        presenter.loadMore();
        await(() -> adapter.getData().size() == 2);
        ApiConfig.iyhdmmUrl = site;

        assertEquals("/yh/list/japan", server.takeRequest().getPath());
        assertEquals("/yh/list/japan.html&pagesize=24&pageindex=1", server.takeRequest().getPath());
        assertEquals("火影忍者", adapter.getData().get(1).getTitle());
        // Only one loading cycle is recorded: refresh shows and hides loading, and loadMore does
        // neither.
        assertEquals("[showLoading, hideLoading]", screen.get().order.toString());
    }
}
