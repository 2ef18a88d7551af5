/*
 * Builds the home screen: a header padded for a translucent status bar, an auto-scrolling banner
 * carousel, four shortcut rows backed by theme-coloured floating buttons, and a scrollable tab
 * strip whose tabs each drive a child fragment in a ViewPager2. initData lays out and wires the
 * views, and refreshTheme recolours the header and rebuilds the shortcut buttons. On each resume
 * the presenter checks login, and a true result loads a native ad. The ad is spliced into the
 * shared bannerItems list, and a later showBanners call rebuilds that list from the presenter's
 * result. AdViewHolder renders each page, binding ad pages to the ad SDK and routing taps on
 * normal pages to the static click handler by banner type.
 */
package video.zzjdev.info.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.privenix.core.base.BaseFragment;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Banner;
import video.zzjdev.info.mvp.presenter.HomePresenter;
import video.zzjdev.info.mvp.contract.SourceListContract;
import video.zzjdev.info.ui.activity.CommentManageActivity;
import video.zzjdev.info.ui.activity.DonateActivity;
import video.zzjdev.info.ui.activity.LoginActivity;
import video.zzjdev.info.ui.activity.RankingActivity;
import video.zzjdev.info.ui.activity.ScheduleActivity;
import video.zzjdev.info.ui.activity.SearchActivity;
import video.zzjdev.info.ui.activity.TaskActivity;
import video.zzjdev.info.ui.activity.AdHostActivity;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.adapter.FragmentListStateAdapter;
import video.zzjdev.info.ui.view.BannerHolderCreator;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.init.BaseObserver;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements SourceListContract.SourceListView {

    /**
     * Shortcut buttons are created and replaced by refreshTheme, not bound from the layout; the
     * row listeners call performClick on them, so refreshTheme must have run before a row is
     * tapped.
     */
    FloatingActionButton scheduleButton;
    FloatingActionButton messageButton;
    @BindView(R.id.tabSegment)
    QMUITabSegment2 mTabSegment;
    FloatingActionButton rankingButton;

    @BindView(R.id.viewPager)
    ViewPager2 mViewPage;

    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @BindView(R.id.view_top)
    View view_top;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.ll_category)
    LinearLayout ll_category;
    @BindView(R.id.ll_ranking)
    LinearLayout ll_ranking;
    @BindView(R.id.ll_recommend)
    LinearLayout ll_recommend;
    @BindView(R.id.ll_schedule)
    LinearLayout ll_schedule;

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Currently loaded native ad. loadNativeAd replaces it and destroys the old one, onResume
     * resumes it, onDestroy destroys it, and showBanners appends it as a banner while it is
     * non-null.
     */
    private NativeUnifiedADData adData;
    /**
     * Static so that the static AdViewHolder can attach it to every non-ad banner image without
     * holding a fragment reference.
     */
    public static View.OnClickListener bannerClickListener = HomeFragment::onBannerItemClick;

    /**
     * Created with this view, so presenter results come back through showBanners.
     */
    HomePresenter presenter = new HomePresenter(this);
    /**
     * Backing list handed to the carousel in initData; it is only mutated in place and followed by
     * notifyDataSetChanged, never reassigned, so the carousel keeps reading this same list.
     */
    List<Banner> bannerItems = new ArrayList<>();
    /**
     * One fragment per tab, added in tab order, so a tab index and its pager page line up.
     */
    List<BaseFragment> tabFragments = new ArrayList<>();
    private NativeUnifiedAD nativeAd;
    MaterialDialog dialog;
    FragmentListStateAdapter adapter;
    FloatingActionButton chatGptButton;

    @Override
    public Activity getActivity3() {
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // The tag records that the status bar height was already added; without it a second
        // initData on the same view would grow the header again. Example: a 56 px header with a 24
        // px status bar becomes 80 px tall with 24 px top padding, once.
        if (ll_top != null && ll_top.getTag() == null && ActivityNavigator.isStatusBarTranslucent()) {
            int statusBarHeight = ActivityNavigator.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = ll_top.getLayoutParams();
            layoutParams.height += statusBarHeight;
            ll_top.setLayoutParams(layoutParams);
            ll_top.setPadding(ll_top.getPaddingLeft(), statusBarHeight, ll_top.getPaddingRight(), ll_top.getPaddingBottom());
            ll_top.setTag(1);
        }
        // Each row forwards its tap to its floating button, so the listener set in refreshTheme
        // alone decides the destination.
        ll_schedule.setOnClickListener(this::clickSchedule);
        ll_ranking.setOnClickListener(this::clickRanking);
        ll_category.setOnClickListener(this::clickChatGpt);
        ll_recommend.setOnClickListener(this::clickMessage);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) convenientBanner.getLayoutParams();
        // Banner height is 40 percent of the screen width in portrait or of the height in
        // landscape; a 1080 px wide portrait screen gives 432 px.
        lp.height = (int) ((ScreenUtils.isPortrait() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight()) * 0.4);
        // Both branches set the margins, so side margins from one orientation never carry over
        // into the other.
        if (!ScreenUtils.isPortrait()) {
            lp.leftMargin = DisplayUtils.dp(50f);
            lp.rightMargin = DisplayUtils.dp(50f);
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }
        convenientBanner.setLayoutParams(lp);

        ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) view_top.getLayoutParams();
        // The coloured backdrop uses 30 percent of the same dimension, e.g. 324 px on a 1080 px
        // wide portrait screen.
        lp2.height = (int) ((ScreenUtils.isPortrait() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight()) * 0.3);
        view_top.setLayoutParams(lp2);
        // Runs here because it creates the floating buttons that the row listeners above click
        // through to.
        refreshTheme();

        //自定义你的Holder，实现更多复杂的界面，不一定是图片翻页，其他任何控件翻页亦可。
        convenientBanner.setPages(new BannerHolderCreator(), bannerItems)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // The 25 dp tab gap is reused as the strip's left padding below, so the first tab is inset
        // by the same amount as the gap between tabs.
        int tabSpace = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(GsonUtils.getContext(), 25);
        mTabSegment.setMode(QMUITabSegment2.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(tabSpace);
        mTabSegment.setIndicator(new com.qmuiteam.qmui.widget.tab.QMUITabIndicator(DisplayUtils.dp(2f), false, true));
        // Tabs and fragments are added in one loop to keep their orders equal; one specific key
        // gets an ImageHomeFragment and every other key a HomeChildFragment built for that key.
        for (String key : SourceUtils.getHomeSourceOrder()) {
            com.qmuiteam.qmui.widget.tab.QMUITabBuilder tab = mTabSegment.tabBuilder();
            mTabSegment.addTab(tab.setText(key)
                    .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                    .setTextSize(DisplayUtils.sp(14f), DisplayUtils.sp(14f))
                    .setColor(ColorUtil.getColor(R.color.textNormalColor), ColorUtil.getColor(ThemeSettings.getThemeColorRes()))
                    .setGravity(Gravity.CENTER)
                    .build(getContext()));
            if ("漫图".equals(key)) {
                tabFragments.add(new ImageHomeFragment());
            } else {
                tabFragments.add(HomeChildFragment.newInstance(key));
            }
        }
        // The strip is linked to the pager here, and selectTab(0) picks the first tab.
        mTabSegment.setupWithViewPager(mViewPage);
        mTabSegment.setPadding(tabSpace, 0, 0, 0);
        mTabSegment.selectTab(0);


        // The adapter takes the fragment list built above, so one page exists per tab.
        adapter = new FragmentListStateAdapter<>(getActivity(), tabFragments);
        mViewPage.setAdapter(adapter);

        // The promo dialog needs both the feature flag and the current time inside a fixed window,
        // inclusive at both ends.
        if (FeatureFlags.isHomeTimeHint()) {
            long starTime = DateUtils.parseDate("2021-02-11 00:00:00");
            long endTime = DateUtils.parseDate("2021-02-15 23:59:59", DateUtils.DATE_FORMAT);
            long nowMillis = System.currentTimeMillis();
            if (starTime <= nowMillis && nowMillis <= endTime) {
                PromoDialogText promoText = new PromoDialogText("DD动漫祝各位小伙伴2021新年快乐！！！春节期间激活会员既有机会获取免单~ 永久会员活动将于2月15号结束~\n");
                // autoDismiss(false) keeps the dialog open after the positive and negative
                // buttons; only the neutral handler dismisses it, and outside touches do not
                // cancel it.
                dialog = new MaterialDialog.Builder(getContext())
                        .title("祝大家新年快乐~")
                        .content(promoText.appendStyled("关注微信公众号: ", new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)))
                                .appendStyled("星河小站", new RelativeSizeSpan(1.3f),
                                        new ForegroundColorSpan(ColorUtil.getColor(R.color.qmui_config_color_blue)))
                                .appendStyled(" 并发送 '666' 即有机会领取手办、现金红包、永久会员！", new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red))))
                        .autoDismiss(false)
                        .checkBoxPrompt("不再提示", false, HomeFragment::onNoPromoCheck)
                        .canceledOnTouchOutside(false)
                        .positiveText("领取福利")
                        .neutralText("关闭")
                        .onNeutral(HomeFragment::onPromoDismiss)
                        .onPositive(HomeFragment::onCopyAccount)
                        .negativeText("捐赠激活")
                        .onNegative(this::onDonateClick)
                        .build()
                ;
                // Kept in a field so onDestroy can dismiss it.
                dialog.show();
            }
        }
    }

    /**
     * These handlers read the button field at tap time, so they always reach the button most
     * recently created by refreshTheme.
     */
    private void clickSchedule(View view) {
        scheduleButton.performClick();
    }

    private void clickRanking(View view) {
        rankingButton.performClick();
    }

    private void clickChatGpt(View view) {
        chatGptButton.performClick();
    }

    private void clickMessage(View view) {
        messageButton.performClick();
    }

    /**
     * Toggling does nothing here; the checkbox state is read only when the neutral button runs
     * onPromoDismiss.
     */
    private static void onNoPromoCheck(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * The flag is cleared only when dialog.isPromptCheckBoxChecked() is true, so the dialog can show again on later
     * launches otherwise. It is dismissed either way.
     */
    private static void onPromoDismiss(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (dialog.isPromptCheckBoxChecked()) {
            FeatureFlags.setHomeTimeHint(false);
        }
        dialog.dismiss();
    }

    /**
     * Copies a fixed account name to the clipboard and shows a hint; the dialog stays open because
     * autoDismiss is off.
     */
    private static void onCopyAccount(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        ActivityNavigator.copyToClipboard("星河小站");
        ToastUtils.showInfo("公众号名称已复制, 请到微信中搜索关注即可获取");
    }

    /**
     * Opens the membership page from the host activity; the dialog stays open behind it.
     */
    private void onDonateClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        ActivityNavigator.openVipPage(getActivity());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showBanners(List<Banner> list) {
        // Returns before touching views when they are not bound.
        if (convenientBanner == null) return;

        bannerItems.clear();
        // The current ad is appended to the end of the caller's own list, and only when that list
        // is non-empty, so an empty banner response never shows an ad by itself.
        if (adData != null && StringUtils.isNotEmpty(list)) {
            Banner item = new Banner();
            item.setType("TXAD");
            item.setmAdData(adData);
            list.add(item);
        }
        // Clear followed by addAll keeps the same list instance the carousel was given.
        bannerItems.addAll(list);
        convenientBanner.notifyDataSetChanged();
        // Auto-scroll restarts with a 3000 ms page interval.
        convenientBanner.startTurning(3000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad object is resumed together with the fragment.
        if (adData != null) {
            adData.resume();
        }

        // Login is checked again on every resume, and each true result loads a fresh native ad.
        presenter
                .checkLogin()
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The emitted value is cast to Boolean, so the presenter's stream must
                        // emit Boolean values.
                        onLoginChanged((Boolean) o);
                    }
                });

        // Restarts the auto-scroll that onPause stopped.
        if (convenientBanner != null) {
            convenientBanner.startTurning();
        }
    }

    private void onLoginChanged(Boolean success) {
        if (success) {
            loadNativeAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        convenientBanner.stopTurning();
    }

    @Override
    public void showMessage(String msg) {

    }

    public void reloadData() {
        showLoading();
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * The score icon needs a logged-in user: otherwise a warning toast shows, LoginActivity opens
     * and the method returns. Each branch calls overridePendingTransition right after
     * startActivity, where the fade-in transition takes effect.
     */
    @OnClick({R.id.iv_score, R.id.iv_search})
    void clickView(View view) {
        switch (view.getId()) {
            case R.id.iv_score:
                if (!UserManager.isLoggedIn()) {
                    ToastUtils.showWarn("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), TaskActivity.class));
                getActivity().overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
                break;
            case R.id.iv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
                break;
        }
    }

    /**
     * Reads the banner from the tag set in updateUI and routes by type in order: a missing tag or
     * an AD_BUY banner does nothing; AD banners whose link has a fixed marker open DonateActivity
     * with the cover, and other AD banners open the in-app web page with the link; WXAPP banners
     * open it with the url field instead of link; TBAD banners try an external app; any other type
     * goes through SourceUtils to choose the in-app page or the browser.
     */
    private static void onBannerItemClick(View view) {
        Banner banner = (Banner) view.getTag(R.string.tag_view_line);
        if (banner == null) return;

        if ("AD_BUY".equals(banner.getType())) {
            return;
        }
        if ("AD".equals(banner.getType())) {
            if (banner.getLink().contains("a924487fdaab")) {
                Intent intent = new Intent(view.getContext(), DonateActivity.class);
                intent.putExtra("cover", banner.getImg());
                view.getContext().startActivity(intent);
                return;

            }
            Intent intent = new Intent(view.getContext(), AgentWebActivity.class);
            intent.putExtra("title", banner.getTitle());
            intent.putExtra("url", banner.getLink());
            view.getContext().startActivity(intent);
            return;
        }
        if ("WXAPP".equals(banner.getType())) {
            Intent intent = new Intent(view.getContext(), AgentWebActivity.class);
            intent.putExtra("title", banner.getTitle());
            intent.putExtra("url", banner.getUrl());
            view.getContext().startActivity(intent);
            return;
        }
        if ("TBAD".equals(banner.getType())) {
            // The target app may not be installed; startActivity then throws and the exception is
            // caught and printed, so the tap has no effect. FLAG_ACTIVITY_NEW_TASK lets the launch
            // run from a non-activity context.
            try {
                Intent intent = new Intent();
                intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                intent.setData(Uri.parse(banner.getLink()));
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The cast requires the view's context to be an Activity.
        if (SourceUtils.isSpecialSource(banner.getLink())) {
            ActivityNavigator.openWebPage((Activity) view.getContext(), banner.getTitle(), banner.getLink());
        } else {
            ActivityNavigator.openInBrowser((Activity) view.getContext(), banner.getTitle(), banner.getLink());
        }
    }

    /**
     * Renders one carousel page; only holders created for the ad type look up the native ad
     * container that ad pages bind into.
     */
    public static class AdViewHolder extends com.bigkoo.convenientbanner.holder.Holder<Banner> {
        private ImageView imageView;
        private TextView titleView;
        private NativeAdContainer adContainer;
        AdManager.AdListener adListener = null;
        private CardView cardView;

        public AdViewHolder(int adType, View itemView) {
            super(itemView);
            if (adType == BannerHolderCreator.AD_TYPE) {
                adContainer = itemView.findViewById(R.id.nativeAdContainer);
            }
            imageView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            cardView = itemView.findViewById(R.id.cardview);
        }

        @Override
        public void updateUI(@Nullable Banner banner) {
            if ("TXAD".equals(banner.getType())) {
                // The listener is fetched once, from a host activity that is an AdHostActivity;
                // the cast requires that activity to also implement AdManager.AdListener.
                if (adListener == null && imageView.getContext() instanceof AdHostActivity) {
                    adListener = (AdManager.AdListener) imageView.getContext();
                }
                NativeUnifiedADData adData = banner.getmAdData();
                // The image is registered as the ad's clickable view, so taps on ad pages go to
                // the SDK; ad pages never get the banner tag or bannerClickListener.
                adData.bindAdToView(imageView.getContext(), adContainer, null, new ArrayList<View>() {{
                    add(imageView);
                }});
                // Exposure and click events are forwarded only when a host listener was found;
                // errors and status changes are ignored.
                adData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        if (adListener != null)
                            adListener.onAdOpened();
                    }

                    @Override
                    public void onADClicked() {
                        if (adListener != null)
                            adListener.onAdClicked("YOUR_NATIVE_AD_POS_ID");
                    }

                    @Override
                    public void onADError(AdError error) {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
                ImageLoader.load(ImageLoadRequest.builder().imageView(imageView)
                        .model((Object) adData.getImgUrl())
                        .crossFade(false)
                        .build());
                titleView.setText(adData.getDesc());
            } else {
                ImageLoader.load(ImageLoadRequest.builder().imageView(imageView)
                        .model((Object) banner.getImg())
                        .crossFade(false)
                        .build());
                titleView.setText(banner.getTitle());
                // onBannerItemClick reads this tag to decide where the tap goes.
                imageView.setTag(R.string.tag_view_line, banner);
                imageView.setOnClickListener(bannerClickListener);
            }
        }
    }

    /**
     * Recolours child tabs, the header and the backdrop, then replaces every shortcut button with
     * a new one in the current theme colour. Returns early when views are not bound.
     */
    public void refreshTheme() {
        if (mTabSegment == null) return;
        if (StringUtils.isNotEmpty(tabFragments)) {
            for (BaseFragment fragment : tabFragments) {
                if (fragment == null) continue;
                if (fragment instanceof HomeChildFragment) {
                    ((HomeChildFragment) fragment).updateColorScheme();
                    continue;
                }
                if (fragment instanceof ImageHomeFragment) {
                    ((ImageHomeFragment) fragment).refreshTheme();
                }
            }
        }
        final int themeColor = ColorUtil.getColor(ThemeSettings.getThemeColorRes());
        view_top.setBackgroundColor(themeColor);
        ll_top.setBackgroundColor(themeColor);

        // The old button is removed before its replacement is added at index 0; without the
        // removal each call would leave one more button in the row.
        if (scheduleButton != null) {
            ll_schedule.removeView(scheduleButton);
        }
        scheduleButton = createFloatingButton(themeColor, R.drawable.schedule, ll_schedule);


        if (chatGptButton != null) {
            ll_category.removeView(chatGptButton);
        }
        chatGptButton = createFloatingButton(themeColor, R.drawable.chatgpt, ll_category);

        if (rankingButton != null) {
            ll_ranking.removeView(rankingButton);
        }
        rankingButton = createFloatingButton(themeColor, R.drawable.ranking, ll_ranking);

        if (messageButton != null) {
            ll_recommend.removeView(messageButton);
        }
        messageButton = createFloatingButton(themeColor, R.drawable.message_white, ll_recommend);

        // Listeners are set again because every button here is a fresh instance.
        scheduleButton.setOnClickListener(this::openSchedule);
        chatGptButton.setOnClickListener(this::openChatGpt);
        rankingButton.setOnClickListener(this::openRanking);
        messageButton.setOnClickListener(this::openComments);
    }

    private void openSchedule(View view) {
        startActivity(new Intent(getActivity(), ScheduleActivity.class));
    }

    /**
     * Opens a bundled asset page in the in-app web view and shows the fallback hint at the same
     * moment, whether or not the jump works.
     */
    private void openChatGpt(View view) {
        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
        intent.putExtra("url", "file:android_asset/wx_jump.html");
        intent.putExtra("title", "AI互动神");
        startActivity(intent);
        ToastUtils.showError("若无法跳转。您可以微信搜索「AI互动神」小程序打开~");
    }

    private void openRanking(View view) {
        startActivity(new Intent(getActivity(), RankingActivity.class));
    }

    private void openComments(View view) {
        startActivity(new Intent(getActivity(), CommentManageActivity.class));
    }

    /**
     * Inflates with a null parent, so LinearLayout params are set explicitly, and inserts the
     * button first in the row. API 21 and later get a 46 dp custom size and a white ripple, older
     * versions the normal size. The touch area is expanded by 1000 around the button.
     */
    private FloatingActionButton createFloatingButton(int backgroundColor, int drawableRes, LinearLayout parent) {
        FloatingActionButton button = (FloatingActionButton) getLayoutInflater()
                .inflate(R.layout.layout_floadingbtn, null);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ColorStateList backgroundTintList = ColorStateList.valueOf(backgroundColor);
        button.setBackgroundTintList(backgroundTintList);
        button.setImageResource(drawableRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setCustomSize(DisplayUtils.dp(46f));
            button.setRippleColor(ColorUtil.getColor(R.color.white));
        } else {
            button.setSize(FloatingActionButton.SIZE_NORMAL);
        }
        ViewCompat.setElevation(button, DisplayUtils.dp(5f));
        parent.addView(button, 0);

        QMUIViewHelper.expendTouchArea(button, 1000);
        return button;
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before the fragment's own teardown.
        if (adData != null) {
            adData.destroy();
        }
        super.onDestroy();
        // Dismisses the promo dialog if one was created.
        DialogUtils.dismissAll(dialog);
    }

    /**
     * Requests one ad. On success it destroys the old ad, drops the old ad banner, keeps the first
     * new ad and sends a win notice with its eCPM, reinserts it into the current list, then asks
     * the presenter to fetch banners again, whose showBanners call rebuilds the list with the ad
     * at the end.
     */
    private void loadNativeAd() {
        nativeAd = new NativeUnifiedAD(getContext(), "YOUR_NATIVE_AD_POS_ID", new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                if (convenientBanner == null) return;
                if (bannerItems == null) return;
                if (ads != null && ads.size() > 0) {

                    if (adData != null) {
                        adData.destroy();
                    }
                    // Only the first ad banner is removed, and the loop breaks right after the
                    // removal so iteration does not continue over the changed list.
                    if (bannerItems.size() > 0) {
                        for (Banner banner : bannerItems) {
                            if ("TXAD".equals(banner.getType())) {
                                bannerItems.remove(banner);
                                break;
                            }
                        }
                    }
                    adData = ads.get(0);
                    adData.sendWinNotification(adData.getECPM());

                    // Insertion happens only when banners are already shown; with an empty list
                    // the ad waits for showBanners.
                    if (bannerItems.size() > 0) {
                        Banner item = new Banner();
                        item.setType("TXAD");
                        item.setmAdData(adData);
                        // Example: a non-VIP user with three banners gets the ad as the second
                        // page (index 1); with one banner the size is not greater than 1, so it is
                        // appended, which is index 1 as well; a VIP user gets it first.
                        int position = UserManager.isVip() ? 0 : 1;

                        if (bannerItems.size() > position) {
                            bannerItems.add(position, item);
                        } else {
                            bannerItems.add(item);
                        }

                        convenientBanner.notifyDataSetChanged();
                    }
                    // Refetching happens only after an ad arrived, with an empty string argument.
                    presenter.fetchBanners("");
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                // A failed load is only logged, as error code and message.
                com.privenix.core.log.Logger.log(adError.getErrorCode() + ";;" + adError.getErrorMsg());
            }
        });
        // Asks for a single ad, matching the use of ads.get(0) above.
        nativeAd.loadData(1);
    }
}
