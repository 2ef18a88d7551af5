/*
 * Hosts the user's collection screen. It has a toolbar with a search action, a scrollable
 * three-tab segment bound to a pager of three CollectionFragment pages, and a frame that shows
 * search results over them. initData wires the tabs, the pager and the status-bar spacer, and the
 * options menu sends layout, sort and delete actions to every page in the fragments list.
 * Searching adds or reuses one CollectionSearchFragment in the frame and hides the tabs; back
 * presses and the search view's close check that frame's visibility to decide whether to restore
 * the tabs or leave. Deleting all items first asks for confirmation, then sends one request and
 * stops every page's refresh indicator when it ends.
 */
package video.zzjdev.info.ui.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.ui.adapter.FragmentListPagerAdapter;
import video.zzjdev.info.ui.fragment.CollectionFragment;
import video.zzjdev.info.ui.fragment.CollectionSearchFragment;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.ThemeSettings;

public class CollectionActivity extends BaseActivity {

        @BindView(R.id.toolbar)
        Toolbar toolbar;
        @BindView(R.id.tabSegment)
        QMUITabSegment mTabSegment;
        @BindView(R.id.viewPager)
        ViewPager mViewPage;
        @BindView(R.id.view_space)
        View view_space;


        @BindView(R.id.frame_content)
        FrameLayout contentFrame;

        /**
         * Stays null until the first submitted search, then is reused for every later query.
         */
        CollectionSearchFragment searchFragment;

        /**
         * Set in onCreateOptionsMenu, so it is null until the menu has been created.
         */
        SearchView searchView;
        FragmentListPagerAdapter adapter;
    /**
     * Built on the first delete request and reused afterwards.
     */
    MaterialDialog dialog;

    /**
     * Order matches the tab order, so entry i is the page shown under tab i; every menu action
     * loops over all entries.
     */
    List<CollectionFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_ranking;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBackPressed() {
        // A visible content frame means search results are on screen; in that case back only
        // closes search and restores the tabs instead of finishing.
        if (searchFragment!=null && contentFrame.getVisibility() == View.VISIBLE) {
            //搜索框显示时，点击回退，关闭搜索框
            searchView.onActionViewCollapsed();
            getSupportFragmentManager().beginTransaction().hide(searchFragment);
            contentFrame.setVisibility(View.GONE);
            mTabSegment.setVisibility(View.VISIBLE);
        } else {
            finish();
            // Uses the same transition pair as closeActivity, so both exit paths animate alike.
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        setSupportActionBar(toolbar);
        // The up arrow is handled by the toolbar navigation listener set just below rather than
        // through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("我的收藏");
        toolbar.setNavigationOnClickListener(this::closeActivity);

        // 20 dp converted to pixels, used both as the spacing between tabs and as the segment's
        // left padding.
        int navigationMargin = QMUIDisplayHelper.dp2px(GsonUtils.getContext(), 20);

        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(navigationMargin);
        // Tabs are not taken from the adapter here; the three tabs are added by hand below, and
        // tab i selects pager page i.
        mTabSegment.setupWithViewPager(this.mViewPage, false);
        mTabSegment.setPadding(navigationMargin, 0, 0, 0);
        mTabSegment.setIndicator(new QMUITabIndicator(DisplayUtils.dp(2.0F), false, true));
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // The same builder is reused for each tab, so every property is set again per tab; the
        // normal text colour is the hint colour in dark mode and white otherwise, while the
        // selected colour is white in both cases.
        mTabSegment.addTab(
                builder
                        .setText("想看")
                        .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                        .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                        .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                        .setGravity(Gravity.CENTER)
                        .build(this));
        mTabSegment.addTab(
                builder
                        .setText("在看")
                        .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                        .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                        .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                        .setGravity(Gravity.CENTER)
                        .build(this));
        mTabSegment.addTab(
                builder
                        .setText("已看完")
                        .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                        .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                        .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                        .setGravity(Gravity.CENTER)
                        .build(this));
        // Called once after all three additions so the segment redraws with every tab.
        mTabSegment.notifyDataChanged();

        // With a translucent status bar the spacer is sized to the status bar height so the
        // toolbar sits below it; otherwise the spacer is removed from layout.
        if (ActivityNavigator.isStatusBarTranslucent()) {
            view_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActivityNavigator.getStatusBarHeight()));
        } else {
            view_space.setVisibility(View.GONE);
        }

        // Pages are built with 1, 0 and 2 in that order, so the first tab shows the page built
        // with 1 and the second tab the page built with 0.
        fragments.add(CollectionFragment.newInstance(1));
        fragments.add(CollectionFragment.newInstance(0));
        fragments.add(CollectionFragment.newInstance(2));
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPage.setAdapter(adapter);
        // Opens on the second tab, which pairs with the page built by newInstance(0).
        mTabSegment.selectTab(1);
    }

    private void closeActivity(View view) {
        finish();
        overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
    }

    /**
     * 展示搜索结果
     *
     * @param text 搜索的内容
     */
    private void showSearchResult(String text) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On the first search the fragment is created with the query and added to the frame; later
        // searches show the existing fragment and pass it the new query.
        if (searchFragment==null){
            transaction.add(R.id.frame_content, searchFragment = CollectionSearchFragment.newInstance(text));
        }else {
            transaction.show(searchFragment);
            searchFragment.searchCollections(text);
        }
        // Allows the commit even after the activity state has been saved, where a plain commit
        // would throw.
        transaction.commitAllowingStateLoss();
        // Making the frame visible is what later lets back and close recognise that results are
        // shown.
        contentFrame.setVisibility(View.VISIBLE);
        mTabSegment.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coll, menu);
        // Kept in a field so back handling and hideSearchResult can collapse it.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // All cursor and width tweaks sit in one try block, so a missing view or a reflection
        // failure only skips the styling and the menu still builds.
        try {
            AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            // From API 29 TextView has a setter for the cursor drawable; older versions only take
            // it through the private cursor resource field.
            if (Build.VERSION.SDK_INT >= 29) {
                //Android Q及以上直接设置光标
                textView.setTextCursorDrawable(R.drawable.search_view_cursor);
            } else {
                // 通过反射设置光标资源
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(textView, R.drawable.search_view_cursor);
            }


            LinearLayout search_edit_frame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)search_edit_frame.getLayoutParams();
            // A zero left margin and an unlimited max width let the search field span the whole
            // toolbar.
            layoutParams.leftMargin = 0;
            search_edit_frame.setLayoutParams(layoutParams);
            searchView.setMaxWidth(Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // hideSearchResult returns false, so SearchView still clears and collapses itself on
        // close.
        searchView.setOnCloseListener(this::hideSearchResult);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty queries are rejected with a toast and never reach the results frame.
                if (StringUtils.isEmpty(query)) {
                    ToastUtils.showError("搜索内容不可为空");
                } else {
                    showSearchResult(query);
                }
                // Returning false leaves the default submit handling to SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private boolean hideSearchResult() {
        // Does nothing unless results are showing, so closing search while only the tabs are
        // visible leaves them as they are.
        if (searchFragment!=null && contentFrame.getVisibility() == View.VISIBLE) {
            //搜索结果显示时，关闭搜索框
            searchView.onActionViewCollapsed();
            getSupportFragmentManager().beginTransaction().hide(searchFragment);
            contentFrame.setVisibility(View.GONE);
            mTabSegment.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_switch:
                // The flag is inverted and stored, then the new value goes to every page; for
                // example, if list layout was on, it is stored as off and each fragment receives
                // false.
                boolean listLayout = FeatureFlags.isListLayout();
                FeatureFlags.setListLayout(!listLayout);
                for (CollectionFragment fragment : fragments) {
                    fragment.switchLayout(!listLayout);
                }
                break;
            case R.id.action_del:
                // Created once and reused, so repeated taps show the same dialog instance.
                if (dialog==null){
                   dialog = new MaterialDialog.Builder(this)
                            .content("是否删除所有收藏数据, 请谨慎操作，删除后不可恢复")
                            .positiveText("确认删除")
                            .onPositive(this::onDeleteConfirmed)
                            .negativeText("取消")
                            .build();
                }
                dialog.show();
                break;
            // Each sort item applies the same key to all three pages, so the tabs never differ in
            // sort order.
            case R.id.item_sort_name:
                for (CollectionFragment fragment : fragments) {
                    fragment.setSortOrder("TITLE");
                }
                break;
            case R.id.item_sort_time_desc:
                for (CollectionFragment fragment : fragments) {
                    fragment.setSortOrder("TIME_DESC");
                }
                break;
            case R.id.item_sort_time:
                for (CollectionFragment fragment : fragments) {
                    fragment.setSortOrder("TIME");
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {
        // The dialog and button arguments are ignored; confirming always clears everything.
        deleteAllCollects();
    }

    private void deleteAllCollects() {
        // Refresh indicators start on every page before the request, so they stay visible while it
        // runs.
        for (CollectionFragment fragment : fragments) {
            fragment.startRefresh();
        }
        ApiClient.create(AccountService.class)
                .clearCollects()
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The response is only cast and passed on and its contents are not
                        // checked, so any delivered value counts as success.
                        ApiResult apiResult = (ApiResult) o;
                        onSuccess(apiResult);
                    }

                    public void onSuccess(ApiResult o) {
                        for (CollectionFragment fragment : fragments) {
                            // Success only stops refreshing; the pages do not reload their data
                            // here.
                            fragment.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int fromNetWork) {
                        super.onFailure(t, fromNetWork);
                        // The error toast appears only when fromNetWork is 0, but refreshing stops
                        // on every failure.
                        if (fromNetWork == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                        for (CollectionFragment fragment : fragments) {
                            fragment.setRefreshing(false);
                        }
                    }
                });
    }
}
