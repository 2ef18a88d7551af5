/*
 * A single activity that implements every view contract the presenter tests use, so any presenter
 * can be handed one. Each callback records its name and argument through on(). calls keeps the
 * latest argument for each name, and order keeps every call in sequence. Tests read both after
 * awaiting the calls they expect. The activity has no layout and empty init hooks, so the
 * recording is all it adds. Every getActivity variant and getContext return the activity itself.
 */
package video.zzjdev.info.mvp.presenter;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privenix.core.base.BaseActivity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import video.zzjdev.info.mvp.contract.ActivityContract;
import video.zzjdev.info.mvp.contract.DetailContract;
import video.zzjdev.info.mvp.contract.EpisodeListContract;
import video.zzjdev.info.mvp.contract.IndexContract;
import video.zzjdev.info.mvp.contract.ListContract;
import video.zzjdev.info.mvp.contract.PlayContract;
import video.zzjdev.info.mvp.contract.PlayDetailContract;
import video.zzjdev.info.mvp.contract.SourceContract;
import video.zzjdev.info.mvp.contract.SourceListContract;
import video.zzjdev.info.mvp.contract.TagContract;
import video.zzjdev.info.mvp.contract.VideoContract;
import video.zzjdev.info.mvp.model.entity.Banner;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.VideoDetail;

/** The tests' screen: every view contract, each call recorded with its argument. */
public class FakeScreen extends BaseActivity implements ActivityContract.ActivityView, TagContract.TagView,
        ListContract.ListView, SourceListContract.SourceListView, SourceContract.SourceView,
        DetailContract.DetailView, PlayContract.PlayView, PlayDetailContract.PlayDetailView,
        IndexContract.IndexView, VideoContract.VideoView, EpisodeListContract.EpisodeListView {

    /**
     * Insertion-ordered. A repeated name overwrites the argument but keeps its first position, so
     * this holds only the latest value of each callback.
     */
    final Map<String, Object> calls = new LinkedHashMap<>();
    /**
     * Every call in sequence, repeats included. A refresh, for example, gives [showLoading,
     * hideLoading].
     */
    final List<String> order = new ArrayList<>();

    /**
     * Callbacks without an argument store null, so tests check them with containsKey rather than
     * get.
     */
    private void on(String name, Object arg) {
        calls.put(name, arg);
        order.add(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so AppCompat parts built during setup find an
        // AppCompat theme.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
    }

    /**
     * The init hooks do nothing and the layout id is 0. The screen shows no views of its own.
     */
    @Override protected void initListeners() { }
    @Override protected void initData(Bundle savedInstanceState) { }
    @Override protected void initView(Bundle savedInstanceState) { }
    @Override protected int getLayoutId(Bundle savedInstanceState) { return 0; }

    @Override public AppCompatActivity getActivity() { return this; }
    @Override public Activity getActivity2() { return this; }
    @Override public Activity getActivity3() { return this; }
    @Override public Activity getActivity4() { return this; }
    @Override public Context getContext() { return this; }

    @Override public void showLoading() { on("showLoading", null); }
    @Override public void hideLoading() { on("hideLoading", null); }
    @Override public void showMessage(String message) { on("showMessage", message); }
    @Override public void handleIntent(Intent intent) { on("handleIntent", intent); }
    /**
     * Recorded instead of launched, so a presenter's navigation starts no other activity during a
     * test.
     */
    @Override public void startActivity(Intent intent) { on("startActivity", intent); }

    @Override public void showTypes(List<String> types) { on("showTypes", types); }
    @Override public void showSubTypes(List<String> subTypes) { on("showSubTypes", subTypes); }
    @Override public void showRegions(List<String> regions) { on("showRegions", regions); }
    @Override public void showTopTags(List<String> years) { on("showTopTags", years); }
    @Override public void showNewTags(List<String> months) { on("showNewTags", months); }

    @Override public void showPage(PagedResults<CollectionItem> page) { on("showPage", page); }
    @Override public void onOperationFinished() { on("onOperationFinished", null); }

    @Override public void showBanners(List<Banner> banners) { on("showBanners", banners); }

    @Override public void showNewSources(List<String> sources) { on("showNewSources", sources); }
    @Override public void showGenres(List<String> genres) { on("showGenres", genres); }
    @Override public void showOrders(List<String> orders) { on("showOrders", orders); }
    @Override public void showTopSources(List<String> sources) { on("showTopSources", sources); }

    @Override public void showPlayDetail(PlayDetail playDetail) { on("showPlayDetail", playDetail); }
    @Override public void hideTopBar() { on("hideTopBar", null); }

    /**
     * The count is boxed to Integer when it is stored in calls.
     */
    @Override public void setSourceCount(int count) { on("setSourceCount", count); }

    /**
     * Both showDetail overloads record under the same name, so tests tell them apart by casting
     * the argument to the type they expect.
     */
    @Override public void showDetail(VideoDetail videoDetail) { on("showDetail", videoDetail); }
    @Override public void showDetail(PlayDetail detail) { on("showDetail", detail); }
    @Override public void clearPlayer() { on("clearPlayer", null); }
    @Override public void setCollectEnabled(boolean enabled) { on("setCollectEnabled", enabled); }
    /**
     * The flag is boxed to Boolean, which is why the detail test compares it with false.
     */
    @Override public void setCollected(boolean collected) { on("setCollected", collected); }
    @Override public void showNativeAd(NativeUnifiedADData ad) { on("showNativeAd", ad); }
    @Override public void refreshAdView() { on("refreshAdView", null); }
    @Override public void reload() { on("reload", null); }
    @Override public void refreshAfterAd() { on("refreshAfterAd", null); }
    @Override public void refreshComments() { on("refreshComments", null); }
    @Override public void showReportDialog() { on("showReportDialog", null); }
    @Override public void showLoadFailDialog() { on("showLoadFailDialog", null); }
    @Override public void resumePlayback() { on("resumePlayback", null); }
    @Override public void showReportTip() { on("showReportTip", null); }
}
