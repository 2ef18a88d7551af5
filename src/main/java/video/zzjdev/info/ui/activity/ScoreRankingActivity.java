/*
 * Shows three ranking pages in a ViewPager2 under a fixed three-tab strip: "打卡榜", "积分榜" and "补番榜".
 * Each page is a ScoreRankingFragment created with the key SIGN, SCORE or PLAY, in that order, so
 * tab index i shows fragment i. initData also sizes a spacer to the navigation bar height, or
 * hides it, and opens the tab given by the intent's "current" extra.
 */
package video.zzjdev.info.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.ui.adapter.FragmentListStateAdapter;
import video.zzjdev.info.ui.fragment.ScoreRankingFragment;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.account.ThemeSettings;

public class ScoreRankingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment2 mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager2 mViewPage;
    @BindView(R.id.view_space)
    View view_space;
    /**
     * Built once in initData, from the fragment list, after all three fragments are added.
     */
    FragmentListStateAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() { }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_comment_m;
    }

    List<ScoreRankingFragment> fragments = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("更多");
        mToolBar.setNavigationOnClickListener((v)-> onNavigationClick(v));

        // With a navigation bar, the spacer takes its exact height in pixels. Without one, it is
        // set to GONE so that it takes no space.
        if (ActivityNavigator.hasNavigationBar()) {
            int height = ActivityNavigator.getNavigationBarHeight();
            view_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height));
        } else {
            view_space.setVisibility(View.GONE);
        }

        QMUIDisplayHelper.dp2px(GsonUtils.getContext(), 20);

        mTabSegment.setMode(QMUITabSegment2.MODE_FIXED);
        mTabSegment.setItemSpaceInScrollMode(ScreenUtils.getScreenWidth() / 3);
        // The tabs are added by hand below, so their order must match the order of the fragments
        // list.
        mTabSegment.setupWithViewPager(mViewPage);
        mTabSegment.setIndicator(new QMUITabIndicator(DisplayUtils.dp(2), false, true));
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        // In dark mode, unselected labels use text_hint. Otherwise they are white. Selected labels
        // are white in both modes.
        QMUITab mRecentTab = tabBuilder.setText("打卡榜")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);

        mRecentTab = tabBuilder.setText("积分榜")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);

        mRecentTab = tabBuilder.setText("补番榜")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16))
                .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this);
        mTabSegment.addTab(mRecentTab);


        // The keys follow the tab order: SIGN for "打卡榜", SCORE for "积分榜" and PLAY for "补番榜".
        fragments.add(ScoreRankingFragment.newInstance("SIGN"));
        fragments.add(ScoreRankingFragment.newInstance("SCORE"));
        fragments.add(ScoreRankingFragment.newInstance("PLAY"));
        mTabSegment.notifyDataChanged();

        adapter = new FragmentListStateAdapter<>(this, fragments);
        mViewPage.setAdapter(adapter);

        // The starting page comes from the "current" extra, which defaults to 0, the first tab.
        // Callers pass 0, 1 or 2 to open a given ranking.
        int tabIndex = getIntent().getIntExtra("current", 0);

        // The tab and the pager are both set to the same index, so the highlighted tab matches the
        // visible page.
        mTabSegment.selectTab(tabIndex);
        mViewPage.setCurrentItem(tabIndex);
    }

    private void onNavigationClick(View v) {
        finish();
    }
}
