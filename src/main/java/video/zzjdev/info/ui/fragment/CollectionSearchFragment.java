/*
 * Finds the user's saved collection entries that match a keyword and lets each be opened, moved to
 * another watch status or removed. The keyword goes in through the arguments set by newInstance.
 * lazyLoad, which pull-to-refresh also runs, reads it back and calls searchCollections, whose
 * result replaces the adapter data. Tapping an entry's more icon or long-pressing one of its child
 * views opens a menu, and the choice goes to updateType or deleteCollect. Each of these sends one
 * AccountService request and turns the refresh spinner on and off around it. initData must run
 * before any of this, since it attaches the adapter and the listeners.
 */
package video.zzjdev.info.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privenix.core.base.LazyFragment;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.MaterialDialog;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.ui.adapter.CollectionAdapter;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.ThemeSettings;

/**
 * 搜索我的收藏
 * (collection search fragment)
 */
public class CollectionSearchFragment extends LazyFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    MaterialDialog dialog;
    boolean darkMode = true;

    private String keyword;


    /**
     * Starts with no data; searchCollections fills it, and the click, menu, delete and type
     * handlers all read entries from it by adapter position.
     */
    CollectionAdapter collectionAdapter = new CollectionAdapter(null);
    /**
     * Position of the entry whose menu is open; it is stored because the dialog callback receives
     * the index of the chosen menu row, not the list position.
     */
    private int selectedPosition = 0;
    /**
     * Holds the menu labels for the entry last passed to showMenu; it keeps its previous value
     * when that entry's type is not 0, 1 or 2.
     */
    private String[] menuItems = new String[0];

    public CollectionSearchFragment() {
    }

    /**
     * The keyword goes under the "keyword" argument key, and lazyLoad reads it back under that
     * same key, so both strings must match.
     */
    public static CollectionSearchFragment newInstance(String keyword) {
        CollectionSearchFragment fragment = new CollectionSearchFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_default;
    }

    @Override
    protected void initView(View inflaterView) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        darkMode = FeatureFlags.isDarkTheme();

        setRefreshColors();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(collectionAdapter);

        // Pull-to-refresh reruns the same keyword search through lazyLoad.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        collectionAdapter.setOnItemChildClickListener(this::onItemChildClick);

        collectionAdapter.setOnItemChildLongClickListener(this::onItemChildLongClick);
    }

    @Override
    protected void initListeners() {
    }

    private void onRefresh() {
        lazyLoad();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_more:
                showMenu(position);
                break;
            // When the entry has a last-played title, that title (prefixed "last played:") and its
            // URL are passed to the detail page as well.
            case R.id.content:
                final CollectionItem item = collectionAdapter.getItem(position);
                if (item == null) return;

                if (StringUtils.isNotEmpty(item.getLatestPlayTitle())) {
                    ActivityNavigator.openDetail(getActivity(), item.getTitle(), item.getUrl()
                            , "上次播放: " + item.getLatestPlayTitle(), item.getLatestPlayUrl());
                } else {
                    ActivityNavigator.openDetail(getActivity(), item.getTitle(), item.getUrl());
                }

                break;
        }
    }

    private boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        showMenu(position);
        // Returning true marks the long press as handled.
        return true;
    }

    @Override
    public void lazyLoad() {
        refreshLayout.setRefreshing(true);
        // The keyword is read again on every load, so a refresh always searches the keyword the
        // fragment was created with.
        keyword = getArguments().getString("keyword");
        searchCollections(keyword);
    }

    public void setRefreshColors() {
        // Returns quietly when the layout isn't bound yet, because refreshLayout is null then.
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
    }

    public void searchCollections(String keyword) {
        refreshLayout.setRefreshing(true);
        ApiClient.create(AccountService.class)
                .searchCollects(keyword)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((List<CollectionItem>) o);
                    }

                    public void handleResult(List<CollectionItem> data) {
                        // refreshLayout becomes null when the view binding is unbound, so a reply
                        // that arrives after that is dropped.
                        if (refreshLayout == null) return;
                        // An empty result still reaches setNewData below, which clears the earlier
                        // results after the "nothing found" toast.
                        if (StringUtils.isEmpty(data)) ToastUtils.showInfo("没有搜索到~");
                        refreshLayout.setRefreshing(false);
                        collectionAdapter.setNewData(data);
                    }

                    @Override
                    public void onFailure(Throwable e, int errCode) {
                        // super.onFailure runs before the null check, so its handling happens even
                        // when the view is already gone.
                        super.onFailure(e, errCode);
                        if (refreshLayout == null) return;
                        refreshLayout.setRefreshing(false);
                        // Only errCode 0 shows this generic toast here; other codes get only what
                        // super.onFailure does.
                        if (errCode == 0) {
                            ToastUtils.showError("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    public void deleteCollect(int position) {
        CollectionItem item = collectionAdapter.getItem(position);
        if (item == null) return;
        refreshLayout.setRefreshing(true);
        ApiClient.create(AccountService.class)
                .removeCollect(item.getUrl())
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((ApiResult) o);
                    }

                    public void handleSuccess(ApiResult data) {
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        // Removes the row at the position captured when the delete was requested,
                        // not a row looked up by URL.
                        collectionAdapter.remove(position);
                    }

                    @Override
                    public void onFailure(Throwable e, int errCode) {
                        super.onFailure(e, errCode);
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        if (errCode == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    private void showMenu(int position) {
        selectedPosition = position;
        CollectionItem item = collectionAdapter.getItem(position);
        // Each menu leaves out the entry's current status. For example, type 1 gets watching,
        // finished and delete, and choosing "watching" calls updateType(position, 0).
        int type = item.getType();
        if (type == 0) {
            menuItems = new String[]{"标记为 想看", "标记为 已看完", "删除收藏"};
        } else if (type == 1) {
            menuItems = new String[]{"标记为 在看", "标记为 已看完", "删除收藏"};
        } else if (type == 2) {
            menuItems = new String[]{"标记为 想看", "标记为 在看", "删除收藏"};
        }

        // The dialog is built once together with its callback; later menus only swap in the new
        // labels.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(getContext())
                    .items(menuItems)
                    .itemsCallback(this::onMenuSelected)
                    .build();
        } else {
            dialog.setItems(menuItems);
        }
        dialog.show();

    }

    private void onMenuSelected(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
        String menu = charSequence.toString();
        // Labels are matched by substring, which maps want-to-watch to 1, watching to 0 and
        // finished to 2; these are the codes showMenu checks.
        if (menu.contains("想看")) {
            updateType(selectedPosition, 1);
        } else if (menu.contains("在看")) {
            updateType(selectedPosition, 0);
        } else if (menu.contains("已看完")) {
            updateType(selectedPosition, 2);
        } else if (menu.contains("删除")) {
            deleteCollect(selectedPosition);
        }
    }

    public void updateType(int position, int type) {
        final CollectionItem item = collectionAdapter.getItem(position);
        if (item == null) return;
        // The type is set on the adapter's item before the request is sent, so the posted item
        // carries the new value; onFailure does not reset it.
        item.setType(type);
        refreshLayout.setRefreshing(true);
        ApiClient.create(AccountService.class)
                .changeCollectType(item.getUrl(), type)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((ApiResult) o);
                    }

                    public void handleSuccess(ApiResult data) {
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        // Subscribers to this tag get the changed item only after the request has
                        // succeeded.
                        EventBus.getDefault().post(item, "UPDATE_COLLECTION_TYPE");
                    }

                    @Override
                    public void onFailure(Throwable e, int errCode) {
                        super.onFailure(e, errCode);
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        if (errCode == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }
                });

    }

    /**
     * Uses the same tag that updateType posts; the empty body means these events change nothing in
     * this fragment.
     */
    @Subscriber(tag = "UPDATE_COLLECTION_TYPE", mode = ThreadMode.MAIN)
    public void switchDataSource(CollectionItem item) {
    }

}
