/*
 * Runs a points task screen. Users earn points by clicking a banner ad, watching a reward video,
 * signing in from the toolbar menu or redeeming a code, and spend them on membership days,
 * favourites capacity or an email change through confirmation dialogs. Each server call follows
 * one pattern: a doOnNext step changes the score on the cached userInfo and saves it through
 * UserManager, and the observer's onNext then redraws tv_score_all from that same object. userInfo
 * is loaded once in initView and is the state every handler reads and mutates, so initView must
 * run before any click can act. Dialogs are built on first use and then reused.
 */
package video.zzjdev.info.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import video.zzjdev.info.AppConstants;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.RankingService;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.AddCount;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.view.LoadingDialog;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.WxApiManager;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.UserManager;

public class TaskActivity extends BaseActivity {
    @BindView(R.id.tv_get_score)
    TextView tv_get_score;
    @BindView(R.id.tv_score_all)
    TextView tv_score_all;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.bannerContainer)
    FrameLayout bannerContainer;
    @BindView(R.id.tv_score_hint)
    TextView tv_score_hint;
    @BindView(R.id.tv_share)
    TextView tv_share;

    /**
     * Each dialog stays null until the first click that needs it, then the same instance is shown
     * again on later clicks, so its title, content and callbacks are fixed at that first build.
     */
    MaterialDialog goodsDialog, physicalGoodsDialog, codeDialog, collectionDialog, vip1Dialog, vip7Dialog, vip30Dialog, permissionDialog, pendingDialog;
    /**
     * Bound from the inflated email layout when the email dialog is first built; the
     * positive-button callback reads both, so they are set whenever that callback can run.
     */
    EditText etEmail, etPassword;
    MaterialDialog emailDialog;
    boolean permissionGranted;
    /**
     * Default value only; initView overwrites it from AppConfigManager before any click handler or
     * dialog builder reads it.
     */
    String wxPublicName = "示例公众号";
    /**
     * Held per activity instance: once a reward video completes, further taps are refused until
     * the activity is recreated, since nothing here stores or resets it.
     */
    boolean videoAdCompleted = false;

    /**
     * Cached user whose score is changed in place by every reward and exchange path; the on-screen
     * total is always rendered from this object, not from a server response.
     */
    UserInfo userInfo;
    QMUIBottomSheet shareSheet;
    LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_task;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 设置 Toolbar
        setSupportActionBar(mToolBar);
        // 返回箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> {
            onNavigationClick(v);
        });

        // Later handlers read userInfo directly, so this assignment must happen before any click,
        // ad callback or server result can use it.
        userInfo = UserManager.getCachedUser();
        // 设置积分
        tv_score_all.setText(String.valueOf(userInfo.getScore()));
        // Passed to the reward video call so it can show progress while the ad loads.
        loadingDialog = new LoadingDialog(this);

        // 加载 Banner 广告, 点击广告获得10积分
        AdManager.showBannerAd(this, "YOUR_BANNER_AD_ID", bannerContainer, new AdManager.AdListener() {
            @Override
            public void onAdClicked(String adId) {
                rewardAd(10, "BANNER_AD");
            }
        });

        // Replaces the default account name, so both the hint text and the code dialog built later
        // show the configured name.
        wxPublicName = AppConfigManager.getWxPublicName();
        tv_score_hint.setText("获取积分码请先关注微信公众号: " + wxPublicName);
    }

    private void onNavigationClick(View v) {
        // Calling overridePendingTransition right after finish swaps the default close animation
        // for the keep and fade-out pair.
        finish();
        overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_dissipate)
    void scoreRanking() {
        startActivity(new Intent(this, ScoreRankingActivity.class));
    }

    @OnClick(R.id.tv_bind_wxapp)
    void bindWxapp() {
        // Opens the mini program only when WeChat is installed; otherwise the user only gets a
        // toast telling them to search for it.
        boolean installed = WxApiManager.getInstance().isInstalled();
        if (installed) {
            WxApiManager.getInstance().launchMiniProgram(null);
        } else {
            ToastUtils.showError("当前设备未安装微信APP，你可以到微信搜索 DD动漫 小程序");
        }
    }

    @OnClick(R.id.tv_share)
    void share() {

        if (shareSheet == null) {
            // The third addItem argument is the item tag that onShareItemClick reads back with
            // getTag: 0 and 1 for the two WeChat entries and 2 for the system share.
            shareSheet = new QMUIBottomSheet.BottomGridSheetBuilder(this)
                    .addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0)
                    .addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0)
                    .addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0)
                    .setOnSheetItemClickListener((dialog, itemView) -> {
                        onShareItemClick(dialog, itemView);
                    })
                    .build();
        }
        shareSheet.show();
    }

    private void onShareItemClick(QMUIBottomSheet dialog, View itemView) {
        // The sheet is closed before any share starts, so it is not left open behind the share
        // screen.
        dialog.dismiss();
        // Tag 2 sends a plain-text invite through the system share sheet, with the user's uid as
        // the code parameter of the share link; tags 0 and 1 fall through and are passed unchanged
        // as the last argument of shareWebPage.
        int tag = (int) itemView.getTag();
        if (tag == 2) {
            // 分享到系统
            ActivityNavigator.shareText(this, "嗨，这个软件可以看全网免费动漫，现在注册还可获得100积分 \n" + AppConstants.SHARE_URL + "?code=" + userInfo.getUid());
            return;
        }
        WxApiManager.getInstance().shareWebPage("DD动漫-追番神器", "全网动漫免费看，现在注册还获取100积分哦!",
                BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round), null, tag);
    }

    @OnClick(R.id.tv_donate)
    void donate() {
        startActivity(new Intent(this, DonateActivity.class));
    }


    /**
     * 观看完整视频广告获得50积分
     */
    @OnClick(R.id.tv_video)
    void playVideo() {
        // Once a video has paid out in this activity instance, the ad is not shown again.
        if (videoAdCompleted) {
            ToastUtils.showInfo("该任务已完成, 请明日再来~");
            return;
        }
        AdManager.showRewardVideo(this, "YOUR_REWARD_VIDEO_POS_ID", loadingDialog, new AdManager.AdListener() {
            @Override
            public void onRewarded() {
                // The flag is set before the report call, so the task counts as done even if
                // reportAdReward later fails.
                videoAdCompleted = true;
                rewardAd(50, "VIDEO_AD");
            }
        }, null);
    }

    @OnClick(R.id.tv_ad)
    void clickBannerAd() {
        // Only shows a hint and asks for the phone-state permission; points for banner clicks are
        // granted by the banner listener set up in initView.
        ToastUtils.showInfo("请点击页面内广告获取");
        requestPermission();
    }

    @OnClick({R.id.rl_5, R.id.rl_3, R.id.rl_code, R.id.rl_collection, R.id.rl_vip_1, R.id.rl_vip_3, R.id.rl_vip_4, R.id.rl_update_email, R.id.rl_4, R.id.rl_quark})
    void exchange(View view) {
        // Every id in the OnClick list has a case; each dialog case builds its dialog on the first
        // click and then shows it.
        switch (view.getId()) {
            case R.id.rl_3:
                if (goodsDialog == null) {
                    goodsDialog = new MaterialDialog.Builder(this)
                            .title("黑悟空等精品手办")
                            .content("需要消耗4000积分")
                            .positiveText("兑换")
                            .onPositive((dialog, action) -> confirmGoods(dialog, action))
                            .neutralText("查看物品详情")
                            .onNeutral((dialog, action) -> openShop(dialog, action))
                            .build();
                }
                // The exchange button only checks the local score and shows a contact dialog; no
                // points are deducted for physical goods.
                goodsDialog.show();
                break;
            case R.id.rl_code:
                if (codeDialog == null) {
                    // inputRange(0, 10) caps the code at 10 characters, and autoDismiss(false)
                    // keeps the dialog open when the empty-input check in onCodeConfirm rejects
                    // the input; onCodeConfirm closes it itself after submitting.
                    codeDialog = new MaterialDialog.Builder(this)
                            .title("积分码兑换")
                            .content(new PromoDialogText("关注微信公众号：")
                                    .appendStyled(wxPublicName, new RelativeSizeSpan(1.3f), new ForegroundColorSpan(ColorUtil.getColor(R.color.qmui_config_color_blue)))
                                    .append(" 即可在公众号每日文章底部获取"))
                            .input("请输入积分码", null, true, (dialog, charSequence) -> onInput(dialog, charSequence))
                            .inputRange(0, 10)
                            .autoDismiss(false)
                            .canceledOnTouchOutside(false)
                            .positiveText("确认兑换")
                            .onPositive((dialog, action) -> onCodeConfirm(dialog, action))
                            .neutralText("复制微信公众号")
                            .onNeutral((dialog, action) -> copyWxPublicName(dialog, action))
                            .build();
                }
                codeDialog.show();
                break;
            case R.id.rl_collection:
                if (collectionDialog == null) {
                    collectionDialog = new MaterialDialog.Builder(this)
                            .title("兑换收藏夹容量, 容量增加50")
                            .content("需要消耗1000积分")
                            .positiveText("确认兑换")
                            .onPositive((dialog, action) -> confirmCollection(dialog, action))
                            .build();
                }
                collectionDialog.show();
                break;
            case R.id.rl_vip_1:
                if (vip1Dialog == null) {
                    vip1Dialog = new MaterialDialog.Builder(this)
                            .title("1天会员使用权限")
                            .content("需要消耗150积分")
                            .positiveText("确认兑换")
                            .onPositive((dialog, action) -> confirmVip1(dialog, action))
                            .build();
                }
                vip1Dialog.show();
                break;
            case R.id.rl_vip_3:
                if (vip7Dialog == null) {
                    vip7Dialog = new MaterialDialog.Builder(this)
                            .title("7天会员使用权限")
                            .content("需要消耗800积分")
                            .positiveText("确认兑换")
                            .onPositive((dialog, action) -> confirmVip7(dialog, action))
                            .build();
                }
                vip7Dialog.show();
                break;
            case R.id.rl_vip_4:
                if (vip30Dialog == null) {
                    vip30Dialog = new MaterialDialog.Builder(this)
                            .title("一个月会员使用权限")
                            .content("需要消耗2500积分")
                            .positiveText("确认兑换")
                            .onPositive((dialog, action) -> confirmVip30(dialog, action))
                            .build();
                }
                vip30Dialog.show();
                break;
            case R.id.rl_update_email:
                if (emailDialog == null) {
                    // The custom view is inflated once with the dialog, so the two fields keep
                    // their text between openings.
                    View emailView = getLayoutInflater().inflate(R.layout.md_email_update, null);
                    etEmail = emailView.findViewById(R.id.et_email);
                    etPassword = emailView.findViewById(R.id.et_password);
                    // autoDismiss(false) keeps the dialog open while either field is empty; it is
                    // closed only after both checks pass.
                    emailDialog = new MaterialDialog.Builder(this)
                            .title("修改邮箱")
                            .customView(emailView, false)
                            .positiveText("确定修改")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    if (StringUtils.isEmpty(etEmail.getText().toString())) {
                                        ToastUtils.showInfo("请输入新邮箱!");
                                        return;
                                    }
                                    if (StringUtils.isEmpty(etPassword.getText().toString())) {
                                        ToastUtils.showInfo("请输入密码!");
                                        return;
                                    }
                                    dialog.dismiss();

                                    // The request is sent only after both fields pass the empty
                                    // check; the local change happens in doOnNext, so it runs only
                                    // if the server emits a result.
                                    ApiClient.create(AccountService.class)
                                            .updateEmail(etEmail.getText().toString(), etPassword.getText().toString())
                                            .doOnNext(result -> applyEmailChange(result))
                                            .compose(TaskActivity.this.bindUntilDestroy())
                                            .subscribe(new BaseObserver() {
                                                @Override
                                                public void onNext(Object o) {
                                                    onResult((ApiResult) o);
                                                }

                                                public void onResult(ApiResult result) {
                                                    // Redraws the total from userInfo, which
                                                    // applyEmailChange has already reduced by 1000.
                                                    tv_score_all.setText(String.valueOf(userInfo.getScore()));
                                                    ToastUtils.showSuccess("修改成功");
                                                }

                                                @Override
                                                public void onFailure(Throwable e, int code) {
                                                    super.onFailure(e, code);
                                                    // Code 0 gets this extra toast; any other code gets
                                                    // only what BaseObserver.onFailure does.
                                                    if (code == 0) {
                                                        ToastUtils.showError("操作失败!");
                                                    }
                                                }
                                            });
                                }

                                // Stores the new email, deducts 1000 points from the cached score
                                // (for example 1500 becomes 500), posts userInfo under
                                // UPDATE_USERINFO so subscribers see the change, then saves it.
                                private void applyEmailChange(ApiResult result) throws Throwable {
                                    userInfo.setEmail(etEmail.getText().toString());
                                    userInfo.setScore(userInfo.getScore() - 1000);
                                    // 更新数据
                                    EventBus.getDefault().post(userInfo, "UPDATE_USERINFO");
                                    UserManager.saveUser(userInfo);
                                }
                            }).autoDismiss(false)
                            .build();
                }
                emailDialog.show();
                break;
            case R.id.rl_4:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.rl_5:
                // Only checks that at least 6000 points are held and then tells the user what to
                // send to the account; nothing is deducted or requested here.
                if (userInfo.getScore() < 6000) {
                    ToastUtils.showWarn("您的积分不足");
                    return;
                }
                ToastUtils.showInfo("微信搜索关注公众号：" + wxPublicName + "。并发送'动态头像'即可");
                break;
            case R.id.rl_quark:
                // AgentWebActivity reads the page to load from the url extra.
                Intent intent = new Intent(this, AgentWebActivity.class);
                intent.putExtra("url", "https://pan.example/s/share");
                startActivity(intent);
                break;
            default:

        }
    }

    /**
     * Checks the local score before asking the server, so a user with 149 points is warned without
     * a request, while one with 150 is sent to exchangeVip and ends at 0 after success.
     */
    private void confirmVip1(MaterialDialog dialog, DialogAction action) {
        if (userInfo.getScore() < 150) {
            ToastUtils.showWarn("您的积分不足");
            return;
        }
        // VIP_ONE_DAYS
        exchangeVip(150, "VIP_ONE_DAYS");
    }


    /**
     * Same check as confirmVip1 with an 800-point price, for example 1000 points leaves 200 after
     * a successful VIP_SEVEN_DAYS exchange.
     */
    private void confirmVip7(MaterialDialog dialog, DialogAction action) {
        if (userInfo.getScore() < 800) {
            ToastUtils.showWarn("您的积分不足");
            return;
        }
        // VIP_SEVEN_DAYS
        exchangeVip(800, "VIP_SEVEN_DAYS");
    }


    /**
     * Same check with a 2500-point price for the VIP_ONE_MONTHS exchange.
     */
    private void confirmVip30(MaterialDialog dialog, DialogAction action) {
        if (userInfo.getScore() < 2500) {
            ToastUtils.showWarn("您的积分不足");
            return;
        }
        // VIP_ONE_MONTHS
        exchangeVip(2500, "VIP_ONE_MONTHS");
    }


    /**
     * Needs 4000 points, but on success it only shows contact instructions; the score is not
     * changed.
     */
    private void confirmGoods(MaterialDialog dialog, DialogAction action) {
        if (userInfo.getScore() < 4000) {
            ToastUtils.showWarn("您的积分不足");
            return;
        }
        if (physicalGoodsDialog == null) {
            physicalGoodsDialog = new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("实物商品需要收货信息，请添加客服微信：service_demo ,进行兑换")
                    .build();
        }
        physicalGoodsDialog.show();
    }

    /**
     * Static because it only opens an external link, with the second argument as the failure
     * message.
     */
    private static void openShop(MaterialDialog dialog, DialogAction action) {
        ActivityNavigator.openUrl("https://shop.example/item", "打开失败");
    }


    /**
     * Reuses exchangeVip with the COLLECTION_CAPACITY type, so the server call, the 1000-point
     * deduction and the refresh follow the same path as the membership exchanges.
     */
    private void confirmCollection(MaterialDialog dialog, DialogAction action) {
        if (userInfo.getScore() < 1000) {
            ToastUtils.showWarn("您的积分不足");
            return;
        }
        // COLLECTION_CAPACITY
        exchangeVip(1000, "COLLECTION_CAPACITY");
    }

    /**
     * Does nothing; the code is read from the input field only when the positive button is
     * pressed.
     */
    private static void onInput(MaterialDialog dialog, CharSequence input) {
    }

    private void onCodeConfirm(MaterialDialog dialog, DialogAction action) {
        // Reads the field directly, because the input callback above ignores the text.
        String inputStr = dialog.getInputEditText().getText().toString();
        if (StringUtils.isEmpty(inputStr)) {
            ToastUtils.showInfo("请输入积分码!");
            return;
        }
        // The request starts before the dialog closes, so the dialog is gone whether or not the
        // code is later accepted; the result shows only as a toast.
        submitCode(inputStr);
        dialog.dismiss();
    }

    private static void copyWxPublicName(MaterialDialog dialog, DialogAction action) {
        // Reads the name again from AppConfigManager rather than from wxPublicName.
        ActivityNavigator.copyToClipboard(AppConfigManager.getWxPublicName());
        ToastUtils.showSuccess(AppConfigManager.getWxPublicName() + " 已复制, 请到微信中搜索关注");
    }

    /**
     * The server decides how many points a code is worth; the returned AddCount carries that
     * amount, and applyAddScore adds it locally.
     */
    private void submitCode(String inputStr) {
        ApiClient.create(AccountService.class)
                // 发起兑换请求
                .exchangeScoreCode(inputStr)
                .doOnNext(addCount -> applyAddScore(addCount))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResult((AddCount) o);
                    }

                    public void onResult(AddCount addCount) {
                        ToastUtils.showSuccess("兑换成功, 获取到" + addCount.getAdd() + "积分!");
                        // Redraws from userInfo, which applyAddScore has already raised.
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (code == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Adds the amount granted by the server, for example 200 points plus an add of 50 gives 250,
     * then saves the user.
     */
    private void applyAddScore(AddCount addCount) throws Throwable {
        userInfo.setScore(userInfo.getScore() + addCount.getAdd());
        // 更新数据
        UserManager.saveUser(userInfo);
    }

    /**
     * Shared by every fixed-price exchange: score is the local price to deduct and exchangeType
     * tells the server what to grant. The deduction runs in doOnNext, so if the request fails
     * nothing is deducted locally.
     */
    private void exchangeVip(int score, String exchangeType) {
        ApiClient.create(AccountService.class)
                // 发起兑换请求
                .exchangeReward(exchangeType)
                .doOnNext(result -> deductScore(score, result))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResult((ApiResult) o);
                    }

                    public void onResult(ApiResult result) {
                        ToastUtils.showSuccess("兑换成功!");
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (code == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Deducts the price passed by the caller, not an amount from the server result, then saves the
     * user.
     */
    private void deductScore(int score, ApiResult result) throws Throwable {
        userInfo.setScore(userInfo.getScore() - score);
        // 更新数据
        UserManager.saveUser(userInfo);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and the ad manager released before super.onDestroy, and the banner
        // view is removed from its container.
        DialogUtils.dismissAll(vip1Dialog, vip7Dialog, goodsDialog, physicalGoodsDialog, permissionDialog, pendingDialog);
        AdManager.release();
        bannerContainer.removeAllViews();
        super.onDestroy();
    }


    /**
     * 上报广告奖励, 成功后增加积分
     */
    private void rewardAd(int score, String adType) {
        // Unlike the exchange calls, this chain sets its own threads and does not use
        // bindUntilDestroy, so a result can arrive after the screen closes; the tv_score_all check
        // in onResult covers that case.
        ApiClient.create(AccountService.class)
                .reportAdReward(adType)
                .doOnNext(result -> addScore(score, result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResult((ApiResult) o);
                    }

                    public void onResult(ApiResult result) {
                        // The success toast is shown before the view check, so the user is told
                        // about the points even when the views are gone.
                        ToastUtils.showSuccess("已成功获取" + score + "积分");
                        if (tv_score_all == null) {
                            return;
                        }
                        tv_get_score.setText("已成功获取" + score + "积分");
                        tv_get_score.setTextColor(ColorUtil.getColor(R.color.colorToolbar_red));
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (code == 0) {
                            ToastUtils.showError("积分获取失败，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Adds the fixed reward for the ad type, for example 100 points plus 10 for a banner click
     * gives 110, then saves.
     */
    private void addScore(int score, ApiResult result) throws Throwable {
        // 设置积分数量
        userInfo.setScore(userInfo.getScore() + score);
        // 更新数据
        UserManager.saveUser(userInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // ----------------------------------权限 ↓↓↓----------------------------------
    String[] permissions = new String[]{
            "android.permission.READ_PHONE_STATE",
    };

    /**
     * On grant it loads an interstitial; on denial it shows a dialog that can't be cancelled and
     * that offers to ask again or open settings. Closing that dialog loads the interstitial too,
     * so one follows both outcomes.
     */
    private void requestPermission() {
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean allGranted) {
                        permissionGranted = true;
                        AdManager.loadInterstitial(TaskActivity.this, "YOUR_INTERSTITIAL_AD_ID", null);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean neverAskAgain) {
                        OnPermissionCallback.super.onDenied(deniedPermissions, neverAskAgain);
                        if (permissionDialog == null) {
                            permissionDialog = new MaterialDialog.Builder(TaskActivity.this)
                                    .title("提示")
                                    .content("请授予获取积分的权限, 可提高积分的获取, ")
                                    .positiveText("确定")
                                    .onPositive((dialog, action) -> onPermissionDialogConfirm(neverAskAgain, dialog, action))
                                    .negativeText("关闭")
                                    .dismissListener(di -> onPermissionDialogDismiss(di))
                                    .canceledOnTouchOutside(false)
                                    .cancelable(false)
                                    .build();
                        }
                        // A repeated request can be denied while the dialog is still open; this
                        // check keeps it from being shown twice.
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    }

                    private void onPermissionDialogConfirm(boolean neverAskAgain, MaterialDialog dialog, DialogAction action) {
                        // When neverAskAgain is false the request is repeated; otherwise the app
                        // settings are opened and this screen closes.
                        if (!neverAskAgain) {
                            requestPermission();
                        } else {
                            ActivityNavigator.openAppSettings(TaskActivity.this);
                            finish();
                        }
                    }

                    // Runs however the dialog closes, including after either button under the
                    // default auto-dismiss, so an interstitial is loaded after every closing.
                    private void onPermissionDialogDismiss(DialogInterface di) {
                        AdManager.loadInterstitial(TaskActivity.this, "YOUR_INTERSTITIAL_AD_ID", null);
                    }
                });
    }

    // ----------------------------------权限 ↑↑↑----------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the sign-in action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.toobar_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The interstitial is requested before, and apart from, the sign-in call, so it loads
        // whatever the sign-in result is.
        if (item.getItemId() == R.id.action_sign) {
            // 调起插屏广告
            AdManager.loadInterstitial(this, "YOUR_SIGN_IN_INTERSTITIAL_AD_ID", null);
            // 用户签到
            ApiClient.create(RankingService.class)
                    .signIn("WX_SIGN_IN")
                    .doOnNext(result -> addSignScore(result))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            onResult((ApiResult) o);
                        }

                        public void onResult(ApiResult result) {
                            // The toast states 10 points to match the fixed amount added in
                            // addSignScore.
                            ToastUtils.showSuccess("签到成功, 已成功获取10积分");
                            if (tv_score_all == null) {
                                return;
                            }
                            tv_score_all.setText(String.valueOf(userInfo.getScore()));
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            if (code == 0) {
                                ToastUtils.showError("操作失败，请稍后重试!");
                            }
                        }
                    });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a fixed 10 points when the server accepts the sign-in, then saves the user.
     */
    private void addSignScore(ApiResult result) throws Throwable {
        userInfo.setScore(userInfo.getScore() + 10);
        // 更新数据
        UserManager.saveUser(userInfo);
    }


    /**
     * Receives click counts posted under the AD_CLICK_COUNT tag and handles them on the main
     * thread.
     */
    @Subscriber(tag = "AD_CLICK_COUNT", mode = ThreadMode.MAIN)
    public void adClickCount(int count) {
        // 点击三次后广告任务完成
        if (tv_get_score == null) {
            return;
        }
        // Counts of 3 or more show the task as done; lower counts show progress, for example a
        // count of 2 shows that two clicks were made today.
        if (count >= 3) {
            tv_get_score.setText("今日该任务已完成 +50");
        } else {
            tv_get_score.setText("今日已点击" + count + "次");
        }
    }
}
