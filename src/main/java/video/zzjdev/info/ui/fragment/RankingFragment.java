/*
 * Shows one ranking list in a pull-to-refresh RecyclerView, picking the list by the type string
 * stored in the fragment arguments. initData sets up the layout manager, adapter, refresh
 * listener, item clicks and scroll listener. Each lazyLoad or pull-to-refresh then fetches the
 * list through HomeListApi, re-emits it as MultiItemEntity items and hands it to the adapter. A
 * short result gets a clickable footer that opens the VIP page, and tapping a video opens its URL
 * in a web page. The refresh spinner is switched on before each request and off on success or
 * failure.
 */
package video.zzjdev.info.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privenix.core.base.LazyFragment;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import video.zzjdev.info.mvp.model.entity.CloudVideo;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.HomeListApi;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.ui.adapter.RankingAdapter;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.rx.RetryWithDelay;

public class RankingFragment extends LazyFragment{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Both views are filled in by RankingFragment_ViewBinding and set back to null on unbind,
     * which is why the async callbacks check refreshLayout for null.
     */
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created in initData with no data; every successful lazyLoad replaces its whole list.
     */
    RankingAdapter adapter;

    /**
     * Stores the type in the arguments, which Android restores when it recreates the fragment.
     * initData and lazyLoad read it back, so an instance built without this factory has no
     * arguments to read.
     */
    public static RankingFragment newInstance(String type){
        RankingFragment fragment = new RankingFragment();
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
        // Runs before the refresh listener is set, so the spinner already uses the theme colours
        // on the first load.
        setupColorScheme();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same type string that lazyLoad sends with the request.
        adapter = new RankingAdapter(null, getArguments().getString("type"));
        recyclerView.setAdapter(adapter);
        // A pull gesture reruns the full lazyLoad request; setting the spinner on again there
        // changes nothing visible.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        adapter.setOnItemClickListener(this::onItemClick);
        // scrollListener is a field initialiser, so it already exists when initData runs.
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void onRefresh(){
        lazyLoad();
    }

    /**
     * The parameter hides the field of the same name, so the item is read from whichever adapter
     * reported the click. Null items and any entity other than CloudVideo are ignored.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (null == adapter.getItem(position))
            return;
        if (adapter.getItem(position) instanceof CloudVideo) {
            CloudVideo item = (CloudVideo) adapter.getItem(position);
            ActivityNavigator.openWebPage(getActivity(), item.getTitle(), item.getUrl());
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void lazyLoad() {
        refreshLayout.setRefreshing(true);
        // The request carries the type from the arguments. wrapList turns the list into
        // MultiItemEntity items. timeout errors the stream with a TimeoutException if no item
        // arrives within 5 seconds, and RetryWithDelay then decides whether to resubscribe.
        ApiClient.create(HomeListApi.class)
                .getRankingList(getArguments().getString("type"))
                .flatMap(RankingFragment::wrapList)
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1))
                .compose(this.bindUntilDestroy())
                .subscribe(
                        new BaseObserver() {
                            @Override
                            public void onNext(Object o) {
                                // The unchecked cast holds because wrapList is the only step
                                // emitting here, and it always emits a List of MultiItemEntity.
                                handleData((List<MultiItemEntity>) o);
                            }

                            public void handleData(List<MultiItemEntity> list){
                                // A result that arrives after unbind has cleared the views is
                                // dropped, so the adapter is never touched without a view.
                                if (refreshLayout == null) return;
                                refreshLayout.setRefreshing(false);
                                adapter.setNewData(list);

                                // short list: add a footer that leads to the member-only full ranking
                                if (list.size() <= 30 && adapter.getFooterLayoutCount() == 0){
                                    TextView footer = new TextView(getContext());
                                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer
                                    // spans the row width and fits its text height.
                                    footer.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                                    footer.setText("继续查看剩余200+热番");
                                    footer.setTextColor(ColorUtil.getColor(R.color.text_hint));
                                    footer.setGravity(Gravity.CENTER);
                                    footer.setPadding(0, DisplayUtils.dp(10), 0, DisplayUtils.dp(10));
                                    footer.setOnClickListener(this::onFooterClick);
                                    adapter.addFooterView(footer);
                                } else {
                                    // Traces: 15 items and no footer adds one. 50 items with a
                                    // footer removes it. 15 items with a footer keeps it, since 15
                                    // is not above 20. The footer count check stops duplicate
                                    // footers from piling up across refreshes.
                                    if (list.size() > 20 && adapter.getFooterLayoutCount() > 0)
                                        adapter.removeAllFooterView();
                                }
                            }

                            // Shows a warning toast, then opens the VIP page using the clicked
                            // view's context.
                            private void onFooterClick(View view){
                                ToastUtils.showWarn("抱歉, 该功能暂为会员功能, 请激活后使用!");
                                ActivityNavigator.openVipPage(view.getContext());
                            }

                            @Override
                            public void onFailure(Throwable e, int code) {
                                super.onFailure(e, code);
                                // The spinner is stopped on every failure. The extra error toast
                                // below appears only when the code is 0.
                                if (refreshLayout != null) refreshLayout.setRefreshing(false);
                                if (code == 0){
                                    ToastUtils.showError("操作失败，请稍后重试!");
                                }
                            }
                        }
                );
    }

    /**
     * Copies each CloudVideo into a new list typed for the adapter. An empty input emits an empty
     * list. A null input throws in the loop, and flatMap passes that on as an error.
     */
    private static ObservableSource wrapList(List<CloudVideo> data) throws Throwable{
        List<MultiItemEntity> list = new ArrayList<>();
        for (CloudVideo x: data){
            list.add(x);
        }
        return Observable.just(list);
    }

    /**
     * Safe to call before binding or after unbind, because it returns early when the view is null.
     */
    public void setupColorScheme() {
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(
                ThemeSettings.getThemeColorRes()
        );
    }

    /**
     * Pauses Glide image loads while the list is moving and resumes them once scrolling stops.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Glide refuses to load for a destroyed activity, so nothing is done while the
            // activity is missing, finishing or destroyed.
            if (getActivity() == null || getActivity().isFinishing()){
                return;
            }
            // Activity.isDestroyed exists only from API 17, so older devices rely on the
            // isFinishing check alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if (getActivity().isDestroyed()){
                    return;
                }
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
                Glide.with(getActivity()).resumeRequests();
            else Glide.with(getActivity()).pauseRequests();
        }
    };
}
