/*
 * Shows a tabbed ranking screen whose five tabs each page to a RankingFragment built for one
 * category key. initData does all of the setup. It configures the toolbar, builds the tab bar by
 * hand and links it to the ViewPager. It sizes the status-bar spacer, then fills the pager. Last,
 * it asks the user and ad layers whether to show an ad dialog. Ad state is released in onDestroy.
 * A failed ad load, reported through the event bus, triggers an interstitial load instead.
 */
package video.zzjdev.info.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.ui.adapter.FragmentListPagerAdapter;
import video.zzjdev.info.ui.fragment.AdDialogFragment;
import video.zzjdev.info.ui.fragment.RankingFragment;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;

public class RankingActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.view_space)
    View view_space;

    FragmentListPagerAdapter pagerAdapter;
    /**
     * The list order must match the order of the tabs added in initData: tab i pages to fragment
     * i.
     */
    List<RankingFragment> fragments = new ArrayList<>();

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
    public void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ranking));
        toolbar.setNavigationOnClickListener(this::onBackClick);

        //顶部内容数量过多时，使用Scroll模式，这时候可以用于设置item之间的间隔
        int space = QMUIDisplayHelper.dp2px(GsonUtils.getContext(), 20);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);

        //关联ViewPager，不需要自己去处理tab与page的点击切换逻辑
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(space,0,0,0);

        mTabSegment.setIndicator(new QMUITabIndicator(DisplayUtils.dp(2.0F), false, true));

        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // Each tab's normal color is text_hint in dark mode and white otherwise, while its
        // selected color is always white, so in light mode selection shows only through the bold
        // typeface and the indicator.
        mTabSegment.addTab(builder.setText("播放")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                .setColor(ThemeSettings.isDarkMode(this)?ColorUtil.getColor(R.color.text_hint): ColorUtil.getColor(R.color.white),ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this));
        mTabSegment.addTab(builder.setText("收藏")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                .setColor(ThemeSettings.isDarkMode(this)?ColorUtil.getColor(R.color.text_hint): ColorUtil.getColor(R.color.white),ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this));
        mTabSegment.addTab(builder.setText("国漫")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                .setColor(ThemeSettings.isDarkMode(this)?ColorUtil.getColor(R.color.text_hint): ColorUtil.getColor(R.color.white),ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this));
        mTabSegment.addTab(builder.setText("剧场")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                .setColor(ThemeSettings.isDarkMode(this)?ColorUtil.getColor(R.color.text_hint): ColorUtil.getColor(R.color.white),ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this));
        mTabSegment.addTab(builder.setText("番组")
                .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                .setColor(ThemeSettings.isDarkMode(this)?ColorUtil.getColor(R.color.text_hint): ColorUtil.getColor(R.color.white),ColorUtil.getColor(R.color.white))
                .setGravity(Gravity.CENTER)
                .build(this));
        // Tabs added through addTab stay hidden until this refresh; selecting tab 0 afterwards
        // lines the bar up with the pager's first page.
        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);
        // With a translucent status bar, the spacer takes the bar's height so content starts below
        // it; otherwise the spacer is removed from layout entirely.
        if(ActivityNavigator.isStatusBarTranslucent()){
            view_space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ActivityNavigator.getStatusBarHeight()));
        }else {
            view_space.setVisibility(View.GONE);
        }

        fragments.add(RankingFragment.newInstance("PLAY"));
        fragments.add(RankingFragment.newInstance("COLLECTION"));
        fragments.add(RankingFragment.newInstance("GUOMAN"));
        fragments.add(RankingFragment.newInstance("JUCHANG"));
        fragments.add(RankingFragment.newInstance("FANZUJIHUA"));
        // The tab bar was linked to the pager before it had an adapter, so paging only works once
        // this adapter is set.
        pagerAdapter = new FragmentListPagerAdapter<>(getSupportFragmentManager(), fragments);
        mViewPage.setAdapter(pagerAdapter);

        // The boolean from checkAd is turned into whether an ad may show. When it is false,
        // canShowAd is never asked and the result is false. When it is true, the result is
        // whatever canShowAd returns. The dialog opens only on true.
        UserManager.checkAd(lifecycleProvider)
                .map(isLogin -> isLogin? AdManager.canShowAd("YOUR_AD_UNIT_ID"):false)
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        showAdDialog((Boolean) o);
                    }

                    public void showAdDialog(Boolean isAvailable) {
                        if(isAvailable) {
                            AdDialogFragment.newInstance(new ImageData()).show(RankingActivity.this);
                        }
                    }
                });
    }

    private void onBackClick(View view) {
        finish();
        // The transition override must come right after finish() to replace the default exit
        // animation for this close.
        overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_ranking, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_more) {
            startActivity(new Intent(this, ScoreRankingActivity.class));
        }
        // The super call still runs for every item, including action_more, after the ranking
        // screen is started.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.release();
    }

    /**
     * Runs on the main thread whenever an event tagged LOAD_AD_ERROR is posted. It starts an
     * interstitial load for this activity.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "LOAD_AD_ERROR")
    public void loadAdError(String errorMsg) {
        AdManager.loadInterstitial(this, "YOUR_AD_UNIT_ID", null);
    }
}
