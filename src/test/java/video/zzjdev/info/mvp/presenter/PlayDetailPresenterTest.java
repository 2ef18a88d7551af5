/*
 * Checks the play detail presenter against routed replies: on start it requests the detail by the
 * url-encoded link and shows it completed with the intent's cover, and a comment report hits the
 * report route and shows a tip.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.ui.adapter.CommentAdapter;

public class PlayDetailPresenterTest extends PresenterTestBase {

    private PlayDetailPresenter presenter;

    /**
     * Builds the screen from an intent with link, cover and anime link, and keeps the presenter in
     * a field so tests can call it after setup.
     */
    private ActivityController<FakeScreen> open() {
        ActivityController<FakeScreen> screen = screen(new Intent().putExtra("link", "https://site.example/play/1")
                .putExtra("cover", "https://site.example/c.jpg").putExtra("animeLink", "https://site.example/anime/1"));
        presenter = new PlayDetailPresenter(screen.get(), new CommentAdapter(null));
        return screen;
    }

    @Test
    public void showsTheServersPlayDetailFilledFromTheIntent() throws Exception {
        route("/mobile/animePlay", "{\"title\":\"第1集\",\"playLink\":\"https://play.example/1.m3u8\"}", "/comment", "[]");
        ActivityController<FakeScreen> screen = open();

        screen.setup();

        await(() -> screen.get().calls.containsKey("showDetail"));
        PlayDetail detail = (PlayDetail) screen.get().calls.get("showDetail");
        assertEquals("第1集", detail.getTitle());
        // The routed reply carries no cover, so this value can only have come from the intent's
        // cover extra.
        assertEquals("https://site.example/c.jpg", detail.getCover());
        assertEquals(false, screen.get().calls.get("setCollected"));
        // The link extra travels as a percent-encoded query parameter.
        assertTrue(paths().contains("/mobile/animePlay?link=https%3A%2F%2Fsite.example%2Fplay%2F1"));
    }

    @Test
    public void reportsACommentAndShowsTheTip() throws Exception {
        route("/mobile/animePlay", "{\"title\":\"第1集\"}", "/comment", "[]", "/account/reportComment", "{}");
        ActivityController<FakeScreen> screen = open();
        screen.setup();

        presenter.reportComment(7);

        await(() -> screen.get().calls.containsKey("showReportTip"));
        // The comment id goes as the commentId query parameter.
        assertTrue(paths().contains("/account/reportComment?commentId=7"));
    }
}
