/*
 * Shows a pull-to-refresh list of recommended items loaded from the remote home-list API. initData
 * sets up the toolbar and the list, then starts the first load. A swipe gesture repeats the same
 * load. Each load turns the refresh spinner on. The success path or the error path turns it off,
 * and only the success path replaces the adapter's items.
 */
package video.zzjdev.info.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.List;

import com.privenix.core.http.remote.client.ApiClient;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.HomeListApi;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.RecommendItem;
import video.zzjdev.info.ui.adapter.RecommendPlateAdapter;
import video.zzjdev.info.util.account.ThemeSettings;

/**
 * 推荐列表
 */
public class RecommendActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    RecommendPlateAdapter adapter;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(this::onBackClick);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        // The adapter starts with no data; the first loadData() fills it.
        adapter = new RecommendPlateAdapter(null);
        mRecyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> onRefresh());
        loadData();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRefresh() {
        loadData();
    }

    private void loadData() {
        // The spinner is turned on here for both the first load and swipe refreshes, and each
        // result path below must turn it off.
        refreshLayout.setRefreshing(true);
        ApiClient.create(HomeListApi.class)
                .getRecommendList()
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onListLoaded((List) o);
                    }

                    public void onListLoaded(List<RecommendItem> list) {
                        // Once unbind() has run, refreshLayout is null, so a result that comes
                        // late is dropped rather than touching cleared views.
                        if(null == refreshLayout) return;
                        refreshLayout.setRefreshing(false);
                        // Each load replaces the whole list rather than appending to it.
                        adapter.setNewData(list);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first; the spinner is then stopped here
                        // under the same null guard as the success path.
                        super.onError(e);
                        if(null == refreshLayout) return;
                        refreshLayout.setRefreshing(false);
                    }
                });

    }
}
