/*
 * Runs the detail, play and comic pages and a bare DiVideoPlayer under Robolectric, against one
 * MockWebServer that answers by request path. startServer points the app.server property at that
 * server before any page is built. siteAddresses restores, after each test, the three ApiConfig
 * site fields a test may redirect there, and stopServer clears the property again. await polls a
 * condition while draining the main looper, so callbacks posted by loads get to run. RecordingCore
 * is installed as the player core, so a test can read the URL the player opened, the seek it was
 * given and the position it reports.
 */
package video.zzjdev.info.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Surface;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.ComicsReadHistory;
import video.zzjdev.info.mvp.model.entity.PlayHistory;
import video.zzjdev.info.ui.view.DiVideoPlayer;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.account.WifiWarnSettings;

/**
 * The detail, play and comic pages as the app starts them: the app server and the sites are one
 * MockWebServer on this machine (the app finds its server through the app.server setting).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScreensTest {

    /**
     * These are shared by every test in the class. base is known only once the server has started;
     * the other three hold the ApiConfig values as they were before any test changed them.
     */
    private static MockWebServer server;
    private static String base, myifunUrl, comicUrl, subjectUrl;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new MockWebServer();
        // Exact paths map to page resources, and any /mobile/animePlay request gets a JSON play
        // detail. Every other path gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/voddetail/7.html")) return page("module/detail.html");
                if (path.equals("/ch2/")) return page("comic/chapter.html");
                if (path.equals("/ch3/")) return page("comic/chapter3.html");
                // This is matched by prefix, so any query string the app adds still gets this
                // answer. The links in the body use base, and cacheVideoUrl is the /v/7-1.m3u8
                // address the play test expects the core to be given.
                if (path.startsWith("/mobile/animePlay")) {
                    return new MockResponse().setHeader("Content-Type", "application/json")
                            .setBody("{\"title\":\"星之旅\",\"number\":\"第1集\",\"link\":\"" + base + "/vodplay/7-1-1.html\","
                                    + "\"playLink\":\"" + base + "/vodplay/7-1-1.html\",\"cacheVideoUrl\":\"" + base + "/v/7-1.m3u8\","
                                    + "\"episodes\":[[{\"name\":\"第1集\",\"link\":\"" + base + "/vodplay/7-1-1.html\"}]]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getPort();
        // This must be set before any page builds its client, because the app takes its server
        // address from it.
        System.setProperty("app.server", base);
        // The original values are saved so siteAddresses can put them back after each test.
        myifunUrl = ApiConfig.myifunUrl;
        comicUrl = ApiConfig.keke1kkkUrl;
        subjectUrl = ApiConfig.SUBJECT_URL;
    }

    @After
    public void siteAddresses() {
        ApiConfig.myifunUrl = myifunUrl;
        ApiConfig.keke1kkkUrl = comicUrl;
        ApiConfig.SUBJECT_URL = subjectUrl;
    }

    @AfterClass
    public static void stopServer() throws IOException {
        // The property is cleared so later test classes see the app's default server again.
        System.clearProperty("app.server");
        server.shutdown();
    }

    /** A site page; the images and links it names point at this server. */
    private static MockResponse page(String name) {
        try (InputStream in = PlayScreensTest.class.getResourceAsStream("/pages/" + name)) {
            // With the \A delimiter, next() returns the whole stream as one string. The two https
            // hosts the page names are rewritten to base, so images and links resolve to this
            // server.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next()
                    .replace("https://img.test", base).replace("https://m.test", base);
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
        } catch (IOException e) {
            // A read failure fails the test, with the resource name in the message.
            throw new AssertionError(name, e);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // work that was posted meanwhile runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This fails if the condition never became true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void detailPageShowsTheTitleAndItsEpisodesAndAnEpisodeOpensThePlayPage() throws Exception {
        ApiConfig.myifunUrl = base;
        ApiConfig.SUBJECT_URL = base; // the Bangumi tab searches there
        String link = base + "/voddetail/7.html";
        AnimeDetailActivity page = Robolectric.buildActivity(AnimeDetailActivity.class,
                new Intent().putExtra("link", link).putExtra("title", "星")).setup().get();

        // episodeAdapter stays null until the detail page has parsed detail.html.
        await(() -> page.episodeAdapter != null);
        assertEquals("星之旅", page.tv_title.getText().toString());
        assertEquals(2, page.episodeAdapter.getData().size());
        assertEquals("当前共2话", ((TextView) page.findViewById(R.id.tv_sum)).getText().toString());

        RecyclerView episodes = page.findViewById(R.id.rv_episode);
        // measure(0, 0) leaves both sides unspecified. The layout then gives the list bounds so
        // the view holder for position 1 exists to be clicked.
        episodes.measure(0, 0);
        episodes.layout(0, 0, 1000, 1000);
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // This is the Intent the episode click started, read from the shadow activity.
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayDetailActivity2.class.getName(), play.getComponent().getClassName());
        // The second episode's address ends in 7-1-2, and animeLink carries the detail page it
        // came from.
        assertEquals(base + "/vodplay/7-1-2.html", play.getStringExtra("link"));
        assertEquals(link, play.getStringExtra("animeLink"));
    }

    @Test
    public void playPageResumesAtTheSavedPositionAndSavesWhereItStopped() throws Exception {
        String link = base + "/vodplay/7-1-1.html";
        WifiWarnSettings.setWarnEnabled(false);
        // The player builds its core from this class, so the recording core is the one it drives.
        PlayerFactory.setPlayManager(RecordingCore.class);
        // A saved position of 61000 ms out of 1200000 ms; the page should seek there when it
        // starts.
        GsonUtils.getDaoSession().getPlayHistoryDao().insertOrReplace(new PlayHistory(link, 61000, 1200000));

        ActivityController<PlayDetailActivity2> page = Robolectric.buildActivity(PlayDetailActivity2.class,
                new Intent().putExtra("link", link).putExtra("title", "星之旅")).setup();

        // url is set only when the player initialises its core, which happens after the play
        // detail has come back.
        await(() -> RecordingCore.url != null);
        assertEquals(base + "/v/7-1.m3u8", RecordingCore.url);
        assertEquals(61000, RecordingCore.seek);

        // After pause and stop the page should save the core's current position, 95000, replacing
        // the 61000.
        RecordingCore.position = 95000;
        page.pause().stop();
        assertEquals(95000, GsonUtils.getDaoSession().getPlayHistoryDao().load(link).getDuration());
    }

    @Test
    public void comicReaderShowsTheChapterPages() throws Exception {
        ApiConfig.keke1kkkUrl = base;
        // left at page 2/2 of this chapter
        GsonUtils.getDaoSession().getComicsReadHistoryDao().insertOrReplace(
                new ComicsReadHistory(base + "/manhua1/", base + "/ch2/", 2));
        ComicsReadActivity reader = Robolectric.buildActivity(ComicsReadActivity.class, new Intent()
                .putExtra("link", base + "/ch2/").putExtra("title", "剑与龙")
                .putExtra("animeLink", base + "/manhua1/")).setup().get();

        await(() -> reader.currentDetail != null);
        assertEquals("第2话", reader.tv_sub_title.getText().toString());
        // The info line shows the chapter and then the page out of the chapter's page count: 2/2.
        assertEquals("第2话 2/2", reader.tv_info.getText().toString());

        // the next chapter, fetched ahead before the opened one shows, follows it: the two pages,
        // the next chapter's title row, its page, the last row
        await(() -> reader.detailList.size() == 2);
        assertEquals("第2话", reader.currentDetail.getNumber());
        // Five rows: the two pages of chapter 2, chapter 3's title row, its one page, and the
        // closing row.
        assertEquals(5, reader.adapter.getData().size());
        assertEquals(base + "/ch2/2.jpg", reader.adapter.getData().get(1).getLink());
        assertEquals("第3话", reader.adapter.getData().get(2).getName());
        assertEquals(base + "/ch3/1.jpg", reader.adapter.getData().get(3).getLink());

        // a tap on the first title row reaches the reader (a double tap there reloads)
        reader.mRecyclerView.measure(0, 0);
        // A height of 100000 lays out all five rows, including the title row at position 2.
        reader.mRecyclerView.layout(0, 0, 1000, 100000);
        // performClick returns true only when a click listener ran.
        assertTrue(reader.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title).performClick());
    }

    @Test
    public void aResetPlayerForgetsWhereTheLastVideoFailed() {
        PlayerFactory.setPlayManager(RecordingCore.class);
        // Built in code, with no attributes.
        DiVideoPlayer player = new DiVideoPlayer(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), null);
        player.setUp(base + "/v/1.m3u8", false, "星之旅");
        player.startPlayLogic();
        RecordingCore.position = 30000;
        // The core reports 30000 at the moment of failure, so onError keeps it as the failure
        // position. what is 1, and 1 / 1000 is 0, so no decoder-failure event is posted.
        player.onError(1, 0);
        assertEquals(30000, player.getPlayDuration());

        player.resetPlayer();
        // resetPlayer sets the kept failure position back to 0, so nothing from the failed video
        // carries over.
        assertEquals(0, player.getPlayDuration());
    }

    /** A player core that is ready at once and records where it was told to start. */
    public static class RecordingCore implements IPlayerManager {
        /**
         * These are static because the player creates the core itself from its class, so the test
         * can only read them from outside the instance.
         */
        static String url;
        static long seek, position;

        @Override
        public void initVideoPlayer(Context context, String url, Map<String, String> mapHeadData, Listener listener) {
            RecordingCore.url = url;
            // Reporting prepared at once makes the player ready without any decoding.
            listener.onPrepared();
        }

        @Override public void seekTo(long time) { seek = time; }
        @Override public long getCurrentPosition() { return position; }
        /**
         * The same 1200000 ms length as the saved play history.
         */
        @Override public long getDuration() { return 1200000; }
        @Override public boolean isPlaying() { return true; }
        @Override public void showDisplay(Surface surface) { }
        @Override public void start() { }
        @Override public void pause() { }
        @Override public void release() { }
    }
}
