/*
 * Builds a tabbed comment screen: initData sets up the toolbar and a status-bar spacer, adds tabs
 * to a QMUI tab segment and, in the same order, one CommentManageFragment per tab, then gives the
 * fragment list to a ViewPager2 adapter linked to that segment. The tabs and the pager share only
 * their order, so tab index i must show fragments.get(i). An int extra named "current" picks the
 * first page, and the toolbar's back arrow finishes the activity.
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
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.ui.adapter.FragmentListStateAdapter;
import video.zzjdev.info.ui.fragment.CommentManageFragment;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.ThemeSettings;

public class CommentManageActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment2 mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager2 mViewPage;
    @BindView(R.id.view_space)
    View view_space;
    FragmentListStateAdapter adapter;
    /**
     * Filled in the same order as the tabs are added; the adapter is built from this list, so a
     * tab and its page share an index.
     */
    List<CommentManageFragment> fragments = new ArrayList<>();
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_comment_m;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("评论管理");
        mToolBar.setNavigationOnClickListener(this::onBackClick);
        // With a translucent status bar the spacer takes exactly the status bar's height so the
        // toolbar sits below it; otherwise the spacer is removed so no gap remains.
        if (ActivityNavigator.isStatusBarTranslucent()) {
            view_space.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ActivityNavigator.getStatusBarHeight()));
        } else {
            view_space.setVisibility(View.GONE);
        }
        QMUIDisplayHelper.dp2px(GsonUtils.getContext(),20);
        mTabSegment.setMode(QMUITabSegment2.MODE_FIXED);
        mTabSegment.setItemSpaceInScrollMode(ScreenUtils.getScreenWidth()/3);
        // Linked before any tab exists; it is the notifyDataChanged call after all tabs are added
        // that makes the segment show them.
        mTabSegment.setupWithViewPager(mViewPage);
        mTabSegment.setIndicator(new QMUITabIndicator(DisplayUtils.dp(2.0F), false, true));
        // One builder is reused for every tab; each addTab sets text, typeface, size, colors and
        // gravity again before build, so the previous tab's text never carries over. The
        // unselected color is the hint color in dark mode and white otherwise, while the selected
        // color is white in both.
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();

        // The first tab and its ALL fragment exist only when this flag is on, which shifts every
        // later index: with it on the pages are 0 ALL, 1 SELF, 2 REPLY; with it off they are 0
        // SELF, 1 REPLY.
        if (FeatureFlags.isComment()) {
            mTabSegment.addTab(tabBuilder.setText("最新讨论")
                    .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                    .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                    .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                    .setGravity(Gravity.CENTER)
                    .build(this));


            fragments.add(CommentManageFragment.newInstance("ALL"));
        }

        mTabSegment.addTab(tabBuilder.setText("我的评论")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this));
        mTabSegment.addTab(tabBuilder.setText("我的消息")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                .setColor(ThemeSettings.isDarkMode(this) ? ColorUtil.getColor(R.color.text_hint) : ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this));
        fragments.add(CommentManageFragment.newInstance("SELF"));
        fragments.add(CommentManageFragment.newInstance("REPLY"));

        mTabSegment.notifyDataChanged();
        adapter = new FragmentListStateAdapter<>(this,fragments);
        mViewPage.setAdapter(adapter);
        // Defaults to 0 and is read against the final tab list, so with the flag off a caller
        // passing 1 lands on REPLY, not SELF; both the segment and the pager are set so they start
        // on the same index.
        int current = getIntent().getIntExtra("current",0);
        mTabSegment.selectTab(current);
        mViewPage.setCurrentItem(current);
    }


    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }
}
