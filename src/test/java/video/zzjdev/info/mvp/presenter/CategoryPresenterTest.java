/*
 * Checks how CategoryPresenter loads the first page of a category into a shared AnimeListAdapter.
 * For the default category it posts a form-encoded type path and gets back a server-cached list
 * with an update time. A first page of 39 items gets a footer offering the rest, while 38 items
 * get none. The 嘀咪 category instead queries a PHP endpoint on listBaseUrl and parses the HTML it
 * returns.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;
import video.zzjdev.info.util.DateUtils;

public class CategoryPresenterTest extends PresenterTestBase {

    private final AnimeListAdapter adapter = new AnimeListAdapter(null);

    /** The server's cached list for the page, fresh. */
    private void cached(int count) {
        StringBuilder items = new StringBuilder();
        // Builds count items titled A0 to A(count-1), separated by commas. A count of 2, for
        // example, gives {"title":"A0"},{"title":"A1"}.
        for (int i = 0; i < count; i++) items.append(i == 0 ? "" : ",").append("{\"title\":\"A").append(i).append("\"}");
        String now = new SimpleDateFormat(DateUtils.DATE_FORMAT).format(new Date());
        reply("{\"data\":[" + items + "],\"updateTime\":\"" + now + "\"}");
    }

    private CategoryPresenter open(String type) {
        return open("樱花", type);
    }

    /**
     * The presenter is made before setup, and category and type are set after it. loadCategoryPage
     * is then left for each test to call.
     */
    private CategoryPresenter open(String category, String type) {
        ActivityController<FakeScreen> screen = screen(new Intent());
        CategoryPresenter presenter = new CategoryPresenter(screen.get(), adapter);
        screen.setup();
        presenter.setCategory(category);
        presenter.setType(type);
        return presenter;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFullFirstPageEndsWithTheMembersOnlyFooter() throws Exception {
        // 39 items is the size that earns the footer. The next test shows that 38 earns none.
        cached(39);
        CategoryPresenter presenter = open("后宫");

        presenter.loadCategoryPage();

        await(() -> adapter.getData().size() == 39);
        // The request body is form-encoded and carries the type path with the category name and
        // page 1.
        assertEquals("type=%2Fw%2F1%2Fclass%2F%E5%90%8E%E5%AE%AB%2Fpage%2F1.html", server.takeRequest().getBody().readUtf8());
        assertEquals(1, adapter.getFooterLayoutCount());
        TextView footer = (TextView) adapter.getFooterLayout().getChildAt(0);
        // The footer is a single TextView whose text names the type that was opened.
        assertEquals("点击查看剩余300+后宫动漫", footer.getText().toString());
    }

    @Test
    public void aShorterFirstPageHasNoFooter() throws Exception {
        cached(38);
        CategoryPresenter presenter = open("搞笑");

        presenter.loadCategoryPage();

        await(() -> adapter.getData().size() == 38);
        assertEquals(0, adapter.getFooterLayoutCount());
    }

    @Test
    public void diMiAsksItsOwnSiteAndListsWhatItHolds() throws Exception {
        String listBaseUrl = ApiConfig.listBaseUrl;
        // Points listBaseUrl at the mock server root. The finally block restores it even when an
        // assertion fails.
        ApiConfig.listBaseUrl = "http://127.0.0.1:" + server.getPort();
        route("/getsortdata_all_z.php", "<a class='li-hv' href='http://a.example/v/1.html'><img src='/1.jpg'>"
                + "<p class='name'>嘀咪动画</p><p class='bz'>第1集</p></a>");
        try {
            open("嘀咪", "搞笑").loadCategoryPage();

            await(() -> adapter.getData().size() == 1);
            assertEquals("嘀咪动画", adapter.getData().get(0).getTitle());
            // The query carries the type 搞笑 as class=71, along with fixed year, area and page
            // values.
            assertTrue(paths().contains("/getsortdata_all_z.php?action=acg&year=0&area=all&class=71&page=1"));
        } finally {
            ApiConfig.listBaseUrl = listBaseUrl;
        }
    }
}
