/*
 * Shows the user's collected titles of one type (0, 1 or 2, taken from the arguments) in either a
 * list or a grid RecyclerView, with pull-to-refresh. lazyLoad reads the type, picks the menu
 * labels for it and calls fetchCollects, which puts the server's results into whichever adapter is
 * active and updates the header count. Taps open the entry through AgentWebActivity or the detail
 * screen. Long presses or the more button open a menu that deletes the item or moves it to another
 * type. A successful move removes the item here and posts it on the event bus, so a loaded
 * fragment of the target type inserts it at the top. isListMode, type, selectedPosition and
 * menuItems are shared by all these paths.
 */
package video.zzjdev.info.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.core.base.LazyFragment;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.anime.info.mvp.model.webs.Mangabz;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.adapter.CollectionAdapter;
import video.zzjdev.info.ui.adapter.CollectionGridAdapter;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;

/**
 * 收藏
 */
public class CollectionFragment extends LazyFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    TextView listHeaderView, gridHeaderView;
    MaterialDialog moreDialog;

    /**
     * Replaced in initData by FeatureFlags.isListLayout(). It decides which adapter is shown and
     * which one the load, delete, move and event handlers read and change.
     */
    boolean isListMode = true;

    /**
     * Sort key sent to getCollects. setSortOrder replaces it.
     */
    private String sortOrder = "TIME_DESC";
    /**
     * Read from the arguments in lazyLoad. It is sent with each fetch and compared with the type
     * of items arriving by event.
     */
    private int type = 0;

    /**
     * Both adapters live as long as the fragment. Only the one attached to the RecyclerView
     * receives fresh data, and switchLayout copies data from one to the other.
     */
    CollectionAdapter listAdapter = new CollectionAdapter(null);
    CollectionGridAdapter gridAdapter = new CollectionGridAdapter(null);
    /**
     * Saved by showMoreMenu, because the dialog callback only receives the menu index and needs it
     * to know which item to act on.
     */
    private int selectedPosition = 0;
    /**
     * Stays empty until lazyLoad fills it by type. A type outside 0 to 2 leaves the previous
     * labels in place.
     */
    private String[] menuItems = new String[0];

    /**
     * The type goes into the arguments so that lazyLoad can read it again after the fragment is
     * recreated. In this fragment 0 is "在看", 1 is "想看" and 2 is "已看完", matching
     * onMenuItemSelected.
     */
    public static CollectionFragment newInstance(int type) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The layout is chosen from the saved preference. A grid gets 7 columns in landscape and 3
        // in portrait.
        isListMode = FeatureFlags.isListLayout();
        updateRefreshColors();
        if (isListMode) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(listAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLandscape() ? 7 : 3));
            recyclerView.setAdapter(gridAdapter);
        }

        // Pull-to-refresh goes through lazyLoad, so the type and menu labels are read again before
        // fetching.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // List rows react to clicks on child views (content and iv_more), while grid cells react
        // to whole-item clicks. Long presses in both open the same menu.
        listAdapter.setOnItemChildClickListener(this::onItemChildClick);
        listAdapter.setOnItemChildLongClickListener(this::onItemChildLongClick);

        gridAdapter.setOnItemClickListener(this::onItemClick);
        gridAdapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    private void onRefresh() {
        lazyLoad();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.content:
                CollectionItem item = listAdapter.getItem(position);
                if (item == null) return;
                // Urls accepted by Mangabz.isTureAddress open in AgentWebActivity with the url and
                // title. All other urls go to the detail screen.
                if (Mangabz.isTureAddress(item.getUrl())) {
                    Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("title", item.getTitle());
                    startActivity(intent);
                } else {
                    // When a last-played title is recorded, the detail screen also gets a label
                    // and the last-played url. For example, the title "EP3" gives the label "上次播放:
                    // EP3".
                    if (StringUtils.isNotEmpty(item.getLatestPlayTitle())) {
                        ActivityNavigator.openDetail(getActivity(),
                                item.getTitle(),
                                item.getUrl(),
                                "上次播放: " + item.getLatestPlayTitle(),
                                item.getLatestPlayUrl()
                        );
                    } else {
                        ActivityNavigator.openDetail(getActivity(),
                                item.getTitle(),
                                item.getUrl()
                        );
                    }
                }
                break;
            case R.id.iv_more:
                showMoreMenu(position);
                break;
        }
    }

    private boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        showMoreMenu(position);
        // Returning true consumes the long press.
        return true;
    }

    /**
     * Grid version of the content branch of onItemChildClick, with the same routing.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CollectionItem item = gridAdapter.getItem(position);
        if (item == null) return;
        if (Mangabz.isTureAddress(item.getUrl())) {
            Intent intent = new Intent(getActivity(), AgentWebActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);
        } else {
            if (StringUtils.isNotEmpty(item.getLatestPlayTitle())) {
                ActivityNavigator.openDetail(getActivity(),
                        item.getTitle(),
                        item.getUrl(),
                        "上次播放: " + item.getLatestPlayTitle(),
                        item.getLatestPlayUrl()
                );
            } else {
                ActivityNavigator.openDetail(getActivity(),
                        item.getTitle(),
                        item.getUrl()
                );
            }
        }
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        showMoreMenu(position);
        return true;
    }

    @Override
    public void lazyLoad() {
        // The spinner started here is stopped by the success or failure handler in fetchCollects.
        refreshLayout.setRefreshing(true);
        // Needs the arguments that newInstance sets. Without a Bundle this call fails.
        type = getArguments().getInt("type");
        // Each type's menu lists the two other types plus delete, so a move never targets the
        // current type.
        if (type == 0) {
            menuItems = new String[]{"标记为 想看", "标记为 已看完", "删除收藏"};
        } else if (type == 1) {
            menuItems = new String[]{"标记为 在看", "标记为 已看完", "删除收藏"};
        } else if (type == 2) {
            menuItems = new String[]{"标记为 想看", "标记为 在看", "删除收藏"};
        }
        fetchCollects(sortOrder);
    }

    public void updateRefreshColors() {
        // Returns without effect while the views are not bound.
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
    }

    /**
     * Headers are created on the first call and added to both adapters, so the count stays visible
     * after switchLayout. Later calls only change the text of both headers.
     */
    public void updateHeaderCount(int count) {
        if (listHeaderView == null) {
            listHeaderView = new TextView(getContext());
            listHeaderView.setGravity(Gravity.CENTER);
            listHeaderView.setPadding(0, DisplayUtils.dp(5.0F), 0, 0);
            listHeaderView.setTextColor(ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
            listAdapter.addHeaderView(listHeaderView);
        }
        // Combines the limit from UserManager with the given count. For example, a limit of 100
        // and a count of 12 give "收藏夹总容量: 100, 当前已收藏:12".
        listHeaderView.setText("收藏夹总容量: " + UserManager.getCollectionLimit() + ", 当前已收藏:" + count);
        if (gridHeaderView == null) {
            gridHeaderView = new TextView(getContext());
            gridHeaderView.setGravity(Gravity.CENTER);
            gridHeaderView.setPadding(0, DisplayUtils.dp(5.0F), 0, 0);
            gridHeaderView.setTextColor(ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
            gridAdapter.addHeaderView(gridHeaderView);
        }
        gridHeaderView.setText("收藏夹总容量: " + UserManager.getCollectionLimit() + ", 当前已收藏:" + count);
    }

    public void fetchCollects(String order) {
        refreshLayout.setRefreshing(true);
        // The request runs on the io scheduler and is bound to the fragment's destroy. Results
        // arrive on the main thread, where the views are touched.
        ApiClient.create(AccountService.class)
                .getCollects(order, type)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((PagedResults) o);
                    }

                    public void handleResult(PagedResults<CollectionItem> pagedResult) {
                        // refreshLayout is null once the views are unbound, so a late result is
                        // dropped.
                        if (null == refreshLayout) return;
                        refreshLayout.setRefreshing(false);
                        updateHeaderCount(pagedResult.getResults().size());
                        // Only the active adapter gets the new list. The other keeps its older
                        // data until switchLayout copies across.
                        if (isListMode) {
                            listAdapter.setNewData(pagedResult.getResults());
                        } else {
                            gridAdapter.setNewData(pagedResult.getResults());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (null == refreshLayout) return;
                        refreshLayout.setRefreshing(false);
                        // The toast is shown only for code 0. For other codes, only the base
                        // onFailure runs.
                        if (code == 0) {
                            ToastUtils.showError("数据获取失败，请稍后重试！");
                        }
                    }

                });
    }

    /**
     * Takes the item from the active adapter at this position and asks the server to remove it by
     * url. On success it removes the same position locally and updates the header count.
     */
    public void deleteItem(int position) {
        CollectionItem item;
        if (isListMode) {
            item = listAdapter.getItem(position);
        } else {
            item = gridAdapter.getItem(position);
        }
        if (item == null) return;
        refreshLayout.setRefreshing(true);
        ApiClient.create(AccountService.class)
                .removeCollect(item.getUrl())
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onDeleteSuccess((ApiResult) o);
                    }

                    public void onDeleteSuccess(ApiResult result) {
                        if (null != refreshLayout) refreshLayout.setRefreshing(false);
                        if (isListMode) {
                            // Uses the position captured when the request was made, so the entry
                            // removed is whatever sits at that index when the reply arrives.
                            listAdapter.remove(position);
                            updateHeaderCount(listAdapter.getData().size());
                        } else {
                            gridAdapter.remove(position);
                            updateHeaderCount(gridAdapter.getData().size());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        refreshLayout.setRefreshing(false);
                        if (code == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }

                });
    }

    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    public void setRefreshing(boolean show) {
        // The spinner is stopped whatever the argument. Only when show is false are the active
        // adapter emptied and the header count set to 0.
        refreshLayout.setRefreshing(false);
        if (show) return;
        if (isListMode) {
            listAdapter.setNewData(null);
        } else {
            gridAdapter.setNewData(null);
        }
        updateHeaderCount(0);
    }

    /**
     * Before the fragment is prepared, the order is only stored, and the next lazyLoad uses it.
     */
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        // lazyLoaded is not declared in this class. Once it is true, a new order triggers a fetch
        // at once.
        if (lazyLoaded) {
            fetchCollects(this.sortOrder);
        }
    }

    /**
     * Swaps the layout manager and adapter. The data shown in the old adapter is copied into the
     * new one before it is attached, so no fetch is needed.
     */
    public void switchLayout(boolean isList) {
        this.isListMode = isList;
        if (isList) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listAdapter.setNewData(gridAdapter.getData());
            recyclerView.setAdapter(listAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLandscape() ? 7 : 3));
            gridAdapter.setNewData(listAdapter.getData());
            recyclerView.setAdapter(gridAdapter);
        }
    }

    private void showMoreMenu(int position) {
        this.selectedPosition = position;
        // The dialog is built on the first call with the menuItems present at that moment. The
        // same instance is shown on every later call.
        if (moreDialog == null) {
            moreDialog = new MaterialDialog.Builder(getContext())
                    .items(menuItems)
                    .itemsCallback(this::onMenuItemSelected)
                    .build();
        }
        moreDialog.show();
    }

    private void onMenuItemSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        String menuText = text.toString();
        // Labels are matched by text in this order. For example, "标记为 已看完" contains neither "想看"
        // nor "在看", so it reaches the third branch and moves the item to type 2. "删除收藏" reaches
        // the delete branch.
        if (menuText.contains("想看")) {
            changeType(selectedPosition, 1);
        } else if (menuText.contains("在看")) {
            changeType(selectedPosition, 0);
        } else if (menuText.contains("已看完")) {
            changeType(selectedPosition, 2);
        } else if (menuText.contains("删除")) {
            deleteItem(selectedPosition);
        }
    }

    public void changeType(final int position, final int newType) {
        CollectionItem item;
        if (isListMode) {
            item = listAdapter.getItem(position);
        } else {
            item = gridAdapter.getItem(position);
        }
        if (item == null) return;
        // The local item gets its new type before the request, so the event posted on success
        // carries that type.
        item.setType(newType);
        refreshLayout.setRefreshing(true);
        // Effectively final reference used by the observer below.
        CollectionItem finalItem = item;
        ApiClient.create(AccountService.class)
                .changeCollectType(item.getUrl(), newType)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onChangeSuccess((ApiResult) o);
                    }

                    public void onChangeSuccess(ApiResult result) {
                        if (null != refreshLayout) refreshLayout.setRefreshing(false);
                        if (isListMode) {
                            // On success the item leaves this list, because its type no longer
                            // matches this fragment's type.
                            listAdapter.remove(position);
                            updateHeaderCount(listAdapter.getData().size());
                        } else {
                            gridAdapter.remove(position);
                            updateHeaderCount(gridAdapter.getData().size());
                        }
                        // 用于通知其它收藏列表可能的变化
                        EventBus.getDefault().post(finalItem, "UPDATE_COLLECTION_TYPE");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        refreshLayout.setRefreshing(false);
                        if (code == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }

                });
    }

    /**
     * Receives items posted under "UPDATE_COLLECTION_TYPE". A loaded fragment whose type equals
     * the item's type inserts it at the top of the active adapter and updates the count. A
     * fragment that has not loaded yet ignores the event.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "UPDATE_COLLECTION_TYPE")
    public void switchDataSource(CollectionItem item) {
        if (!lazyLoaded) return;
        if (type == item.getType()) {
            if (isListMode) {
                listAdapter.addData(0, item);
                updateHeaderCount(listAdapter.getData().size());
            } else {
                gridAdapter.addData(0, item);
                updateHeaderCount(gridAdapter.getData().size());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The binding class looks up recyclerView and refreshLayout as required views, so this
        // layout has to contain both ids.
        return R.layout.fragment_default;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListeners() {

    }
}
