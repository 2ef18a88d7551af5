/*
 * Checks that the new play detail presenter shows the server's detail on start, and that recording
 * history twice for one title sends only one history request.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.ui.adapter.CommentAdapter;

public class NewPlayDetailPresenterTest extends PresenterTestBase {

    @Test
    public void showsTheDetailStartsThePlayerAndRecordsEachLinkOnce() throws Exception {
        route("/mobile/animePlay", "{\"title\":\"第1集\"}", "/comment", "[]", "/account/history", "{}");
        ActivityController<FakeScreen> screen = screen(new Intent().putExtra("link", "https://site.example/play/1")
                .putExtra("title", "海贼王"));
        NewPlayDetailPresenter presenter = new NewPlayDetailPresenter(screen.get(), new CommentAdapter(null));

        screen.setup();
        await(() -> screen.get().calls.containsKey("reload"));
        assertEquals("第1集", ((PlayDetail) screen.get().calls.get("showDetail")).getTitle());

        presenter.recordHistory("第1集");
        // Waits until the history request can have been sent, then settles so its reply is handled
        // before the same title is recorded again.
        await(() -> server.getRequestCount() >= 3);
        settle();
        presenter.recordHistory("第1集");
        settle();
        // paths() consumes every recorded request; exactly one of them may be a history request.
        assertEquals(1, Collections.frequency(paths(), "/account/history"));
    }
}
