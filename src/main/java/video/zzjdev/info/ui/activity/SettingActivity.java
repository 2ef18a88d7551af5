/*
 * Runs the settings screen. Each checkbox row mirrors one stored preference, and other rows open
 * dialogs for the player core, the default play action, the long-press speed, the seek step, the
 * theme, the launcher icon, the order of home and search sources, and cache cleanup. initData
 * reads every stored value into its view before attaching the change listener, so restoring the
 * screen writes nothing back. The annotated onClick routes each row click. It either calls
 * performClick on the matching checkbox, so one listener does all the saving, or builds a
 * MaterialDialog once, keeps it in a field, reuses it on later clicks, and onDestroy dismisses
 * them all. apkCacheSize and totalCacheSize are shared by the size calculation, both cleanup paths
 * and the cleanup dialog text.
 */
package video.zzjdev.info.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import video.zzjdev.info.AppConstants;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.ConfigApi;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.Theme;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.adapter.HomeItemSortAdapter;
import video.zzjdev.info.ui.adapter.LogoSwitchAdapter;
import video.zzjdev.info.ui.adapter.SearchItemSortAdapter;
import video.zzjdev.info.ui.adapter.ThemeSwitchAdapter;
import video.zzjdev.info.util.CacheUtil;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.CodeSettings;
import video.zzjdev.info.util.account.GifSizeConfig;
import video.zzjdev.info.util.account.ListCacheUtil;
import video.zzjdev.info.util.account.PaySettings;
import video.zzjdev.info.util.account.SearchRuleSettings;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.PlayerSettings;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.WifiWarnSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.account.ConfigLoader;
import video.zzjdev.info.util.account.PlayerConfig;
import video.zzjdev.info.util.TimeUtil;

/**
 * Views are bound by ButterKnife from activity_setting. The annotated onClick only dispatches to
 * rows whose ids appear in its switch.
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.cb_wifi_warn)
    CheckBox cb_wifi_warn;

    @BindView(R.id.cb_sort_home)
    CheckBox cb_sort_home;

    @BindView(R.id.cb_auto_play)
    CheckBox cb_auto_play;

    @BindView(R.id.cb_auto_next)
    CheckBox cb_auto_next;

    @BindView(R.id.cb_in_status)
    CheckBox cb_in_status;

    @BindView(R.id.cb_float_play)
    CheckBox cb_float_play;

    @BindView(R.id.cb_check_update)
    CheckBox cb_check_update;

    @BindView(R.id.tv_cache)
    TextView tv_cache;

    @BindView(R.id.tv_version)
    TextView tv_version;

    @BindView(R.id.cb_snackbar)
    CheckBox cb_snackbar;

    @BindView(R.id.cb_age_mode)
    CheckBox cb_age_mode;

    @BindView(R.id.cb_comment)
    CheckBox cb_comment;

    @BindView(R.id.cb_comment2)
    CheckBox cb_comment2;

    @BindView(R.id.cb_rotate)
    CheckBox cb_rotate;

    @BindView(R.id.tv_color)
    TextView tv_color;

    @BindView(R.id.tv_ui)
    TextView tv_ui;

    @BindView(R.id.tv_play)
    TextView tv_play;

    @BindView(R.id.tv_press_long)
    TextView tv_press_long;

    @BindView(R.id.tv_video_core)
    TextView tv_video_core;

    @BindView(R.id.tv_source)
    TextView tv_source;

    @BindView(R.id.tv_play_detail)
    TextView tv_play_detail;

    @BindView(R.id.tv_feedback)
    TextView tv_feedback;

    @BindView(R.id.tv_other)
    TextView tv_other;

    @BindView(R.id.cb_api_play)
    CheckBox cb_api_play;

    @BindView(R.id.rl_seek)
    RelativeLayout rl_seek;

    @BindView(R.id.rl_nackbar)
    RelativeLayout rl_nackbar;

    /**
     * Built once in initData over the themes list and shown only inside themeDialog, so a click
     * position is always an index into themes.
     */
    ThemeSwitchAdapter themeAdapter;
    /**
     * Backs logoDialog; the clicked position is the launcher icon index stored through
     * GifSizeConfig.
     */
    LogoSwitchAdapter logoAdapter;
    /**
     * Created on the first search-sort click and reused; its data is reset from SearchRuleSettings
     * each time the dialog reopens.
     */
    SearchItemSortAdapter searchSortAdapter;
    /**
     * Filled once in initData. A list index is the theme number that ThemeSettings stores and that
     * is sent to the server.
     */
    private List<Theme> themes = new ArrayList<>();
    MaterialDialog spareDialog;
    MaterialDialog videoCoreDialog;
    MaterialDialog searchSortDialog;
    /**
     * Created on the first home-sort click together with homeSortDialog; its data holds the order
     * the user is dragging.
     */
    HomeItemSortAdapter homeSortAdapter;
    /**
     * Rebuilt on every update check that finds a newer version code, so the field holds the most
     * recent dialog for onDestroy to dismiss.
     */
    MaterialDialog updateDialog;
    MaterialDialog homeSortDialog;
    MaterialDialog snackbarDialog;
    MaterialDialog seekDialog;
    MaterialDialog playDefaultDialog;
    MaterialDialog pressLongDialog;
    MaterialDialog themeDialog;
    MaterialDialog logoDialog;
    MaterialDialog clearDialog;
    /**
     * Formatted size strings written by calculateCacheSize and by both cleanup methods, then read
     * into the cleanup dialog text.
     */
    private String apkCacheSize;
    private String totalCacheSize;

    /**
     * Read from PlayerConfig when the activity is constructed and updated by onSeekConfirm, so the
     * seek dialog prefills the last saved value.
     */
    private int seekSeconds = PlayerConfig.getSeekSeconds();

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


    }

    @Override
    public void initData(Bundle bundle) {
        // The toolbar becomes the action bar with an up arrow, and its navigation click finishes
        // the activity.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(this::onBackClick);
        // Hard-coded version label; the same text appears in the feedback mail subject.
        tv_version.setText("当前版本 v2.2.2");
        // Shows the label for the stored core index: 0 shows the system core and any other value
        // shows Exo.
        showVideoCore(FeatureFlags.getVideoCore());

        // Wraps calculateCacheSize in a one-item Observable, and the empty string it emits is
        // ignored. bindUntilDestroy ties the subscription to the activity lifecycle, so the label
        // is set only while the activity lives.
        Observable.just("").map(this::calculateCacheSize)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object resp) {
                        showCacheSize((String) resp);
                    }

                    private void showCacheSize(String resp) {
                        // Guards against the bound view being gone when the result arrives.
                        if (null == tv_cache) {
                            return;
                        }
                        tv_cache.setText(resp);
                    }

                });


        // setChecked runs before each listener is attached, so the restored state does not call
        // the setter again.
        cb_wifi_warn.setChecked(WifiWarnSettings.isWarnEnabled());
        cb_wifi_warn.setOnCheckedChangeListener(SettingActivity::onWifiWarnChanged);

        cb_api_play.setChecked(PlayerSettings.isPlayApi());
        cb_api_play.setOnCheckedChangeListener(SettingActivity::onApiPlayChanged);

        cb_sort_home.setChecked(ConfigLoader.isSortHome());
        cb_sort_home.setOnCheckedChangeListener(SettingActivity::onSortHomeChanged);

        cb_auto_play.setChecked(PlayerSettings.isAutoPlay());
        cb_auto_play.setOnCheckedChangeListener(SettingActivity::onAutoPlayChanged);

        cb_auto_next.setChecked(PlayerSettings.isAutoNext());
        cb_auto_next.setOnCheckedChangeListener(SettingActivity::onAutoNextChanged);

        cb_in_status.setChecked(PlayerSettings.isShowInStatus());
        cb_in_status.setOnCheckedChangeListener(SettingActivity::onInStatusChanged);

        // Inverted mapping: the box is checked when floating windows are disabled. For example, a
        // stored true shows unchecked, and checking it calls setEnableFloatWindows(false) in
        // onFloatPlayChanged.
        cb_float_play.setChecked(!PlayerSettings.isEnableFloatWindows());
        cb_float_play.setOnCheckedChangeListener(SettingActivity::onFloatPlayChanged);

        cb_check_update.setChecked(ListCacheUtil.isAutoCheckUpdate());
        cb_check_update.setOnCheckedChangeListener(SettingActivity::onCheckUpdateChanged);

        // Sets the long-press label from the stored speed; 1 reads as turned off.
        showPressLongSpeed(PlayerSettings.getPressLongSpeed());
        cb_snackbar.setChecked(FeatureFlags.isSnackbar());
        // This listener is an instance method, unlike the others, because checking the box may
        // show a dialog.
        cb_snackbar.setOnCheckedChangeListener(this::onSnackbarChanged);

        cb_comment.setChecked(FeatureFlags.isComment());
        cb_comment.setOnCheckedChangeListener(SettingActivity::onCommentChanged);

        cb_comment2.setChecked(FeatureFlags.isShowComment());
        cb_comment2.setOnCheckedChangeListener(SettingActivity::onComment2Changed);

        cb_rotate.setChecked(PlayerSettings.isRotate());
        cb_rotate.setOnCheckedChangeListener(SettingActivity::onRotateChanged);


        // The label comes from ThemeSettings' stored name, while the list below only supplies
        // colours and styles for later picks.
        tv_color.setText(ThemeSettings.getThemeName());
        // The order of these ten entries sets theme indices 0 to 9. Reordering them changes which
        // theme a stored or server-side index refers to.
        themes.add(new Theme(R.color.colorToolbar, "默认蓝", R.style.AppTheme_Default));
        themes.add(new Theme(R.color.colorToolbar_pink, "哔哩粉", R.style.AppTheme_Pink));
        themes.add(new Theme(R.color.colorToolbar_green, "酷安绿", R.style.AppTheme_Green));
        themes.add(new Theme(R.color.colorToolbar_red, "姨妈红", R.style.AppTheme_Red));
        themes.add(new Theme(R.color.colorToolbar_cyan, "水鸭青", R.style.AppTheme_Cyan));
        themes.add(new Theme(R.color.colorToolbar_orange, "伊藤诚", R.style.AppTheme_Orange));
        themes.add(new Theme(R.color.colorToolbar_purple, "基佬紫", R.style.AppTheme_Purple));
        themes.add(new Theme(R.color.colorToolbar_brown, "古铜棕", R.style.AppTheme_Brown));
        themes.add(new Theme(R.color.colorToolbar_gray, "低调灰", R.style.AppTheme_Gray));
        themes.add(new Theme(R.color.colorToolbar_black, "炫酷黑", R.style.AppTheme_Black));
        themeAdapter = new ThemeSwitchAdapter(themes);
        // A click in the theme dialog goes to onThemeSelected with the item's position.
        themeAdapter.setOnItemClickListener(this::onThemeSelected);

        tv_play_detail.setText(getPlayDefaultText());
        // On MIUI devices the snackbar row is hidden, so its checkbox can't be reached by a row
        // click.
        if (QMUIDeviceHelper.isMIUI()) {
            rl_nackbar.setVisibility(View.GONE);
        }

        // The launcher icon adapter is created here but only shown after the VIP check in the
        // rl_logo branch.
        logoAdapter = new LogoSwitchAdapter();
        logoAdapter.setOnItemClickListener(this::onLogoSelected);

    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Computes both cache figures. The total is the size of GsonUtils.getCachePath() plus the
     * bddownload external folder. The apk figure is the com_qq_e_download subfolder of the cache
     * path plus that same external folder. For example, a 10 MB cache path containing a 2 MB
     * subfolder and a 3 MB external folder give a 13 MB total and a 5 MB apk figure. Both are
     * formatted into the fields, and the total is returned for tv_cache.
     */
    private String calculateCacheSize(String string) throws Throwable {
        long totalCacheSizeBytes = TimeUtil.getFileSize(GsonUtils.getCachePath());
        long apkCacheSizeBytes = 0;
        try {
            // getExternalFilesDir can return null when shared storage is unavailable. The
            // resulting exception is caught, and the external folder then counts as 0 bytes.
            apkCacheSizeBytes = TimeUtil.getFileSize(getExternalFilesDir("bddownload").getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long apkSizeByte = TimeUtil.getFileSize(GsonUtils.getCachePath() + "/com_qq_e_download");
        long totalApkCacheSize = apkSizeByte + apkCacheSizeBytes;
        apkCacheSize = TimeUtil.formatSize(totalApkCacheSize);
        long totalCacheSize = totalCacheSizeBytes + apkCacheSizeBytes;
        this.totalCacheSize = TimeUtil.formatSize(totalCacheSize);
        return this.totalCacheSize;
    }

    /**
     * Each static checkbox handler writes the new state straight to its store with no further
     * checks.
     */
    private static void onWifiWarnChanged(CompoundButton buttonView, boolean isChecked) {
        WifiWarnSettings.setWarnEnabled(isChecked);
    }

    private static void onApiPlayChanged(CompoundButton buttonView, boolean isChecked) {
        PlayerSettings.setPlayApi(isChecked);
    }

    private static void onSortHomeChanged(CompoundButton buttonView, boolean isChecked) {
        ConfigLoader.setSortHome(isChecked);
    }

    private static void onAutoPlayChanged(CompoundButton buttonView, boolean isChecked) {
        PlayerSettings.setAutoPlay(isChecked);
    }

    private static void onAutoNextChanged(CompoundButton buttonView, boolean isChecked) {
        PlayerSettings.setAutoNext(isChecked);
    }

    private static void onInStatusChanged(CompoundButton buttonView, boolean isChecked) {
        PlayerSettings.setShowInStatus(isChecked);
    }

    /**
     * Stores the inverse of the box state; see the note in initData.
     */
    private static void onFloatPlayChanged(CompoundButton buttonView, boolean isChecked) {
        PlayerSettings.setEnableFloatWindows(!isChecked);
    }

    private static void onCheckUpdateChanged(CompoundButton buttonView, boolean isChecked) {
        ListCacheUtil.setAutoCheckUpdate(isChecked);
    }

    /**
     * Checking the box shows the prompt dialog each time, built once and reused, while unchecking
     * shows nothing. The flag is stored right away in both cases, whatever the user does in the
     * dialog.
     */
    private void onSnackbarChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (null == snackbarDialog) {
                snackbarDialog = new MaterialDialog.Builder(this)
                        .title("提醒")
                        .content(R.string.fix_snackbar)
                        .positiveText(R.string.click_test)
                        .canceledOnTouchOutside(false)
                        .onPositive(this::onSnackbarFixConfirm)
                        .build();
            }
            snackbarDialog.show();
        }
        FeatureFlags.setSnackbar(isChecked);
    }

    /**
     * The positive button sets the flag to true, which it already is by this point, and shows a
     * success toast.
     */
    private void onSnackbarFixConfirm(MaterialDialog dialog, DialogAction which) {
        FeatureFlags.setSnackbar(true);
        ToastUtils.showSuccess(getString(R.string.success));
    }

    private static void onCommentChanged(CompoundButton buttonView, boolean isChecked) {
        FeatureFlags.setComment(isChecked);
    }

    private static void onComment2Changed(CompoundButton buttonView, boolean isChecked) {
        FeatureFlags.setShowComment(isChecked);
    }

    private static void onRotateChanged(CompoundButton buttonView, boolean isChecked) {
        PlayerSettings.setRotate(isChecked);
    }

    /**
     * The position is used as the list index, the stored theme index and the server value alike.
     * The theme is applied locally first, then broadcast on EventBus with the SWITCH_THEME tag for
     * other subscribers. After that the dialog closes, the adapter marks the pick, and the index
     * is sent to the server.
     */
    private void onThemeSelected(BaseQuickAdapter adapter, View view, int position) {
        Theme theme = (Theme) adapter.getItem(position);
        ThemeSettings.setTheme(position);
        applyTheme(theme);
        EventBus.getDefault().post(theme, "SWITCH_THEME");
        themeDialog.dismiss();
        themeAdapter.setSelectedIndex(position);

        // The updateTheme response and errors are both ignored, so the local change stands whether
        // or not the server call succeeds.
        ApiClient.create(AccountService.class)
                .updateTheme(position)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object resp) {
                        onThemeSaved((ApiResult) resp);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onThemeSaved(ApiResult resp) {

                    }

                });
    }

    /**
     * Selecting the icon that is already stored returns early and touches no component.
     */
    private void onLogoSelected(BaseQuickAdapter adapter, View view, int position) {
        if (position == GifSizeConfig.getGifSize()) {
            return;
        }
        // Enable only the launcher entry for the chosen icon
        android.content.pm.PackageManager pm =GsonUtils.getContext().getPackageManager();
        // Each case enables one of the three launcher entry components and disables the other two.
        // DONT_KILL_APP keeps the process running, and the launcher may take a while to refresh,
        // which the toast below warns about. A position outside 0 to 2 changes no component but is
        // still stored.
        switch (position) {
            case 0:
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.SplashActivity1"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.sp2"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.sp3"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                break;
            case 1:
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.SplashActivity1"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.sp2"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.sp3"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                break;
            case 2:
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.SplashActivity1"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.sp2"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(GsonUtils.getContext(), "video.zzjdev.info.start.sp3"),
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        android.content.pm.PackageManager.DONT_KILL_APP);
                break;
        }


        // Stored only after the component switch, so the early return above compares against the
        // icon that is actually active.
        GifSizeConfig.setGifSize(position);
        logoAdapter.setSelectedIndex(position);
        Toast.makeText(this, "已切换, 等待片刻后生效。若长时间未生效, 请尝试重启手机!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // View ids of the clickable setting rows
    @OnClick({2131362130, 2131362134, 2131362140, 2131362131, 2131362559, 2131362541, 2131362551, 2131362524,
            2131362545, 2131362535, 2131362522, 2131362540, 2131362532, 2131362533, 2131362547, 2131362139, 2131362548,
            2131362538, 2131362521, 2131362309, 2131362330, 2131362523, 2131362329, 2131362311, 2131362128, 2131362529,
            2131362550})
    void onClick(View r) {
        // Row clicks are dispatched by view id. The rows that just mirror a checkbox call
        // performClick, which toggles the box and fires its change listener.
        switch (r.getId()) {
            // Built once. Its input range of 1 to 3 characters and number-only input allow values
            // up to 999, so onSeekConfirm enforces the limit of 100.
            case R.id.rl_seek:
                if (null == seekDialog) {
                    seekDialog = new MaterialDialog.Builder(this)
                            .title("修改前进快退按钮点击变化时长")
                            .content("当前为" + seekSeconds
                                    + "秒, 单位秒, " +
                                    "请输入0到100之间数字,输入0则会隐藏此按键")
                            .input("", String.valueOf(seekSeconds),
                                    true,
                                    SettingActivity::onSeekInput)
                            .onPositive(this::onSeekConfirm)
                            .cancelable(false)
                            .negativeText("取消")
                            .onNegative(SettingActivity::dismissDialog)
                            .inputType(InputType.TYPE_CLASS_NUMBER)
                            .inputRange(1, 3)
                            .build();
                }
                // Reset on every show because the dialog is reused, so earlier edits that were not
                // saved do not carry over.
                seekDialog.getInputEditText().setText("" + seekSeconds);
                seekDialog.show();
                break;
            // The stored choice is preselected when the dialog is built; onPlayDefaultSelected
            // keeps the selection in step afterwards.
            case R.id.rl_play_default:
                if (null == playDefaultDialog) {
                    playDefaultDialog = new MaterialDialog.Builder(this)
                            .title("请选择播放的默认操作")
                            .items("每次询问", "浏览器播放", "原生播放器播放", "第三方播放")
                            .itemsCallbackSingleChoice(PlayerSettings.getPlayDefault(), this::onPlayDefaultSelected)
                            .build();
                }
                playDefaultDialog.show();
                break;
            case R.id.rl_comment:
                cb_comment.performClick();
                break;
            // Positive clears every cache, negative clears only apk files, and neutral just
            // closes. On reuse only the content text is refreshed from the two size fields.
            case R.id.fl_clear:
                if (null == clearDialog) {
                    clearDialog = new MaterialDialog.Builder(this)
                            .title("清理缓存")
                            .content("总缓存大小:" + totalCacheSize + "\n" +
                                    "包含apk文件大小:" + apkCacheSize)
                            .positiveText("清理所有缓存")
                            .negativeText("清理apk缓存")
                            .neutralText("取消")
                            .onPositive(this::onClearCacheConfirm)
                            .onNegative(this::onClearApkCacheConfirm)
                            .build();
                } else {
                    clearDialog.setContent("总缓存大小:" + totalCacheSize + "\n" +
                            "包含apk文件大小:" + apkCacheSize);
                }
                clearDialog.show();

                break;
            case R.id.rl_comment2:
                cb_comment2.performClick();
                break;
            // Built with index 0 preselected, but the selection is reset from the stored speed
            // before every show through getSpeedIndex.
            case R.id.ll_press_long:
                if (null == pressLongDialog) {
                    pressLongDialog = new MaterialDialog.Builder(this)
                            .items("0.5X", "1.0X(关闭长按倍速)", "1.5X", "2.0X", "2.5X", "3.0X")
                            .itemsCallbackSingleChoice(0, this::onPressLongSelected)
                            .build();
                }
                pressLongDialog.setSelectedIndex(getSpeedIndex());
                pressLongDialog.show();
                break;
            case R.id.rl_rotate:
                cb_rotate.performClick();
                break;
            // Non-VIP users are sent to the VIP page and no dialog opens; the rl_logo branch uses
            // the same check.
            case R.id.rl_theme:
                if (!UserManager.isVip()) {
                    ActivityNavigator.openVipPage(this);
                    return;
                }
                if (null == themeDialog) {
                    themeDialog = new MaterialDialog.Builder(this)
                            .adapter(themeAdapter, new LinearLayoutManager(this))
                            .canceledOnTouchOutside(false)
                            .build();
                }
                themeDialog.show();
                break;
            case R.id.rl_wifi_warn:
                cb_wifi_warn.performClick();
                break;
            case R.id.rl_nackbar:
                cb_snackbar.performClick();
                break;
            case R.id.rl_check_update:
                cb_check_update.performClick();
                break;
            case R.id.rl_api_play:
                cb_api_play.performClick();
                break;
            case R.id.rl_sort_home:
                cb_sort_home.performClick();
                break;
            case R.id.rl_auto_play:
                cb_auto_play.performClick();
                break;
            case R.id.rl_auto_next:
                cb_auto_next.performClick();
                break;
            case R.id.rl_in_status:
                cb_in_status.performClick();
                break;
            // On Android M and above, a toast is shown and the overlay-permission settings screen
            // for this package opens. The checkbox is toggled on every version either way.
            case R.id.rl_float_play:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(this, "请检查权限是否打开", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
                cb_float_play.performClick();
                break;
            // Both agreement rows open AgentWebActivity with a title extra and a URL extra taken
            // from ApiConfig.
            case R.id.ll_user:
                Intent agent = new Intent(this, AgentWebActivity.class);
                agent.putExtra("title", "用户协议");
                agent.putExtra("url", video.zzjdev.info.http.api.ApiConfig.privacyUserUrl);
                startActivity(agent);
                break;
            case R.id.ll_privacy:
                Intent agent2 = new Intent(this, AgentWebActivity.class);
                agent2.putExtra("title", "隐私协议");
                agent2.putExtra("url", video.zzjdev.info.http.api.ApiConfig.privacyUrl);
                startActivity(agent2);
                break;
            // Opens the download URL and also runs the config-based update check.
            case R.id.fl_check_update:
                ActivityNavigator.openUrl(AppConstants.DOWNLOAD_URL, "");
                checkForUpdate();
                break;
            // On first use the adapter gets the stored source order, and an ItemTouchHelper is
            // attached once to the dialog's RecyclerView for drag-to-reorder. On reuse the data is
            // reset from storage, so drags that were cancelled are dropped. Only the positive
            // button saves.
            case R.id.fl_switch_source:
                if (null == homeSortDialog) {
                    homeSortAdapter = new HomeItemSortAdapter(SourceUtils.
                            getHomeSourceOrder());
                    homeSortDialog = new MaterialDialog.Builder(this)
                            .content("长按拖动修改首页数据源顺序")
                            .adapter(homeSortAdapter, new LinearLayoutManager(this))
                            .canceledOnTouchOutside(false)
                            .positiveText("完成")
                            .negativeText("取消")
                            .onPositive(this::onHomeSortConfirm)
                            .build();
                    ItemTouchHelper helper = new ItemTouchHelper(homeSortAdapter.itemTouchCallback);
                    helper.attachToRecyclerView(homeSortDialog.getRecyclerView());
                } else {
                    homeSortAdapter.setNewData(SourceUtils.getHomeSourceOrder());
                }
                homeSortDialog.show();

                break;

            // Same pattern as the home sort dialog, but for search rules, saved by
            // onSearchSortConfirm.
            case R.id.fl_switch_search:
                if (null == searchSortDialog) {
                    searchSortAdapter = new SearchItemSortAdapter(
                            SearchRuleSettings.getSearchRules());
                    searchSortDialog = new MaterialDialog.Builder(this)
                            .content("长按拖动修改搜索源顺序")
                            .adapter(searchSortAdapter, new LinearLayoutManager(this))
                            .canceledOnTouchOutside(false)
                            .positiveText("完成")
                            .negativeText("取消")
                            .onPositive(this::onSearchSortConfirm)
                            .build();
                    ItemTouchHelper helper = new ItemTouchHelper(searchSortAdapter.itemTouchCallback);
                    helper.attachToRecyclerView(searchSortDialog.getRecyclerView());
                } else {
                    searchSortAdapter.setNewData(SearchRuleSettings.getSearchRules());
                }
                searchSortDialog.show();
                break;
            // A SENDTO mailto intent lists only mail apps in the chooser. Any exception while
            // starting it is caught and shown as an install-a-mail-client error.
            case R.id.fl_feedback:
                try {
                    Uri uri = Uri.parse("mailto:feedback@mail.example");
                    String[] email = {"feedback@mail.example"};
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
                    intent.putExtra(Intent.EXTRA_SUBJECT, "DD动漫问题反馈 v2.2.2");
                    intent.putExtra(Intent.EXTRA_TEXT, "请在这里详细描述您遇到的问题，帮助我更快速的解决它");
                    startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showError("请先安装邮件客户端");

                }

                break;
            // Built with index 1 preselected, then reset from the stored core index before every
            // show.
            case R.id.ll_video_core:
                if (null == videoCoreDialog) {
                    videoCoreDialog = new MaterialDialog.Builder(this)
                            .title("选择播放器内核")
                            .items(new CharSequence[]{"系统播放器内核", "Exo播放器内核"})
                            .itemsCallbackSingleChoice(1, this::onVideoCoreSelected)
                            .build();
                }
                videoCoreDialog.setSelectedIndex(FeatureFlags.getVideoCore());
                videoCoreDialog.show();
                break;
            case R.id.rl_logo:
                if (!UserManager.isVip()) {
                    ActivityNavigator.openVipPage(this);
                    return;
                }
                if (null == logoDialog) {
                    logoDialog = new MaterialDialog.Builder(this)
                            .title("选择桌面图标")
                            .dividerColorRes(R.color.bar_divider)
                            .adapter(logoAdapter, new LinearLayoutManager(this))
                            .positiveText("取消")
                            .build();
                }
                logoDialog.show();
                break;
        }


    }

    /**
     * Saves the adapter's current list, which reflects any drags made; the toast says a restart is
     * needed for the change to apply.
     */
    private void onHomeSortConfirm(MaterialDialog dialog, DialogAction which) {
        SourceUtils.saveHomeSourceOrder(homeSortAdapter.getData());
        ToastUtils.showSuccess("操作成功，重启app即可完成修改");
    }

    private static void onSeekInput(MaterialDialog dialog, CharSequence input) {

    }

    /**
     * Saves the search rules in their dragged order from the adapter.
     */
    private void onSearchSortConfirm(MaterialDialog dialog, DialogAction which) {
        SearchRuleSettings.saveSearchRules(searchSortAdapter.getData());
        ToastUtils.showSuccess("修改完成!");
    }

    /**
     * Runs clearCacheAndGetSize inside a lifecycle-bound Observable and then shows a success toast
     * and the new total in tv_cache.
     */
    private void onClearCacheConfirm(MaterialDialog dialog, DialogAction which) {
        Observable.just(1).map(this::clearCacheAndGetSize)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object resp) {
                        showCacheSize((String) resp);
                    }

                    private void showCacheSize(String resp) {
                        if (null == tv_cache) {
                            return;
                        }
                        ToastUtils.showSuccess("清理成功!");
                        tv_cache.setText(resp);
                    }

                });
    }

    /**
     * Clears Glide's disk cache and deletes three subfolders of the cache path plus the external
     * bddownload folder, whose null-path case is caught as in calculateCacheSize. The apk figure
     * is then set to 0KB and the total is recomputed through CacheUtil rather than
     * calculateCacheSize.
     */
    private String clearCacheAndGetSize(Integer integer) throws Throwable {
        Glide.get(GsonUtils.getContext()).clearDiskCache();
        TimeUtil.deleteDir(GsonUtils.getCachePath()+ "/com_qq_e_download");

        TimeUtil.deleteDir(GsonUtils.getCachePath()+ "/splash_image");

        TimeUtil.deleteDir(GsonUtils.getCachePath()+ "/diskGif");

        try {
            TimeUtil.deleteDir(getExternalFilesDir("bddownload").getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        apkCacheSize = "0KB";
        totalCacheSize = CacheUtil.getInstance().getTotalCacheSize();
        return totalCacheSize;
    }
    /**
     * Same flow as onClearCacheConfirm, but only the apk folders are removed.
     */
    private void onClearApkCacheConfirm(MaterialDialog dialog, DialogAction which) {
        Observable.just(1).map(this::clearApkCacheAndGetSize)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object resp) {
                        showCacheSize((String) resp);
                    }

                    private void showCacheSize(String resp) {
                        if (null == tv_cache) {
                            return;
                        }
                        ToastUtils.showSuccess("清理成功!");
                        tv_cache.setText(resp);
                    }

                });
    }

    /**
     * Deletes the two folders that calculateCacheSize counts as apk files, then resets the apk
     * figure and recomputes the total.
     */
    private String clearApkCacheAndGetSize(Integer integer) throws Throwable {
        TimeUtil.deleteDir(GsonUtils.getCachePath()+ "/com_qq_e_download");
        TimeUtil.deleteDir(getExternalFilesDir("bddownload").getPath());
        apkCacheSize = "0KB";
        totalCacheSize = CacheUtil.getInstance().getTotalCacheSize();
        return totalCacheSize;
    }

    /**
     * Picking the option already stored changes nothing. Otherwise the index is stored, the
     * selection is moved and the label shows the picked item's text. Both branches return true.
     */
    private boolean onPlayDefaultSelected(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
        if (PlayerSettings.getPlayDefault() == position) {
            return true;
        }
        PlayerSettings.setPlayDefault(position);
        dialog.setSelectedIndex(position);
        tv_play_detail.setText(charSequence);

        return true;
    }

    /**
     * The VIP check runs before the input is read, so non-VIP users cannot change the value and
     * are sent to the VIP page.
     */
    private void onSeekConfirm(MaterialDialog dialog, DialogAction which) {

        if (!UserManager.isVip()) {
            ToastUtils.showSuccess("激活会员后即可修改");
            ActivityNavigator.openVipPage(this);
            return;
        }

        String temp = dialog.getInputEditText().getText().toString();
        // The input can only hold one to three digits, so values above 100, for example 150, are
        // rejected below. Zero is accepted and stored.
        Integer input = Integer.valueOf(temp);
        if (input > 100) {
            ToastUtils.showError("不能超过100s哦");
            return;
        }
        // The field is updated so the next opening of the dialog shows the new value.
        seekSeconds = input;
        PlayerConfig.setSeekSeconds(seekSeconds);
        ToastUtils.showSuccess("修改成功!");
        dialog.cancel();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.cancel();
    }

    /**
     * Maps the item index to a speed: 0 gives 0.5, 1 gives 1 (off), 2 gives 1.5, 3 gives 2, 4
     * gives 2.5, and any other index gives 3. The mapping must match the item labels and
     * getSpeedIndex, and the label is refreshed right after saving.
     */
    private boolean onPressLongSelected(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
        float speed;
        switch (position) {
            case 0:
                speed = 1f / 2f;
                break;
            case 1:
                speed = 1;
                break;
            case 2:
                speed = 1.5f;
                break;
            case 3:
                speed = 2;
                break;
            case 4:
                speed = 2.5f;
                break;
            default:
                speed = 3f;
                break;

        }
        PlayerSettings.setPressLongSpeed(speed);
        showPressLongSpeed(speed);

        return false;
    }


    /**
     * Sets the GSY player manager class for the chosen core, 0 for system and 1 for Exo. The index
     * is stored and shown even for a position outside both cases, which leaves the manager
     * unchanged.
     */
    private boolean onVideoCoreSelected(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
        switch (position) {
            case 0:
                PlayerFactory.setPlayManager(SystemPlayerManager.class);

                break;
            case 1:
                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                break;

        }

        FeatureFlags.setVideoCore(position);
        showVideoCore(position);
        return false;
    }

    /**
     * Takes the theme's toolbar colour and applies it to the toolbar, the three section titles and
     * the tint of five checkboxes. setButtonTintList needs API 21, hence the version check; the
     * other checkboxes keep their tint.
     */
    private void applyTheme(Theme theme) {
        int toolBar = ColorUtil.getColor(theme.getColorRes());
        mToolBar.setBackgroundColor(toolBar);
        tv_color.setText(theme.getColor());
        tv_ui.setTextColor(toolBar);
        tv_play.setTextColor(toolBar);
        tv_other.setTextColor(toolBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cb_wifi_warn.setButtonTintList(ColorStateList.valueOf(toolBar));
            cb_snackbar.setButtonTintList(ColorStateList.valueOf(toolBar));
            cb_auto_play.setButtonTintList(ColorStateList.valueOf(toolBar));
            cb_comment.setButtonTintList(ColorStateList.valueOf(toolBar));
            cb_rotate.setButtonTintList(ColorStateList.valueOf(toolBar));
        }

    }


    /**
     * All cached dialogs are handed to DialogUtils before super.onDestroy, including fields that
     * may still be null because their dialog was never opened.
     */
    @Override
    protected void onDestroy() {
        DialogUtils.dismissAll(snackbarDialog,
                themeDialog,
                playDefaultDialog,
                logoDialog,
                spareDialog,
                videoCoreDialog,
                updateDialog,
                homeSortDialog,
                searchSortDialog,
                seekDialog,
                clearDialog,
                pressLongDialog);
        super.onDestroy();
    }

    /**
     * Returns the same labels as the play-default dialog items for indices 0 to 3; any other
     * stored index gets the fallback text.
     */
    private String getPlayDefaultText() {
        switch (PlayerSettings.getPlayDefault()) {

            case 0:
                return "每次询问";

            case 1:
                return "浏览器播放";

            case 2:
                return "原生播放器播放";

            case 3:
                return "第三方播放";
        }
        return "别乱搞";
    }

    /**
     * The config and its code, price and search-filter values are stored before the update
     * check, so they refresh even when no update is offered or update info is null. Only a version
     * code above 231 shows the dialog; any other value shows the "latest" toast.
     */
    private void checkForUpdate() {
        ApiClient.create(ConfigApi.class)
                .getAppConfig()
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object resp) {
                        handleConfig((AppConfig) resp);
                    }

                    private void handleConfig(AppConfig config) {
                        // Each field of the fetched config is saved before the update info is
                        // inspected.
                        AppConfigManager.save(config);
                        CodeSettings.setZhikouling(config.getZhikouling());
                        CodeSettings.setSearchCode(config.getSearchCode());
                        PaySettings.setPrices(config.getPrices());
                        SearchRuleSettings.setSearchFilter(config.getSearchFilter());

                        if (null == config.getUpdateInfo()) {
                            return;
                        }
                        if (config.getUpdateInfo().getVersionCode() > 231) {
                            updateDialog = new MaterialDialog.Builder(SettingActivity.this)
                                    .title("有更新 v" + config.getUpdateInfo().getVersionName())
                                    .content(config.getUpdateInfo().getUpdateDescription())
                                    .cancelable(!config.getUpdateInfo().isForce())
                                    .canceledOnTouchOutside(false)
                                    .positiveText("更新")
                                    .onPositive((dialog, which) -> downloadUpdate(config, dialog, which))
                                    .negativeText("备用更新")
                                    .onNegative((dialog, which) -> copyWebAddress(config, dialog, which))
                                    .neutralText("下次再说")
                                    .build();
                            updateDialog.show();
                        } else {
                            ToastUtils.showInfoSafely("已是最新版本!");
                        }
                    }

                    private void downloadUpdate(AppConfig config, MaterialDialog dialog, DialogAction which) {
                        ActivityNavigator.downloadApk(SettingActivity.this, config.getUpdateInfo().getDownloadUrl());
                    }

                    private void copyWebAddress(AppConfig config, MaterialDialog dialog, DialogAction which) {
                        ActivityNavigator.copyToClipboard(config.getUpdateInfo().getWebAddress());
                        ActivityNavigator.openUrl(config.getUpdateInfo().getWebAddress(), "地址已复制, 请到浏览器中打开");

                    }


                });
    }

    /**
     * A speed of 1 means long-press speed is off. Any other value is printed as a float, for
     * example 2.0X for 2 or 0.5X for 0.5.
     */
    private void showPressLongSpeed(float speed) {
        if (speed == 1) {
            tv_press_long.setText("已关闭长按倍速播放");
        } else {
            tv_press_long.setText(speed + "X 倍速播放");
        }
    }

    /**
     * Reverses onPressLongSelected. The exact float comparisons work because the stored values are
     * those same constants, all exactly representable. Any value not matched, including 3, maps to
     * index 5.
     */
    private int getSpeedIndex() {
        float speed = PlayerSettings.getPressLongSpeed();
        if (speed == 0.5f) {
            return 0;
        }
        if (speed == 1) {
            return 1;
        }
        if (speed == 1.5f) {
            return 2;
        }
        if (speed == 2) {
            return 3;
        }
        if (speed == 2.5f) {
            return 4;
        }

        return 5;
    }


    /**
     * Shows the system core for index 0 and the Exo label for any other index, matching how
     * initData and onVideoCoreSelected pass stored values.
     */
    private void showVideoCore(int position) {
        if (position == 0) {
            tv_video_core.setText("系统播放器内核");
        } else {
            tv_video_core.setText("Exo播放器内核");
        }
    }

}
