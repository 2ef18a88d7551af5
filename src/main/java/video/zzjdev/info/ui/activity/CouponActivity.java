/*
 * Shows a two-column grid of entries from the app config, with a fixed red-packet entry placed
 * first, plus a banner ad, and opens whichever entry is tapped. onItemClick stores the tapped item
 * in selectedItem and then chooses by the item's type name: a dialog, a mini-program launch, an
 * explicit intent into another app, or a scheme deep link. When an intent fails or no type
 * matches, fallbackAction runs openInWeb, which reads selectedItem. That field is the state shared
 * between the click handler and the fallback, so it must be set before any branch can fall back.
 */
package video.zzjdev.info.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.adapter.MineItemAdapter;
import video.zzjdev.info.ui.fragment.PreviewImageFragment;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.WxApiManager;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.AdManager;

public class CouponActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bannerContainer)
    FrameLayout bannerContainer;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created on the first red-packet tap and reused on later taps; onDestroy hands it over to be
     * closed.
     */
    MaterialDialog dialog;

    private AppConfig.MineItem selectedItem;
    /**
     * Points at openInWeb, so every failure path opens the selected item's url and title in the
     * in-app web view.
     */
    Runnable fallbackAction = this::openInWeb;

    private void openInWeb() {
        // Nothing opens before an item has been tapped.
        if (selectedItem == null) return;
        Intent intent = new Intent(this, AgentWebActivity.class);
        intent.putExtra("url", selectedItem.getUrl());
        intent.putExtra("title", selectedItem.getTitle());
        startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        // The entries come from the config manager and get the red-packet entry inserted at index
        // 0, which puts it in the top-left cell of the grid.
        List<AppConfig.MineItem> mineList = AppConfigManager.getInstance().getMineItems();
        AppConfig.MineItem mineItem = new AppConfig.MineItem();
        mineItem.setTitle("支付宝红包");
        mineItem.setType(AppConfig.MineItem.Type.zfb.toString());
        mineList.add(0, mineItem);
        MineItemAdapter mineItemAdapter = new MineItemAdapter(mineList);
        // Two columns: index 0 is top-left, 1 top-right, and 2 starts the second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mineItemAdapter);
        mineItemAdapter.setOnItemClickListener(this::onItemClick);
        AdManager.showBannerAd(this, "YOUR_BANNER_POS_ID", bannerContainer, null);
    }


    private void onBackClick(View view) {
        finish();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == null) return;
        AppConfig.MineItem item = (AppConfig.MineItem) adapter.getItem(position);
        if (item == null) return;
        // Set before the dispatch, because openInWeb and the intent branches read selectedItem
        // rather than the local item.
        selectedItem = item;

        // Types are compared with equals against enum constant names, so a config type string must
        // match a MineItem.Type name exactly, including case.
        if (item.getType().equals(AppConfig.MineItem.Type.tv_live.name())) {

        } else if (item.getType().equals(AppConfig.MineItem.Type.zfb.name())) {
            if (dialog == null) {
                // autoDismiss(false) keeps the dialog open after the positive and negative
                // buttons, so only the neutral button, through dismissDialog, closes it; touches
                // outside do nothing.
                dialog = new MaterialDialog
                        .Builder(this)
                        .content(R.string.hb_description)
                        .positiveText("获取红包二维码")
                        .negativeText("打开支付宝")
                        .neutralText("取消")
                        .autoDismiss(false)
                        .onNeutral(CouponActivity::dismissDialog)
                        .onNegative(this::openAlipay)
                        .onPositive(this::showQrCode)
                        .canceledOnTouchOutside(false)
                        .build();
            }
            dialog.show();

        } else if (item.getType().equals(AppConfig.MineItem.Type.wx.name())) {
            // Without the app installed, the url goes to a generic opener instead and a toast
            // tells the user where to find the content.
            if (WxApiManager.getInstance().isInstalled()) {
                WxApiManager.getInstance().launchMiniProgram(item.getUrl());
            } else {
                ActivityNavigator.openUrl(item.getUrl(), "未找到可打开应用!");
                ToastUtils.showError("微信搜索：示例号 。获取更多内容~");
            }
        } else if (item.getType().equals(AppConfig.MineItem.Type.tb.name())) {
            try {
                // An explicit component in another package; if that app or activity is absent,
                // startActivity throws and the catch falls back to the web view.
                Intent intent = new Intent();
                intent.setClassName("com.taobao.taobao",
                        "com.taobao.browser.BrowserActivity");
                intent.setData(Uri.parse(selectedItem.getUrl()));
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                fallbackAction.run();
            }
        } else if (item.getType().equals(AppConfig.MineItem.Type.ele.name())
                || item.getType().equals(AppConfig.MineItem.Type.imeituan.name())
                || item.getType().equals(AppConfig.MineItem.Type.jd.name())
                || item.getType().equals(AppConfig.MineItem.Type.pdd.name())
                || item.getType().equals(AppConfig.MineItem.Type.imeituan_eat.name())
        ) {
            try {
                // These types open their scheme URI with a VIEW intent; if no app can take it the
                // start throws, and the web view opens the item's url instead.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(selectedItem.getScheme()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                fallbackAction.run();
            }
        } else {
            // Any type not matched above opens in the web view.
            fallbackAction.run();
        }
    }


    /**
     * Static because it needs only the dialog passed in by the callback.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * 打开支付宝客户端
     */
    private void openAlipay(MaterialDialog dialog, DialogAction which) {
        // Any exception while looking up the package's launch intent or starting it shows a toast
        // asking the user to install the client.
        try {
            PackageManager packageManager = getApplicationContext()
                    .getPackageManager();
            Intent it = packageManager
                    .getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            startActivity(it);
        } catch (Exception e) {
            ToastUtils.showError("请先下载支付宝客户端");
        }
    }

    /**
     * 预览红包二维码
     */
    private void showQrCode(MaterialDialog dialog, DialogAction which) {
        // Shows a fixed remote image in a preview fragment; the dialog stays open behind it
        // because autoDismiss is off.
        ImageData data = new ImageData();
        data.setUrl("http://img.example/red_code.jpg");
        PreviewImageFragment.newInstance(data).show(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is null here if no red-packet entry was ever tapped; it is handed to
        // DialogUtils to be closed as the activity goes away.
        DialogUtils.dismissAll(dialog);
    }

}
