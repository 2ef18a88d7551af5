/*
 * Pages through the anime list at the link passed in the Intent and pushes each page into the
 * shared AnimeListAdapter. refresh resets to the first page and replaces the data, while loadMore
 * appends the next page. Both advance page only after a successful load, so page always holds the
 * next page to fetch. The adapter's load-more module is told when the list ends or when a page
 * fails.
 */
package video.zzjdev.info.mvp.presenter;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.ActivityContract;
import video.info.mvp.model.SiteListModel;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;
import video.zzjdev.info.util.ToastUtils;

/**
 * 动漫更多列表页面 Presenter
 *
 * 核心职责：
 * 1. 刷新加载初始数据
 * 2. 加载更多分页数据
 */
public class AnimeMorePresenter extends BasePresenter<ActivityContract.ActivityView> {

    SiteListModel model;  // 动漫站点列表数据模型
    /**
     * Advanced after each successful load: after refresh it is 2, so the first loadMore asks for
     * page 2.
     */
    int page = 1;  // 页码计数器
    AnimeListAdapter adapter;  // 动漫列表适配器
    private String animeLink;  // 动漫链接

    public AnimeMorePresenter(ActivityContract.ActivityView view, AnimeListAdapter adapter) {
        super(view);
        model = new SiteListModel();
        this.adapter = adapter;
        // Read once from the Intent; refresh and loadMore both page this link.
        animeLink = view.getActivity().getIntent().getStringExtra("link");
    }

    /**
     * 刷新数据 - 加载第一页
     */
    public void refresh() {
        page = 1;
        view.showLoading();

        model.loadAnimeList(animeLink, page)
                .compose(createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((PagedResults<AnimeItem>) o);
                    }

                    public void onSuccess(PagedResults<AnimeItem> result) {
                        if (view == null) return;
                        view.hideLoading();
                        adapter.setNewData(result.getResults());
                        // If the first page is already the last, loading more is marked as ended
                        // straight away.
                        if (!result.hasMore()) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // For a nicotvBetUrl link, the first error turns on the global mirror flag
                        // and retries refresh once. The flag stays on, so a second error goes to
                        // the normal handling below.
                        if (animeLink.startsWith(ApiConfig.nicotvBetUrl) && !ApiConfig.useNicotvMirror) {
                            ApiConfig.useNicotvMirror = true;
                            refresh();
                            return;
                        }
                        if (view != null) view.hideLoading();
                        super.onError(e);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        ToastUtils.showError("数据获取失败，请稍后重试！");
                    }
                });
    }

    /**
     * 加载更多 - 加载下一页
     */
    public void loadMore() {

        model.loadAnimeList(animeLink, page)
                .compose(createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((PagedResults<AnimeItem>) o);
                    }

                    public void onSuccess(PagedResults<AnimeItem> result) {
                        // Appends rather than replaces, and uses the adapter without checking the
                        // view.
                        adapter.addData(result.getResults());
                        if (result.hasMore()) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                        page++;
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        // Marks the load as failed; page was not advanced, so a retry asks for the
                        // same page again.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

}
