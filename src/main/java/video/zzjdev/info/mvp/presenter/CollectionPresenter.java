/*
 * Shows, deletes and clears either watch history or collections, depending on a "type" intent
 * extra that is read once at construction. Results go into one of two adapters, chosen by a layout
 * flag that starts from FeatureFlags and is saved back by setListMode. Each operation picks an
 * Observable from ListDataModel, applies createTransformer and subscribes a BaseObserver. On
 * success it updates the view and whichever adapter is active when the callback runs. Failures end
 * the view's pending state and show a toast only when the code is 0.
 */
package video.zzjdev.info.mvp.presenter;

import io.reactivex.rxjava3.core.Observable;

import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.ListContract;
import video.info.mvp.model.ListDataModel;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.ui.activity.HistoryActivity;
import video.zzjdev.info.ui.adapter.CollectionGridAdapter;
import video.zzjdev.info.ui.adapter.HistoryAdapter;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.FeatureFlags;

public class CollectionPresenter extends BasePresenter<ListContract.ListView> {
    /**
     * Chooses which adapter receives loaded data and which one deleteItem and clearAll act on; the
     * other adapter is left untouched.
     */
    boolean useHistoryAdapter = true;

    ListDataModel model = new ListDataModel();

    HistoryAdapter historyAdapter;

    CollectionGridAdapter gridAdapter;

    String type;

    public CollectionPresenter(ListContract.ListView view, HistoryAdapter historyAdapter, CollectionGridAdapter gridAdapter) {
        super(view);
        this.historyAdapter = historyAdapter;
        this.gridAdapter = gridAdapter;
        // Read once at construction. Any value other than HISTORY_TYPE is handled as collections.
        type = view.getActivity().getIntent().getStringExtra("type");
        // Overrides the field's default of true with the stored layout choice.
        useHistoryAdapter = FeatureFlags.isListLayout();
    }

    public boolean isListMode() {
        return useHistoryAdapter;
    }

    /**
     * Switching mode saves the flag but moves no data between adapters, so the newly active
     * adapter stays as it was until loadData runs again.
     */
    public void setListMode(boolean useHistoryAdapter) {
        this.useHistoryAdapter = useHistoryAdapter;
        FeatureFlags.setListLayout(useHistoryAdapter);
    }

    public void loadData(String query) {
        view.showLoading();
        Observable<PagedResults<CollectionItem>> observable;
        // History ignores the query and passes null, while collections are filtered by it.
        if (HistoryActivity.HISTORY_TYPE.equals(type))
            observable = model.queryHistory(null);
        else
            observable = model.queryCollections(query);
        observable.compose(createTransformer()).subscribe(new BaseObserver<PagedResults<CollectionItem>>() {
            @Override
            public void onNext(PagedResults<CollectionItem> data) {
                handleResults(data);
            }

            public void handleResults(PagedResults<CollectionItem> page) {
                // Once the view is detached, the results are discarded.
                if (view == null) return;
                view.hideLoading();
                view.showPage(page);
                if (useHistoryAdapter)
                    historyAdapter.setNewData(page.getResults());
                else
                    gridAdapter.setNewData(page.getResults());
            }

            @Override
            public void onFailure(Throwable e, int code) {
                super.onFailure(e, code);
                if (view == null) return;
                view.hideLoading();
                // Here only code 0 produces this generic error toast.
                if (code == 0)
                    ToastUtils.showError("数据获取失败，请稍后重试！");
            }
        });
    }

    /**
     * The position refers to the currently active adapter; if no item is found there, no request
     * is made.
     */
    public void deleteItem(int position) {
        CollectionItem item;
        if (useHistoryAdapter)
            item = historyAdapter.getItem(position);
        else
            item = gridAdapter.getItem(position);
        if (item == null) return;
        Observable<ApiResult> observable;
        // History entries are removed by their latest play URL and collection entries by their own
        // URL.
        if (HistoryActivity.HISTORY_TYPE.equals(type))
            observable = model.loadCategory(item.getLatestPlayUrl());
        else
            observable = model.loadRecommend(item.getUrl());
        observable.compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult data) {
                        handleRemoved(data);
                    }

                    // The row is removed only after the request succeeds, using the position
                    // captured when deleteItem was called; onOperationFinished runs on both
                    // success and failure.
                    public void handleRemoved(ApiResult result) {
                        view.onOperationFinished();
                        if (useHistoryAdapter)
                            historyAdapter.remove(position);
                        else
                            gridAdapter.remove(position);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        view.onOperationFinished();
                        if (code == 0)
                            ToastUtils.showError("操作失败，请稍后重试！");
                    }
                });
    }

    public void clearAll() {
        Observable<ApiResult> observable;
        if (HistoryActivity.HISTORY_TYPE.equals(type))
            observable = model.clearHistory();
        else
            observable = model.clearCollections();
        observable.compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult data) {
                        handleCleared(data);
                    }

                    // After a successful clear, passing null to setNewData empties the active
                    // adapter.
                    public void handleCleared(ApiResult result) {
                        view.onOperationFinished();
                        if (useHistoryAdapter)
                            historyAdapter.setNewData(null);
                        else
                            gridAdapter.setNewData(null);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        view.onOperationFinished();
                        if (code == 0)
                            ToastUtils.showError("操作失败，请稍后重试！");
                    }
                });
    }
}
