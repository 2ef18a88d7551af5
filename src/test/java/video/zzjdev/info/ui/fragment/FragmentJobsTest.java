/*
 * Runs the search and 我的 fragments inside a bare AppCompatActivity against one MockWebServer. The
 * server answers the subject-site search with a one-item HTML list and the comics search with a
 * one-item JSON array marked VIP. startServer points the app.server property and
 * ApiConfig.SUBJECT_URL at the server, and stopServer restores both. The other fragment test
 * classes also use the package-level helpers: host attaches a fragment and drains the looper,
 * await polls until a condition holds, and layout sizes a list so its row views exist for tapping.
 */
package video.zzjdev.info.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.ui.activity.DonateActivity;
import video.zzjdev.info.ui.activity.LoginActivity;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.util.account.UserManager;

/**
 * The search and mine pages as the app starts them, with the app server and the subject site both
 * a MockWebServer on this machine (the app finds its server through the app.server setting).
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentJobsTest {

    /**
     * Started once for the class and shut down in stopServer.
     */
    private static MockWebServer server;
    /**
     * The address the app had before this class redirected it; stopServer restores it.
     */
    private static String subjectUrl;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The subject-site search page: one entry whose link is the relative /subject/1.
                if (request.getPath().startsWith("/subject_search/")) {
                    return new MockResponse().setBody("<ul id=\"browserItemList\"><li><img src=\"/c.jpg\">"
                            + "<h3><a href=\"/subject/1\">示例动画</a></h3><p class=\"info\">2020年</p></li></ul>");
                }
                // One comics result whose status is VIP; the second test relies on it to reach the
                // membership page.
                if (request.getPath().startsWith("/search2")) {
                    return new MockResponse().setHeader("Content-Type", "application/json")
                            .setBody("[{\"status\":\"VIP\",\"title\":\"示例漫画\",\"link\":\"https://comic.example/1\"}]");
                }
                // Any other path gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set before any fragment is built, so the app's server calls come here.
        System.setProperty("app.server", "http://127.0.0.1:" + server.getPort());
        subjectUrl = ApiConfig.SUBJECT_URL;
        // The redirect lasts for the whole class, not one test, because every search test here
        // uses it.
        ApiConfig.SUBJECT_URL = "http://127.0.0.1:" + server.getPort();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        ApiConfig.SUBJECT_URL = subjectUrl;
        System.clearProperty("app.server");
        server.shutdown();
    }

    static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup, because a theme takes effect only if it is applied before the activity
        // creates its views.
        controller.get().setTheme(R.style.AppTheme_Default);
        controller.setup();
        // commitNow attaches the fragment synchronously, so its view exists when host returns.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Drains work the fragment posted while it started, so data that is already available is
        // shown before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Up to 500 rounds of 10 ms, about 5 seconds, draining the main looper each round. It checks
     * once more at the end, so a timeout fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays the page's list out on a phone-sized screen, so its rows are bound. */
    static RecyclerView layout(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Exact sizes give the list room to bind rows. Without a measure and layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps the first result row (after the optional search-bar header). */
    private static Intent tapFirstResult(AppCompatActivity host, SearchFragment fragment) {
        // Adding the header count turns data index 0 into its adapter position. With one
        // search-bar header, the first result is position 1.
        layout(fragment.getView()).findViewHolderForAdapterPosition(fragment.searchAdapter.getHeaderLayoutCount()).itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aSearchListsTheSitesResultsAndATapOpensItInTheAppBrowser() throws Exception {
        // BANGUMI makes the fragment search the subject site at SUBJECT_URL, which is this server.
        SearchFragment fragment = SearchFragment.newInstance(new SearchRule("BANGUMI"), "示例");
        AppCompatActivity host = host(fragment);

        await(() -> fragment.searchAdapter.getData().size() == 1);
        assertEquals("示例动画", fragment.searchAdapter.getData().get(0).getTitle());

        Intent opened = tapFirstResult(host, fragment);
        assertEquals(AgentWebActivity.class.getName(), opened.getComponent().getClassName());
        // The relative /subject/1 from the page is resolved against SUBJECT_URL.
        assertEquals(ApiConfig.SUBJECT_URL + "/subject/1", opened.getStringExtra("url"));
    }

    @Test
    public void aMembersOnlyResultSendsANonMemberToTheMembershipPage() throws Exception {
        // No user is saved, so the VIP result is tapped as a non-member.
        UserManager.clearUser();
        SearchFragment fragment = SearchFragment.newInstance(new SearchRule("COMICS"), "示例");
        AppCompatActivity host = host(fragment);

        await(() -> fragment.searchAdapter.getData().size() == 1);

        assertEquals(DonateActivity.class.getName(), tapFirstResult(host, fragment).getComponent().getClassName());
    }

    @Test
    public void theMinePageShowsTheLoggedInMember() {
        UserInfo user = new UserInfo();
        user.setUid(7);
        user.setNickname("阿花");
        user.setScore(12);
        // An expiry this far ahead is shown as 永久激活.
        user.setExpire("2100-01-01 00:00:00");
        UserManager.saveUser(user);

        MineFragment fragment = new MineFragment();
        host(fragment);

        assertEquals("阿花", fragment.tv_username.getText().toString());
        assertEquals("永久激活", fragment.tv_vip.getText().toString());
        // The score 12 is shown as plain text.
        assertEquals("12", fragment.tv_score.getText().toString());
    }

    @Test
    public void theMinePageSendsAGuestToLogInFirst() {
        // With no user saved, the name row asks the guest to log in, and a row that needs an
        // account starts LoginActivity.
        UserManager.clearUser();
        MineFragment fragment = new MineFragment();
        AppCompatActivity host = host(fragment);

        assertEquals("点击登录", fragment.tv_username.getText().toString());
        fragment.getView().findViewById(R.id.ll_history).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
