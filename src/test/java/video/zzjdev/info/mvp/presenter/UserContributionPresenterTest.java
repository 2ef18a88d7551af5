/*
 * Checks that the user-contribution presenter turns one server reply into adapter rows and screen
 * calls, and that those rows lay out as expected. The reply holds two modules, with two items and
 * one item, so the adapter should end with five rows: each module's title row followed by its
 * items. The screen should record loading shown, loading hidden, then banners, in that order. The
 * adapter is then bound to a real list 1080 pixels wide to check the header's right label and the
 * shape of a cover.
 */
package video.zzjdev.info.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.ui.adapter.UserContributionAdapter;

public class UserContributionPresenterTest extends PresenterTestBase {

    @Test
    public void listsEachModuleTitleBeforeItsItems() throws Exception {
        // The JSON the server returns to the presenter's request: an empty banner list and two
        // modules.
        reply("{\"banners\":[],\"modules\":[{\"name\":\"用户推荐\",\"link\":\"/m/1\",\"items\":[{\"title\":\"A\"},{\"title\":\"B\"}]},"
                + "{\"name\":\"新番\",\"link\":\"/m/2\",\"items\":[{\"title\":\"C\"}]}]}");
        UserContributionAdapter adapter = new UserContributionAdapter();
        ActivityController<FakeScreen> screen = screen(new Intent());
        UserContributionPresenter presenter = new UserContributionPresenter(screen.get(), adapter);

        screen.setup();

        assertEquals("/mobile/userContribution", server.takeRequest().getPath());
        // Two title rows plus three items give five rows in this order: title, A, B, title, C. So
        // index 4 is C and index 1 is A.
        await(() -> adapter.getData().size() == 5);
        assertEquals("新番", presenter.titles.get(1).getTitle());
        assertEquals("C", ((AnimeItem) adapter.getData().get(4)).getTitle());
        // A is the first card after the first title, and it is the one flagged as left.
        assertEquals(true, ((AnimeItem) adapter.getData().get(1)).isLeft());
        assertEquals("[showLoading, hideLoading, showBanners]", screen.get().order.toString());

        // the rows show: a module header, then cover cards of a 10:7 shape
        RecyclerView list = new RecyclerView(screen.get());
        list.setLayoutManager(new LinearLayoutManager(screen.get()));
        list.setAdapter(adapter);
        // A height spec of 0 is UNSPECIFIED, so the list sizes itself freely. The layout at 1080
        // by 1920 then creates view holders for positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("更多", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_right)).getText().toString());
        ViewGroup.LayoutParams cover = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_cover).getLayoutParams();
        assertTrue(cover.width > 0);
        // The height is 0.7 times the width, truncated by the int cast: a width of 500 gives 350.
        assertEquals((int) (cover.width * 0.7), cover.height);
    }
}
