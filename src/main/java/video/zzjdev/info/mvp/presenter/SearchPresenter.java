/*
 * Runs a multi-source search for an index screen. search or setKeyword store the keyword and reset
 * the page, then loadSourceResults asks SearchSourceModel.searchByRule with the current
 * SearchRule; when the first returned item succeeds with links, loadLinks builds one page request
 * per link and subscribeAll subscribes to each, gathering non-empty pages into pagedResults and
 * resourceAdapter and showing one of them in searchAdapter. loadMore then fetches the next page of
 * the page searchAdapter is showing. keyword, page, searchRule, pagedResults and completedCount
 * are shared across these calls, and setRule has to run before a search because searchRule is
 * dereferenced. addKeyword and removeKeyword send keyword edits to SearchService, and a successful
 * removal triggers refresh.
 */
package video.zzjdev.info.mvp.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.privenix.core.http.remote.client.ApiClient;
import text.convert.core.TextConverter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.SearchService;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.IndexContract;
import video.info.mvp.model.SearchSourceModel;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.ui.adapter.SearchAdapter;
import video.zzjdev.info.ui.adapter.SearchResourceAdapter;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.SearchHistory;

public class SearchPresenter extends BasePresenter<IndexContract.IndexView> {

    /**
     * Shows the items of one selected source page and owns the load-more state.
     */
    SearchAdapter searchAdapter;
    /**
     * Lists each source page that returned items, one PagedResults entry per source.
     */
    SearchResourceAdapter resourceAdapter;

    /**
     * Last keyword searched; search ignores a repeat of it, and a delayed batch in loadLinks is
     * dropped when it no longer matches.
     */
    private String keyword;
    // 页数
    private int page = 0;
    /**
     * Set by setRule; its type keys the last-search time kept in SearchHistory.
     */
    private SearchRule searchRule;

    /**
     * Non-empty pages from the current batch in arrival order; element 0 becomes searchAdapter's
     * content on a reset search.
     */
    List<PagedResults> pagedResults = new ArrayList<>();

    SearchSourceModel searchSourceModel = new SearchSourceModel();
    /**
     * Fetched on the first convertKeyword call and reused afterwards.
     */
    private TextConverter textConverter;
    /**
     * Counts finished link requests, both successes and errors, so loading is hidden once every
     * request in the batch is done.
     */
    int completedCount = 0;

    public SearchPresenter(IndexContract.IndexView indexView, SearchAdapter searchAdapter,
                           SearchResourceAdapter resourceAdapter) {
        super(indexView);
        this.searchAdapter = searchAdapter;
        this.resourceAdapter = resourceAdapter;
    }

    /**
     * 转换关键词后开始搜索，关键词未变化时忽略
     *
     * @param s
     */
    public void search(String s) {
        if (StringUtils.isEmpty(s)) {
            return;
        }
        // Only a non-empty stored keyword can block a search, so the very first search always
        // runs.
        if (StringUtils.isNotEmpty(keyword) && keyword.equals(s)) {
            return;
        }
        // This one input is replaced by a shorter fixed keyword before searching.
        if ("石纪元".equals(s)) {
            s = "石";
        }
        view.showLoading();
        // The page is reset so loadSourceResults starts from the first page for the new keyword.
        keyword = convertKeyword(s);
        page = 0;
        loadSourceResults();
    }

    /**
     * 直接使用给定关键词开始搜索（不做转换）
     *
     * @param s
     */
    public void setKeyword(String s) {
        if (StringUtils.isEmpty(s)) {
            return;
        }
        if ("石纪元".equals(s)) {
            s = "石";
        }
        // Same flow as search, but with no conversion and no repeat check, so the same keyword can
        // be searched again.
        view.showLoading();
        keyword = s;
        page = 0;
        loadSourceResults();
    }


    /**
     * Returns the converted text, or the input unchanged when getting the converter or converting
     * throws.
     */
    public String convertKeyword(String s) {
        try {
            if (null == textConverter) {
                textConverter = TextConverter.getInstance();
            }
            return textConverter.convert(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public void loadMore() {
        // With no page selected in searchAdapter, falls back to a full source search at the
        // current page.
        if (null == searchAdapter.getCurrentResults()) {
            loadSourceResults();
            return;
        }
        String url = searchAdapter.getCurrentResults().getRequestLink();
        // Links starting with ApiConfig.flixflopUrl are sent unchanged; for the others the page
        // number inside the URL text is bumped.
        if (!url.startsWith(ApiConfig.flixflopUrl)) {
            // 在反转后的链接上替换页码，即替换最后出现的页码
            url = TextUtils.getReverse(url, 0, url.length()).toString();
            url = url.replaceFirst(new StringBuilder(String.valueOf(searchAdapter.getCurrentResults().getPage() + 1)).reverse().toString(),
                    new StringBuilder(String.valueOf(searchAdapter.getCurrentResults().getPage() + 2)).reverse().toString());
            url = TextUtils.getReverse(url, 0, url.length()).toString();
        }

        // The model gets the rewritten URL together with getPage() + 1, and any items are appended
        // to the current list.
        searchSourceModel.searchPage(url, keyword,
                searchAdapter.getCurrentResults().getPage() + 1)
                .compose(createTransformer())
                .subscribe(new BaseObserver<PagedResults<SearchItem>>() {
                    @Override
                    public void onNext(PagedResults<SearchItem> results) {
                        if (null == view) {
                            return;
                        }
                        if (StringUtils.isNotEmpty(results.getResults())) {
                            searchAdapter.appendResults(results);
                        }
                        // hasMore decides whether the load-more module allows another page or
                        // marks the end.
                        if (results.hasMore()) {
                            searchAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            searchAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        super.onError(e);
                        // Marks the load as failed in the adapter's load-more module.
                        searchAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    private void loadLinks(List<String> links) {
        // Requests are only built here; none is subscribed until subscribeAll runs.
        List<Observable<PagedResults<SearchItem>>> observables = new ArrayList<>();
        for (String link : links) {
            observables.add(searchSourceModel.searchPage(link, keyword, page));
        }
        view.setSourceCount(observables.size());
        completedCount = 0;
        // 是否清空之前的结果
        boolean reset = observables.size() > 1;
        // 两次搜索至少间隔6秒
        long suspend = 6000L;
        // Milliseconds since the last search of this rule type; a search 2000 ms ago gives a wait
        // of 6000 - 2000 = 4000 ms before subscribing.
        long lastSearch = System.currentTimeMillis() - SearchHistory.getSearchTime(searchRule.getType());
        if (lastSearch > suspend) {
            subscribeAll(observables, reset);
        } else {
            lastSearch = suspend - lastSearch;
            ToastUtils.showWarn("每次搜索需间隔6秒, 请稍等片刻！");
            // The keyword is captured so that, if another search replaced keyword during the wait,
            // this batch is dropped.
            final String searchKeyword = keyword;
            Observable.timer(lastSearch, TimeUnit.MILLISECONDS)
                    .compose(createTransformer())
                    .subscribe(new BaseObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            if (!TextUtils.equals(searchKeyword, keyword)) {
                                return;
                            }
                            subscribeAll(observables, reset);
                        }
                    });
        }
    }

    private void subscribeAll(List<Observable<PagedResults<SearchItem>>> observables, boolean reset) {
        // A reset clears the collected pages and both adapters before any new response arrives.
        if (reset) {
            pagedResults.clear();
            resourceAdapter.setNewData(null);
            searchAdapter.setNewData(null);
        }
        // Recorded before the requests go out; loadLinks measures the 6-second gap from this time.
        SearchHistory.recordSearchTime(searchRule.getType());
        for (Observable<PagedResults<SearchItem>> observable : observables) {
            // Stops subscribing further sources once the view is detached.
            if (null == view) {
                return;
            }
            observable.compose(createTransformer())
                    .subscribe(new BaseObserver<PagedResults<SearchItem>>() {
                        @Override
                        public void onNext(PagedResults<SearchItem> results) {
                            if (null == view) {
                                return;
                            }
                            if (StringUtils.isNotEmpty(results.getResults())) {
                                pagedResults.add(results);
                                resourceAdapter.addData(results);
                            }
                            // Every successful response counts, even one with no items.
                            completedCount++;
                            if (reset) {
                                // The first non-empty page to arrive becomes searchAdapter's page,
                                // only while searchAdapter is still empty, so later sources only
                                // add to resourceAdapter.
                                if (StringUtils.isEmpty(searchAdapter.getData()) &&
                                        StringUtils.isNotEmpty(pagedResults)) {
                                    resourceAdapter.setCurrentResults(pagedResults.get(0));
                                    searchAdapter.setPagedResults(pagedResults.get(0));
                                    if (pagedResults.get(0).hasMore()) {
                                        searchAdapter.getLoadMoreModule().loadMoreComplete();
                                    } else {
                                        searchAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                            } else if (page == 0) {
                                searchAdapter.setNewData(results.getResults());
                                if (!results.hasMore()) {
                                    searchAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                            } else {
                                if (StringUtils.isNotEmpty(results.getResults())) {
                                    searchAdapter.addData(results.getResults());
                                }
                                if (results.hasMore()) {
                                    searchAdapter.getLoadMoreModule().loadMoreComplete();
                                } else {
                                    searchAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                            }
                            // page is incremented once per successful response, whichever branch
                            // ran.
                            page++;
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Network-type failures are only logged; other errors are logged and,
                            // when their message is non-empty and lacks "onnect", also shown as a
                            // toast.
                            if (e instanceof HttpException
                                    || e instanceof UnknownHostException
                                    || e instanceof SSLHandshakeException
                                    || e instanceof SocketTimeoutException
                                    || e instanceof TimeoutException
                            ) {
                                e.printStackTrace();
                            } else {
                                e.printStackTrace();
                                if (StringUtils.isNotEmpty(e.getMessage()) &&
                                        !e.getMessage().contains("onnect")) {
                                    ToastUtils.showError(e.getMessage());
                                }
                            }

                            if (null == view) {
                                return;
                            }
                            // Errors count toward completion too, so loading is hidden even when
                            // every source fails.
                            completedCount++;
                            if (completedCount >= observables.size()) {
                                view.hideLoading();
                                if (StringUtils.isEmpty(searchAdapter.getData())) {
                                    ToastUtils.showError("什么都没有, 减少几个字再搜索看看吧!");
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            // onNext increments completedCount without hiding loading, so the
                            // completion check repeats here; the last source to complete hides
                            // loading and shows the empty-result toast if searchAdapter has no
                            // data.
                            super.onComplete();
                            if (null == view) {
                                return;
                            }
                            if (completedCount >= observables.size()) {
                                view.hideLoading();
                                if (StringUtils.isEmpty(searchAdapter.getData())) {
                                    ToastUtils.showError("什么都没有, 减少几个字再搜索看看吧!");
                                }
                            }
                        }
                    });
        }
    }

    public void loadSourceResults() {
        if (null == view) {
            return;
        }
        // searchByRule is subscribed on the io scheduler and its results are observed on the main
        // thread.
        searchSourceModel.searchByRule(searchRule, keyword, page)
                .subscribeOn(Schedulers.io())
                .compose(createTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PagedResults<SearchItem>>() {
                    @Override
                    public void onNext(PagedResults<SearchItem> results) {
                        if (null == view) {
                            return;
                        }
                        if (StringUtils.isNotEmpty(results.getResults())) {
                            // Only the first item is inspected; a SUCCESS status means it carries
                            // the source links to search.
                            SearchItem searchItem = results.getResults().get(0);
                            if ("SUCCESS".equals(searchItem.getStatus())) {
                                // A SUCCESS item without links means there are no sources: a MINE
                                // rule shows the add-search empty view, any other type a source
                                // error toast.
                                if (StringUtils.isEmpty(searchItem.getLinks())) {
                                    view.hideLoading();
                                    if ("MINE".equals(searchRule.getType())) {
                                        view.setSourceCount(1);
                                        searchAdapter.setEmptyView(R.layout.view_add_search);
                                    } else {
                                        ToastUtils.showError("搜索源错误!");
                                    }
                                    return;
                                }
                                loadLinks(searchItem.getLinks());
                            } else {
                                // Any other status means the results are themselves the list,
                                // shown as one final page.
                                view.hideLoading();
                                view.setSourceCount(1);
                                searchAdapter.setNewData(results.getResults());
                                searchAdapter.getLoadMoreModule().loadMoreEnd();
                            }
                        } else {
                            // An empty result only hides loading.
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                    }
                });

    }


    public void addKeyword(String name) {
        if (null == view) {
            return;
        }
        view.showLoading();
        ApiClient.create(SearchService.class)
                .addKeyword(name)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult o) {
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        ToastUtils.showSuccess("添加成功!");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);

                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        // Only code 0 gets this toast here; other codes are left to
                        // super.onFailure.
                        if (code == 0) {
                            ToastUtils.showError("添加失败, 请稍后重试!");
                        }
                    }
                });
    }

    public void removeKeyword(String name) {
        if (null == view) {
            return;
        }
        view.showLoading();
        ApiClient.create(SearchService.class)
                .removeKeyword(name)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult o) {
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        ToastUtils.showSuccess("已移除!");
                        // Reloads the current keyword from the first page after a removal.
                        refresh();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        if (code == 0) {
                            ToastUtils.showError("移除失败, 请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Bound to ON_PAUSE so loading is hidden when the screen leaves the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        view.hideLoading();
    }

    /**
     * Keeps the keyword and rule and only restarts from the first page.
     */
    public void refresh() {
        page = 0;
        loadSourceResults();
    }

    /**
     * Has to be called before any search, since loadSourceResults, loadLinks and subscribeAll read
     * searchRule.
     */
    public void setRule(SearchRule searchRule) {
        this.searchRule = searchRule;
    }
}
