/*
 * Loads and shows the ad SDK's splash, banner, reward-video, interstitial and native feed ads, and
 * passes each SDK callback on to one shared AdListener. Interstitial display is gated by
 * canShowAd, which combines a per-position wait since the last load time kept by AdLoadTimer, a
 * long-term VIP check and a daily click cap. The daily click cap is read from a per-day
 * ClickRecord that recordClick appends to. The static fields hold shared state across calls: the
 * current ad instances, the splash timing, the interval that interstitial exposure, failure and
 * click callbacks adjust, and the adsDisabled flag. Calls to release() or disableAds() block
 * interstitial display until the next loadInterstitial call clears that flag.
 */
package video.zzjdev.info.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.log.Logger;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.zzjdev.info.mvp.model.entity.ClickRecord;
import video.zzjdev.info.util.account.AdLoadTimer;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.UserManager;

/**
 * 广告管理类，封装广点通 SDK 各类广告的加载和展示逻辑
 */
public class AdManager {

    private static Disposable disposable;

    // ========== 广告实例（公开，供子页面销毁等场景使用） ==========
    /** 开屏广告实例 */
    public static SplashAD splashAd;
    /** 激励视频广告实例 */
    public static RewardVideoAD rewardVideoAd;
    /** 插屏广告（每次加载新建） */
    private static UnifiedInterstitialAD videoInterstitialAd;
    /** 插屏广告（固定广告位，实例复用） */
    private static UnifiedInterstitialAD alternateInterstitialAd;
    /** 普通插屏广告 */
    public static UnifiedInterstitialAD interstitialAd;

    // ========== 广告间隔控制 ==========
    /** 插屏广告展示间隔时间（毫秒） */
    private static long adIntervalMillis = 300000;
    /** 单日广告点击限制 */
    private static final int MAX_DAILY_CLICKS = 3;

    // ========== 全局广告状态 ==========
    /** 广告是否全局禁用 */
    private static boolean adsDisabled = false;
    /** 当前插屏是否已处理广告点击 */
    private static boolean clickHandled;
    /** 开屏广告曝光时刻，关闭后变为展示时长（毫秒）；-1 表示未曝光 */
    public static long splashTimer = -1;

    /** 轮播信息流广告实例 */
    public static NativeUnifiedAD nativeAd;

    // ========== 开屏广告 ==========

    /**
     * 展示开屏广告
     *
     * @param activity   宿主活动
     * @param countDown  倒计时文本视图
     * @param adRoot     广告展示的容器视图
     * @param adListener 广告回调接口，处理展示与关闭事件
     * @param onFailCb   加载失败时的备用逻辑（为 null 时回调 adListener.onAdError）
     */
    public static void showSplashAd(final AppCompatActivity activity,
                                    final TextView countDown,
                                    final ViewGroup adRoot,
                                    final AdListener adListener,
                                    final Runnable onFailCb) {
        // Reset to -1 so a new splash starts as not exposed; onADExposure stores a start time and
        // onADDismissed turns it into a duration.
        splashTimer = -1;
        splashAd = new SplashAD(activity, "YOUR_SPLASH_POS_ID",
                new SplashADListener() {
                    @Override
                    public void onADPresent() {
                        Logger.log("SplashADPresent");
                    }

                    @Override
                    public void onADClicked() {
                        Logger.log("SplashADClicked");
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onADExposure() {
                        // Stores the wall-clock start of exposure; onADDismissed subtracts it to
                        // get the display time.
                        splashTimer = System.currentTimeMillis();
                        adListener.onSplashExposed();
                        Logger.log("SplashADExposure");
                    }


                    @Override
                    public void onADDismissed() {
                        Logger.log("SplashADDismissed");
                        // Converts the stored start time into elapsed milliseconds, for example
                        // exposed at 1000 and dismissed at 4500 gives splashTimer = 3500.
                        splashTimer = System.currentTimeMillis() - splashTimer;
                        adListener.onSplashDismissed();
                    }

                    @Override
                    public void onADLoaded(long expireTimestamp) {
                        // Because the ad is fetched with fetchAdOnly, this is the only place it is
                        // put on screen; with a null adRoot the loaded ad is never shown.
                        if (splashAd != null && adRoot != null) splashAd.showAd(adRoot);
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.log(String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                        // A supplied onFailCb takes precedence and adListener is then not told of
                        // the failure; with no callback and no listener the failure is only
                        // logged.
                        if (onFailCb == null) {
                            if (adListener == null) return;
                            adListener.onAdError();
                        } else onFailCb.run();
                    }


                }, 3500);

        // Loads without displaying; display happens later in onADLoaded once the SDK reports the
        // ad ready.
        splashAd.fetchAdOnly();
    }

    // ========== Banner 横幅广告 ==========

    /**
     * 展示 Banner 横幅广告
     *
     * @param activity   宿主活动（用于计算屏幕尺寸）
     * @param posId      广告位 ID
     * @param adRoot     广告容器视图
     * @param adListener 广告回调监听
     */
    public static void showBannerAd(final AppCompatActivity activity, final String posId, final ViewGroup adRoot,
                                    final AdListener adListener) {
        // 创建 Banner 广告实例
        UnifiedBannerView banner = new UnifiedBannerView(activity, posId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                // 广告加载成功，无特殊处理
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.log(adError.getErrorMsg());
                // Hides the empty slot via post so the visibility change runs on the view's UI
                // thread, whatever thread the SDK calls back on.
                if (adRoot != null) adRoot.post(() -> adRoot.setVisibility(View.GONE));
                if (adListener != null) adListener.onAdError();
            }

            @Override
            public void onADExposure() {
                // 广告曝光，无特殊处理
            }

            @Override
            public void onADClosed() {
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onADLeftApplication() {
                // 即将离开应用，无特殊处理
            }

            @Override
            public void onADClicked() {
                // Records the click before notifying the listener, so today's count that
                // recordClick posts already includes this click.
                recordClick(posId);
                if (adListener != null) adListener.onAdClicked(posId);
            }
        });

        // 计算 Banner 尺寸：宽为屏幕宽度，高为宽度的 1/6.4
        Point screenSize = new Point();
        // Reads the display size in pixels; only the width is used, and the banner spans it fully.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height keeps a 6.4:1 aspect ratio, for example a 1080 px wide screen gives round(168.75)
        // = 169 px.
        int bannerHeightPx = Math.round(screenSize.x / 6.4F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenSize.x, bannerHeightPx);
        // adRoot is used here without a null check, so callers must pass a container even though
        // onNoAD tolerates null.
        adRoot.addView(banner, layoutParams);
        banner.loadAD();
    }

    /**
     * 销毁 Banner 广告，释放资源
     *
     * @param container Banner 广告所在的容器视图
     */
    public static void destroyBanner(ViewGroup container) {
        // Only the first child is checked for a banner, matching showBannerAd, which adds the
        // banner as a new child of the container.
        if (container != null && container.getChildCount() != 0) {
            if (container.getChildAt(0) instanceof UnifiedBannerView) {
                UnifiedBannerView banner = (UnifiedBannerView) container.getChildAt(0);
                if (banner != null && banner.isValid()) banner.destroy();
            }
            // Clears the container even when its first child was not a banner, so the slot is
            // empty after any call.
            container.removeAllViews();
        }
    }

    /**
     * 设置 Banner 广告是否关闭自动刷新
     *
     * @param container      Banner 广告所在的容器视图
     * @param disableRefresh {@code true} 关闭自动刷新，{@code false} 开启 30s 自动刷新
     */
    public static void setBannerRefresh(ViewGroup container, boolean disableRefresh) {
        if (container != null && container.getChildCount() != 0 && container.getChildAt(0) instanceof UnifiedBannerView) {
            UnifiedBannerView banner = (UnifiedBannerView) container.getChildAt(0);
            if (banner != null && banner.isValid()) {
                // A refresh value of 0 turns off the SDK's auto refresh; 30 asks for a refresh
                // every 30 seconds. Invalid or missing banners are left untouched.
                banner.setRefresh(disableRefresh ? 0 : 30);
            }
        }
    }

    // ========== 激励视频广告 ==========

    /**
     * 展示激励视频广告
     *
     * @param activity       宿主活动
     * @param posId          广告位 ID
     * @param loadingDialog  加载过程中显示的进度对话框（可为 null）
     * @param adListener     广告回调接口，处理奖励和播放事件
     * @param onFailCallback 加载失败时的备用逻辑（为 null 则回调 adListener.onAdError）
     */
    public static void showRewardVideo(final AppCompatActivity activity,
                                       final String posId,
                                       final Dialog loadingDialog,
                                       final AdListener adListener,
                                       final Runnable onFailCallback) {
        // The dialog stays up until onADLoad or onError hides it; if neither fires it remains
        // visible.
        if (loadingDialog != null) loadingDialog.show();
        rewardVideoAd = new RewardVideoAD(activity, posId,
                new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        if (loadingDialog != null) loadingDialog.hide();
                        // Clears the app-wide ad-loading flag once an ad has arrived; the error
                        // path does not touch this flag.
                        AppConfigManager.setAdLoading(false);
                        if (rewardVideoAd != null) {
                            // Reports a bidding win at the ad's own eCPM before showing, so the
                            // SDK gets the win notice before the ad is displayed.
                            rewardVideoAd.sendWinNotification(rewardVideoAd.getECPM());
                            rewardVideoAd.showAD();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                    }

                    @Override
                    public void onADShow() {
                    }

                    @Override
                    public void onADExpose() {
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        // adListener is called here and in onADClose and onError without a null
                        // check, so this method needs a non-null listener.
                        adListener.onRewarded();
                    }

                    @Override
                    public void onADClick() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onADClose() {
                        adListener.onVideoClosed();
                    }

                    @Override
                    public void onError(AdError adError) {
                        if (loadingDialog != null) loadingDialog.hide();
                        if (rewardVideoAd != null) {
                            // Tells the SDK this ad lost before choosing the fallback path.
                            rewardVideoAd.sendLossNotification(0, 2, "");
                        }
                        // If onAdError returns true the caller has handled the failure and the
                        // toast is skipped; a supplied onFailCallback replaces both.
                        if (onFailCallback == null) {
                            if (adListener.onAdError()) return;
                            ToastUtils.showError("视频拉取失败, 请稍后重试");
                        } else onFailCallback.run();
                    }
                });
        // Starts the asynchronous load; the listener above drives the rest, from hiding the dialog
        // to showing the ad or handling the error.
        rewardVideoAd.loadAD();
    }

    // ========== 插屏广告 ==========

    /**
     * 判断指定广告位当前是否可展示广告
     *
     * @param posId 广告位 ID
     * @return {@code true} 可展示，{@code false} 不可展示
     */
    public static boolean canShowAd(String posId) {
        // lastLoadTime comes from AdLoadTimer for this position id; the shared adIntervalMillis is
        // the wait for every position except the long-interval one.
        long lastLoadTime = AdLoadTimer.getLastLoadTime(posId);
        long interval = adIntervalMillis;
        if (posId.equals("YOUR_LONG_INTERVAL_POS_ID")) {
            // That one position uses a fixed 10-minute wait, which the interval changes made by
            // the callbacks do not affect.
            interval = 600 * 1000;
        }
        // With the default 300000 ms, an ad last loaded 200000 ms ago is refused, and one loaded
        // 310000 ms ago passes this check.
        if (System.currentTimeMillis() - lastLoadTime < interval) {
            return false;
        }
        // Long-term VIP users see no interstitials except on the long-interval position.
        if (UserManager.isLongTermVip() && !posId.equals("YOUR_LONG_INTERVAL_POS_ID")) {
            return false;
        }
        // Even when time and VIP checks pass, reaching the daily click cap blocks every position.
        return !isClickLimitReached();
    }

    /**
     * 加载并展示视频插屏广告
     * <p>固定广告位复用同一个广告实例</p>
     *
     * @param activity   宿主活动
     * @param posId      广告位 ID
     * @param adListener 广告回调接口
     */
    public static void loadInterstitial(final AppCompatActivity activity,
                                        final String posId,
                                        final AdListener adListener) {
        // Every interstitial load passes the interval, VIP and daily-click checks first; a refusal
        // returns silently without calling adListener.
        if (!canShowAd(posId)) return;
        Logger.log("loadUnifiedInterstitialAD");
        // Resets per load so the next click on the new ad is reported and triples the interval
        // once.
        clickHandled = false;
        // Closes any interstitial still on screen before a new one is requested.
        closeInterstitials();
        // Clears the flag that release or disableAds set, so the ad loaded now is allowed to show
        // once rendered.
        adsDisabled = false;

        // This position keeps one instance across calls; every other position builds a fresh
        // instance below.
        if (posId.equals("YOUR_REUSED_INTERSTITIAL_POS_ID")) {
            // Created only on the first call after start or release, so later calls reuse this
            // listener, which keeps the adListener and posId from that first call.
            if (alternateInterstitialAd == null) {
                alternateInterstitialAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        Logger.log("onADReceive");
                    }

                    @Override
                    public void onVideoCached() {
                        Logger.log("onVideoCached");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // A failed load shortens the shared interval to 2 minutes (120000 ms) for
                        // every position that uses it.
                        adIntervalMillis = 1 * 120 * 1000;
                        if (alternateInterstitialAd != null) {
                            alternateInterstitialAd.sendLossNotification(0, 2, "");
                        }
                        Logger.log(String.format("loadUnifiedInterstitialAD Fail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
                        if (adListener != null) {
                            adListener.onAdError();
                        }
                    }

                    @Override
                    public void onRenderFail() {
                        if (adListener == null) return;
                        adListener.onAdError();
                    }

                    @Override
                    public void onRenderSuccess() {
                        // Shows only if the instance is still valid and neither release nor
                        // disableAds has run since this load started.
                        if (alternateInterstitialAd != null && alternateInterstitialAd.isValid() && !adsDisabled) {
                            alternateInterstitialAd.sendWinNotification(alternateInterstitialAd.getECPM());
                            alternateInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onADExposure() {
                        adIntervalMillis = 1 * 120 * 1000;

                        // Broadcasts on the SHOW_InterstitialAD tag each time an interstitial is
                        // exposed, and resets the shared interval to 2 minutes just above.
                        EventBus.getDefault().post("", "SHOW_InterstitialAD");
                        Logger.log("onADExposure");
                    }

                    @Override
                    public void onADClicked() {
                        recordClick(posId);
                        // recordClick runs on every click, but the listener call and the interval
                        // change happen only for the first click of this load.
                        if (adListener != null && !clickHandled) {
                            adListener.onAdClicked(posId);
                            // Tripling the interval after a click lengthens the wait, for example
                            // 120000 ms after exposure becomes 360000 ms.
                            adIntervalMillis *= 3;
                            clickHandled = true;
                        }
                        Logger.log("onADClicked");
                    }

                    @Override
                    public void onADOpened() {
                        // Passes this position id to AdLoadTimer when the ad opens; canShowAd
                        // reads its last load time from AdLoadTimer for the same id.
                        AdLoadTimer.recordAdOpened(posId);
                        Logger.log("onADOpened");
                        if (adListener != null) adListener.onAdOpened();
                    }


                    @Override
                    public void onADLeftApplication() {
                        if (adListener != null) adListener.onAdLeftApplication();
                        Logger.log("onADLeftApplication");
                    }

                    @Override
                    public void onADClosed() {
                        if (adListener != null) adListener.onVideoClosed();
                        Logger.log("onADClosed");
                    }
                });
            }
            // Video options are rebuilt and set on each load, so the reused instance also gets
            // them before every loadAD. Playback is muted and the detail page is off.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayMuted(true).setDetailPageMuted(true);
            builder.setEnableDetailPage(false);
            builder.setAutoPlayPolicy(1);
            alternateInterstitialAd.setVideoOption(builder.build());
            // Returns so the reused position never reaches the fresh-instance path below.
            alternateInterstitialAd.loadAD();
            return;
        }

        // A fresh instance replaces the field on each call; any previous one was already closed by
        // closeInterstitials above.
        videoInterstitialAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Logger.log("onADReceive");
            }

            @Override
            public void onVideoCached() {
                Logger.log("onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                // Same rule as the reused position: a failed load sets the shared interval to 2
                // minutes.
                adIntervalMillis = 1 * 120 * 1000;
                if (videoInterstitialAd != null) videoInterstitialAd.sendLossNotification(0, 2, "");
                Logger.log(String.format("loadUnifiedInterstitialAD Fail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
                if (adListener != null) adListener.onAdError();
            }

            @Override
            public void onRenderFail() {
                if (adListener == null) return;
                adListener.onAdError();
            }

            @Override
            public void onRenderSuccess() {
                // The adsDisabled check stops an ad that renders after release or disableAds from
                // being shown.
                if (videoInterstitialAd != null && videoInterstitialAd.isValid() && !adsDisabled) {
                    videoInterstitialAd.sendWinNotification(videoInterstitialAd.getECPM());
                    videoInterstitialAd.show();
                }
            }

            @Override
            public void onADExposure() {
                adIntervalMillis = 1 * 120 * 1000;
                EventBus.getDefault().post("", "SHOW_InterstitialAD");
                Logger.log("onADExposure");
            }

            @Override
            public void onADClicked() {
                recordClick(posId);
                // Only the first click per load notifies the caller and triples the interval;
                // later clicks are only recorded.
                if (adListener != null && !clickHandled) {
                    adListener.onAdClicked(posId);
                    adIntervalMillis *= 3;
                    clickHandled = true;
                }
                Logger.log("onADClicked");
            }

            @Override
            public void onADOpened() {
                AdLoadTimer.recordAdOpened(posId);
                Logger.log("onADOpened");
                if (adListener != null) adListener.onAdOpened();
            }

            @Override
            public void onADLeftApplication() {
                if (adListener != null) adListener.onAdLeftApplication();
                Logger.log("onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                if (adListener != null) adListener.onVideoClosed();
                Logger.log("onADClosed");
            }
        });

        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(true).setDetailPageMuted(true);
        builder.setEnableDetailPage(false);
        builder.setAutoPlayPolicy(1);
        videoInterstitialAd.setVideoOption(builder.build());
        videoInterstitialAd.loadAD();
    }

    /**
     * 加载简单插屏广告（仅在非长期 VIP 场景下展示）
     *
     * @param activity 宿主活动
     * @param posId    广告位 ID
     */
    public static void loadSimpleInterstitial(final Activity activity, final String posId) {
        // Only the VIP check applies here; interval, click-limit and adsDisabled are not
        // consulted, and no listener is notified of any outcome.
        if (UserManager.isLongTermVip()) return;
        Logger.log("loadUnifiedInterstitialAD");
        interstitialAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Logger.log("onADReceive");
            }

            @Override
            public void onVideoCached() {
                Logger.log("onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                // Only reports the loss and logs; a failure here does not change adIntervalMillis.
                if (interstitialAd != null)
                    interstitialAd.sendLossNotification(0, 2, "");
                Logger.log(String.format("loadUnifiedInterstitialAD Fail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onRenderSuccess() {
                // Shows as soon as rendering succeeds if the instance is valid.
                if (interstitialAd != null && interstitialAd.isValid()) {
                    interstitialAd.sendWinNotification(interstitialAd.getECPM());
                    interstitialAd.show();
                }
            }


            @Override
            public void onRenderFail() {
            }

            @Override
            public void onADExposure() {
                Logger.log("onADExposure");
            }

            @Override
            public void onADClicked() {
                Logger.log("onADClicked");
            }

            @Override
            public void onADOpened() {
                Logger.log("onADOpened");
            }

            @Override
            public void onADLeftApplication() {
                Logger.log("onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                Logger.log("onADClosed");
            }
        });

        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(true).setDetailPageMuted(true);
        builder.setEnableDetailPage(false);
        builder.setAutoPlayPolicy(1);
        interstitialAd.setVideoOption(builder.build());
        interstitialAd.loadAD();
    }

    // ========== 广告关闭与销毁 ==========

    /**
     * 关闭所有插屏广告
     */
    public static void closeInterstitials() {
        // Each field is copied to a local before the null check and close. The instances are kept,
        // so the reused position can load again.
        UnifiedInterstitialAD videoAd_ = videoInterstitialAd;
        if (videoAd_ != null) videoAd_.close();

        UnifiedInterstitialAD alternateAd = alternateInterstitialAd;
        if (alternateAd != null) alternateAd.close();

        UnifiedInterstitialAD adInstance = interstitialAd;
        if (adInstance != null) adInstance.close();
    }

    /**
     * 释放所有广告资源，包括开屏、激励视频、插屏、信息流广告
     */
    public static void release() {
        // Splash, reward and native references are only dropped, while interstitials are closed
        // and destroyed first.
        rewardVideoAd = null;
        if (splashAd != null) splashAd = null;

        // Nulling each interstitial field means the next loadInterstitial builds the
        // reused-position instance again.
        UnifiedInterstitialAD videoAd_ = videoInterstitialAd;
        if (videoAd_ != null) {
            videoAd_.close();
            videoAd_.destroy();
            videoInterstitialAd = null;
        }

        UnifiedInterstitialAD alternateAdInstance = alternateInterstitialAd;
        if (alternateAdInstance != null) {
            alternateAdInstance.close();
            alternateAdInstance.destroy();
            alternateInterstitialAd = null;
        }

        UnifiedInterstitialAD adInstance = interstitialAd;
        if (adInstance != null) {
            adInstance.close();
            adInstance.destroy();
            interstitialAd = null;
        }

        if (nativeAd != null) nativeAd = null;
        // Sets the flag so an interstitial whose render completes after release is not shown.
        disableAds();
    }

    // ========== 广告点击限制 ==========

    /**
     * 禁用广告展示（设置标志位，下次加载插屏前不再展示已渲染的插屏）
     */
    public static void disableAds() {
        // Stays set until the next loadInterstitial call clears it; loadSimpleInterstitial does
        // not check it.
        adsDisabled = true;
    }

    /**
     * 检查当日广告点击次数是否已达上限
     *
     * @return {@code true} 已达上限，{@code false} 未达上限
     */
    public static boolean isClickLimitReached() {
        try {
            // Records are keyed by today's formatted date, so the count restarts with each new
            // date key.
            ClickRecord record = GsonUtils.getDaoSession().getAdClickHistoryDao().load(DateUtils.formatDate(new Date()));
            if (record != null) {
                // 每个点击记录的广告位 ID 占 16 个字符
                int clickCount = record.getClickIds().length() / 16;
                // The count is the stored string length divided by 16, for example 48 characters
                // gives 3, which meets MAX_DAILY_CLICKS and returns true; errors count as not
                // reached.
                if (clickCount >= MAX_DAILY_CLICKS) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the clicked ad's position id to today's record, which isClickLimitReached reads, and
     * posts the day's click count on AD_CLICK_COUNT.
     */
    public static void recordClick(String posId) {
        try {
            // Uses the same date key as isClickLimitReached so both read and write one row per
            // day.
            String today = DateUtils.formatDate(new Date());
            ClickRecord record = GsonUtils.getDaoSession().getAdClickHistoryDao().load(today);
            // Appends the raw position id to any ids already stored today, starting from an empty
            // string when there is no record or no ids.
            String clickIds = (record == null || record.getClickIds() == null ? "" : record.getClickIds()) + posId;
            // insertOrReplace overwrites today's row with the longer string instead of adding a
            // new row.
            GsonUtils.getDaoSession().getAdClickHistoryDao().insertOrReplace(new ClickRecord(today, clickIds));
            // Posts the count derived the same way as isClickLimitReached, length divided by 16,
            // on the AD_CLICK_COUNT tag.
            EventBus.getDefault().post(clickIds.length() / 16, "AD_CLICK_COUNT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========== 轮播信息流广告 ==========

    /**
     * 加载信息流（原生）广告，用于轮播图广告
     *
     * @param activity   宿主活动
     * @param posId      广告位 ID
     * @param adListener 广告回调监听
     */
    public static void loadNativeAd(final Activity activity, String posId,
                                    final AdListener adListener) {
        // The instance is kept in nativeAd; the loaded data is handed to adListener.onAdLoaded.
        nativeAd = new NativeUnifiedAD(activity, posId, new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (adListener != null) adListener.onAdError();
                Logger.log("错误回调 error code :" + adError.getErrorCode() + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Only the first ad in the list is used; an empty or null list is treated as no
                // ad.
                if (list != null && list.size() > 0) {
                    final NativeUnifiedADData data = list.get(0);
                    // If the activity is gone or there is no listener to receive it, the ad data
                    // is destroyed instead of being delivered.
                    if (activity.isDestroyed() || activity.isFinishing() || adListener == null) {
                        if (data != null) data.destroy();
                        return;
                    }
                    // Reports a win at the ad's own eCPM before handing the data to the listener.
                    notifyBiddingWin(data, data.getECPM());
                    adListener.onAdLoaded(data);
                    data.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                        }

                        @Override
                        public void onADStatusChanged() {
                        }

                        @Override
                        public void onADError(AdError error) {
                            Logger.log("错误回调 error code :" + error.getErrorCode());
                            // Routes a runtime ad error through the enclosing onNoAD, so the
                            // listener gets onAdError and the failure is logged.
                            onNoAD(new AdError(20, "no ad"));
                        }

                        @Override
                        public void onADClicked() {
                            EventBus.getDefault().post("", "BANNER_AD_CLICK");
                            Logger.log("onADClicked");
                        }
                    });
                } else {
                    onNoAD(new AdError(20, "no ad"));
                }
            }
        });
        // Requests a single ad, matching the use of only the first list entry in onADLoaded.
        nativeAd.loadData(1);
    }

    /**
     * 向竞价 API 发送竞价胜利通知
     *
     * @param bidder 竞价实例（如 NativeUnifiedADData）
     * @param ecpm   预期成本价格
     */
    public static void notifyBiddingWin(IBidding bidder, int ecpm) {
        // Builds the bid result that the SDK's IBidding win notification takes.
        HashMap<String, Object> bidResult = new HashMap<>();
        bidResult.put(IBidding.EXPECT_COST_PRICE, ecpm);
        // The highest losing price is set one below the expected cost, for example an eCPM of 500
        // reports 499.
        bidResult.put(IBidding.HIGHEST_LOSS_PRICE, ecpm - 1);
        bidder.sendWinNotification(bidResult);
    }

    // ========== 广告回调接口 ==========

    /**
     * 广告统一回调接口，各方法提供默认空实现，业务方按需重写
     */
    public interface AdListener {
        /** 广告加载或渲染失败，返回 true 表示已自行处理 */
        default boolean onAdError() {
            // Returning false by default means failures are not treated as handled, so
            // showRewardVideo still shows its error toast.
            return false;
        }

        /** 开屏广告曝光 */
        default void onSplashExposed() {
        }

        /** 开屏广告关闭 */
        default void onSplashDismissed() {
        }

        /** Banner 广告关闭 */
        default void onAdClosed() {
        }

        /** 广告点击 */
        default void onAdClicked(String posId) {
        }

        /** 广告点击跳转至第三方应用 */
        default void onAdLeftApplication() {
        }

        /** 激励视频或插屏广告关闭 */
        default void onVideoClosed() {
        }

        /** 激励视频奖励发放 */
        default void onRewarded() {
        }

        /** 插屏广告打开 */
        default void onAdOpened() {
        }

        /** 原生信息流广告加载完成 */
        default void onAdLoaded(NativeUnifiedADData adData) {
        }
    }
}
