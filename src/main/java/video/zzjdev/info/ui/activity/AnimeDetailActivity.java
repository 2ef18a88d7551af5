/*
 * Shows one title's detail page and ties it to AnimeDetailPresenter through the VideoContract view
 * callbacks. initView reads the "link" and "title" extras, then sets up the collapsing toolbars,
 * the episode list controls and a pager of five fragments driven by two tab strips. The presenter
 * pushes results back through showDetail, setCollected, clearPlayer, showNativeAd and
 * refreshAdView. showDetail fills the header and hands the episode lines to renderEpisodes, and
 * taps on an episode go through onEpisodeClick to a web page or the player. The callbacks share
 * state kept in fields: videoDetail, animeLink, selectedGroup and selectedIndex, collected, and
 * episodeAdapter.
 */
package video.zzjdev.info.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.privenix.core.base.BaseFragment;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.log.Logger;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import video.zzjdev.info.AppConstants;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.VideoContract;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.ErrorLog;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.anime.info.mvp.model.webs.Mangabz;
import video.zzjdev.info.mvp.presenter.AnimeDetailPresenter;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.adapter.EpisodeAdapter;
import video.zzjdev.info.ui.adapter.FragmentListPagerAdapter;
import video.zzjdev.info.ui.fragment.CommentFragment;
import video.zzjdev.info.ui.fragment.PreviewImageFragment;
import video.zzjdev.info.ui.fragment.SearchFragment;
import video.zzjdev.info.ui.view.MyGridLayoutManager;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.EmptyNativeAdListener;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.RecyclerUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.TitleCleaner;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.LoginTimeStore;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

/**
 * View half of the detail screen: it only renders and navigates, while loading, collecting and the
 * update check go through mPresenter.
 */
public class AnimeDetailActivity extends BaseActivity implements VideoContract.VideoView {

    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.mMediaView)
    MediaView mMediaView;
    @BindView(R.id.tv_years)
    TextView tv_years;
    @BindView(R.id.tv_views)
    TextView tv_views;
    @BindView(R.id.tv_source)
    TextView tv_source;
    @BindView(R.id.tv_title2)
    TextView tv_title2;
    @BindView(R.id.nativeAdContainer)
    NativeAdContainer nativeAdContainer;
    @BindView(R.id.tv_ad_title)
    TextView tv_ad_title;
    @BindView(R.id.tv_tags)
    TextView tv_tags;
    @BindView(R.id.iv_cover_bg)
    ImageView iv_cover_bg;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;

    /**
     * These views are looked up with findViewById in initView rather than bound, so they stay null
     * until initView has run.
     */
    private FrameLayout flComment;
    private ImageView ivSort;
    private ImageView ivInto;
    private LinearLayout llSort;
    private TextView tvSum;
    private TextView tvSort;
    private TextView tvCommentSwitch;
    private TextView tvEpisode;
    private QMUITabSegment tabSegment;
    private ExpandableTextView tvIntroDescription;
    private RecyclerView rvEpisode;
    private LinearLayout ll_episode;
    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    @BindView(R.id.tabSegment2)
    QMUITabSegment tabSegment2;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.fl_close)
    FrameLayout fl_close;
    @BindView(R.id.iv_ad)
    ImageView iv_ad;
    @BindView(R.id.rl_ad_parent)
    RelativeLayout rl_ad_parent;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar2)
    Toolbar mToolBar2;
    @BindView(R.id.parent)
    AppBarLayout parent;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.cardview)
    CardView cardview;
    @BindView(R.id.tabSegment3)
    QMUITabSegment tabSegment3;
    /**
     * Grid layout for the episode list, built in initView with 3 columns in portrait and 5 in
     * landscape. It takes turns with linearLayoutManager, and the type of manager currently set
     * tells which mode the list is in.
     */
    MyGridLayoutManager gridLayoutManager;
    /**
     * Absolute path of the cover file, filled in showDetail once the cover download finishes.
     */
    private String coverPath;
    /**
     * Last detail delivered to showDetail. It is null before that, which is why the share action
     * checks it.
     */
    VideoDetail videoDetail;
    /**
     * tipDialog, errorDialog, loadFailDialog and confirmDialog are all dismissed together in
     * onDestroy. errorDialog and loadFailDialog are built on first need and then reused.
     */
    MaterialDialog tipDialog;
    MaterialDialog errorDialog;
    MaterialDialog  loadFailDialog;
    MaterialDialog confirmDialog;
    /**
     * Created only in renderEpisodes. The sort toggle and the line-tab listener both read it, so
     * they expect renderEpisodes to have run.
     */
    EpisodeAdapter episodeAdapter;
    /**
     * Detail address from the "link" extra. onNewIntent replaces it, and clearPlayer rewrites it
     * to the mirror host before reloading.
     */
    String animeLink;
    /**
     * Order matters: index 0 must be the CommentFragment that clickComment casts to. The order
     * also has to match the five tab labels built in setupTabSegment.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    FragmentListPagerAdapter pagerAdapter ;
    /**
     * Assigned in onCreateOptionsMenu and replaced each time the menu is rebuilt. setCollected
     * tolerates null, but setCollectEnabled does not check it.
     */
    MenuItem collectMenuItem;
    AnimeDetailPresenter mPresenter;
    TextView tvHis;
    MaterialDialog reportDialog;
    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        // Sticky registration here, before initView runs, delivers any APP_ERROR or
        // BANNER_AD_CLICK event posted before this screen opened.
        EventBus.getDefault().registerSticky(this);
        return R.layout.activity_anime_detail;
    }

    /**
     * Horizontal single-row layout for the episode list. It is used when a line has more than 12
     * episodes, or after the user collapses the grid.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);


    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    /**
     * Arrow animations run before each layout switch. expandAnim turns from 90 to 0 degrees and
     * collapseAnim from -90 to 0, both around the view's centre. The duration is set just before
     * each start: 300 ms on a tap and 50 ms in renderEpisodes.
     */
    Animation expandAnim = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    Animation collapseAnim = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The presenter is created first because loadAd skips the ads when mPresenter is null, and
        // subscribeAlert calls it directly.
        mPresenter = new AnimeDetailPresenter(this);
        loadAd();
        gridLayoutManager = new MyGridLayoutManager(this, ScreenUtils.isPortrait() ? 3 : 5);
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. Once it reaches -(collapsing height - toolbar height), mToolBar2 becomes the
        // action bar. For example, with a 600 px collapsing layout and a 150 px toolbar, the
        // switch happens at offset -450.
        parent.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appbar, verticalOffset) -> {
            // The listener can fire while the views are already unbound, so it returns early in
            // that case.
            if (collapsingToolbarLayout == null || mToolBar == null || mToolBar2 == null)
                return;
            // 标题的显示隐藏
            if (verticalOffset <= (-collapsingToolbarLayout.getHeight() + mToolBar.getHeight())) {
                // Checking visibility first makes the swap happen once per threshold crossing
                // rather than on every offset callback.
                if (mToolBar2.getVisibility() == View.GONE) {
                    mToolBar.setVisibility(View.GONE);
                    mToolBar2.setVisibility(View.VISIBLE);
                    // Setting a new action bar rebuilds the options menu, and onCreateOptionsMenu
                    // reassigns collectMenuItem with its default icon. The delayed setCollected
                    // call puts the stored state back on the new item.
                    setSupportActionBar(mToolBar2);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setTitle(null);
                    mToolBar2.setNavigationOnClickListener(v -> finish());
                    mToolBar2.postDelayed(() -> setCollected(this.collected), 50);
                }
            } else {
                if (mToolBar.getVisibility() == View.GONE) {
                    mToolBar2.setVisibility(View.GONE);
                    mToolBar.setVisibility(View.VISIBLE);
                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setTitle(null);
                    mToolBar.setNavigationOnClickListener(v -> finish());
                    mToolBar.postDelayed(() -> setCollected(this.collected), 50);
                }
            }
            // 顶部Tab类型栏目
            if (verticalOffset <= (-parent.getHeight() + DisplayUtils.dp(40) + mToolBar2.getHeight())) {
                if (tabSegment3.getVisibility() == View.GONE) {
                    tabSegment3.setVisibility(View.VISIBLE);
                }
            } else {
                if (tabSegment3.getVisibility() == View.VISIBLE) {
                    tabSegment3.setVisibility(View.GONE);
                }
            }
        });
        tvIntroDescription = findViewById(R.id.tv_intro_description);
        tvEpisode = findViewById(R.id.tv_episode);
        tabSegment = findViewById(R.id.tabSegment);
        rvEpisode = findViewById(R.id.rv_episode);
        tvSum = findViewById(R.id.tv_sum);
        tvSort = findViewById(R.id.tv_sort);
        tvCommentSwitch = findViewById(R.id.tv_comment_switch);
        tvHis = findViewById(R.id.tv_his);
        ivInto = findViewById(R.id.iv_into);
        llSort = findViewById(R.id.ll_sort);
        tvSort = findViewById(R.id.tv_sort);
        ivSort = findViewById(R.id.iv_sort);
        flComment = findViewById(R.id.fl_comment);
        ll_episode = findViewById(R.id.ll_episode);
        // Each tap flips the label between "倒序" and "正序" and reverses the adapter's current list
        // in place, so two taps restore the original order. Choosing a line tab resets the label
        // to "倒序".
        llSort.setOnClickListener(v -> {
            if (tvSort.getText().equals("倒序")) {
                tvSort.setText("正序");
                ivSort.setImageResource(R.drawable.icon_sort_up);
            } else {
                tvSort.setText("倒序");
                ivSort.setImageResource(R.drawable.icon_sort_down);
            }
            Collections.reverse(episodeAdapter.getData());
            episodeAdapter.notifyDataSetChanged();
        });
        // A grid manager means the list is expanded, so a tap collapses it back to the horizontal
        // row and turns the arrow. Otherwise the grid is installed with its own scrolling turned
        // off.
        ll_episode.setOnClickListener(v -> {
            if (rvEpisode.getLayoutManager() instanceof GridLayoutManager) {
                expandAnim.setDuration(300);
                ivInto.setRotation(0);
                ivInto.startAnimation(expandAnim);
                rvEpisode.setLayoutManager(linearLayoutManager);
            } else {
                collapseAnim.setDuration(300);
                ivInto.setRotation(90);
                ivInto.startAnimation(collapseAnim);
                gridLayoutManager.setScrollEnabled(false);
                rvEpisode.setLayoutManager(gridLayoutManager);
            }
        });
        // Pushes the card below the 56dp toolbar, adding the status bar height when the status bar
        // is translucent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardview.getLayoutParams();
        params.topMargin = ActivityNavigator.isStatusBarTranslucent() ? ActivityNavigator.getStatusBarHeight() + DisplayUtils.dp(56) : DisplayUtils.dp(56);
        cardview.setLayoutParams(params);
        animeLink = getIntent().getStringExtra("link");
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(null);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // Addresses accepted by Mangabz.isTureAddress get no source row. For all other addresses
        // the row shows the source name, and tapping it searches for the current title.
        if (Mangabz.isTureAddress(animeLink)) {
            findViewById(R.id.ll_source).setVisibility(View.GONE);
        } else {
            tv_source.setText(SourceUtils.getSourceName(animeLink));
            findViewById(R.id.ll_source).setOnClickListener(v -> {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
            });
        }
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_title2.setText(getIntent().getStringExtra("title"));
        // An optional history title is shown in parentheses next to the title only when it is
        // non-empty.
        String hisTitle = getIntent().getStringExtra("hisTitle");
        if (StringUtils.isNotEmpty(hisTitle)) {
            tvHis.setVisibility(View.VISIBLE);
            tvHis.setText("(" + hisTitle + ")");
        }
        // Both strips are bound to the same viewPager, so switching a tab on either one moves the
        // pager and the other strip with it.
        setupTabSegment(tabSegment2);
        setupTabSegment(tabSegment3);
        // Pager pages in tab order: comments, then searches for "BANGUMI", "COMICS", "MAGNET" and
        // "CLOUD". The magnet search uses the title after TitleCleaner.clean, while the others use
        // the raw title.
        fragments.add(CommentFragment.newInstance(animeLink,getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("BANGUMI"),getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("COMICS"),getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("MAGNET"), TitleCleaner.clean(getIntent().getStringExtra("title"))));
        fragments.add(SearchFragment.newInstance(new SearchRule("CLOUD"), getIntent().getStringExtra("title")));
        pagerAdapter = new FragmentListPagerAdapter<>(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The callback can arrive after the views are unbound, so it returns early when
                // the FAB is gone.
                if(fab_comment == null){
                    return;
                }
                // The comment FAB is shown only on page 0, the page that clickComment writes to.
                if (position == 0) {
                    fab_comment.show();
                } else {
                    fab_comment.hide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabSegment2.selectTab(0);
        subscribeAlert();
        // 172800000 ms is 48 hours (2 × 24 × 3600 × 1000). If the last login is older than that,
        // the dialog shows on every open, and its neutral action closes this screen.
        if (System.currentTimeMillis() - LoginTimeStore.getLastLoginTime() > 172800000) {
            // Because autoDismiss is false, the positive button leaves the dialog open. Only the
            // neutral button dismisses it and closes the screen, and back presses or outside taps
            // do nothing.
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("当前软件版本太低，已停止维护。请卸载后重新下载安装\n最新下载地址: [" + AppConstants.DOWNLOAD_URL + "]\n如果提示安装失败请先卸载老版本")
                    .positiveText("打开下载地址")
                    .cancelable(false)
                    .autoDismiss(false)
                    .canceledOnTouchOutside(false)
                    .onPositive((m, which) -> onCopyUrl(m, which))
                    .neutralText("关闭")
                    .onNeutral((m, which) -> onExitConfirm(m, which))
                    .build()
                    .show();
        }
    }


    /**
     * Copies the download address to the clipboard first, then tries to open it, passing a message
     * that tells the user the address was copied.
     */
    private static void onCopyUrl(MaterialDialog m, DialogAction which) {
        ActivityNavigator.copyToClipboard(AppConstants.DOWNLOAD_URL);
        ActivityNavigator.openUrl(AppConstants.DOWNLOAD_URL, "地址已复制，请到浏览器下载");
    }

    private void onExitConfirm(MaterialDialog m, DialogAction which) {
        m.dismiss();
        finish();
    }

    /**
     * Index and line of the last-played episode; -1 means no match. renderEpisodes writes them
     * only when lastPlayUrl matches, so values from an earlier showDetail call carry over.
     */
    int selectedIndex = -1;
    int selectedGroup = 0;

    /**
     * Finds the line and position of the "lastPlayUrl" extra and lays out the list for that line.
     * For example, with lines [[a,b,c],[d,e]] and lastPlayUrl e, the search gives selectedGroup 1
     * and selectedIndex 1. The inner break leaves only the inner loop, so the outer loop checks
     * selectedIndex to stop as well.
     */
    private void renderEpisodes(VideoDetail videoDetail) {
        String lastPlayUrl = getIntent().getStringExtra("lastPlayUrl");
        if (StringUtils.isNotEmpty(lastPlayUrl)) {
            for (int i = 0; i < videoDetail.getEpisodes().size(); i++) {
                for (int j = 0; j < videoDetail.getEpisodes().get(i).size(); j++) {
                    if (videoDetail.getEpisodes().get(i).get(j).getLink().equals(lastPlayUrl)) {
                        selectedGroup = i;
                        selectedIndex = j;
                        break;
                    }
                }
                if (selectedIndex != -1) {
                    break;
                }
            }
            for (int i = 0; i < videoDetail.getEpisodes().get(selectedGroup).size(); i++) {
                videoDetail.getEpisodes().get(selectedGroup).get(i).setNumber(i);
                if (videoDetail.getEpisodes().get(selectedGroup).get(i).getLink().equals(lastPlayUrl)) {
                    break;
                }
            }
        }


        // Highlights the line tab that holds the last-played episode.
        tabSegment.selectTab(selectedGroup);
        // Up to 12 episodes fit in the non-scrolling grid, with a short 50 ms arrow turn. Longer
        // lines use the horizontal row.
        if (StringUtils.isNotEmpty(videoDetail.getEpisodes()) && videoDetail.getEpisodes().get(selectedGroup).size() <= 12) {
            collapseAnim.setDuration(50);
            ivInto.setRotation(90);
            ivInto.startAnimation(collapseAnim);
            gridLayoutManager.setScrollEnabled(false);
            rvEpisode.setLayoutManager(gridLayoutManager);
        } else {
            rvEpisode.setLayoutManager(linearLayoutManager);
        }
        episodeAdapter = new EpisodeAdapter(videoDetail.getEpisodes().get(selectedGroup));
        // Passes selectedIndex, which is -1 when no episode matched lastPlayUrl.
        episodeAdapter.setDisplayType(selectedIndex);
        episodeAdapter.setOnItemClickListener((adapter, view, i) -> onEpisodeClick(videoDetail, adapter, view, i));
        rvEpisode.setAdapter(episodeAdapter);
        // Only the horizontal row needs scrolling. The 100 ms delay lets the list lay out before
        // scrolling.
        if (videoDetail.getEpisodes().get(selectedGroup).size() > 12) {
            rvEpisode.postDelayed(() -> scrollToCurrentEpisode(videoDetail), 100);
        }
    }

    /**
     * Opens the tapped episode. Mangabz addresses go to the in-app web page. Other addresses go to
     * the player through ActivityNavigator.playEpisode, which receives a prebuilt PlayDetail only
     * for flixflopUrl links and null otherwise.
     */
    private void onEpisodeClick(VideoDetail videoDetail, BaseQuickAdapter adapter, View view, int i) {
        if (rvEpisode == null || videoDetail == null || episodeAdapter.getItem(i) == null) {
            return;
        }
        if (Mangabz.isTureAddress(animeLink)) {
            Intent intent = new Intent(getActivity(), AgentWebActivity.class);
            intent.putExtra("url", episodeAdapter.getItem(i).getLink());
            intent.putExtra("title", videoDetail.getTitle());
            startActivity(intent);
        } else {
            PlayDetail playDetail = null;
            if (animeLink.startsWith(ApiConfig.flixflopUrl)) {
                playDetail = new PlayDetail();
                List<List<Episode>> episodes = new ArrayList<>();
                List<Episode> temp;
                // i2 counts lines, so defaultLine ends up as the index of the line that holds the
                // tapped link. If the same link appears in several lines, the last one wins for
                // number and defaultLine, and each of those copies is marked selected.
                int i2 = 0;
                for (List<Episode> animalBeanList : videoDetail.getEpisodes()) {
                    temp = new ArrayList<>();
                    for (Episode animalBean : animalBeanList) {
                        // The episodes are copied, so setSelect marks only the copies sent to the
                        // player and leaves videoDetail's episodes untouched.
                        Episode episode = new Episode();
                        episode.setName(animalBean.getName());
                        episode.setLink(animalBean.getLink());
                        episode.setVideoUrl(animalBean.getVideoUrl());
                        if (animalBean.getLink().equals(episodeAdapter.getItem(i).getLink())) {
                            episode.setSelect(true);
                            playDetail.setNumber(animalBean.getName());
                            playDetail.setDefaultLine(i2);
                        }
                        temp.add(episode);
                    }
                    i2++;
                    episodes.add(temp);
                }
                playDetail.setEpisodes(episodes);
                playDetail.setTitle(videoDetail.getTitle());
                playDetail.setAnimeLink(animeLink);
                playDetail.setCover(videoDetail.getCover());
                playDetail.setCacheVideoUrl(episodeAdapter.getItem(i).getVideoUrl());
                playDetail.setPlayLink(episodeAdapter.getItem(i).getLink());
            }
            ActivityNavigator.playEpisode(getActivity(), videoDetail.getTitle(), videoDetail.getCover(), animeLink, episodeAdapter.getItem(i).getLink(), false, playDetail);
        }

    }

    /**
     * Scrolls one item past the current episode when there is one, else to the episode itself.
     * With 20 episodes and selectedIndex 5 it scrolls to 6. With selectedIndex 19 it scrolls to
     * 19. With -1 it scrolls to 0.
     */
    private void scrollToCurrentEpisode(VideoDetail videoDetail) {
        if (selectedIndex + 1 < videoDetail.getEpisodes().get(selectedGroup).size()) {
            rvEpisode.scrollToPosition(selectedIndex + 1);
        } else {
            rvEpisode.scrollToPosition(selectedIndex);
        }
    }

    /**
     * Does nothing until both the ad container is bound and the presenter exists.
     */
    private void loadAd() {
        if (adContainer != null && mPresenter != null) {
            mPresenter.showAds(adContainer);
        }
    }


    /**
     * Last collect state from the presenter, kept so it can be reapplied after a toolbar swap
     * rebuilds the menu.
     */
    boolean collected = false;

    /**
     * Fills the header and picks one of three episode layouts. The early return covers a delivery
     * that arrives after the views are unbound.
     */
    @Override
    public void showDetail(VideoDetail videoDetail) {
        if (iv_cover == null || tv_title == null) {
            return;
        }
        this.videoDetail = videoDetail;
        // The cover is first downloaded as a file, then loaded into iv_cover from that file's path
        // at high priority. The blurred background loads straight from the URL with blur radius 20
        // and no placeholder.
        Glide.with(this)
                .downloadOnly()
                .load(videoDetail.getCover())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        if (iv_cover == null) {
                            return;
                        }
                        coverPath = resource.getAbsolutePath();
                        ImageLoader.load(ImageLoadRequest.builder().imageView(iv_cover).priority(Priority.HIGH).model(resource.getAbsolutePath()).build());

                    }
                });
        iv_cover.setOnClickListener(v -> {
            ImageData data = new ImageData();
            data.setUrl(videoDetail.getCover());
            PreviewImageFragment.newInstance(data).show(AnimeDetailActivity.this);
        });
        ImageLoader.load(ImageLoadRequest.builder().imageView(iv_cover_bg).blurRadius(20)
                .cornerRadius(0).priority(Priority.IMMEDIATE).placeholder(0).model(videoDetail.getCover())
                .build());
        tv_title.setText(videoDetail.getTitle());
        tv_area.setText(videoDetail.getArea());
        tv_years.setText(videoDetail.getYears());
        tv_tags.setText(videoDetail.getTags());
        // The view count is only written when present, so an empty value leaves the layout's
        // default text.
        if (StringUtils.isNotEmpty(videoDetail.getViews())) {
            tv_views.setText(videoDetail.getViews());
        }
        tvIntroDescription.setContent(videoDetail.getIntro());
        // A banned title hides the episode controls and the comment FAB. An empty episode list
        // shows "暂无更新!" instead. Otherwise the list is built with one line or with line tabs.
        if (videoDetail.isBan()) {
            tvEpisode.setVisibility(View.VISIBLE);
            tvEpisode.setText("抱歉, 该动漫已被举报下架!");
            tvEpisode.setTextColor(ColorUtil.getColor(R.color.text_hint));
            fab_comment.setVisibility(View.GONE);
            tabSegment.setVisibility(View.GONE);
            ll_episode.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(videoDetail.getEpisodes())) {
            tvEpisode.setVisibility(View.VISIBLE);
            tvEpisode.setText("暂无更新!");
            ll_episode.setVisibility(View.GONE);
            tabSegment.setVisibility(View.GONE);
            tvEpisode.setTextColor(ColorUtil.getColor(R.color.text_hint));
        } else {
            // With a single line no tabs are needed, and the total is that line's size.
            if (videoDetail.getEpisodes().size() == 1) {
                ll_episode.setVisibility(View.VISIBLE);
                tabSegment.setVisibility(View.GONE);
                tvSum.setText("当前共" + videoDetail.getEpisodes().get(0).size() + "话");
                renderEpisodes(videoDetail);
            } else {
                ll_episode.setVisibility(View.VISIBLE);
                tvEpisode.setVisibility(View.GONE);
                tvEpisode.setText("剧集");
                tvEpisode.setTextColor(ColorUtil.getColor(R.color.black));
                tabSegment.setVisibility(View.VISIBLE);
                tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
                tabSegment.setPadding(DisplayUtils.dp(15), 0, 0, 0);
                tabSegment.setIndicator(new QMUITabIndicator(DisplayUtils.dp(2), false, true));
                // Clearing the tabs and listeners first means a second showDetail, for example
                // after onNewIntent or the mirror reload, rebuilds them instead of stacking
                // duplicates.
                tabSegment.reset();
                tabSegment.clearOnTabSelectedListeners();
                QMUITabBuilder normalItemView;
                if (videoDetail.getEpisodes().size() == 1) {
                    normalItemView = tabSegment.tabBuilder();
                    normalItemView.setText("剧集");
                    normalItemView.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD);
                    normalItemView.setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16));
                    normalItemView.setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
                    normalItemView.setGravity(Gravity.LEFT);
                    normalItemView.setSignCount(videoDetail.getEpisodes().get(0).size());
                    normalItemView.setSignCountMarginInfo(3, DisplayUtils.dp(1), 0);
                    tabSegment.addTab(normalItemView.build(this));
                } else {
                    // One tab per line, labelled "线路1", "线路2" and so on, with that line's episode
                    // count shown as a badge. For lines of 24 and 12 episodes this gives "线路1"
                    // with 24 and "线路2" with 12.
                    for (int i = 0; i < videoDetail.getEpisodes().size(); i++) {
                        normalItemView = tabSegment.tabBuilder();
                        normalItemView.setText("线路" + (i + 1));
                        normalItemView.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD);
                        normalItemView.setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16));
                        normalItemView.setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
                        normalItemView.setGravity(Gravity.LEFT);
                        normalItemView.setSignCount(videoDetail.getEpisodes().get(i).size());
                        normalItemView.setSignCountMarginInfo(3, DisplayUtils.dp(1), 0);
                        tabSegment.addTab(normalItemView.build(this));
                    }

                }
                tabSegment.notifyDataChanged();
                // renderEpisodes calls selectTab before the listener below is added. Because
                // earlier listeners were cleared, that initial selection does not trigger
                // setNewData.
                renderEpisodes(videoDetail);
                tvSum.setText("当前共" + videoDetail.getEpisodes().get(0).size() + "话");
                tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int index) {
                        if (videoDetail == null) {
                            return;
                        }
                        tvSort.setText("倒序");
                        ivSort.setImageResource(R.drawable.icon_sort_down);
                        RecyclerUtils.scrollToTop(rvEpisode);
                        tvSum.setText("当前共" + videoDetail.getEpisodes().get(index).size() + "话");
                        episodeAdapter.setNewData(videoDetail.getEpisodes().get(index));

                    }

                    @Override
                    public void onTabUnselected(int index) {

                    }

                    @Override
                    public void onTabReselected(int index) {

                    }

                    @Override
                    public void onDoubleTap(int index) {

                    }
                });
            }
        }
    }

    /**
     * Stores the state even before the menu exists, so the icon can be applied later when the menu
     * is rebuilt.
     */
    @Override
    public void setCollected(boolean collected) {
        this.collected = collected;
        if (collectMenuItem == null) {
            return;
        }
        if (collected) {
            collectMenuItem.setIcon(R.drawable.collect);
        } else {
            collectMenuItem.setIcon(R.drawable.un_collect);
        }
    }

    /**
     * Requires onCreateOptionsMenu to have run, since collectMenuItem is used without a check.
     */
    @Override
    public void setCollectEnabled(boolean enabled) {
        collectMenuItem.setEnabled(enabled);
    }

    /**
     * On load failure, a link on the nicotvBetUrl host is rewritten once to nicotvLifeUrl,
     * useNicotvMirror is set and the detail is reloaded. If that retry fails too, the link no
     * longer starts with the first host, so the dialog offering a source search is shown.
     */
    @Override
    public void clearPlayer() {
        if (StringUtils.isNotEmpty(animeLink) && animeLink.startsWith(ApiConfig.nicotvBetUrl)) {
            animeLink = animeLink.replace(ApiConfig.nicotvBetUrl, ApiConfig.nicotvLifeUrl);
            ApiConfig.useNicotvMirror = true;
            mPresenter.loadDetail(animeLink);
        } else {
            if (loadFailDialog == null) {
                loadFailDialog = new MaterialDialog.Builder(this)
                        .title("加载失败!")
                        .content("1.可以尝试切换网络后重试。\n2.江苏小伙伴请打开梯子后再试（或下载爱加速app，将网络切换到其他地区）。\n3.该视频源可能正在维护，一般24小时内恢复\n4.如果是收藏的内容，可能是缓存地址已过期, 请重新搜索\n\n是否搜索切换视频源？")
                        .positiveText("切换")
                        .negativeText("关闭")
                        .onPositive((m, which) -> onSearchSwitch(m, which))
                        .onNegative((m, which) -> onLoadFailExit(m, which))
                        .canceledOnTouchOutside(false)
                        .build();
            }

            loadFailDialog.show();
        }
    }

    private void onLoadFailExit(MaterialDialog m, DialogAction which) {
        m.dismiss();
        onBackPressed();
    }

    /**
     * Searches for the current title in SearchActivity and closes this screen so it does not stay
     * underneath.
     */
    private void onSearchSwitch(MaterialDialog m, DialogAction which) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("searchKey", tv_title.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * Reuses this instance for a new title. It updates the toolbar title and the link and reloads
     * the detail, and showDetail then rebuilds the tabs and list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mToolBar.setTitle(intent.getStringExtra("title"));
        animeLink = intent.getStringExtra("link");
        mPresenter.loadDetail(animeLink);
    }

    /**
     * Depends on fragments.get(0) being the CommentFragment added first in initView.
     */
    @OnClick({R.id.fab_comment})
    void clickComment() {
        if (StringUtils.isEmpty(fragments)) {
            return;
        }
        ((CommentFragment) fragments.get(0)).showNewCommentDialog();
    }

    /**
     * Hides the FAB while loading and starts the spinner. hideLoading reverses both steps.
     */
    @Override
    public void showLoading() {
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        // Returns early when the views are already unbound, which also avoids touching
        // rotateloading.
        if(fab_comment ==null){
            return ;
        }
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showError(message);
    }

    @Override
    public void handleIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }


    /**
     * Releases the banner and closes any open dialogs before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        AdManager.destroyBanner(adContainer);
        DialogUtils.dismissAll(tipDialog, confirmDialog,loadFailDialog,errorDialog);
        super.onDestroy();
    }

    /**
     * Runs again whenever the action bar is replaced, each time giving collectMenuItem a fresh
     * item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.anime_detail, menu);
        collectMenuItem = menu.findItem(R.id.action_collect);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search uses the title text currently on screen. Share returns false without a detail,
        // otherwise it sends the title, intro, the link and the download address.
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
                break;
            // Both menu ids toggle; the presenter decides the resulting state and calls
            // setCollected.
            case R.id.action_collect:
            case R.id.action_un_collect:
                mPresenter.toggleCollect();
                break;
            case R.id.action_share:
                if (videoDetail == null) {
                    return false;
                }
                ActivityNavigator.shareText(this, "来一起看 『" + videoDetail.getTitle() + "』吧! \n简介: " + videoDetail.getIntro() + "\n在线观看: " + animeLink + "\n下载app：" + AppConstants.DOWNLOAD_URL);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the acknowledgement dialog on first use and shows the same instance on later reports.
     */
    public void showReportTip(long id) {
        if (reportDialog == null) {
            reportDialog = new MaterialDialog.Builder(this)
                    .title("已收到您的举报")
                    .content("多人举报后将会隐藏该评论并对该用户做出处罚!")
                    .positiveText("确认")
                    .build();
        }
        reportDialog.show();
    }

    /**
     * Makes the close button hide the native ad container. It returns early when the view is
     * unbound.
     */
    private void initCloseAd() {
        Logger.log("setCloseAd");
        if (fl_close == null) {
            return;
        }
        fl_close.setOnClickListener(this::hideNativeAd);
    }

    private void hideNativeAd(View view) {
        if (nativeAdContainer != null)
            nativeAdContainer.setVisibility(View.GONE);
    }

    /**
     * Renders a native ad as a bold title at 1.2x size with a coloured description, then binds the
     * listed views to the ad. Video ads (pattern type 2) get a muted autoplay MediaView and the
     * close action. Other ads load the image into iv_ad.
     */
    @Override
    public void showNativeAd(NativeUnifiedADData ad) {
        nativeAdContainer.setVisibility(View.VISIBLE);
        tv_ad_title.setText(new PromoDialogText(ad.getTitle(), new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD)).append("\n").appendStyled(ad.getDesc(), new ForegroundColorSpan(ColorUtil.getColor(R.color.text_description))));
        ad.bindAdToView(this, nativeAdContainer, null, new ArrayList<View>() {
            {
                add(iv_ad);
                add(tv_ad_title);
                add(mMediaView);
                add(rl_ad_parent);
                add(fl_close);
            }
        });
        // Width is 45% of the screen minus 30dp, and height is width / 16 * 9 using integer
        // division. For a 1080 px screen with 30dp = 90 px: (990 * 0.45) → 445 px wide, and 445 /
        // 16 = 27, times 9 gives 243 px high.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_ad.getLayoutParams();
        params.width = (int) ((ScreenUtils.getScreenWidth() - DisplayUtils.dp(30)) * 0.45);
        params.height = params.width / 16 * 9;
        iv_ad.setLayoutParams(params);
        if (ad.getAdPatternType() == 2) {
            // MediaView是视频内容的容器，VideoOption是视频的设置
            RelativeLayout.LayoutParams media_params = (RelativeLayout.LayoutParams) mMediaView.getLayoutParams();
            media_params.width = (int) ((ScreenUtils.getScreenWidth() - DisplayUtils.dp(30)) * 0.45);
            media_params.height = media_params.width / 16 * 9;
            mMediaView.setLayoutParams(media_params);
            VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build();
            ad.bindMediaView(mMediaView, videoOption, new EmptyNativeAdListener());
            initCloseAd();
        } else {
            // nextInt(2) returns 0 or 1, so for image ads initCloseAd runs on about half the
            // calls. A BANNER_AD_CLICK event also runs it.
            int rand = new Random().nextInt(2);
            if (rand == 0) {
                initCloseAd();
            }
            ImageLoader.load(ImageLoadRequest.builder().imageView(iv_ad).model(ad.getImgUrl()).skipMemoryCache(false).priority(Priority.HIGH).build());
            ad.bindImageViews(new ArrayList<ImageView>() {
                {
                    add(iv_ad);
                }
            }, 0);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "BANNER_AD_CLICK")
    public void adClick(String wile) {
        initCloseAd();
    }

    /**
     * Shows a dialog that cannot be dismissed, pointing to the download site. It then removes the
     * sticky event so a later sticky registration does not show the dialog again.
     */
    @Subscriber(mode = com.privenix.core.eventbus.ThreadMode.MAIN, tag = "APP_ERROR")
    public void update(String deviceId) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("APP异常, 请卸载后重新到官网下载安装")
                .positiveText("官网下载")
                .onPositive((m, which) -> openWebsiteDownload(m, which))
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build()
                .show();
        EventBus.getDefault().removeStickyEvent(AppConfig.AppErrorEvent.class, "APP_ERROR");
    }

    /**
     * Copies the download address before opening it, with a message asking the user to open it in
     * a browser.
     */
    private static void openWebsiteDownload(MaterialDialog m, DialogAction which) {
        ActivityNavigator.copyToClipboard(AppConstants.DOWNLOAD_URL);
        ActivityNavigator.openUrl(AppConstants.DOWNLOAD_URL, "请到浏览器打开");
    }

    /**
     * Subscribes to the presenter's update check and treats each item as an ErrorLog. The dialog
     * is built from the first ErrorLog with isError set and reused afterwards, so later contents
     * do not change its text. Errors from the check are ignored.
     */
    private void subscribeAlert() {
        mPresenter.checkUpdate().subscribe(new BaseObserver() {
            @Override
            public void onNext(Object value) {
                handleError((ErrorLog) value);
            }

            public void handleError(ErrorLog errorLog) {
                if (!errorLog.isError()) {
                    return;
                }
                if (errorDialog == null) {
                    errorDialog = new MaterialDialog.Builder(AnimeDetailActivity.this)
                            .content(errorLog.getContent())
                            .positiveText(errorLog.getBtn1())
                            .negativeText(errorLog.getBtn2())
                            .neutralText(errorLog.getBtn3())
                            .canceledOnTouchOutside(false)
                            .onPositive((m, which) -> onWxPublicClick(errorLog, m, which))
                            .onNeutral((m, which) -> onWxCodeClick(errorLog, m, which))
                            .onNegative((m, which) -> onAddressClick(errorLog, m, which))
                            .build();
                }
                errorDialog.show();
            }

            // Copies the account name from the log, opens the messaging app through
            // ActivityNavigator and shows the first prompt. onWxCodeClick does the same with the
            // code and the second prompt.
            private void onWxPublicClick(ErrorLog errorLog, MaterialDialog m, DialogAction which) {
                ActivityNavigator.copyToClipboard(errorLog.getWxPublicName());
                ActivityNavigator.openWeChat(AnimeDetailActivity.this);
                ToastUtils.showInfo(errorLog.getPrompt1());
            }

            private void onWxCodeClick(ErrorLog errorLog, MaterialDialog m, DialogAction which) {
                ActivityNavigator.copyToClipboard(errorLog.getWxCode());
                ActivityNavigator.openWeChat(AnimeDetailActivity.this);
                ToastUtils.showInfo( errorLog.getPrompt2());
            }

            // Opens the address from the log, with a fallback message passed in case it cannot be
            // opened.
            private void onAddressClick(ErrorLog errorLog, MaterialDialog m, DialogAction which) {
                ActivityNavigator.openUrl(errorLog.getAddress(), "打开失败, 请关注公众号或者联系客服");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                Logger.log("isError");
            }

        });
    }

    /**
     * Builds five tabs in fragment order: 评论, Bangumi, 漫画, 磁力, 云盘. One builder is reused and only
     * its text changes between tabs. Passing false to setupWithViewPager keeps these hand-built
     * tabs instead of taking titles from the adapter.
     */
    private void setupTabSegment(QMUITabSegment segment) {
        segment.setVisibility(View.VISIBLE);
        segment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        segment.setItemSpaceInScrollMode(DisplayUtils.dp(15));
        segment.setPadding(DisplayUtils.dp(15), 0, 0, 0);
        segment.setupWithViewPager(viewPager, false);
        segment.setIndicator(new QMUITabIndicator(DisplayUtils.dp(2), false, true));
        QMUITabBuilder normalItemView;
        normalItemView = segment.tabBuilder();
        normalItemView.setText("评论");
        normalItemView.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD);
        normalItemView.setTextSize(DisplayUtils.sp(14), DisplayUtils.sp(14));
        normalItemView.setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
        segment.addTab(normalItemView.build(AnimeDetailActivity.this));
        normalItemView.setText("Bangumi");
        normalItemView.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD);
        normalItemView.setTextSize(DisplayUtils.sp(14), DisplayUtils.sp(14));
        normalItemView.setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
        segment.addTab(normalItemView.build(AnimeDetailActivity.this));
        normalItemView.setText("漫画");
        normalItemView.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD);
        normalItemView.setTextSize(DisplayUtils.sp(14), DisplayUtils.sp(14));
        normalItemView.setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
        segment.addTab(normalItemView.build(AnimeDetailActivity.this));
        normalItemView.setText("磁力");
        normalItemView.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD);
        normalItemView.setTextSize(DisplayUtils.sp(14), DisplayUtils.sp(14));
        normalItemView.setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
        segment.addTab(normalItemView.build(AnimeDetailActivity.this));
        normalItemView.setText("云盘");
        normalItemView.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD);
        normalItemView.setTextSize(DisplayUtils.sp(14), DisplayUtils.sp(14));
        normalItemView.setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
        segment.addTab(normalItemView.build(AnimeDetailActivity.this));
        segment.notifyDataChanged();
    }

    /**
     * Empties and hides the banner container, so no stale ad view remains visible.
     */
    @Override
    public void refreshAdView() {
        if (adContainer == null)
            return;
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }
}
