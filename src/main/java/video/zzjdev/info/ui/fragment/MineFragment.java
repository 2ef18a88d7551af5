/*
 * Builds the "mine" tab: a profile header with avatar, nickname, signature, membership status and
 * points, plus a grid of entries that open other screens. initData sizes the toolbar and header
 * once the views are bound, and onResume refreshes every profile view from the cached user. The
 * cached user is kept in the user field, and most click handlers read it to decide whether to open
 * the login screen. Activation codes are sent through AccountService, and the new expiry is saved
 * back into that same user object. onActivityResult runs a pick, crop and save flow that replaces
 * the header background image.
 */
package video.zzjdev.info.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.yalantis.ucrop.UCrop;
import com.privenix.core.base.LazyFragment;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import video.zzjdev.info.AppConstants;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.ui.activity.AboutActivity;
import video.zzjdev.info.ui.activity.CollectionActivity;
import video.zzjdev.info.ui.activity.CommentManageActivity;
import video.zzjdev.info.ui.activity.CouponActivity;
import video.zzjdev.info.ui.activity.DonateActivity;
import video.zzjdev.info.ui.activity.HistoryActivity;
import video.zzjdev.info.ui.activity.LoginActivity;
import video.zzjdev.info.ui.activity.SettingActivity;
import video.zzjdev.info.ui.activity.TaskActivity;
import video.zzjdev.info.ui.activity.UserInfoActivity;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.view.LoadingDialog;
import video.zzjdev.info.util.FileHelper;
import video.zzjdev.info.util.PlayerDialogs;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;

/**
 * 我的
 */
public class MineFragment extends LazyFragment {

    /**
     * ButterKnife fills these view fields when the layout is bound, so they are only usable
     * between binding and view teardown.
     */
    @BindView(R.id.iv_red)
    ImageView iv_red;

    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.iv_header)
    ImageView iv_header;

    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_verse)
    TextView tv_verse;
    @BindView(R.id.tv_vip)
    TextView tv_vip;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.ll_download)
    LinearLayout ll_download;

    /**
     * Dialogs are built lazily on first use and then reused. onDestroy dismisses all four of them.
     */
    MaterialDialog codeDialog, uidDialog, noticeDialog, tempDialog;

    /**
     * Profile snapshot taken in onResume. A null value means logged out, and the click handlers
     * and activateCode branch on that.
     */
    UserInfo user;
    private AppConfig.MineItem mineItem;

    Runnable openMineItemRunnable = () -> openMineItem();
    boolean hasLoaded = false;

    /**
     * Does nothing while mineItem is null. Otherwise it opens the in-app web page, passing the
     * item's url and title as the "url" and "title" extras.
     */
    private void openMineItem() {
        if (mineItem == null) {
            return;
        }
        Intent intent = new Intent(getContext(), AgentWebActivity.class);
        intent.putExtra("url", mineItem.getUrl());
        intent.putExtra("title", mineItem.getTitle());
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {}

    @Override
    protected void initListeners() {}

    @Override
    public void initData(Bundle savedInstanceState) {
        // The tag marks the toolbar as already adjusted, so a repeated initData does not add the
        // status bar height twice. For example, a 48px toolbar with a 24px status bar becomes 72px
        // tall with 24px of top padding.
        if (ll_toolbar != null && ll_toolbar.getTag() == null && ActivityNavigator.isStatusBarTranslucent()) {
            int statusHeight = ActivityNavigator.getStatusBarHeight();
            ViewGroup.LayoutParams params = ll_toolbar.getLayoutParams();
            params.height += statusHeight;
            ll_toolbar.setLayoutParams(params);
            ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(), statusHeight, ll_toolbar.getPaddingRight(), ll_toolbar.getPaddingBottom());
            ll_toolbar.setTag(1);// 1 表示已经调整过布局
        }

        // The download entry appears only when ApiConfig.downloadEnabled is set.
        ll_download.setVisibility(ApiConfig.downloadEnabled ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_header.getLayoutParams();
        // In portrait the header gets a 16:9 ratio to the screen width, so a width of 1080 gives a
        // height of 607. In landscape it takes 40% of the screen height, so a height of 1080 gives
        // 432.
        if (ScreenUtils.isPortrait()) {
            params.height = (int) (ScreenUtils.getScreenWidth() * 0.5625);
        } else {
            params.height = (int) (ScreenUtils.getScreenHeight() * 0.4);
        }
        rl_header.setLayoutParams(params);
        loadHeaderImage(UserManager.getHeaderBackground());

        if (iv_red == null) {
            return;
        }
        // The red dot shakes once, one second after setup. shakeRedDot checks iv_red again because
        // the view may be gone by the time the post runs.
        iv_red.postDelayed(this::shakeRedDot, 1000);
    }

    private void shakeRedDot() {
        if (iv_red == null) {
            return;
        }
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        iv_red.startAnimation(shake);
    }

    /**
     * Runs on every return to the tab, so changes made in the login, profile or donate screens
     * show up here without a reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        user = UserManager.getCachedUser();

        // Logged-out state shows placeholder texts, zero points and grey hint colours.
        if (user == null) {
            ImageLoader.load(ImageLoadRequest.builder().imageView(iv_avatar)
                    .model(R.mipmap.logo2_round)
                    .skipMemoryCache(true)
                    .build());
            tv_username.setText("点击登录");
            tv_verse.setText("登录后可享受更多功能特权");
            tv_vip.setText("未激活");// 还未成为VIP
            tv_score.setText("0");// 积分

            tv_vip.setTextColor(ColorUtil.getColor(R.color.text_hint));
            tv_score.setTextColor(ColorUtil.getColor(R.color.text_hint));
        } else {
            // Falls back to the bundled round logo when the avatar string is empty. Both branches
            // skip the memory cache so a changed avatar is fetched again.
            ImageLoader.load(ImageLoadRequest.builder().imageView(iv_avatar)
                    .model(StringUtils.isNotEmpty(user.getAvatar()) ? user.getAvatar() : R.mipmap.logo2_round)
                    .crossFade(true)
                    .animate(true)
                    .skipMemoryCache(true)
                    .build());
            tv_username.setText(user.getNickname());

            // now starts as the current time and is replaced by the parsed expiry. If parsing
            // throws, the current time stays, which is below the far-future cutoff, so the later
            // checks decide the label.
            long now = System.currentTimeMillis();
            try {
                now = DateUtils.parseDate(user.getExpire());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Label order: no expiry means not activated, an expiry at or past the far-future
            // cutoff means permanent, an unexpired value shows its first ten characters plus a due
            // suffix, and anything else means expired.
            if (user.getExpire() == null) {
                tv_vip.setText("未激活");// 还未成为VIP
                tv_vip.setTextColor(ColorUtil.getColor(R.color.text_hint));
            } else if (now >= DateUtils.parseDate("2100-01-01")) {
                tv_vip.setText("永久激活");
                tv_vip.setTextColor(ColorUtil.getColor(R.color.colorToolbar_red));
            } else if (UserManager.isNotExpired(user.getExpire())) {
                tv_vip.setText(user.getExpire().substring(0, 10) + " 到期");
                tv_vip.setTextColor(ColorUtil.getColor(R.color.colorToolbar_red));
            } else {
                tv_vip.setText("已过期");// 已过期
                tv_vip.setTextColor(ColorUtil.getColor(R.color.colorToolbar_red));
            }
            tv_score.setText(user.getScore() + "");// 积分
            tv_score.setTextColor(ColorUtil.getColor(R.color.colorToolbar_red));
            // An empty signature hides the line entirely instead of showing blank text.
            if (StringUtils.isEmpty(user.getSign())) {
                tv_verse.setVisibility(View.GONE);// 隐藏
            } else {
                tv_verse.setText(user.getSign());
                tv_verse.setVisibility(View.VISIBLE);// 显示
            }
        }
    }

    /**
     * Every view in this group needs a logged-in user. When user is null, any of them opens
     * LoginActivity instead.
     */
    @OnClick({R.id.tv_title, R.id.ll_history, R.id.ll_score, R.id.ll_collect, R.id.ll_vip, R.id.ll_task, R.id.rl_header})
    void onClick(View view) {
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_title:
                // The UID text is fixed when the dialog is first built and is reused on later
                // clicks. Its positive button goes to donation and its negative button copies the
                // UID.
                if (uidDialog == null) {
                    uidDialog = new MaterialDialog.Builder(getContext())
                            .title("提示")
                            .content(user.getUid() + "是您账号的UID, 即唯一标识, 激活时需备注此数字")
                            .positiveText("激活")
                            .onPositive(this::goDonate)
                            .negativeText("复制UID")
                            .onNegative(this::copyUid)
                            .build();
                }
                uidDialog.show();
                break;
            case R.id.ll_history:
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("type", HistoryActivity.HISTORY_TYPE);
                startActivity(intent);
                break;
            // The points entry and the task entry lead to the same TaskActivity.
            case R.id.ll_score:
            case R.id.ll_task:
                intent = new Intent(getActivity(), TaskActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_collect:
                intent = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_vip:
                intent = new Intent(getActivity(), DonateActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_header:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void goDonate(MaterialDialog __, DialogAction ___) {
        Intent intent = new Intent(getActivity(), DonateActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the UID as plain text. It is only reachable from uidDialog, which is shown only when
     * user is not null.
     */
    private void copyUid(MaterialDialog __, DialogAction ___) {
        ActivityNavigator.copyToClipboard("" + user.getUid());
        ToastUtils.showSuccess("UID已复制");
    }

    /**
     * These entries do not check login. A missing user is handled inside activateCode instead.
     */
    @OnClick({R.id.ll_about, R.id.ll_share, R.id.ll_code, R.id.ll_download, R.id.ll_message, R.id.ll_red, R.id.iv_switch_bg})
    void otherClick(View view) {
        switch (view.getId()) {
            case R.id.iv_switch_bg:
                // Opens the gallery picker. The result comes back through onActivityResult, which
                // then starts cropping.
                FileHelper.openGallery(this);
                break;
            case R.id.ll_share:
                ActivityNavigator.shareText(getActivity(), "  ,太强了!\n" + AppConstants.SHARE_URL);
                break;
            case R.id.ll_about:
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_code:
                if (codeDialog == null) {
                    // autoDismiss(false) keeps the dialog open after a button press. The positive
                    // and negative handlers dismiss it themselves, while the neutral copy button
                    // leaves it open. Input may be empty and is capped at 20 characters, and
                    // activateWithCode rejects empty input.
                    codeDialog = new MaterialDialog.Builder(getContext())
                            .title("使用激活码激活会员")
                            .content(new PromoDialogText("关注微信公众号：")
                                    .appendStyled(AppConfigManager.getWxPublicName(), new RelativeSizeSpan(1.3f), new ForegroundColorSpan(ColorUtil.getColor(R.color.qmui_config_color_red)))
                                    .append(" 即有机会获取会员激活码")
                            )
                            .input("请粘贴上激活码", null, true, MineFragment::onCodeInput)
                            .inputRange(0, 20)
                            .autoDismiss(false)
                            .canceledOnTouchOutside(false)
                            .positiveText("使用")
                            .onPositive(this::activateWithCode)
                            .negativeText("捐赠激活")
                            .onNegative(this::openWeChatApp)
                            .neutralText("复制微信公众号")
                            .onNeutral(MineFragment::copyWeChatName)
                            .build();
                }
                codeDialog.show();
                break;
            case R.id.ll_download:
                PlayerDialogs.show(getContext());
                break;
            case R.id.ll_message:
                intent = new Intent(getActivity(), CommentManageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_red:
                intent = new Intent(getActivity(), CouponActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private static void onCodeInput(MaterialDialog _dialog, CharSequence _input) {
    }

    /**
     * Reads the typed code. An empty code only shows a warning and keeps the dialog open.
     * Otherwise it starts activation and closes the dialog straight away, without waiting for the
     * response.
     */
    private void activateWithCode(MaterialDialog dialog, DialogAction __) {
        String code = dialog.getInputEditText().getText().toString();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showWarn("请输入激活码!");
            return;
        }
        activateCode(code);
        dialog.dismiss();
    }

    /**
     * Opens the external chat app via ActivityNavigator and closes the code dialog.
     */
    private void openWeChatApp(MaterialDialog dialog, DialogAction __) {
        ActivityNavigator.openWeChat(getContext());
        dialog.dismiss();
    }

    /**
     * Static because it only touches AppConfigManager and toasts, with no fragment state.
     */
    private static void copyWeChatName(MaterialDialog __, DialogAction ___) {
        ActivityNavigator.copyToClipboard(AppConfigManager.getWxPublicName());
        ToastUtils.showSuccess(AppConfigManager.getWxPublicName() + " 已复制, 请到微信中搜索关注");
    }

    @OnClick(R.id.ll_setting)
    void toSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * An empty setting shows bg_default as both placeholder and image. Any other value, a path or
     * URL, is loaded with a cross-fade over that placeholder.
     */
    private void loadHeaderImage(String userSetting) {
        if (StringUtils.isEmpty(userSetting)) {
            ImageLoader.load(ImageLoadRequest.builder()
                    .imageView(iv_header)
                    .placeholder(R.drawable.bg_default)
                    .model(R.drawable.bg_default)
                    .build());
        } else {
            ImageLoader.load(ImageLoadRequest.builder()
                    .imageView(iv_header)
                    .placeholder(R.drawable.bg_default)
                    .crossFade(true)
                    .animate(true)
                    .model(userSetting)
                    .build());
        }
    }

    /**
     * Only dismissed in onDestroy. It is not assigned anywhere in this class.
     */
    QMUIBottomSheet waitDialog;

    @Override
    public void lazyLoad() {

    }

    /**
     * Dismisses every dialog this fragment may still hold, so none of them is left attached to a
     * destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        DialogUtils.dismissAll(tempDialog, codeDialog, uidDialog, noticeDialog);
    }

    /**
     * 使用激活码激活会员
     */
    private void activateCode(String code) {
        // Without a login it warns and routes to LoginActivity, so no request is sent.
        if (user == null) {
            ToastUtils.showWarn("请先登录");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        showLoading();

        // The request sends the code with the user's UID. doOnNext runs saveExpire before the
        // observer's onNext, so the success toast reads the already updated expiry from user.
        // bindUntilDestroy ends the subscription when the fragment is destroyed.
        ApiClient.create(AccountService.class)
                .useCode(code, user.getUid())
                .doOnNext(this::saveExpire)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    // Casts the response to UserInfo; the same object was already handed to
                    // saveExpire.
                    @Override
                    public void onNext(Object o) {
                        UserInfo data = (UserInfo) o;
                        onActivated(data);
                    }

                    // Calls the base handling and then closes the loading dialog opened by
                    // showLoading.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    public void onActivated(UserInfo userInfo) {
                        hideLoading();
                        ToastUtils.showSuccess("会员已激活, 将于" + user.getExpire() + "到期");
                    }

                    @Override
                    public void onFinally() {
                        super.onFinally();
                        ToastUtils.showError("激活失败, 请稍后重试");
                    }
                });
    }

    /**
     * Copies only the expiry from the response into the cached user and persists it. All other
     * cached fields stay as they were.
     */
    private void saveExpire(UserInfo userInfo) throws Throwable {
        user.setExpire(userInfo.getExpire());
        UserManager.saveUser(user);
    }

    /**
     * Created on first showLoading and then reused.
     */
    LoadingDialog loadingDialog;

    /**
     * Creates the dialog once with the current context and shows it on every call.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * Hides rather than dismisses, so showLoading can show the same instance again. Does nothing
     * if loading was never shown.
     */
    public void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is handled as an image picked from the gallery. It is cropped into a
        // cache file named bg.png at a 20:11 ratio and capped at 2000x1100. For example, a
        // 4000x3000 photo gives a 20:11 selection scaled down to at most 2000x1100.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Uri uri = data.getData();
            if (uri != null) {
                UCrop.of(uri, FileHelper.createCacheUri(getContext(), "bg.png"))
                        .withAspectRatio(20f, 11f)
                        .withMaxResultSize(2000, 1100)
                        .start(getContext(), this);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file's path is stored through UserManager.saveAvatar and loaded as the
            // header background right away.
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                String filePath = FileHelper.getFilePath(getContext(), resultUri);
                UserManager.saveAvatar(filePath);
                com.privenix.core.log.Logger.log("path" + filePath);
                loadHeaderImage(filePath);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
            ToastUtils.showError(cropError.getMessage());
        }
    }

}
