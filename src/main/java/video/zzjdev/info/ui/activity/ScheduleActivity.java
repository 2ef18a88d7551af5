/*
 * Shows a weekly update schedule as seven pages under seven weekday tabs, with the data fetched
 * for a chosen source. initData sets up the toolbar, tabs and pull-to-refresh, reads the saved
 * source, shows which source is active and starts the first load. loadSchedule requests a list of
 * lists and hands it to an observer. The first non-empty response builds one WeekUpdateFragment
 * per inner list and opens today's page, and later responses push new data into those same
 * fragments. The toolbar menu opens a single-choice dialog that saves a new source and reloads.
 * The source, fragments and refreshLayout fields are shared by all these paths.
 */
package video.zzjdev.info.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.MobileApi;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.WeekUpdate;
import video.zzjdev.info.ui.adapter.FragmentListPagerAdapter;
import video.zzjdev.info.ui.fragment.WeekUpdateFragment;
import video.zzjdev.info.ui.view.VpSwipeRefreshLayout;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.rx.RetryWithDelay;

public class ScheduleActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    /**
     * Created only when the fragment list is first filled in loadSchedule's observer, and never
     * replaced by later refreshes.
     */
    FragmentListPagerAdapter adapter;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_schedule;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() { }

    /**
     * Each fragment's position matches a tab index, so fragment i holds inner list i of the
     * response and sits under the i-th tab added in initData.
     */
    List<WeekUpdateFragment> fragments = new ArrayList<>();

    /**
     * Subtracting 1 turns getWeekDay's value into a 0-based index, used both to pick the starting
     * tab and page and to flag one fragment as today. For example, a value of 3 selects the third
     * tab, "三".
     */
    private int todayIndex = DateUtils.getWeekDay(new Date()) - 1;

    @Override
    public void initData(Bundle savedInstanceState) {

        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener((v)-> onNavigationClick(v));

        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        // The tabs are added by hand below, so their order must match the order of the inner lists
        // the schedule response returns.
        mTabSegment.setupWithViewPager(mViewPage, false);

        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        // Each of the seven tabs is built with the same style and differs only in its label, from
        // "一" through "日". The builder is reused, and setText replaces the previous label before
        // each build.
        QMUITab mRecentTab = tabBuilder.setText("一")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
                mTabSegment.addTab(mRecentTab);

        mRecentTab = tabBuilder.setText("二")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);



        mRecentTab = tabBuilder.setText("三")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);
        mRecentTab = tabBuilder.setText("四")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);
        mRecentTab = tabBuilder.setText("五")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);
        mRecentTab = tabBuilder.setText("六")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);
        mRecentTab = tabBuilder.setText("日")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);
        // Called once, after all seven addTab calls, so the segment shows the full set of tabs.
        mTabSegment.notifyDataChanged();


        // A pull-to-refresh runs the same request as the first load, for whatever source is
        // current at that moment.
        refreshLayout.setOnRefreshListener(() -> {
            refreshSchedule();
        });

        // "超清" is treated as the default source. The toast calls it default, matching the "默认"
        // label at index 0 of the switch dialog. Any other value is named in the toast.
        source = SourceUtils.getScheduleType();
        if ("超清".equals(source)) {
            ToastUtils.showInfoSafely("当前为默认源, 点击右上角按钮切换");
        } else {
            ToastUtils.showInfoSafely("当前为" + source + "源, 点击右上角按钮切换");
        }
        // This must run after source is assigned, because loadSchedule passes source to the
        // request.
        loadSchedule();

        // The observer's value is cast to Boolean and unboxed in onVipChanged's if, so a null
        // value would throw there. Only true loads an interstitial.
        UserManager.checkAd(lifecycleProvider).subscribe(new BaseObserver() {
            @Override
            public void onNext(Object o) {
                // The observer receives whether ads may show, as a Boolean.
                onVipChanged((Boolean) o);
            }

            public void onVipChanged(Boolean isVip) {
                if (isVip) {
                    AdManager.loadInterstitial(ScheduleActivity.this, "YOUR_AD_POSITION_ID", null);
                }
            }
        });
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private void refreshSchedule() {
        loadSchedule();
    }

    private void loadSchedule() {
        // The spinner is turned off again in both updateWeekUpdates and onError, so every request
        // ends with refreshing set back to false.
        refreshLayout.setRefreshing(true);
        // The request is cut off after 2 seconds, and the failure or timeout passes through
        // RetryWithDelay with 1 and 500 ms before it can reach onError.
        ApiClient.create(MobileApi.class).getSchedule(source)
                .timeout(2, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 500, TimeUnit.MILLISECONDS))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The cast is unchecked, so the response is expected to be a list with one
                        // inner list of WeekUpdate per tab.
                        updateWeekUpdates((List<List<WeekUpdate>>) o);
                    }

                    public void updateWeekUpdates(List<List<WeekUpdate>> weekUpdates) {
                        // refreshLayout is null once the view binding has been unbound. A response
                        // that arrives after that returns here instead of touching views.
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // An empty first response leaves the list empty, so the next load comes
                        // back to this branch and builds a new adapter.
                        if (StringUtils.isEmpty(fragments)) {
                            for (int i = 0; i < weekUpdates.size(); i++) {
                                // Only the fragment whose index equals todayIndex gets true. With
                                // todayIndex 2, the third fragment is marked.
                                fragments.add(WeekUpdateFragment.newInstance(weekUpdates.get(i), i == todayIndex));
                            }

                            adapter = new FragmentListPagerAdapter<>(getSupportFragmentManager(), fragments);
                            mViewPage.setAdapter(adapter);
                            // The tab and the pager are both set to todayIndex, so the highlighted
                            // tab matches the page that opens.
                            mTabSegment.selectTab(todayIndex);
                            mViewPage.setCurrentItem(todayIndex);
                        } else {
                            // Later responses reuse the existing fragments by index. A response
                            // with more inner lists than the first one would make get(i) throw
                            // IndexOutOfBoundsException.
                            for (int i = 0; i < weekUpdates.size(); i++) {
                                fragments.get(i).setWeekUpdates(weekUpdates.get(i));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The same unbind guard applies here, so a failure that arrives after
                        // destroy does not touch a cleared view.
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_schedule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @BindView(R.id.refreshLayout)
    VpSwipeRefreshLayout refreshLayout;

    MaterialDialog sourceDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad state and dismisses the source dialog, which may still be null if the
        // menu was never used.
        AdManager.release();
        DialogUtils.dismissAll(sourceDialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_switch) {
            // The current source is mapped to its position in the dialog list. Any unlisted source
            // falls through to 0, the default entry.
            int selectIndex = 0;
            switch (source) {
                case "超清":
                    selectIndex = 0;
                    break;
                case "妮可":
                    selectIndex = 1;
                    break;
                case "樱花":
                    selectIndex = 2;
                    break;
                default:
                    break;
            }
            // The dialog is built once, on first use, and kept in sourceDialog. Later opens only
            // update its preselected item.
            if (sourceDialog == null) {
                sourceDialog = new MaterialDialog.Builder(this)
                        .title("切换时间表数据源")
                        .items(new CharSequence[]{"默认", "妮可", "樱花(无封面图)"})
                        .itemsCallbackSingleChoice(selectIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                //which -- 选择的哪一个  从0开始
                                //text -- 选中的文字
                                switch (which) {
                                    // The dialog index is mapped back to the source strings that
                                    // the switch above reads. An index outside 0–2 leaves source
                                    // unchanged, but it is still saved and reloaded.
                                    case 0: {
                                        source = "超清";
                                        break;
                                    }
                                    case 1: {
                                        source = "妮可";
                                        break;
                                    }
                                    case 2: {
                                        source = "樱花";
                                        break;
                                    }
                                }
                                // The choice is saved before reloading, so the next launch reads
                                // the same source in initData.
                                SourceUtils.setScheduleType(source);
                                loadSchedule();
                                return false;
                            }
                        })
                        .build();
            } else {
                sourceDialog.setSelectedIndex(selectIndex);
            }
            sourceDialog.show();
        }
        // The superclass still sees every item, including action_switch, after it has been handled
        // here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A switch on a null String throws NullPointerException, so this must hold a value, set in
     * initData or by the dialog, before the switch menu item is handled.
     */
    private String source;
}
