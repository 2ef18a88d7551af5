/*
 * Shows the membership tiers with a sale price and a struck-through list price, and takes a
 * logged-in user through paying for one. initData reads the app config and the price list, fills
 * the tier labels, and builds reminder texts whose tappable spans copy a contact id; it can also
 * load a cover image sized to its aspect ratio. Tapping a tier checks login, then opens a bottom
 * sheet of payment methods: the no-remark Alipay item creates a server order and runs the Alipay
 * SDK, while the other two open dialogs that show a QR code only once the user ticks a checkbox.
 * After an SDK payment the profile is fetched again, activationState records whether membership
 * changed, and the cached user is saved. Dialogs are built on first use and kept in fields for
 * reuse.
 */
package video.zzjdev.info.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.io.File;
import java.util.List;
import java.util.Map;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.mvp.model.entity.PayOrder;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.ui.fragment.PreviewImageFragment;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.PaySettings;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.pay.AlipayLauncher;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.DisplayUtils;

import com.privenix.core.http.remote.client.ApiClient;

public class DonateActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_remind_top)
    QMUISpanTouchFixTextView tv_remind_top;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.tv_remind)
    QMUISpanTouchFixTextView tv_remind;
    @BindView(R.id.tv_not)
    TextView tv_not;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;

    /**
     * Set by initData from AppConfig, or to a sample id when there is no config; the spans, the
     * sheet footer and onAddWechat copy it to the clipboard.
     */
    private String wxCode;
    private String wxPublicName;
    String uidText;
    UserInfo userInfo;

    /**
     * Filled in initData; indices 0 to 5 are read there, so a list with fewer than six entries
     * makes get throw.
     */
    List<String> prices;
    /**
     * Static, so initData overwrites it for every instance when a config exists; onWechatCode uses
     * it as the QR image url, and aliCodePicUrl plays the same role in onAlipayCode.
     */
    public static String wxCodePicUrl = "https://pay-img.example/%E5%BE%AE%E4%BF%A1%E6%94%B6%E6%AC%BE%E7%A0%81.png";
    public static String aliCodePicUrl = "https://img-cdn.example/1596593704689.jpg";
    /**
     * Passed to AlipayLauncher.openAlipay; replaced from AppConfig only when a config exists.
     */
    public String alipayUrlCode = "YOUR_ALIPAY_URL_CODE";

    /**
     * Dialogs are created the first time they are needed and reused afterwards, so any text built
     * into them is fixed at that first build.
     */
    MaterialDialog paymentCheckDialog;
    MaterialDialog vipLoginDialog;
    MaterialDialog memberDialog = null;
    MaterialDialog tipDialog = null;
    MaterialDialog alipayDialog;
    MaterialDialog wechatDialog;
    com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet payMethodSheet;

    long lastPauseTime = System.currentTimeMillis();
    /**
     * Stored by vip before the payment sheet opens; onPayMethodSelected reads it to pick the plan
     * string for the no-remark Alipay path.
     */
    int clickedViewId;
    /**
     * purchaseVip resets it to 0; updateUserInfo sets 1 when a non-member now has an unexpired
     * expiry and -1 when a member's expiry has passed; only 1 makes showActivatedDialog appear.
     */
    int activationState = 0;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_donate;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            userInfo = UserManager.getCachedUser();
            // Falls back to the click-to-login string when there is no cached user.
            uidText = userInfo != null ? userInfo.getUid() + "" : getString(R.string.click_login);
            // The format receives wxCode, an empty string and wxPublicName for its three
            // placeholders.
            String remind=String.format(getString(R.string.member_remind), wxCode, "", wxPublicName);
            SpannableString ss = new SpannableString(remind);
            // The span covers the first occurrence of wxCode: with wxCode "abc123" at index 4 the
            // range is 4 to 10, end exclusive. A null wxCode makes indexOf throw, which sends
            // control to the catch.
            int indexWxCode = remind.indexOf(wxCode);
            int option1End = indexWxCode + wxCode.length();
            com.qmuiteam.qmui.span.QMUITouchableSpan cs = new com.qmuiteam.qmui.span.QMUITouchableSpan(ColorUtil.getColor(R.color.colorToolbar), ColorUtil.getColor(R.color.app_color_description), ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View view) {
                    ActivityNavigator.copyToClipboard(wxCode);
                    ToastUtils.showSuccess("微信号已复制, 请到微信中搜索添加!");
                }
            };
            ss.setSpan(cs, indexWxCode, option1End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // the guide link is bound to the empty placeholder of the reminder text
            int indexUid = remind.indexOf("");
            int uidEnd = indexUid + 0;
            com.qmuiteam.qmui.span.QMUITouchableSpan cs1 = new com.qmuiteam.qmui.span.QMUITouchableSpan(ColorUtil.getColor(R.color.colorToolbar), ColorUtil.getColor(R.color.app_color_description), ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View view) {
                    // When openUrl reports failure, the same link is copied so the user can paste
                    // it into a browser.
                    if (!ActivityNavigator.openUrl("https://www.jianshu.com/p/a924487fdaab", "打开失败, 已复制链接地址，请到浏览器中打开!")) {
                        ActivityNavigator.copyToClipboard("https://www.jianshu.com/p/a924487fdaab");
                    }
                }
            };
            ss.setSpan(cs1, indexUid, uidEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int indexWXPublic = remind.indexOf(wxPublicName);
            int wxPublicEnd = indexWXPublic + wxPublicName.length();
            com.qmuiteam.qmui.span.QMUITouchableSpan cs2 = new com.qmuiteam.qmui.span.QMUITouchableSpan(ColorUtil.getColor(R.color.colorToolbar), ColorUtil.getColor(R.color.app_color_description), ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View view) {
                    ActivityNavigator.copyToClipboard(wxPublicName);
                    ToastUtils.showSuccess("公众号已复制, 请到微信中搜索添加!");
                }
            };
            ss.setSpan(cs2, indexWXPublic, wxPublicEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tv_remind.setText(ss);
            // The login prompt uses autoDismiss(false) and goLogin leaves it open, so coming back
            // from the login screen closes it here.
            if (vipLoginDialog != null && vipLoginDialog.isShowing()) {
                vipLoginDialog.dismiss();
            }
        } catch (Exception e) {
            // Reached when any span step throws, for example a null wxCode or wxPublicName; the
            // same text is shown without spans.
            String remind=String.format(getString(R.string.member_remind), wxCode, "", wxPublicName);
            tv_remind.setText(remind);
        }
    }


    private void showPaymentCheckDialog() {
        // Built once. The positive button leads to showActivationNotice, the negative one to
        // showNoUidTip, and the neutral button has no callback.
        if (paymentCheckDialog == null) {
            paymentCheckDialog = new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("是否已经完成支付并备注了UID（APP登录后点头像进去就可以看到UID, 需是付款前备注，付款后备注无效）")
                    .positiveText("是的")
                    .onPositive(this::showActivationNotice)
                    .negativeText("忘记备注")
                    .onNegative(this::showNoUidTip)
                    .neutralText("未支付")
                    .canceledOnTouchOutside(false)
                    .build();
        }
        paymentCheckDialog.show();
    }

    private void showActivationNotice(MaterialDialog dialog, DialogAction which) {
        // Each call builds a fresh dialog, which is not kept in a field.
        MaterialDialog activationNoticeDialog = new MaterialDialog.Builder(this)
                .content("感谢您的支持, 会员将稍后为您自动激活（夜间比较慢），请耐心等待。若12小时未激活请立即联系页面下方微信号\n" +
                        "请您放心，客服不是一直在看手机，但看到消息后一定会处理的")
                .build();
        activationNoticeDialog.show();
    }

    private void showNoUidTip(MaterialDialog dialog, DialogAction which) {
        // Also built fresh on each call, like the activation notice.
        MaterialDialog noUidTipDialog = new MaterialDialog.Builder(this)
                .content("抱歉，没有备注UID无法为您自动完成激活，请联系微信人工客服告知（支付宝付款的可以直接留言），24小时内回复\n" +
                        "请您放心，客服不是一直在看手机，但看到消息后一定会处理的")
                .build();
        noUidTipDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before the tier labels are built, because prices and the contact ids are read
        // here.
        AppConfig appConfig = AppConfigManager.getAppConfig();
        prices = PaySettings.getPrices();
        if (appConfig != null) {
            wxCode = appConfig.getWxCode();
            wxPublicName = appConfig.getWxPublicName();
            wxCodePicUrl = appConfig.getWxCodePic();
            aliCodePicUrl = appConfig.getAliCodePic();
            alipayUrlCode = appConfig.getAliUrlCode();
        } else {
            wxCode = "sample_wx_id";
            wxPublicName="示例公众号";
        }

        // The reminder is built by concatenation, so indexOf always finds wxCode inside it and the
        // span range is valid.
        String remind = "会员和捐赠问题请联系微信号："+wxCode+" 处理, 其他方式如公众号、邮件、电话等可能会看不到~";
        SpannableString ss = new SpannableString(remind);
        int indexWxCode = remind.indexOf(wxCode);
        int option1End = indexWxCode + wxCode.length();
        com.qmuiteam.qmui.span.QMUITouchableSpan cs = new com.qmuiteam.qmui.span.QMUITouchableSpan(ColorUtil.getColor(R.color.colorToolbar), ColorUtil.getColor(R.color.app_color_description), ColorUtil.getColor(R.color.white), ColorUtil.getColor(R.color.white)) {
            @Override
            public void onSpanClick(View view) {
                ActivityNavigator.copyToClipboard(wxCode);
                ToastUtils.showSuccess("微信号已复制, 请到微信中搜索添加!");
            }
        };
        ss.setSpan(cs, indexWxCode, option1End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_remind_top.setText(ss);


        // Each tier label is a name line, then the sale price enlarged and red, then the list
        // price shrunk, grey and struck through. With prices "18" and "30" the first label reads
        // the name, "￥18" and "￥30".
        PromoDialogText p1 = new PromoDialogText("三个月\n")
                .appendStyled("￥" + prices.get(0) + "\n",
                        new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)),
                        new RelativeSizeSpan(1.5f))
                .appendStyled("￥" + prices.get(1),
                        new StrikethroughSpan(),
                        new ForegroundColorSpan(ColorUtil.getColor(R.color.text_hint)),
                        new RelativeSizeSpan(0.8f));
        tv_1.setText(p1);

        PromoDialogText p2 = new PromoDialogText("一年\n")
                .appendStyled("￥" + prices.get(2) + "\n",
                        new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)),
                        new RelativeSizeSpan(1.5f))
                .appendStyled("￥" + prices.get(3),
                        new StrikethroughSpan(),
                        new ForegroundColorSpan(ColorUtil.getColor(R.color.text_hint)),
                        new RelativeSizeSpan(0.8f));
        tv_2.setText(p2);

        // For the third tier the sixth entry is appended as raw text, with no ￥ and no
        // strikethrough.
        PromoDialogText p3 = new PromoDialogText("永久\n")
                .appendStyled("￥" + prices.get(4) + "\n",
                        new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)),
                        new RelativeSizeSpan(1.5f))
                .appendStyled(prices.get(5),
                        new ForegroundColorSpan(ColorUtil.getColor(R.color.text_hint)),
                        new RelativeSizeSpan(0.8f));
        tv_3.setText(p3);




        setSupportActionBar(mToolBar);
        // setSupportActionBar on the line above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(this::onBackClick);

        // Without LinkMovementMethod the touchable spans that onResume puts in tv_remind would not
        // receive clicks.
        tv_remind.setMovementMethod(LinkMovementMethod.getInstance());
        tv_not.setOnClickListener(this::onPaymentCheckClick);
        try {
            tv_description.setText(getString(R.string.heieh));
            // The promo line is appended only for non-members; if this block throws, the catch
            // resets the description to the base string.
            if (!UserManager.isVip()) {
                PromoDialogText p = new PromoDialogText("\n现在激活会员更可赠送最高3300积分, 积分可在任务中心兑换相应功能,该活动截止于" + DateUtils.getDeadline(1),
                        new RelativeSizeSpan(1.1f), new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)));
                tv_description.append(p);
            }
        } catch (Exception e) {
            tv_description.setText(getString(R.string.heieh));
        }
        // The cover is an optional intent extra; without it nothing is loaded and the image gets
        // no click listener.
        String cover = getIntent().getStringExtra("cover");
        if (cover != null) {
            // Downloads to a file rather than a bitmap, so the image's dimensions can be read
            // before the view is sized.
            Glide.with(getApplicationContext()).downloadOnly()
                    .load(cover)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            onCoverLoaded((File)resource, transition);
                        }

                        public void onCoverLoaded(File resource, Transition<? super File> transition) {
                            // Stops when the bound view is already null, so a late download does
                            // not touch it.
                            if (iv_cover == null) {
                                return;
                            }
                            String imagePath = resource.getPath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds fills only outWidth and outHeight without
                            // allocating a bitmap.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_cover.getLayoutParams();
                            int maxWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dp(30.0f);
                            // Height keeps the aspect ratio at the available width. With maxWidth
                            // 990 px and an 800x600 image, 600 / 800 * 990 = 742.5, truncated to
                            // 742.
                            params.height = (int) (options.outHeight / (float) options.outWidth * maxWidth);
                            iv_cover.setLayoutParams(params);
                            // The same downloaded file is then loaded into the view at high
                            // priority.
                            ImageLoader.load(ImageLoadRequest.builder()
                                    .imageView(iv_cover)
                                    .priority(Priority.HIGH)
                                    .model(resource.getAbsolutePath())
                                    .build());
                        }

                    });
            // Tapping the cover previews the original url, not the downloaded file.
            iv_cover.setOnClickListener(v -> {
                previewCover(cover, v);
            });
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPaymentCheckClick(View view) {
        showPaymentCheckDialog();
    }

    private void previewCover(String cover, View view) {
        // Wraps the url in ImageData, which is the form PreviewImageFragment.newInstance takes.
        ImageData imageData=new ImageData();
        imageData.setUrl(cover);
        PreviewImageFragment fragment = PreviewImageFragment.newInstance(imageData);
        fragment.show(this);
    }

    @OnClick({R.id.tv_1, R.id.tv_2, R.id.tv_3})
    void vip(View v) {
        // Logged-out users only get the login prompt and return early, so clickedViewId and the
        // sheet are left untouched.
        if (!UserManager.isLoggedIn()) {
            if (vipLoginDialog == null) {
                vipLoginDialog = new MaterialDialog.Builder(this)
                        .title("温馨提示")
                        .content("您还没有登录，请先注册登录后再激活会员吧！\n该会员与账号绑定，换手机或者刷机也不影响，请记住邮箱与密码！")
                        .positiveText("注册登录")
                        .autoDismiss(false)
                        .onPositive(this::goLogin)
                        .negativeText("取消")
                        .onNegative(DonateActivity::dismissDialog)
                        .build();
            }
            vipLoginDialog.show();
            return;
        }
        clickedViewId = v.getId();
        // The sheet is built once, so PaySettings.isAlipayNoRemark is read only at that first
        // build.
        if (payMethodSheet == null) {
            com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder(this);
            if (PaySettings.isAlipayNoRemark()) {
                // Items carry the tag 0, 1 or 2 as their third argument; onPayMethodSelected reads
                // it back to decide the path, and tag 0 exists only when no-remark Alipay is
                // enabled.
                builder = builder.addItem(R.drawable.zfub, "支付宝\n(免备注，推荐)", 0, 0);
            }
            // QMUI 2.x grid sheets have no footer button: the hint is a clickable text added under the grid.
            TextView wxFooter = new TextView(this);
            int footerPadding = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(this, 16);
            wxFooter.setPadding(footerPadding, 0, footerPadding, footerPadding);
            // The footer text and the id it copies are both taken from wxCode when the sheet is
            // first built.
            wxFooter.setText("由于收款功能可能被限制。若遇到问题您可以添加我的微信: "+wxCode+" 后人工激活，支持先会员后付款!");
            wxFooter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.copyToClipboard(wxCode);
                            ToastUtils.showSuccess("微信号已复制, 请到微信中搜索添加!");
                        }
                    });
            payMethodSheet = builder
                    .addItem(R.drawable.zfub, "支付宝\n(需备注uid)", 1, 0)
                    .addItem(R.drawable.icon_more_operation_share_friend, "微信支付\n(需备注uid)", 2, 0)
                    .setOnSheetItemClickListener(this::onPayMethodSelected)
                    .build();
            // The footer is added below the items after build, because it is not one of the grid
            // items.
            payMethodSheet.addContentView(wxFooter);
        }
        payMethodSheet.show();

    }


    private void goLogin(MaterialDialog dialog, DialogAction which) {
        // Does not dismiss the prompt; onResume closes it when the user returns.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Static so it can serve as a button callback for any dialog whose buttons do not dismiss it
     * automatically.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void onPayMethodSelected(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet bottomSheet, View virtualItemView) {
        bottomSheet.dismiss();
        // Reads back the tag given to the item in vip: 0 means ordering through the SDK, 1 manual
        // Alipay, 2 WeChat.
        int type = (int) virtualItemView.getTag();
        if (type == 0) {
            // tv_1 maps to "MONTH", tv_2 to "YEAR" and tv_3 to "PERMANENT"; any other id starts no
            // purchase.
            switch (clickedViewId) {
                case R.id.tv_1:
                    purchaseVip("MONTH");
                    break;
                case R.id.tv_2:
                    purchaseVip("YEAR");
                    break;
                case R.id.tv_3:
                    purchaseVip("PERMANENT");
                    break;
            }
            return;
        }
        // For the manual methods the UID is copied as "uid:" plus its value so it can be pasted as
        // a payment remark; a UID of 0 gets only a reminder.
        if (UserManager.getUid() != 0) {
            ActivityNavigator.copyToClipboard("uid:" + UserManager.getUid());
            ToastUtils.showInfo("您的账号UID已复制, 请转账付款时备注");
        } else {
            ToastUtils.showInfo("请在转账付款时备注您的UID");
        }
        if (type == 1) {
            if (alipayDialog == null) {
                // Buttons do not auto-dismiss and the dialog cannot be cancelled, so each handler
                // closes it itself; the UID in its text is the one present at first build.
                alipayDialog = new MaterialDialog.Builder(this)
                        .title("支付宝激活")
                        .content(new PromoDialogText("点击【激活】按钮即可跳转到支付宝付款界面,")
                                .appendStyled("付款时请备注账号UID: " + UserManager.getUid(), new RelativeSizeSpan(1.2f), new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)), new StyleSpan(Typeface.BOLD), 20, 22, 33).append(", 一般付款后等待片刻即可自动完成激活\n若无法打开支付宝可点击【付款码】按钮，扫付款码进行付款"))
                        .positiveText("激活")
                        .onPositive(this::onAlipayPay)
                        .checkBoxPrompt("已知晓付款备注方式", false, this::onAlipayCheckedChanged)
                        .negativeText("付款码")
                        .onNegative(this::onAlipayCode)
                        .autoDismiss(false)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .build();
            }
            alipayDialog.show();
        } else if (type == 2) {
            if (wechatDialog == null) {
                // Built the same way as the Alipay dialog, with the UID and wxCode fixed into its
                // text at first build.
                wechatDialog = new MaterialDialog.Builder(this)
                        .title("微信激活")
                        .content(new PromoDialogText("点击【付款码】按钮，")
                                        .appendStyled("扫码付款时请备注账号UID: " + UserManager.getUid(), new ForegroundColorSpan(ColorUtil.getColor(R.color.colorToolbar_red)), new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD), 20, 22, 33)
                                        .append(", 一般付款后等待片刻即可成功激活。\n若未激活或无法支付可添加微信号: "+wxCode+" , 人工激活（若需要可先激活后付款~）。")

                        )
                        .positiveText("付款码")
                        .checkBoxPrompt("已知晓付款备注方式", false, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Ticking the box opens an instruction image from the app's
                                // assets; unticking does nothing.
                                if (isChecked) {
                                    ImageData imageData=new ImageData();
                                    imageData.setUrl("file:///android_asset/wx_method.jpg");
                                    PreviewImageFragment fragment = PreviewImageFragment.newInstance(imageData);
                                    fragment.show(DonateActivity.this);
                                }
                            }
                        })
                        .onPositive(this::onWechatCode)
                        .negativeText("添加微信")
                        .onNegative(this::onAddWechat)
                        .canceledOnTouchOutside(false)
                        .autoDismiss(false)
                        .cancelable(false)
                        .build();
            }
            wechatDialog.show();
        }

    }

    private void onAlipayPay(MaterialDialog dialog, DialogAction which) {
        // With the box unticked the method returns without dismissing, so the dialog stays open
        // for another try.
        if (!dialog.isPromptCheckBoxChecked()) {
            ToastUtils.showSuccess("请先查看付款备注方式并勾选！");
            return;
        }

        try {
            // finally closes the dialog whether the launch succeeds or throws; a failure only adds
            // an error toast.
            AlipayLauncher.openAlipay(this, alipayUrlCode);
        } catch (Exception e) {
            ToastUtils.showError("支付宝打开失败, 请使用付款码方式激活");
        } finally {
            dialog.dismiss();
        }
    }

    private void onAlipayCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same pattern as the WeChat checkbox: ticking previews an instruction image from assets.
        if(isChecked){
            ImageData imageData=new ImageData();
            imageData.setUrl("file:///android_asset/zfb.png");
            PreviewImageFragment fragment = PreviewImageFragment.newInstance(imageData);
            fragment.show(DonateActivity.this);
        }
    }

    private void onAlipayCode(MaterialDialog dialog, DialogAction which) {
        // The same checkbox guard as onAlipayPay applies before the QR code is shown.
        if (!dialog.isPromptCheckBoxChecked()) {
            ToastUtils.showSuccess("请先查看付款备注方式并勾选！");
            return;
        }
        ImageData imageData=new ImageData();
        imageData.setUrl(aliCodePicUrl);
        // Along with the config url, a local drawable is passed to the preview.
        imageData.setTempImageRes(R.drawable.zfb_code);
        PreviewImageFragment fragment = PreviewImageFragment.newInstance(imageData);
        fragment.show(this);
        dialog.dismiss();
    }

    private void onWechatCode(MaterialDialog dialog, DialogAction which) {
        // Mirrors onAlipayCode, using the WeChat url and drawable.
        if (!dialog.isPromptCheckBoxChecked()) {
            ToastUtils.showSuccess("请先查看付款备注方式并勾选！");
            return;
        }
        ImageData imageData=new ImageData();
        imageData.setUrl(wxCodePicUrl);
        imageData.setTempImageRes(R.drawable.wx_code);
        PreviewImageFragment fragment = PreviewImageFragment.newInstance(imageData);
        fragment.show(this);
        dialog.dismiss();
    }

    private void onAddWechat(MaterialDialog dialog, DialogAction which) {
        // Dismisses the dialog on every call, since this button has no checkbox guard.
        ActivityNavigator.copyToClipboard(wxCode);
        ToastUtils.showInfo("微信号已复制, 请前往微信添加好友!");
        dialog.dismiss();
    }


    private void purchaseVip(String payType) {
        // Reset before each order so the later profile refresh starts from a neutral state.
        activationState = 0;
        // Chain: the server creates an order for the plan, payWithAlipay runs the SDK with its
        // info, and the SDK's result map reaches onNext.
        ApiClient.create(AccountService.class)
                    .createAlipayOrder(payType)
                    .flatMap(this::payWithAlipay)
                    .compose(bindUntilDestroy())
                    .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handlePayResult((Map<String, String>) o);
                    }

                    public void handlePayResult(Map<String, String> result) {

                        // Only when resultStatus equals "6001" is the SDK memo shown; the profile
                        // is fetched again whatever the status is.
                        if ("6001".equals(result.get("resultStatus"))) {
                            ToastUtils.showSuccess(result.get("memo"));
                        }
                        // updateUserInfo runs in doOnNext before onNext, so activationState is
                        // already set when showActivatedDialog checks it.
                        ApiClient.create(AccountService.class)
                                .getUserInfo()
                                .doOnNext(this::updateUserInfo)
                                .compose(bindUntilDestroy())
                                .subscribe(new BaseObserver() {
                                    @Override
                                    public void onNext(Object o) {
                                        showActivatedDialog(((UserInfo) o));
                                    }

                                    public void showActivatedDialog(UserInfo userInfo) {
                                        // The dialog appears only when updateUserInfo saw a
                                        // non-member receive an unexpired expiry.
                                        if (activationState == 1) {
                                            new MaterialDialog.Builder(DonateActivity.this)
                                                    .title("提示")
                                                    .content("会员已激活，感谢您对DD动漫的大力支持")
                                                    .canceledOnTouchOutside(false)
                                                    .positiveText("确定")
                                                    .onPositive(DonateActivity::dismissDialog)
                                                    .build()
                                                    .show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                    }

                    private void updateUserInfo(UserInfo userInfo) throws Throwable {
                        // A vip value of -1 clears the stored user and returns before the state
                        // checks and field copies.
                        if (userInfo.vip() == -1) {
                            DonateActivity.this.userInfo = null;
                            UserManager.clearUser();
                            return;
                        }
                        // UserManager.isVip reflects the stored user from before this update,
                        // because saveUser is called only at the end, so these checks compare the
                        // old state with the new expiry.
                        if (!UserManager.isVip() && UserManager.isNotExpired(userInfo.getExpire())) {
                            activationState =1;
                        } else if (UserManager.isVip() && !UserManager.isNotExpired(userInfo.getExpire())) {
                            activationState =-1;
                            // When membership has expired, the theme setting is reset to 0.
                            ThemeSettings.setTheme(0);
                        }
                        // Copies the server fields into this activity's user object, then saves
                        // that object through UserManager.
                        DonateActivity.this.userInfo.setVip(userInfo.getVip() ? 1 : 0);
                        DonateActivity.this.userInfo.setExpire(userInfo.getExpire());
                        DonateActivity.this.userInfo.setScore(userInfo.getScore());
                        DonateActivity.this.userInfo.setCollectionMax(userInfo.getCollectionMax());
                        DonateActivity.this.userInfo.setAvatar(userInfo.getAvatar());
                        UserManager.saveUser(DonateActivity.this.userInfo);
                    }
                });
    }

    private ObservableSource payWithAlipay(PayOrder payOrder) throws Throwable {
        // PayTask.payV2 returns a result map, which Observable.just emits as a single item so
        // flatMap can pass it on.
        return Observable.just(new PayTask(this).payV2(payOrder.getInfo(), true));
    }

    @Override
    protected void onDestroy() {
        // The dialog fields, some of which may be null, are passed to DialogUtils.dismissAll
        // before super.onDestroy.
        DialogUtils.dismissAll(memberDialog, tipDialog, alipayDialog, wechatDialog, paymentCheckDialog);
        super.onDestroy();
    }

}
