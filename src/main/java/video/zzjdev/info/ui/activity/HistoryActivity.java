/*
 * Shows the user's saved items as either a play history or a favorites list, chosen by the "type"
 * intent extra, in a pull-to-refresh view that can switch between a one-column list and a grid. A
 * CollectionPresenter is given both adapters and is asked to load data in the current sort order,
 * delete one item or clear all items, and this activity receives the results through the
 * ListContract.ListView callbacks. The type decides the title, the confirmation text, the menu,
 * the header text and what tapping an item opens. Only one adapter is attached to the RecyclerView
 * at a time, and the presenter's list-mode flag says which.
 */
package video.zzjdev.info.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.mvp.contract.ListContract;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.presenter.CollectionPresenter;
import video.zzjdev.info.ui.adapter.CollectionGridAdapter;
import video.zzjdev.info.ui.adapter.HistoryAdapter;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;

public class HistoryActivity extends BaseActivity implements ListContract.ListView {
    /**
     * Compared as HISTORY_TYPE.equals(type), so a missing extra (null) or any other value selects
     * favorites mode instead of throwing.
     */
    public static String HISTORY_TYPE = "HISTORY";

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created in initData, and the refresh and adapter listeners that call it are registered after
     * that point.
     */
    CollectionPresenter presenter;

    /**
     * Adapter for the one-column list mode, built with no data and handed to the presenter; its
     * taps arrive as child clicks on the R.id.content view.
     */
    HistoryAdapter historyAdapter = new HistoryAdapter(null);
    /**
     * Adapter for the grid mode, which uses whole-item click and long-click listeners instead of
     * child-view ones.
     */
    CollectionGridAdapter gridAdapter = new CollectionGridAdapter(null);

    /**
     * Value of the "type" extra, read in initData: HISTORY_TYPE means play history, and anything
     * else means favorites.
     */
    String type;

    /**
     * Delete-all confirmation, built on the first R.id.action_del selection and reused after that.
     */
    MaterialDialog deleteDialog;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_collection;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter receives both adapters, and the one attached below depends on
        // presenter.isListMode().
        presenter = new CollectionPresenter(this, historyAdapter, gridAdapter);

        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
        setSupportActionBar(mToolBar);
        // This is non-null because the toolbar was just installed as the action bar; the up arrow
        // then finishes the activity through onNavigationClick.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(this::onNavigationClick);

        // Read before the title, the dialog text and the adapter filter are set, because all three
        // branch on it.
        type = getIntent().getStringExtra("type");
        if (HISTORY_TYPE.equals(type)) {
            mToolBar.setTitle("播放记录");
            dialogMessage = "是否删除所有播放记录, 请谨慎操作，删除后不可恢复";
        } else {
            dialogMessage = "是否删除所有收藏, 请谨慎操作，删除后不可恢复";
        }
        // Only the list adapter is given the type as a filter; the grid adapter gets none.
        historyAdapter.setFilter(type);

        // Grid columns are 7 in landscape and 3 in portrait, so 10 items in portrait fill 4 rows
        // (3+3+3+1).
        if (presenter.isListMode()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(historyAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLandscape() ? 7 : 3));
            recyclerView.setAdapter(gridAdapter);
        }
        // The first load uses sortOrder, which is set to TIME_DESC when the object is constructed,
        // before this method can run.
        presenter.loadData(sortOrder);
        // Pull-to-refresh reuses the last chosen sort order instead of resetting it.
        refreshLayout.setOnRefreshListener(this::reloadData);
        historyAdapter.setOnItemChildClickListener(this::onItemChildClick);
        historyAdapter.setOnItemChildLongClickListener(this::onItemChildLongClick);
        gridAdapter.setOnItemClickListener(this::onItemClick);
        gridAdapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private void reloadData() {
        presenter.loadData(sortOrder);
    }


    /**
     * Only a click on the R.id.content child reacts, and other child ids are ignored. A null item
     * at the position returns without navigating. History items start playback from their latest
     * play URL, and favorites open the detail page by URL.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.content:
                CollectionItem item = this.historyAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (HISTORY_TYPE.equals(type)) {
                    ActivityNavigator.playEpisode(this, item.getTitle(), item.getCover(), item.getUrl(), item.getLatestPlayUrl(), false, null);
                } else {
                    ActivityNavigator.openDetail(this, item.getTitle(), item.getUrl());
                }
                break;
        }
    }

    /**
     * Any child long press in list mode deletes the row at that position through the presenter;
     * returning true marks the long press as handled.
     */
    private boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        presenter.deleteItem(position);
        return true;
    }

    /**
     * Grid counterpart of onItemChildClick: the whole cell is clickable, and the same history or
     * favorites branching applies.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CollectionItem item = this.gridAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if (HISTORY_TYPE.equals(type)) {
            ActivityNavigator.playEpisode(this, item.getTitle(), item.getCover(), item.getUrl(), item.getLatestPlayUrl(), false, null);
        } else {
            ActivityNavigator.openDetail(this, item.getTitle(), item.getUrl());
        }
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        presenter.deleteItem(position);
        return true;
    }

    /**
     * Only turns on the refresh spinner; onOperationFinished turns it off again.
     */
    public void clearList() {
        showLoading();
    }

    /**
     * Clears both the loading state and the pull-to-refresh spinner once a presenter operation
     * completes.
     */
    @Override
    public void onOperationFinished() {
        hideLoading();
        refreshLayout.setRefreshing(false);
    }

    /**
     * One header view per adapter, so the tip shows in whichever mode is active; both are created
     * on the first showPage call and reused after that.
     */
    TextView historyTips;
    TextView collectionTips;

    /**
     * Rewrites the header text of both adapters on every page, using setText before append so
     * repeated calls don't stack lines. In favorites mode a second line shows the limit from
     * UserManager and the size of this result: for example, a limit of 100 and 37 results gives
     * "当前收藏夹容量: 100, 已收藏:37".
     */
    @Override
    public void showPage(PagedResults<CollectionItem> result) {
        // addHeaderView runs only when the view is first created, so each adapter gets the header
        // once.
        if (historyTips == null) {
            historyTips = new TextView(this);
            historyTips.setGravity(Gravity.CENTER);
            historyTips.setPadding(0, DisplayUtils.dp(5.0F), 0, 0);
            historyTips.setTextColor(ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
            historyAdapter.addHeaderView(historyTips);
        }
        historyTips.setText("tips: " + "长按可快速删除");
        if (!HISTORY_TYPE.equals(type)) {
            historyTips.append("\n当前收藏夹容量: " + UserManager.getCollectionLimit() + ", 已收藏:" + result.getResults().size());
        }

        if (collectionTips == null) {
            collectionTips = new TextView(this);
            collectionTips.setGravity(Gravity.CENTER);
            collectionTips.setPadding(0, DisplayUtils.dp(5.0F), 0, 0);
            collectionTips.setTextColor(ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
            gridAdapter.addHeaderView(collectionTips);
        }
        collectionTips.setText("tips: " + "长按可快速删除");
        if (!HISTORY_TYPE.equals(type)) {
            collectionTips.append("\n当前收藏夹容量: " + UserManager.getCollectionLimit() + ", 已收藏:" + result.getResults().size());
        }
    }

    /**
     * Presenter messages are not displayed on this screen.
     */
    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Hands the delete-all dialog to DialogUtils.dismissAll before the superclass teardown.
        DialogUtils.dismissAll(deleteDialog);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // History mode and favorites mode inflate different menus, and onOptionsItemSelected
        // handles the items of both.
        if (HISTORY_TYPE.equals(type)) {
            getMenuInflater().inflate(R.menu.menu_history, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_coll, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Current sort key passed to presenter.loadData: one of TIME, TIME_DESC or TITLE, changed by
     * the sort menu items.
     */
    private String sortOrder = "TIME_DESC";
    /**
     * Confirmation text for delete-all, set in initData according to the type.
     */
    private String dialogMessage;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each sort item stores its key before loading, so later pull-to-refresh reloads keep
            // the same order.
            case R.id.item_sort_time:
                sortOrder = "TIME";
                presenter.loadData("TIME");
                break;
            case R.id.item_sort_time_desc:
                sortOrder = "TIME_DESC";
                presenter.loadData("TIME_DESC");
                break;
            case R.id.item_sort_name:
                sortOrder = "TITLE";
                presenter.loadData("TITLE");
                break;
            case R.id.action_del:
                // The dialog is built once, so its content is dialogMessage as it stood at that
                // first build.
                if (deleteDialog == null) {
                    deleteDialog = new MaterialDialog.Builder(this)
                            .content(dialogMessage)
                            .positiveText("确认删除")
                            .onPositive(this::onDeleteConfirm)
                            .negativeText("取消")
                            .build();
                }
                deleteDialog.show();
                break;
            // Switching copies the current adapter's data into the other adapter before attaching
            // it, so the same items appear without a reload. The new mode is then recorded on the
            // presenter, which initData reads through isListMode.
            case R.id.action_switch:
                if (presenter.isListMode()) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLandscape() ? 7 : 3));
                    gridAdapter.setNewData(historyAdapter.getData());
                    recyclerView.setAdapter(gridAdapter);
                    presenter.setListMode(false);
                } else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    historyAdapter.setNewData(gridAdapter.getData());
                    recyclerView.setAdapter(historyAdapter);
                    presenter.setListMode(true);
                }
                break;
            default:
                break;
        }


        // Every item, handled or not, is also passed to the superclass, whose return value is
        // used.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only from the positive button and asks the presenter to clear all items.
     */
    private void onDeleteConfirm(MaterialDialog dialog, DialogAction action) {
        presenter.clearAll();
    }
}
