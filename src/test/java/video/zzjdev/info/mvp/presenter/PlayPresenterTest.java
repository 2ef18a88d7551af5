/*
 * Checks the play presenter: a loaded detail reaches the screen with its play link and loading
 * hidden last, and repeated auto-play scheduling hides the top bar once, three seconds after the
 * latest call.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.mvp.model.entity.PlayDetail;

public class PlayPresenterTest extends PresenterTestBase {

    @Test
    public void showsThePlayDetailTheServerSends() throws Exception {
        reply("{\"title\":\"第1集\",\"playLink\":\"https://play.example/1.m3u8\"}");
        ActivityController<FakeScreen> screen = screen(new Intent());
        PlayPresenter presenter = new PlayPresenter(screen.get());
        screen.setup();

        presenter.loadPlayDetail("https://site.example/play/1");

        // takeRequest waits for the request, which the io scheduler override sends on this thread
        // during loadPlayDetail.
        assertEquals("/mobile/animePlay?link=https%3A%2F%2Fsite.example%2Fplay%2F1", server.takeRequest().getPath());
        await(() -> screen.get().calls.containsKey("showPlayDetail"));
        PlayDetail shown = (PlayDetail) screen.get().calls.get("showPlayDetail");
        assertEquals("https://play.example/1.m3u8", shown.getPlayLink());
        assertEquals("hideLoading", screen.get().order.get(screen.get().order.size() - 1));
    }

    @Test
    public void hidesTheTopBarOnceThreeSecondsAfterTheLastCall() {
        ActivityController<FakeScreen> screen = screen(new Intent());
        PlayPresenter presenter = new PlayPresenter(screen.get());
        screen.setup();

        presenter.scheduleAutoPlay();
        // Timers run on the test clock, so time only passes here. Trace: calls at 0s and 2s; at 4s
        // nothing has fired, since the later call moved the deadline to 5s.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        presenter.scheduleAutoPlay();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Collections.frequency(screen.get().order, "hideTopBar"));
        // At 5s the single pending hide fires, and idling the looper delivers it to the screen.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(screen.get().order, "hideTopBar"));
    }
}
