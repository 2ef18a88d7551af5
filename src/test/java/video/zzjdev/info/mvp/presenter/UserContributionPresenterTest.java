/*
 * Checks that the user contribution presenter flattens the server's modules into one list, with
 * each module's name row before its items, and keeps the names in its titles list.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.ui.adapter.UserContributionAdapter;

public class UserContributionPresenterTest extends PresenterTestBase {

    @Test
    public void listsEachModuleTitleBeforeItsItems() throws Exception {
        reply("{\"banners\":[],\"modules\":[{\"name\":\"用户推荐\",\"link\":\"/m/1\",\"items\":[{\"title\":\"A\"},{\"title\":\"B\"}]},"
                + "{\"name\":\"新番\",\"link\":\"/m/2\",\"items\":[{\"title\":\"C\"}]}]}");
        UserContributionAdapter adapter = new UserContributionAdapter();
        ActivityController<FakeScreen> screen = screen(new Intent());
        UserContributionPresenter presenter = new UserContributionPresenter(screen.get(), adapter);

        screen.setup();

        assertEquals("/mobile/userContribution", server.takeRequest().getPath());
        // Two modules with two items and one item give 2 + 3 = 5 rows: title, A, B, title, C.
        await(() -> adapter.getData().size() == 5);
        assertEquals("新番", presenter.titles.get(1).getTitle());
        assertEquals("C", ((AnimeItem) adapter.getData().get(4)).getTitle());
        assertEquals(true, ((AnimeItem) adapter.getData().get(1)).isLeft());
        // Banners are shown after loading hides, even with an empty banner list.
        assertEquals("[showLoading, hideLoading, showBanners]", screen.get().order.toString());
    }
}
