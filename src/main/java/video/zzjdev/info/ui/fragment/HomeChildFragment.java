/*
 * Shows one source's home content as a grid that a HomeChildPresenter fills. The constructor
 * creates the adapter and the presenter, so the presenter holds the adapter before any view
 * exists. lazyLoad and swipe refresh pass the "type" argument to presenter.loadPage. The presenter
 * can drive the spinner through showLoading and hideLoading. Taps on anime items open a web page,
 * playback or details. Taps on a header's right-hand text open the collection, the history, a
 * "more" list, or post an event.
 */
package video.zzjdev.info.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privenix.core.base.LazyFragment;
import com.privenix.core.eventbus.EventBus;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.contract.SourceListContract;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.Banner;
import video.zzjdev.info.mvp.model.entity.HomeHeader;
import video.zzjdev.info.mvp.presenter.HomeChildPresenter;
import video.zzjdev.info.ui.activity.AnimeMoreActivity;
import video.zzjdev.info.ui.activity.CollectionActivity;
import video.zzjdev.info.ui.activity.HistoryActivity;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.adapter.HomeAnimeAdapter;
import video.zzjdev.info.ui.view.NpaGridLayoutManager;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.anime.info.mvp.model.webs.Mangabz;

public class HomeChildFragment extends LazyFragment implements SourceListContract.SourceListView {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    HomeAnimeAdapter animeAdapter;

    /**
     * Drives loading for this view and fills animeAdapter.
     */
    HomeChildPresenter presenter;

    /**
     * Creating both here gives the presenter the same adapter instance that initData later
     * attaches to the grid.
     */
    public HomeChildFragment() {
        animeAdapter = new HomeAnimeAdapter(null);
        presenter = new HomeChildPresenter(this, animeAdapter);
    }

    /**
     * Gives the presenter the host activity through the SourceListView interface.
     */
    @Override
    public Activity getActivity3() {
        return super.getActivity();
    }

    /**
     * Stores sourceKey under "type", which lazyLoad passes to presenter.loadPage.
     */
    public static HomeChildFragment newInstance(String sourceKey) {
        HomeChildFragment fragment = new HomeChildFragment();
        Bundle args = new Bundle();
        args.putString("type", sourceKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_child;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initData(Bundle state) {
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
        // Uses 7 columns in landscape and 3 otherwise, decided once when initData runs.
        final NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getContext(), ScreenUtils.isLandscape() ? 7 : 3);
        recyclerView.setLayoutManager(layoutManager);
        animeAdapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) ->
                getSpanSize(layoutManager, gridLayoutManager, viewType, position));
        recyclerView.setAdapter(animeAdapter);

        animeAdapter.setOnItemClickListener(this::onItemClick);
        animeAdapter.setOnItemChildClickListener(this::onItemChildClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Item types 0, 1 and 2 take one cell; every other type spans the whole row. For example, a
     * type-3 header in portrait returns getSpanCount() = 3. A position with no item returns 1.
     */
    private int getSpanSize(NpaGridLayoutManager layoutManager, GridLayoutManager gridLayoutManager, int viewType, int position) {
        if (animeAdapter.getItem(position) == null) {
            return 1;
        }
        return (animeAdapter.getItem(position).getItemType() != 0 &&
                animeAdapter.getItem(position).getItemType() != 2 &&
                animeAdapter.getItem(position).getItemType() != 1) ?
                layoutManager.getSpanCount() : 1;
    }

    /**
     * Only AnimeItem rows react. A Mangabz address opens in AgentWebActivity. Otherwise the tag
     * "his" resumes playback at the watch position. The tag "coll" with a non-empty update opens
     * details with the update and latest play URL. Anything else opens plain details.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity item = animeAdapter.getItem(position);
        if (item instanceof AnimeItem) {
            AnimeItem anime = (AnimeItem) item;
            if (Mangabz.isTureAddress(anime.getLink())) {
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", anime.getLink());
                intent.putExtra("title", anime.getTitle());
                startActivity(intent);
            } else if ("his".equals(anime.getTags())) {
                ActivityNavigator.playEpisode(getActivity(), anime.getTitle(), anime.getImg(), anime.getLink(), anime.getWatch(), false, null);
            } else if ("coll".equals(anime.getTags()) && StringUtils.isNotEmpty(anime.getUpdate())) {
                ActivityNavigator.openDetail(getActivity(), anime.getTitle(), anime.getLink(), anime.getUpdate(), anime.getLatestPlayUrl());
            } else {
                ActivityNavigator.openDetail(getActivity(), anime.getTitle(), anime.getLink());
            }
        }
    }

    /**
     * Only the tv_right child is handled, and its row is cast to HomeHeader. Type 0 does nothing,
     * type 1 posts "TO_USER_CONTRIBUTION" with an empty payload, type 4 routes on moreLink, and
     * other types are ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_right) {
            HomeHeader item = (HomeHeader) adapter.getItem(position);
            if (item == null) return;
            if (item.getType() == 0) {
            } else if (item.getType() == 1)
                EventBus.getDefault().post("", "TO_USER_CONTRIBUTION");
            else if (item.getType() == 4) {
                if ("collection".equals(item.getMoreLink())) {
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                } else if ("history".equals(item.getMoreLink())) {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    intent.putExtra("type", HistoryActivity.HISTORY_TYPE);
                    startActivity(intent);
                } else {
                    // Any moreLink other than "collection" or "history" is passed on as the link
                    // of a "more" list.
                    Intent intent = new Intent(getActivity(), AnimeMoreActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("link", item.getMoreLink());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Goes through lazyLoad, so a swipe reloads the same source via the presenter.
     */
    private void onRefresh() {
        lazyLoad();
    }

    @Override
    public void showLoading() {
        // The view may already be unbound when the presenter calls back, so return early.
        if (refreshLayout == null) return;
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (refreshLayout == null) return;
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void lazyLoad() {
        // Not null-guarded, so it must run while the views are bound.
        refreshLayout.setRefreshing(true);
        presenter.loadPage(getArguments().getString("type"));
    }

    @Override
    public void showBanners(List<Banner> banners) {

    }

    @Override
    public void showMessage(String value) {

    }

    /**
     * Reapplies the current theme color after a theme change; it does nothing if the views are
     * unbound.
     */
    public void updateColorScheme() {
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
    }
}
