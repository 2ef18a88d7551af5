/*
 * Drives a home tab, the play ranking, a cast page and the image gallery as a user would. It uses
 * host and layout from FragmentJobsTest to attach fragments and lay out their lists, and the
 * server and await from the base class. Where a page would reach outside sites, noOutsideHosts
 * first makes every name lookup fail, so those requests error out locally.
 */
package video.zzjdev.info.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.zzjdev.info.ui.fragment.FragmentJobsTest.host;
import static video.zzjdev.info.ui.fragment.FragmentJobsTest.layout;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privenix.core.http.interceptor.OkHttpClientProvider;
import com.privenix.core.http.remote.client.ApiClient;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import video.info.mvp.model.PlayDetailModel;
import video.zzjdev.info.R;
import video.zzjdev.info.StandInServerTest;
import video.zzjdev.info.http.UserHttp;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.RankingService;
import video.zzjdev.info.mvp.model.entity.HomeHeader;
import video.zzjdev.info.mvp.presenter.FakeScreen;
import video.zzjdev.info.ui.activity.ActorListActivity;
import video.zzjdev.info.ui.activity.AnimeMoreActivity;
import video.zzjdev.info.util.JsInterface;

/**
 * Browsing as a user does it, against the app server stand-in on a free port: a home tab, the
 * play ranking, a cast page's works and saving a gallery image.
 */
public class BrowsingJobsTest extends StandInServerTest {

    /** The sites a page loads can't be had here: their names don't resolve, and nothing leaves the machine. */
    private static void noOutsideHosts() {
        // This is set on the shared provider instance, so every client the provider builds
        // afterwards fails each name lookup with UnknownHostException.
        OkHttpClientProvider.getInstance().setDns(host -> {
            throw new UnknownHostException(host);
        });
    }

    @Test
    public void theSuperClearTabListsEachSectionAndItsMoreOpensThatSection() throws Exception {
        noOutsideHosts();
        HomeChildFragment tab = HomeChildFragment.newInstance("超清");
        AppCompatActivity host = host(tab);

        await(() -> !tab.animeAdapter.getData().isEmpty());
        List<HomeHeader> sections = new ArrayList<>();
        // The data mixes section headers and anime items, and only the HomeHeader rows count as
        // sections.
        for (MultiItemEntity row : tab.animeAdapter.getData()) {
            if (row instanceof HomeHeader) sections.add((HomeHeader) row);
        }
        // The tab is expected to have four sections, and the last one's more link points at its
        // vodshow page.
        assertEquals(4, sections.size());
        assertEquals("https://vod.example/vodshow/8.html", sections.get(3).getMoreLink());

        // Header views come before data rows, so the adapter position is the header count plus the
        // index in the data.
        int last = tab.animeAdapter.getHeaderLayoutCount() + tab.animeAdapter.getData().indexOf(sections.get(3));
        layout(tab.getView()).findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_right).performClick();
        // The Intent started by the click is used to build the more page, so its action bar title
        // can be checked against the section.
        AnimeMoreActivity more = Robolectric.buildActivity(AnimeMoreActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(sections.get(3).getTitle(), more.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void thePlayRankingShowsHowManyEpisodesEachUserWatched() throws Exception {
        // The ranking needs data first: a registered user, a feedback entry for one episode and a
        // sign-in. blockingFirst waits for each call's first result, so the steps run in order.
        UserHttp.register("阿花", "ranking@example.com", "secret", "").blockingFirst();
        new PlayDetailModel().submitFeedback("示例动画一", "", "https://vod.example/voddetail/1.html", "第1集",
                "https://vod.example/vodplay/1-1.html").blockingFirst();
        ApiClient.create(RankingService.class).signIn("WX_SIGN_IN").blockingFirst();

        ScoreRankingFragment ranking = ScoreRankingFragment.newInstance("PLAY");
        host(ranking);
        await(() -> ranking.adapter.getItemCount() > 0);

        View row = layout(ranking.getView()).findViewHolderForAdapterPosition(0).itemView;
        // The row shows about one episode watched, and its time view is hidden.
        assertEquals("观看了约1集动漫", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void aCastPageListsTheWorksOfThatPerson() throws Exception {
        ActorListActivity actor = Robolectric.buildActivity(ActorListActivity.class, new Intent()
                .putExtra("title", "示例声优").putExtra("link", "https://www.dilidili.example/cast/1/")).setup().get();

        RecyclerView list = actor.findViewById(R.id.recyclerView);
        // Two works are expected, and the error view stays hidden.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, actor.findViewById(R.id.rb_error).getVisibility());
    }

    @Test
    public void aGalleryImageIsSavedIntoTheImageFolder() throws Exception {
        // its list page arrives as the page's script hands it on
        noOutsideHosts();
        ImageHomeFragment gallery = new ImageHomeFragment();
        host(gallery);
        // The gallery page's script reaches the app through the JsInterface registered on its
        // WebView as didi_control, so the test calls it directly.
        JsInterface script = (JsInterface) shadowOf(gallery.webView).getJavascriptInterface("didi_control");
        // One link wrapping one image, so the list should get exactly one row.
        script.getHtml("<a href='./posts/5'><picture><img alt='Anime picture 40x30' src='/previews/a_cp.png.avif'></picture></a>");
        await(() -> gallery.adapter.getData().size() == 1);

        // The first data row sits after the header views. A click on it, followed by the script
        // handing over the image as a data URL, leads to the save.
        layout(gallery.getView()).findViewHolderForAdapterPosition(gallery.adapter.getHeaderLayoutCount()).itemView.performClick();
        script.getImageBase64("data:image/png;base64,iVBORw0KGgo=");

        File folder = new File(ApiConfig.imageSaveDir);
        // Waits until the image folder holds exactly one file.
        await(() -> folder.list() != null && folder.list().length == 1);
        File[] saved = folder.listFiles();
        // The file holds the bytes of the data URL's payload, and its name ends in .png, matching
        // the image/png type the URL names.
        assertEquals(8, saved[0].length());
        assertTrue(saved[0].getName().endsWith(".png"));
    }

    @Test
    public void refusingTheStorageAskClosesTheSavingDialog() throws Exception {
        noOutsideHosts();
        ImageHomeFragment gallery = new ImageHomeFragment();
        FakeScreen host = Robolectric.buildActivity(FakeScreen.class).setup().get();
        // commitNow attaches the fragment at once, and the idle runs whatever its start posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        gallery.previewLayout.findViewById(R.id.iv_download).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        // The storage request made when the saving dialog opened is read back, so it can be
        // answered.
        ShadowActivity.PermissionsRequest ask = shadowOf(host).getLastRequestedPermission();
        // There is one answer per requested permission, and all of them are denied.
        int[] refused = new int[ask.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        host.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, refused);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(saving.isShowing());
        // The saving dialog has closed, and a different dialog is now the latest one showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
