/*
 * Checks the page models end to end over HTTP against a MockWebServer. The models build their
 * requests from static ApiConfig addresses, so each test points the fields it needs at the
 * server's base. setUp saves the original values and tearDown restores them, which keeps one
 * test's routing from leaking into the next. The dispatcher maps request paths to fixture pages
 * and answers anything else with 404. Results are taken with blockingFirst, so every test waits
 * for the model's first emission.
 */
package video.info.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.GsonUtils;

/**
 * The models load pages through DocumentLoader: here from a local server, whose address the test
 * gives to the ApiConfig names the models and WebParse test links against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageModelsTest {

    private MockWebServer server;
    private String base;
    /**
     * Copies of the ApiConfig statics taken before any test changes them; tearDown writes them
     * back.
     */
    private String moduleUrl, scrollUrl, xiwuUrl, myifunUrl, mxdmUrl, dm539Url, videoDetailUrl, primaryUrl, fallbackUrl;

    @Before
    public void setUp() throws IOException {
        GsonUtils.init(RuntimeEnvironment.getApplication());
        moduleUrl = ApiConfig.moduleUrl; scrollUrl = ApiConfig.scrollUrl; xiwuUrl = ApiConfig.xiwuUrl;
        myifunUrl = ApiConfig.myifunUrl; mxdmUrl = ApiConfig.mxdmUrl; dm539Url = ApiConfig.dm539Url;
        videoDetailUrl = ApiConfig.videoDetailUrl;
        primaryUrl = ApiConfig.PRIMARY_URL; fallbackUrl = ApiConfig.FALLBACK_URL;
        server = new MockWebServer();
        // The /primary/ prefix always fails with 500, so the search fallback can be seen. The
        // /backup/ prefix serves the scroll search page, and every other path is matched exactly
        // or gets 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/primary/")) return new MockResponse().setResponseCode(500);
                if (path.startsWith("/backup/")) return page("scroll/search.html");
                if (path.equals("/module/1.html")) return page("models/module-detail.html");
                if (path.equals("/voddetail/7.html")) return page("module/detail.html");
                if (path.equals("/play/101-2-2.html")) return page("scroll/play.html");
                if (path.equals("/vodplay/id/123/sid/1/nid/2.html")) return page("scroll/jump.html");
                if (path.equals("/vodplay/id/456/sid/1/nid/2.html")) return page("models/xiwu-play.html");
                if (path.equals("/list/6_2.html")) return page("models/more-list.html");
                // An inline detail page whose only episode link is already https on another host.
                if (path.equals("/detail/9.html")) return new MockResponse().setBody("<h5 class=\"card-title\">星海</h5>"
                        + "<ul class=\"video_detail_episode\"><li><a href=\"https://video-detail.example/play/9-1.html\">第1集</a></li></ul>");
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The trailing slash is stripped, so base + "/path" has exactly one slash between host and
        // path.
        base = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws IOException {
        // The addresses are restored before the server is shut down.
        ApiConfig.moduleUrl = moduleUrl; ApiConfig.scrollUrl = scrollUrl; ApiConfig.xiwuUrl = xiwuUrl;
        ApiConfig.myifunUrl = myifunUrl; ApiConfig.mxdmUrl = mxdmUrl; ApiConfig.dm539Url = dm539Url;
        ApiConfig.videoDetailUrl = videoDetailUrl;
        ApiConfig.PRIMARY_URL = primaryUrl; ApiConfig.FALLBACK_URL = fallbackUrl;
        server.shutdown();
    }

    private static MockResponse page(String name) {
        try (InputStream in = PageModelsTest.class.getResourceAsStream("/pages/" + name)) {
            // The \A delimiter makes the Scanner read the whole stream as one token. The UTF-8
            // charset header lets the client decode the Chinese text correctly.
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new AssertionError(name, e);
        }
    }

    @Test
    public void videoParserReadsItsOwnLayoutAndHandsOtherSitesToWebParse() {
        // With moduleUrl on the server, VideoParser treats /module/1.html as its own layout
        // instead of passing it on.
        ApiConfig.moduleUrl = base + "/module";
        VideoDetail detail = new VideoParser().parseDetail(base + "/module/1.html").blockingFirst();
        assertEquals("星海", detail.getTitle());
        assertEquals("日本", detail.getArea());
        // With a first tab label starting with "T" the play lists come in reverse page order.
        assertEquals(2, detail.getEpisodes().get(0).size());
        // After the reversal, the second entry of the first list links to /module/play/1-2-2.html.
        assertEquals(base + "/module/play/1-2-2.html", detail.getEpisodes().get(0).get(1).getLink());

        // The myifun address now matches the server, so the voddetail link goes to WebParse's
        // module layout parser.
        ApiConfig.myifunUrl = base;
        detail = new VideoParser().parseDetail(base + "/voddetail/7.html").blockingFirst();
        assertEquals("星之旅", detail.getTitle());
        assertEquals(base + "/vodplay/7-2-1.html", detail.getEpisodes().get(1).get(0).getLink());
    }

    @Test
    public void playDetailModelSelectsTheEpisodeAndFollowsAJumpPage() {
        ApiConfig.scrollUrl = base;
        PlayDetail play = new PlayDetailModel().loadDetail(base + "/play/101-2-2.html").blockingFirst();
        // This model counts the empty block as a line.
        assertEquals(2, play.getDefaultLine());
        assertEquals("第02集", play.getNumber());
        assertTrue(play.getEpisodes().get(2).get(1).isSelect());

        // scrollUrl is restored first, so that only xiwuUrl matches the server base for the next
        // link.
        ApiConfig.scrollUrl = scrollUrl;
        ApiConfig.xiwuUrl = base;
        // The id-123 page is a jump page. The model loads the id-456 page it names and returns
        // that page's detail, with the target as the play link and as the selected episode's link.
        play = new PlayDetailModel().loadDetail(base + "/vodplay/id/123/sid/1/nid/2.html").blockingFirst();
        String target = base + "/vodplay/id/456/sid/1/nid/2.html";
        assertEquals(target, play.getPlayLink());
        Episode current = play.getEpisodes().get(0).get(1);
        assertTrue(current.isSelect());
        assertEquals(target, current.getLink());
    }

    @Test
    public void anEpisodeLinkAlreadyOnHttpsIsKept() {
        ApiConfig.videoDetailUrl = base;
        PlayDetail play = new PlayDetailModel().loadDetail(base + "/detail/9.html").blockingFirst();
        // The episode link is already https and on another host, so it comes back unchanged and
        // not joined to the server base.
        assertEquals("https://video-detail.example/play/9-1.html", play.getEpisodes().get(0).get(0).getLink());
    }

    @Test
    public void searchRetriesOnTheFallbackAddressAndParsesThroughWebParse() throws InterruptedException {
        ApiConfig.PRIMARY_URL = base + "/primary";
        ApiConfig.FALLBACK_URL = base + "/backup";
        // mxdmUrl points at the backup address, so the retried response is parsed by Mxdm through
        // WebParse.
        ApiConfig.mxdmUrl = base + "/backup";
        PagedResults<SearchItem> results = new SearchSourceModel().searchPage(base + "/primary/search?wd=x", "x", 0).blockingFirst();
        // The requests are taken in order: first the failing primary path, then the same path and
        // query on the backup.
        assertEquals("/primary/search?wd=x", server.takeRequest().getPath());
        assertEquals("/backup/search?wd=x", server.takeRequest().getPath());
        assertEquals(2, results.getResults().size());
        // The relative detail link in the fixture is joined to the server base.
        assertEquals(base + "/detail/101.html", results.getResults().get(0).getLink());
    }

    @Test
    public void searchOfAnExpiredSourceSaysSo() {
        // The dispatcher answers this path with 404; the model still emits a single item whose
        // title is the expired-source message.
        List<SearchItem> items = new SearchSourceModel().searchPage(base + "/s/search_error", "x", 0).blockingFirst().getResults();
        assertEquals(1, items.size());
        assertEquals("该搜索源已过期，请删除后重新添加!", items.get(0).getTitle());
    }

    @Test
    public void siteListPutsThePageIntoTheAddress() {
        ApiConfig.dm539Url = base;
        // Page 2 of /list/6.html is requested as /list/6_2.html, the only list path the dispatcher
        // serves, so the two items below come from the second page.
        List<AnimeItem> items = new SiteListModel().loadAnimeList(base + "/list/6.html", 2).blockingFirst().getResults();
        assertEquals(2, items.size());
        assertEquals("第二页甲", items.get(0).getTitle());
        assertEquals(base + "/v/21.html", items.get(0).getLink());
        assertEquals("第3集", items.get(0).getUpdate());
    }
}
