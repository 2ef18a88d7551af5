/*
 * Shows a three-column grid of anime items that loads more entries as the user scrolls and reloads
 * on pull-to-refresh. An AnimeMorePresenter, built over this view and the same adapter, does the
 * loading. The activity reports progress through the refresh spinner and opens the detail screen
 * for a tapped item. The screen title comes from the launching intent's "title" extra.
 */
package video.zzjdev.info.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.mvp.contract.ActivityContract;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.presenter.AnimeMorePresenter;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.account.ThemeSettings;

public class AnimeMoreActivity extends BaseActivity implements ActivityContract.ActivityView {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    AnimeMorePresenter presenter;
    /**
     * Created with no data and handed to the presenter, so the activity and the presenter work on
     * one adapter.
     */
    AnimeListAdapter adapter = new AnimeListAdapter(null);

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter must exist before presenter.refresh and the listeners below reach it.
        presenter = new AnimeMorePresenter(this, adapter);
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
        setSupportActionBar(mToolBar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(this::onBackClick);
        setTitle(getIntent().getStringExtra("title"));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        recyclerView.setAdapter(adapter);
        // The first load is requested directly; the pull-to-refresh listener registered afterwards
        // only handles later swipes.
        presenter.refresh();
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onBackClick(View v){
        finish();
    }

    private void onLoadMore(){
        presenter.loadMore();
    }

    private void onRefresh(){
        presenter.refresh();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position){
        // Reads from the activity's adapter field, not the adapter parameter; a null item at the
        // position ends the click without navigating.
        AnimeItem item = this.adapter.getItem(position);
        if (item == null)
            return;
        ActivityNavigator.openDetail(this, item.getTitle(), item.getLink());
    }

    @Override
    public void showLoading() {
        // The presenter's loading state is shown through the swipe-refresh spinner, both for the
        // first load and for later refreshes.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }
    /**
     * @return layout resource id
     */
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void initListeners() {

    }

}
