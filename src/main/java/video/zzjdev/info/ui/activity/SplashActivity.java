/*
 * initData picks the route, every route ends in next, and loadConfig runs in the background
 * without holding it up.
 */
package video.zzjdev.info.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.privenix.core.eventbus.EventBus;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.schedulers.Schedulers;

import video.zzjdev.info.http.api.remote.ConfigApi;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.CodeSettings;
import video.zzjdev.info.util.account.PaySettings;
import video.zzjdev.info.util.account.PrivacyManager;
import video.zzjdev.info.util.account.SearchRuleSettings;
import video.zzjdev.info.util.account.UserManager;

/**
 * The launcher screen (the manifest's start.SplashActivity1/sp2/sp3 aliases point here). Without
 * privacy consent it hands on to PrivacyActivity, which comes back here once agreed. Otherwise it
 * loads the app server's config, shows the splash ad (none for members) and then opens
 * MainActivity; with the "inner" extra (see InnerSplashActivity) it only closes, back to the screen
 * the user returned to.
 */
public class SplashActivity extends BaseActivity implements AdManager.AdListener {

    /**
     * Built in code in initView rather than taken from a layout; the splash ad is drawn into it.
     */
    FrameLayout adRoot;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adRoot = new FrameLayout(this);
        setContentView(adRoot);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The consent check comes first, so no config request or ad is made before the user
        // agrees.
        if (!PrivacyManager.isAgreed()) {
            startActivity(new Intent(this, PrivacyActivity.class));
            finish();
            return;
        }
        // Started before the member check, so members also get fresh config; the request does not
        // delay next.
        loadConfig();
        if (UserManager.isVip()) {
            next();
            return;
        }
        // next is passed here as the callback and is also reached through onSplashDismissed, so it
        // can be called twice.
        AdManager.showSplashAd(this, null, adRoot, this, this::next);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Keeps the config for the screens that read it (banners, prices, codes, the mine page rows,
     * the DNS table); a newer version than this one (231) is offered by MainActivity, which takes
     * the sticky "UPDATE" event. A failed load keeps the config of the last start.
     */
    private void loadConfig() {
        ApiClient.create(ConfigApi.class)
                .getAppConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(SplashActivity::saveConfig, Throwable::printStackTrace);
    }

    /**
     * Runs on the io thread and touches no activity state, only the static settings stores.
     */
    private static void saveConfig(AppConfig config) {
        AppConfigManager.save(config);
        CodeSettings.setZhikouling(config.getZhikouling());
        CodeSettings.setSearchCode(config.getSearchCode());
        PaySettings.setPrices(config.getPrices());
        SearchRuleSettings.setSearchFilter(config.getSearchFilter());
        // Guarded against a config without update info; only a versionCode above 231 posts the
        // event, so 231 posts nothing and 232 posts.
        if (config.getUpdateInfo() != null && config.getUpdateInfo().getVersionCode() > 231) {
            EventBus.getDefault().postSticky(config.getUpdateInfo(), "UPDATE");
        }
    }

    @Override
    public void onSplashDismissed() {
        next();
    }

    private void next() {
        // The first call finishes the activity, so any later call returns here and MainActivity
        // opens only once.
        if (isFinishing()) return;
        if (!getIntent().getBooleanExtra("inner", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        // Zero resources remove the closing animation.
        overridePendingTransition(0, 0);
    }

}
