/*
 * Loads one of three score-style rankings into a pull-to-refresh list, choosing the endpoint from
 * the type argument. initData wires the adapter and refresh listener. lazyLoad turns the spinner
 * on and calls loadData, and a pull gesture calls loadData directly. loadData builds the
 * RankingService request, adds a timeout and retry, and the observer either shows the results or a
 * toast, stopping the spinner in every case.
 */
package video.zzjdev.info.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.privenix.core.base.LazyFragment;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import video.zzjdev.info.mvp.model.entity.RankingList;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.RankingService;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.ui.adapter.ScoreRankingAdapter;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.rx.RetryWithDelay;

public class ScoreRankingFragment extends LazyFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    ScoreRankingAdapter adapter;

    /**
     * Like the other ranking fragment, the type lives in the arguments so loadData can read it
     * again after the fragment is recreated.
     */
    public static ScoreRankingFragment newInstance(String type){
        ScoreRankingFragment fragment = new ScoreRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_default;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; loadData fills it through setList.
        adapter = new ScoreRankingAdapter(null);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh(){
        // The pull gesture already shows the spinner, so only the request is needed here.
        loadData();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void lazyLoad() {
        refreshLayout.setRefreshing(true);
        loadData();
    }

    public void loadData() {
        String type = getArguments().getString("type");
        Observable observable;
        // Comparing on the literal handles a null type: "SIGN" picks the sign ranking, "SCORE" the
        // score ranking, and any other value, null included, picks the hot ranking.
        if ("SIGN".equals(type)) {
            observable = ApiClient.create(RankingService.class).getSignRanking();
        } else if ("SCORE".equals(type)) {
            observable = ApiClient.create(RankingService.class).getScoreRanking();
        } else {
            observable = ApiClient.create(RankingService.class).getHotRanking();
        }
        // Raw Observable: timeout errors the stream if no item arrives within 6 seconds, and
        // RetryWithDelay decides whether to resubscribe.
        observable.timeout(6, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 100, TimeUnit.MILLISECONDS))
                .compose(this.bindUntilDestroy())
                .subscribe(
                        new BaseObserver() {
                            @Override
                            public void onNext(Object o) {
                               handleData((RankingList) o);
                            }

                            public void handleData(RankingList rankingList){
                                // A result that arrives after unbind has nulled the views is
                                // dropped.
                                if (refreshLayout == null) return;
                                refreshLayout.setRefreshing(false);
                                // On empty results the old list stays on screen and a warning
                                // toast is shown.
                                if (StringUtils.isEmpty(rankingList.getResults())){
                                    ToastUtils.showWarn("别拉啦~ 啥都木有~");
                                } else {
                                    adapter.setList(rankingList.getResults());
                                }
                            }

                            @Override
                            public void onFailure(Throwable e, int code) {
                                super.onFailure(e, code);
                                // The spinner is always stopped; the generic error toast appears
                                // only for code 0.
                                if (refreshLayout != null) refreshLayout.setRefreshing(false);
                                if (code == 0){
                                    ToastUtils.showError("数据拉取失败，请稍后重试!");
                                }
                            }

                        }
                );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
