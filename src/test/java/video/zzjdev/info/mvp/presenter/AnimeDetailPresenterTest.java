/*
 * Runs AnimeDetailPresenter against the mock server. It loads a video's JSON detail from
 * jsonApiUrl and passes the parsed VideoDetail to the screen with showDetail. It reports the
 * collected state with setCollected and sends the detail to the /cacheDetail route.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.VideoDetail;

public class AnimeDetailPresenterTest extends PresenterTestBase {

    @Test
    public void showsTheParsedDetailAndSharesItWithTheServerCache() throws Exception {
        String site = ApiConfig.jsonApiUrl;
        ApiConfig.jsonApiUrl = server.url("/api").toString();
        // Maps each path to its body. The detail has one playlist, line1, with two episodes, so
        // the first episode list parses to size 2.
        route("/api/video/1", "{\"video\":{\"id\":1,\"name\":\"海贼王\",\"area\":\"日本\",\"cover\":\"/c.jpg\",\"intro_clean\":\"简介\","
                        + "\"premiere\":\"1999\",\"tags\":\"冒险\",\"playlists\":{\"line1\":[[\"第1集\"],[\"第2集\"]]}}}",
                "/cacheDetail", "{}");
        ActivityController<FakeScreen> screen = screen(new Intent().putExtra("link", ApiConfig.jsonApiUrl + "/video/1"));
        // No load is called here: loading follows from screen.setup() moving the screen through
        // its lifecycle.
        new AnimeDetailPresenter(screen.get());

        screen.setup();

        await(() -> screen.get().calls.containsKey("showDetail") && screen.get().calls.containsKey("setCollected"));
        // Lets remaining work, such as the cache request, finish before the recorded paths are
        // read.
        settle();
        ApiConfig.jsonApiUrl = site;
        VideoDetail detail = (VideoDetail) screen.get().calls.get("showDetail");
        assertEquals("海贼王", detail.getTitle());
        assertEquals(2, detail.getEpisodes().get(0).size());
        assertEquals(false, screen.get().calls.get("setCollected"));
        assertTrue(paths().contains("/cacheDetail"));
    }
}
