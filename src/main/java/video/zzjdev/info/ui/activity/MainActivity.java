/*
 * Runs the app's main screen: a bottom bar that switches between fragments created on first use,
 * and a set of prompt, update and promotion dialogs shown at startup and on resume. initData
 * registers for sticky bus events, builds the tabs, shows tip dialogs that stored flags allow, and
 * picks the global video player backend. Each onResume refreshes the account from the server and
 * compares its VIP state with the cached user to choose a dialog. It then starts a chain of
 * downloads: URL rules, search rules, ban list and an error notice, each link started from the
 * previous link's onComplete. Bus subscribers update the shared userInfo field or pass work to the
 * fragments, and onDestroy unregisters and dismisses the dialogs.
 */
package video.zzjdev.info.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.privenix.core.AppManager;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.core.log.Logger;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.SearchService;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.ConfigApi;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.mvp.model.entity.Theme;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.mvp.model.entity.UrlRuleSet;
import video.zzjdev.info.mvp.model.entity.ErrorLog;
import video.zzjdev.info.ui.fragment.CategoryFragment;
import video.zzjdev.info.ui.fragment.HomeFragment;
import video.zzjdev.info.ui.fragment.MineFragment;
import video.zzjdev.info.ui.fragment.NewCategoryFragment;
import video.zzjdev.info.ui.view.LoadingDialog;
import video.zzjdev.info.util.AnimeUpdateChecker;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.WxApiManager;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.NetworkUtils;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.ApiHosts;
import video.zzjdev.info.util.PackageUtils;
import video.info.util.rule.ParseRuleStore;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.account.LoginTimeStore;
import video.zzjdev.info.util.account.ListCacheUtil;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.SearchRuleSettings;
import video.zzjdev.info.util.account.CacheTimeStore;
import video.zzjdev.info.util.account.BanListCache;

public class MainActivity extends BaseActivity {

    /**
     * 当前展示的fragment id
     */
    private int currentTabId = R.id.item_home;

    @BindView(R.id.bottomBar)
    BottomNavigation bottomBar;

    @BindView(R.id.ll_update)
    LinearLayout ll_update;

    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.tv_have_update)
    TextView tv_have_update;

    /**
     * Set when the user closes the update banner; while true, checkUpdateAnime keeps the banner
     * hidden. It is cleared only in onBackPressed on the home tab, just before the app exits.
     */
    boolean ishaveUpdate_close = false;

    /**
     * Each fragment is created on its first selection and then kept; onAttachFragment fills these
     * fields with restored instances so selectTab shows them instead of adding a second copy.
     */
    HomeFragment homeFragment;
    NewCategoryFragment newCategoryFragment;
    MineFragment mineFragment;
    CategoryFragment categoryFragment;
    /**
     * Time this object was built, in milliseconds; the saved-state methods carry it across
     * recreation so it keeps the first value rather than the recreated object's.
     */
    long startTime = System.currentTimeMillis();
    /**
     * VIP change found on this resume: 0 none, 1 newly active, -1 just expired. onResume resets
     * it, syncUserInfo sets it in doOnNext, and handleUserInfo reads it in onNext of the same
     * request, so it is always written before it is read.
     */
    int vipChangeState = 0;

    LoadingDialog loadingDialog;

    /**
     * Dialogs are held in fields so onDestroy can dismiss them together; errorDialog and
     * activityDialog are also built once and then reused.
     */
    MaterialDialog wifiDialog;
    MaterialDialog followDialog;
    MaterialDialog extraDialog;
    MaterialDialog updateDialog;
    MaterialDialog promptDialog;
    MaterialDialog errorDialog;
    MaterialDialog activityDialog;
    MaterialDialog darkThemeDialog;
    MaterialDialog generalDialog;
    MaterialDialog pendingDialog;

    /**
     * Logged-in user, or null. It is filled by login bus events or from UserManager's cache in
     * onResume; null skips the server refresh and sends the task menu item to login.
     */
    UserInfo userInfo = null;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Sticky registration also delivers events that were posted before this activity
        // registered, such as a pending "UPDATE"; onDestroy undoes it.
        EventBus.getDefault().registerSticky(this);

        bottomBar.inflateMenu(R.menu.bottombar_menu_4items2);
        // Selecting an item switches fragments through selectTab; reselecting the current item
        // does nothing.
        bottomBar.setMenuItemSelectionListener(new BottomNavigation.OnMenuItemSelectionListener() {
            @Override
            public void onMenuItemSelect(int i, int i1, boolean b) {
                selectTab(i);
            }

            @Override
            public void onMenuItemReselect(int i, int i1, boolean b) {

            }
        });
        // Opens the home tab at startup; on this first call selectTab adds the home fragment to
        // the container.
        selectTab(R.id.tab_home);
        Logger.log(NetworkUtils.getNetworkStatus());

        // Only the negative button records the tip as shown. The positive button just closes it,
        // so the tip returns whenever shouldShowWifiTip still allows it. Back presses and outside
        // taps are blocked, so a button must be chosen.
        if (LoginTimeStore.shouldShowWifiTip()) {
            wifiDialog = new MaterialDialog.Builder(this)
                    .title(R.string.prompt)
                    .content(new PromoDialogText("使用校园网WiFi可能会导致APP无法登陆并大部分动漫无法播放, 请勿连接校园网（可尝试步骤1或2解决）!\n", new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)))
                            .append(getString(R.string.first_use_prompt)))
                    .positiveText("关闭").negativeText(R.string.close_prompt)
                    .onNegative((dialog, which) -> onWifiConfirm(dialog, which))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .build();
            wifiDialog.show();
        }

        // The manager is tied to this activity here and released in onDestroy.
        WxApiManager.getInstance().init(this);

        // Posts an empty sticky event under "APP_ERROR" when the flag is on; because it is sticky,
        // subscribers that register later still receive it.
        if (FeatureFlags.isCanTv()) {
            EventBus.getDefault().postSticky("", "APP_ERROR");
        }
        // The check runs with no callbacks of its own here and is disposed with the activity.
        if (ListCacheUtil.isAutoCheckUpdate()) {
            AnimeUpdateChecker.checkUpdate()
                    .compose(bindUntilDestroy())
                    .subscribe();
        }
        // "Go follow" copies the account name and opens WeChat but leaves the tip pending; only
        // "already followed" records it. The dialog cannot be cancelled, so one of the two must be
        // pressed.
        if (LoginTimeStore.shouldShowFollowTip()) {
            String text = AppConfigManager.getWxPublicName();

            followDialog = new MaterialDialog.Builder(this)
                    .content(new PromoDialogText("很抱歉，星河菌公众号不幸翻车😭，现在的新公众号是：", new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)))
                            .appendStyled(text, new RelativeSizeSpan(1.3F), new ForegroundColorSpan(ColorUtil.getColor(R.color.qmui_config_color_blue)))
                            .appendStyled("\n请小伙伴们受累重新关注一下，新号将会继续给大家推荐动漫内容、不定时赠送会员、APP相关动态、每日积分赠送~", new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red))))
                    .negativeText("去关注")
                    .onNegative((dialog, which) -> copyOfficialAccount(text, dialog, which))
                    .neutralText("已关注")
                    .negativeColor(ColorUtil.getColor(R.color.common_blue))
                    .cancelable(false).canceledOnTouchOutside(false)
                    .onNeutral((dialog, which) -> onFollowedClick(dialog, which))
                    .build();
            followDialog.show();
        }

        // Shown only when the system is in night mode, the chosen theme is not 9 (the theme
        // onDarkThemeConfirm switches to) and the prompt flag is still on. Either button turns the
        // flag off if "don't show again" is checked.
        if (ActivityNavigator.isNightMode(this) && ThemeSettings.getTheme() != 9 && FeatureFlags.isDarkTheme()) {
            // 深色模式已开启
            darkThemeDialog = new MaterialDialog.Builder(this)
                    .content("当前系统处于深色模式下，使用黑色主题效果更佳，是否切换？")
                    .positiveText("切换")
                    .checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> onDarkTipChecked(buttonView, isChecked))
                    .onPositive((dialog, which) -> onDarkThemeConfirm(dialog, which))
                    .negativeText("取消")
                    .onNegative((dialog, which) -> onDarkThemeCancel(dialog, which))
                    .canceledOnTouchOutside(false)
                    .build();
            darkThemeDialog.show();
        }
        // 播放器初始化
        if (FeatureFlags.getVideoCore() == 0) {
            PlayerFactory.setPlayManager(SystemPlayerManager.class);
        } else {
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        }
        // Downloads are enabled only when a certain companion package is installed. This is
        // checked once, each time initData runs.
        ApiConfig.downloadEnabled = PackageUtils.isInstalled("info.sampledev.superdownload");
    }

    private static void onWifiConfirm(MaterialDialog dialog, DialogAction which) {
        // Recording the tip here stops shouldShowWifiTip from offering it again.
        LoginTimeStore.markWifiTipShown();
    }

    private void copyOfficialAccount(String text, MaterialDialog dialog, DialogAction which) {
        // The name is copied first so it can be pasted into WeChat's search once the app opens.
        // The dialog is not dismissed and the tip is not recorded.
        ActivityNavigator.copyToClipboard(text);
        ToastUtils.showSuccess("公众号名称已复制, 请在微信中搜索关注");
        ActivityNavigator.openWeChat(this);
    }

    private static void onFollowedClick(MaterialDialog dialog, DialogAction which) {
        ToastUtils.showSuccess("感谢您的关注~");
        // Unlike "go follow", this button records the tip, so it stops appearing.
        LoginTimeStore.markFollowTipShown();
    }

    private void onDarkThemeConfirm(MaterialDialog dialog, DialogAction which) {
        // Sets theme 9, then calls switchTheme directly so the existing fragments refresh now.
        // switchTheme ignores its argument, so null is passed.
        ThemeSettings.setTheme(9);
        switchTheme(null);
        if (dialog.isPromptCheckBoxChecked()) {
            FeatureFlags.setDarkTheme(false);
        }
    }

    private static void onDarkThemeCancel(MaterialDialog dialog, DialogAction which) {
        // Cancel leaves the theme as it is. The prompt is turned off only when the box was
        // checked.
        if (dialog.isPromptCheckBoxChecked()) {
            FeatureFlags.setDarkTheme(false);
        }
    }

    /**
     * Each call starts a transaction, hides every fragment that exists, then adds the target on
     * first use or shows it later, so at most one fragment is visible. tab_backup and tab_category
     * share the category fragment. An id that matches no case only hides everything and leaves
     * currentTabId unchanged. commitAllowingStateLoss lets the switch run even after state has
     * been saved, instead of throwing; the change may then be lost on restore.
     */
    private void selectTab(int id) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);
        switch (id) {
            case R.id.tab_home:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.frame_content, homeFragment);
                } else {
                    ft.show(homeFragment);
                }
                currentTabId = id;
                break;
            case R.id.tab_mine:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.frame_content, mineFragment);
                } else {
                    ft.show(mineFragment);
                }
                currentTabId = id;
                break;
            case R.id.tab_backup:
            case R.id.tab_category:
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    ft.add(R.id.frame_content, categoryFragment);
                } else {
                    ft.show(categoryFragment);
                }
                currentTabId = id;
                break;

        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Null checks skip fragments not created yet. In this class, newCategoryFragment is only ever
     * set through onAttachFragment.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
        if (categoryFragment != null) {
            ft.hide(categoryFragment);
        }
        if (newCategoryFragment != null) {
            ft.hide(newCategoryFragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // On the home tab, back clears the banner-closed flag and exits the app through
        // AppManager. On any other tab it selects the first bottom bar item instead, which the
        // selection listener turns into a tab switch.
        if (currentTabId == R.id.tab_home) {
            ishaveUpdate_close = false;
            AppManager.exitApp();
        } else {
            bottomBar.setSelectedIndex(0, true);
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Restored fragments are attached by the fragment manager, not created in selectTab, so
        // capturing them here keeps the fields on the live instances. A field is set only while
        // still null, so a later attach never replaces a fragment already held.
        super.onAttachFragment(fragment);
        // 重新关联已恢复的Fragment
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (mineFragment == null && fragment instanceof MineFragment) {
            mineFragment = (MineFragment) fragment;
        } else if (categoryFragment == null && fragment instanceof CategoryFragment) {
            categoryFragment = (CategoryFragment) fragment;
        } else if (newCategoryFragment == null && fragment instanceof NewCategoryFragment) {
            newCategoryFragment = (NewCategoryFragment) fragment;
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "LOGIN")
    public void login(UserInfo userInfo) {
        // Login, logout and USERINFO_UPDATE all end in bindUserInfo. After a logout the field is
        // null, so the next onResume falls back to UserManager's cache.
        bindUserInfo(userInfo);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "LOGOUT")
    public void logout(String token) {
        // The token is not used; logging out only clears the held user.
        bindUserInfo(null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "USERINFO_UPDATE")
    private void bindUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void onResume() {
        // Order: reset vipChangeState, refresh the API hosts, fall back to the cached user. With a
        // user, account info is requested; without one, only the promo dialog is tried. loadConfig
        // runs in both cases and starts the download chain.
        super.onResume();
        vipChangeState = 0;
        ApiHosts.refreshHosts(this, null);
        if (userInfo == null) {
            userInfo = UserManager.getCachedUser();
        }
        if (userInfo != null) {
            // 如果有用户信息
            ApiClient.create(AccountService.class)
                    .getUserInfo()
                    .doOnNext(info -> syncUserInfo(info))
                    .compose(bindUntilDestroy())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleUserInfo((UserInfo) o);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void handleUserInfo(UserInfo userInfo) {
                            // vip -1 means the session has timed out. syncUserInfo has already
                            // cleared the user, so this dialog cannot be cancelled and its only
                            // button leads to login. The promo dialog is skipped on this path.
                            if (userInfo.vip() == -1) {
                                // 登录超时
                                new MaterialDialog.Builder(MainActivity.this)
                                        .title("提示")
                                        .content("登录超时，请重新登录!")
                                        .canceledOnTouchOutside(false)
                                        .cancelable(false)
                                        .positiveText("确定")
                                        .onPositive((dialog, which) -> goToLogin(dialog, which))
                                        .build()
                                        .show();
                                return;
                            }
                            // Example: a cached non-VIP user whose server expiry is still in the
                            // future gives state 1 and the activation notice. A cached VIP whose
                            // expiry has passed gives -1 and the expiry notice; its confirm button
                            // restarts the app, and syncUserInfo has already reset the theme to 0.
                            if (vipChangeState == 1) {
                                // 会员状态发生改变
                                new MaterialDialog.Builder(MainActivity.this)
                                        .title("提示")
                                        .content("会员已激活，感谢您对DD动漫的大力支持")
                                        .canceledOnTouchOutside(false)
                                        .positiveText("确定")
                                        .onPositive((dialog, which) -> dismissDialog(dialog, which))
                                        .build()
                                        .show();
                            } else if (vipChangeState == -1) {
                                // 会员状态发生改变
                                new MaterialDialog.Builder(MainActivity.this)
                                        .title("提示")
                                        .content("您的会员已到期，如若感觉软件还不错，可续费支持哦")
                                        .canceledOnTouchOutside(false)
                                        .negativeText("取消")
                                        .positiveText("确定")
                                        .onPositive((dialog, which) -> onRestartClick(dialog, which))
                                        .build()
                                        .show();
                            }
                            // 显示提示信息
                            showPromoDialog(userInfo.getExpire());
                        }

                        private void goToLogin(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        private void dismissDialog(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }

                        // Restarting reloads the app with the downgraded account and the theme
                        // already reset by syncUserInfo.
                        private void onRestartClick(MaterialDialog dialog, DialogAction which) {
                            ActivityNavigator.restartApp(MainActivity.this);
                            dialog.dismiss();
                        }
                    });
        } else {
            showPromoDialog(null);
        }
        loadConfig();
    }

    private void syncUserInfo(UserInfo userInfo) throws Throwable {
        // Compares the server's answer with UserManager's stored VIP status to set vipChangeState.
        // A timed-out session (vip -1) clears both the field and the cache and copies nothing.
        if (userInfo.vip() == -1) {
            this.userInfo = null;
            UserManager.clearUser();
            return;
        } else if (!UserManager.isVip() && UserManager.isNotExpired(userInfo.getExpire())) {
            vipChangeState = 1;
        } else if (UserManager.isVip() && !UserManager.isNotExpired(userInfo.getExpire())) {
            vipChangeState = -1;
            ThemeSettings.setTheme(0);
        }

        // Only these five fields are copied into the held user before it is saved, so the other
        // fields the cached user holds keep their values. The boolean VIP flag is stored as 1 or
        // 0.
        this.userInfo.setVip(userInfo.getVip() ? 1 : 0);
        this.userInfo.setExpire(userInfo.getExpire());
        this.userInfo.setScore(userInfo.getScore());
        this.userInfo.setCollectionMax(userInfo.getCollectionMax());
        this.userInfo.setAvatar(userInfo.getAvatar());
        UserManager.saveUser(this.userInfo);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "UPDATE_USERINFO")
    public void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_THEME")
    public void switchTheme(Theme theme) {
        if (homeFragment != null) {
            homeFragment.refreshTheme();
        }
        if (categoryFragment != null) {
            categoryFragment.refreshTheme();
        }
        if (newCategoryFragment != null) {
            newCategoryFragment.refreshTheme();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_DATA_SOURCE")
    public void switchDataSource(String url) {
        if (homeFragment != null) {
            homeFragment.reloadData();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "UPDATE")
    public void update(AppConfig.UpdateInfo updateInfo) {
        // For a forced update the dialog cannot be cancelled and stays open after any button
        // (autoDismiss off), and the neutral button exits the app. An optional update can be
        // cancelled and closes on any button.
        updateDialog = new MaterialDialog.Builder(this)
                .title("有更新 v" + updateInfo.getVersionName())
                .content(updateInfo.getUpdateDescription())
                .cancelable(!updateInfo.isForce())
                .canceledOnTouchOutside(false)
                .autoDismiss(!updateInfo.isForce())
                .positiveText("更新")
                .onPositive((dialog, which) -> onDownloadClick(updateInfo, dialog, which))
                .negativeText("备用更新")
                .onNegative((dialog, which) -> showInAppUpdateDialog(updateInfo, dialog, which))
                .neutralText(updateInfo.isForce() ? "退出应用" : "下次再说")
                .onNeutral((dialog, which) -> onUpdateCancel(updateInfo, dialog, which))
                .build();
        updateDialog.show();
        // Removing the sticky event after showing it stops a later registration from showing the
        // same update again.
        EventBus.getDefault().removeStickyEvent(AppConfig.UpdateInfo.class, "UPDATE");
    }

    private void onDownloadClick(AppConfig.UpdateInfo updateInfo, MaterialDialog dialog, DialogAction which) {
        // For a forced update the dialog stays open after this, so the user can try again or
        // choose the other route.
        ActivityNavigator.openUrl(updateInfo.getDownloadUrl(), "");
    }

    private void showInAppUpdateDialog(AppConfig.UpdateInfo updateInfo, MaterialDialog dialog, DialogAction which) {
        // Second dialog: its positive button opens the web address and shows a download toast. Its
        // negative button copies the same address and then opens it.
        new MaterialDialog.Builder(this)
                .title("是否在应用内更新？")
                .content("若应用内无法成功下载安装，请点击浏览器打开后下载安装！")
                .positiveText("确定")
                .onPositive((innerDialog, innerWhich) -> onOpenBrowserClick(updateInfo, innerDialog, innerWhich))
                .negativeText("浏览器打开")
                .onNegative((innerDialog, innerWhich) -> onCopyLinkClick(updateInfo, innerDialog, innerWhich))
                .show();
    }

    private static void onOpenBrowserClick(AppConfig.UpdateInfo updateInfo, MaterialDialog dialog, DialogAction which) {
        ActivityNavigator.openUrl(updateInfo.getWebAddress(), "");
        ToastUtils.showInfo("新版本下载中, 请稍后...");
    }

    private static void onCopyLinkClick(AppConfig.UpdateInfo updateInfo, MaterialDialog dialog, DialogAction which) {
        // The address is copied before opening so the user still has it if the browser step fails.
        ActivityNavigator.copyToClipboard(updateInfo.getWebAddress());
        ActivityNavigator.openUrl(updateInfo.getWebAddress(), "地址已复制, 请到浏览器中打开");
    }

    private void onUpdateCancel(AppConfig.UpdateInfo updateInfo, MaterialDialog dialog, DialogAction which) {
        // The neutral button: a forced update exits the app; otherwise the dialog is dismissed
        // through the field that holds it.
        if (updateInfo.isForce()) {
            AppManager.exitApp();
        } else {
            updateDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Search opens directly. The task screen needs a user: without one, the user is warned and
        // sent to login. Every case still ends in the super call.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
                break;
            case R.id.action_task:
                if (userInfo == null) {
                    ToastUtils.showWarn("请先登录");
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, TaskActivity.class));
                    overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus, dismisses every dialog held in a field, and releases the
        // WeChat manager's registration before the base class tears down.
        EventBus.getDefault().unregister(this);
        DialogUtils.dismissAll(generalDialog, updateDialog, pendingDialog, wifiDialog, promptDialog, extraDialog, followDialog, errorDialog, darkThemeDialog, activityDialog);
        WxApiManager.getInstance().unregister(this);
        super.onDestroy();
    }

    private void loadSearchRules() {
        // Throttle: if the last stored fetch is no more than 10 000 ms old, nothing is emitted and
        // the stream just completes. Example: stored 1 000 000, now 1 004 000; the difference 4
        // 000 is in [0, 10 000], so the fetch is skipped. A negative difference (clock set back)
        // fetches again. Completion, after a fetch or a skip, starts loadBanAnimes; an error stops
        // the chain.
        Observable.just(1)
                .flatMap((Function<Integer, ObservableSource<List<SearchRule>>>) integer -> {
                            if (System.currentTimeMillis() - CacheTimeStore.get("search") <= 10000 && System.currentTimeMillis() - CacheTimeStore.get("search") >= 0) {
                                return Observable.empty();
                            }
                            return ApiClient.create(SearchService.class).getSearchRules();
                        }
                )
                .subscribeOn(Schedulers.io())
                .doOnNext(rules -> {
                    // Because of subscribeOn this runs on the io thread. An empty result updates
                    // no timestamp, so the next call fetches again. Rules are saved only when
                    // their JSON differs from the stored copy.
                    if (StringUtils.isEmpty(rules)) return;
                    // 更新
                    CacheTimeStore.put("search", System.currentTimeMillis());
                    // Rules are saved only when their serialized JSON differs from that of the
                    // stored rules.
                    if (!GsonUtils.getInstance().toJson(rules).equals(GsonUtils.getInstance().toJson(SearchRuleSettings.getSearchRules()))) {
                        // 数据变化了再保存
                        SearchRuleSettings.saveSearchRules(rules);
                    }
                })
                .compose(bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSearchRulesLoaded((List) o);
                    }

                    public void onSearchRulesLoaded(List<SearchRule> data) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Logger.log("getSearchRule");
                        loadBanAnimes();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void loadConfig() {
        // First link of the chain, run on every resume. On completion it starts loadSearchRules;
        // if the request fails, the empty onError ends the chain.
        ApiClient.create(ConfigApi.class)
                .getUrlRuleSet()
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object o) {
                        saveRuleSet((UrlRuleSet) o);
                    }

                    public void saveRuleSet(UrlRuleSet urlRuleSet) {
                        // Stores the URL rules in ParseRuleStore for later parsing.
                        ParseRuleStore.save(urlRuleSet);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadSearchRules();
                    }
                });
    }

    private void loadBanAnimes() {
        // Same throttle as the search rules but with a 300 000 ms window, five minutes. Example:
        // stored 0 + 200 000 ms earlier means a skip; 400 000 ms earlier means a fetch.
        Observable.just(1)
                .flatMap((Function<Integer, ObservableSource<List<String>>>) integer -> {
                            if (System.currentTimeMillis() - CacheTimeStore.get("ban") <= 300000 && System.currentTimeMillis() - CacheTimeStore.get("ban") >= 0) {
                                return Observable.empty();
                            }
                            return ApiClient.create(AccountService.class).getBanAnimes();
                        }
                )
                .doOnNext(strings -> {
                    // Any list received, empty included, is stored along with the fetch time, with
                    // no emptiness check.
                    CacheTimeStore.put("ban", System.currentTimeMillis());
                    BanListCache.save(strings);
                })
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onBanAnimesLoaded((List) o);
                    }

                    public void onBanAnimesLoaded(List<String> data) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Logger.log("getBanAnimes");
                        Observable.just(1)
                                .flatMap((Function<Integer, ObservableSource<ErrorLog>>) integer -> {
                                            // A stored time of 0 means no check was ever recorded:
                                            // the first run only records the time and emits
                                            // nothing, so no notice is shown on first install.
                                            // Later checks are fetched at most once per 300 000
                                            // ms, and the timestamp is refreshed whenever a notice
                                            // arrives.
                                            Long check = CacheTimeStore.get("check");
                                            if (check == 0) {
                                                // 第一次安装APP的记录一下时间就好了
                                                CacheTimeStore.put("check", System.currentTimeMillis());
                                                return Observable.empty();
                                            } else if (System.currentTimeMillis() - check <= 300000 && System.currentTimeMillis() - check >= 0) {
                                                return Observable.empty();
                                            }
                                            return ApiClient.create(AccountService.class).getErrorLog();
                                        }
                                )
                                .doOnNext(errorLog -> {
                                    CacheTimeStore.put("check", System.currentTimeMillis());
                                })
                                .compose(MainActivity.this.bindUntilDestroy())
                                .subscribe(new BaseObserver() {
                                    @Override
                                    public void onNext(Object o) {
                                        showErrorDialog((ErrorLog) o);
                                    }

                                    private void showErrorDialog(ErrorLog errorLog) {
                                        // Shown only when the notice is flagged as an error. The
                                        // dialog is built from the first such notice and reused
                                        // after that; its three buttons copy the public account
                                        // name, copy the WeChat id, or open the address.
                                        if (errorLog.isError()) {
                                            if (errorDialog == null) {
                                                errorDialog = new MaterialDialog.Builder(MainActivity.this)
                                                        .content(errorLog.getContent())
                                                        .positiveText(errorLog.getBtn1())
                                                        .negativeText(errorLog.getBtn2())
                                                        .neutralText(errorLog.getBtn3())
                                                        .canceledOnTouchOutside(false)
                                                        .onPositive((dialog, which) -> onCopyPublicName(errorLog, dialog, which))
                                                        .onNeutral((dialog, which) -> onCopyWxCode(errorLog, dialog, which))
                                                        .onNegative((dialog, which) -> onOpenAddress(errorLog, dialog, which))
                                                        .build();
                                            }
                                            errorDialog.show();
                                        }
                                    }

                                    private void onCopyPublicName(ErrorLog errorLog, MaterialDialog dialog, DialogAction which) {
                                        // Copies first so the name can be pasted into WeChat's
                                        // search once it opens.
                                        ActivityNavigator.copyToClipboard(errorLog.getWxPublicName());
                                        ActivityNavigator.openWeChat(MainActivity.this);
                                        ToastUtils.showSuccess(errorLog.getPrompt1());
                                    }

                                    private void onCopyWxCode(ErrorLog errorLog, MaterialDialog dialog, DialogAction which) {
                                        ActivityNavigator.copyToClipboard(errorLog.getWxCode());
                                        ActivityNavigator.openWeChat(MainActivity.this);
                                        ToastUtils.showSuccess(errorLog.getPrompt2());
                                    }

                                    private void onOpenAddress(ErrorLog errorLog, MaterialDialog dialog, DialogAction which) {
                                        // The second argument is the text given to openUrl along
                                        // with the notice address.
                                        ActivityNavigator.openUrl(errorLog.getAddress(), "打开失败, 请关注公众号或者联系客服");
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        Logger.log("isError");
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only startTime is added; onRestoreInstanceState reads it back under the same key.
        outState.putLong("START_TIME", startTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Guards against a null bundle, although Android normally passes one here; with no bundle
        // startTime keeps its construction value.
        if (savedInstanceState != null) {
            startTime = savedInstanceState.getLong("START_TIME");
        }
    }

    @Override
    public void showLoading() {
        // Created on first use and reused, so repeated calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 标记已展示方法
     */
    boolean hasShowTime = false;

    private void showPromoDialog(String expire) {
        // Shown at most once per activity object (hasShowTime), only while the current time lies
        // between the two literal bounds, and only while the home hint flag is on. The text tier
        // comes from the held user's expiry. An expiry at or past the far-future cutoff gets the
        // points text. An expiry in either of the two later ranges gets its own discount text. No
        // expiry, or an earlier one, gets the default text.
        if (hasShowTime) return;
        if (System.currentTimeMillis() < DateUtils.parseDate("2024-10-01 00:01:01", DateUtils.DATE_FORMAT)
                || System.currentTimeMillis() > DateUtils.parseDate("2024-10-08 18:01:01", DateUtils.DATE_FORMAT)) {
            return;
        }
        if (FeatureFlags.isHomeTimeHint()) {
            String text;
            if (StringUtils.isNotEmpty(expire) && DateUtils.parseDate(userInfo.getExpire()) >= DateUtils.parseDate("2100-01-01")) {
                text = "并发送 8888 即可获取600积分并参与抽奖~";
            } else if (StringUtils.isNotEmpty(expire) && DateUtils.parseDate(userInfo.getExpire()) >= DateUtils.parseDate("2024-12-01") && DateUtils.parseDate(userInfo.getExpire()) < DateUtils.parseDate("2025-07-01")) {
                text = "并发送 2888 即可获取节日福利（会员、积分、红包）\n\n恭喜你获取永久会员立减10元优惠，10月8号活动结束！";
            } else if (StringUtils.isNotEmpty(expire) && DateUtils.parseDate(userInfo.getExpire()) >= DateUtils.parseDate("2025-07-01")) {
                text = "并发送 2888 即可获取节日福利（会员、积分、红包）\n\n恭喜你获取永久会员立减16元优惠，10月8号活动结束！";
            } else {
                text = "并发送 2888 即可获取节日福利（会员、积分、红包）\n\n恭喜你获取永久会员立减6元优惠，10月8号活动结束！";
            }

            // Built once. With autoDismiss off, the positive and negative buttons leave it open;
            // only the neutral button closes it.
            if (activityDialog == null) {
                // 显示活动
                activityDialog = new MaterialDialog.Builder(this)
                        .title("限时福利活动~")
                        .content(new PromoDialogText("DD动漫APP祝各位小伙伴国庆小长假快乐！！！\n")
                                .appendStyled("关注微信公众号: ", new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)))
                                .appendStyled("星河菌", new RelativeSizeSpan(1.3F), new ForegroundColorSpan(ColorUtil.getColor(R.color.qmui_config_color_blue)))
                                .appendStyled(text, new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red))))
                        .autoDismiss(false).canceledOnTouchOutside(false)
                        .positiveText("激活会员")
                        .checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> onPromoTipChecked(buttonView, isChecked))
                        .neutralText("取消")
                        .onPositive((dialog, which) -> openDonate(dialog, which))
                        .onNeutral((dialog, which) -> onPromoDismiss(dialog, which))
                        .negativeText("关注公众号")
                        .onNegative((dialog, which) -> onCopyPromoAccount(dialog, which))
                        .build();
            }

            activityDialog.show();
            // Set after showing, so later onResume calls return early even if the dialog was
            // closed.
            hasShowTime = true;
        }
    }

    private static void onPromoTipChecked(CompoundButton buttonView, boolean isChecked) {}

    private void openDonate(MaterialDialog dialog, DialogAction which) {
        // Opens the donate screen while the promo dialog stays open behind it.
        Intent intent = new Intent(MainActivity.this, DonateActivity.class);
        startActivity(intent);
    }

    private static void onPromoDismiss(MaterialDialog dialog, DialogAction which) {
        // Neutral is the only button that closes the promo; with the box checked it also turns off
        // the hint flag, so later launches skip it.
        if (dialog.isPromptCheckBoxChecked()) {
            FeatureFlags.setHomeTimeHint(false);
        }
        dialog.dismiss();
    }

    private static void onCopyPromoAccount(MaterialDialog dialog, DialogAction which) {
        // Copies the fixed account name; the dialog stays open.
        ActivityNavigator.copyToClipboard("星河菌");
        ToastUtils.showSuccess("公众号已复制, 请到微信中搜索关注即可获取");
    }

    private static void onDarkTipChecked(CompoundButton buttonView, boolean isChecked) {}

    @Subscriber(mode = ThreadMode.MAIN, tag = "PRINT_LOG")
    public void printLog(String msg) {
        // Text posted under PRINT_LOG is shown as an info toast.
        ToastUtils.showInfo(msg);
    }

    /**
     * 检查当前动漫更新状况
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SHOW_HAVE_UPDATE_VIEW")
    private void checkUpdateAnime(String msg) {
        // The banner appears only while the user hasn't closed it and the list cache reports an
        // update; the listeners are attached again on each event. In every other case it is
        // hidden.
        if (!ishaveUpdate_close && ListCacheUtil.getInstance().hasUpdate()) {
            iv_close.setOnClickListener(view -> onCloseUpdate(view));
            ll_update.setVisibility(View.VISIBLE);
            tv_have_update.setText("有动漫更新, 点击查看!");
            ll_update.setOnClickListener(view -> onUpdateClick(view));
        } else {
            //其他情况下隐藏UI
            ll_update.setVisibility(View.GONE);
        }
    }

    private void onCloseUpdate(View view) {
        // The flag keeps later SHOW_HAVE_UPDATE_VIEW events from showing the banner again until
        // onBackPressed clears it.
        ishaveUpdate_close = true;
        ll_update.setVisibility(View.GONE);
    }

    private void onUpdateClick(View view) {
        // Opens the update list; the banner stays visible, since only its close button hides it.
        startActivity(new Intent(this, AnimeUpdateActivity.class));
    }
}
