/*
 * Checks CollectionPresenter in list mode on the play history. loadData fetches /account/history,
 * fills the HistoryAdapter and passes the page to showPage. deleteItem sends the entry's playUrl
 * as a query, removes its row and calls onOperationFinished.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.ui.activity.HistoryActivity;
import video.zzjdev.info.ui.adapter.CollectionGridAdapter;
import video.zzjdev.info.ui.adapter.HistoryAdapter;

public class CollectionPresenterTest extends PresenterTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void listsThePlayHistoryAndDeletesAnEntry() throws Exception {
        // Replies are served in order: this history list answers loadData, and the empty object on
        // the next line answers the delete.
        reply("{\"results\":[{\"title\":\"海贼王\",\"latestPlayUrl\":\"https://site.example/play/1\"},"
                + "{\"title\":\"火影忍者\",\"latestPlayUrl\":\"https://site.example/play/2\"}]}");
        reply("{}");
        HistoryAdapter list = new HistoryAdapter(null);
        ActivityController<FakeScreen> screen = screen(new Intent().putExtra("type", HistoryActivity.HISTORY_TYPE));
        screen.setup();
        CollectionPresenter presenter = new CollectionPresenter(screen.get(), list, new CollectionGridAdapter(null));
        // With list mode on, results land in the HistoryAdapter passed first, which is the adapter
        // the asserts read.
        presenter.setListMode(true);

        presenter.loadData("TIME");
        await(() -> list.getData().size() == 2);
        assertEquals(2, ((PagedResults<CollectionItem>) screen.get().calls.get("showPage")).getResults().size());
        presenter.deleteItem(0);
        await(() -> screen.get().calls.containsKey("onOperationFinished"));

        assertEquals("/account/history", server.takeRequest().getPath());
        // The first entry's playUrl is URL-encoded into the query, with ":" as %3A and "/" as %2F.
        assertEquals("/account/history?playUrl=https%3A%2F%2Fsite.example%2Fplay%2F1", server.takeRequest().getPath());
        // After index 0 is deleted, the second entry moves to the front and the list holds one
        // row.
        assertEquals("火影忍者", list.getData().get(0).getTitle());
        assertEquals(1, list.getData().size());
    }
}
