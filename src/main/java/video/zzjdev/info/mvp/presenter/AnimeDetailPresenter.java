/*
 * Drives the anime detail screen. On creation it may report the device-change count, then builds a
 * VideoDetail either from JSON passed in the launching Intent or by parsing the link through
 * VideoParser, and hands it to the view. Parsed details are checked against the cached ban list,
 * stripped of the link's base URL and uploaded as a cache entry. The fields videoDetail, userInfo
 * and collected tie the flows together: the collect-status lookup and the login check do nothing
 * until videoDetail is set, and the toggle uses collected to choose between adding and removing.
 * Ad loading depends on a UserManager check and on adShown, and onDestroy frees the native ad.
 */
package video.zzjdev.info.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.CacheApi;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.VideoContract;
import video.info.mvp.model.VideoParser;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CollectStatus;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.ErrorLog;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.mvp.model.entity.detail.AnimeDetailResponse;
import video.zzjdev.info.ui.activity.LoginActivity;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.AdManager.AdListener;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.account.BanListCache;
import video.zzjdev.info.util.account.CacheTimeStore;
import video.zzjdev.info.util.account.DeviceIdCache;
import video.zzjdev.info.util.account.UserManager;

/**
 * 动漫详情界面 Presenter
 *
 * 核心职责：
 * 1. 页面创建时：提交设备计数、获取详情（预解析数据或模型解析）并提交详情缓存
 * 2. 收藏管理：检查登录状态、收藏/取消收藏
 * 3. 广告展示：按用户状态加载原生广告
 */
public class AnimeDetailPresenter extends BasePresenter<VideoContract.VideoView> {
    VideoParser model;  // 视频解析模型
    VideoDetail videoDetail;  // 视频详情数据
    /**
     * Mirrors the server's collect status. It is set by isCollect and changed only after an add or
     * remove succeeds, so toggleCollect always sends the opposite of the last confirmed state.
     */
    boolean collected = false;  // 是否已收藏
    /**
     * Filled from the cached user in handleDetail and from the user observable in
     * fetchCollectStatus; checkLogin treats null as logged out.
     */
    UserInfo userInfo = null;  // 当前登录用户
    private String animeLink;  // 动漫链接
    /**
     * When it is non-empty and the link starts with ApiConfig.flixflopUrl, onActivityCreate builds
     * the detail from this JSON instead of calling the parser.
     */
    private String detailJson;  // 预解析的详情 JSON
    /**
     * Only the first pause is stored here, because onPause writes it only while it is still 0.
     */
    private long pauseTime = 0;  // 页面暂停时间
    /**
     * Kept so that onDestroy can destroy the last loaded native ad.
     */
    private NativeUnifiedADData nativeAd;
    /**
     * Set when the fallback banner is closed; once true, showAds returns at once.
     */
    boolean adShown = false;  // 为 true 时不再加载广告

    /**
     * Reads the link and detailJson extras from the hosting Activity's Intent, so the view must
     * already expose its Activity here. The super call also adds this presenter as a lifecycle
     * observer when the view is a LifecycleOwner, which is what makes the ON_CREATE, ON_RESUME and
     * ON_PAUSE handlers run.
     */
    public AnimeDetailPresenter(VideoContract.VideoView view) {
        super(view);
        model = new VideoParser();
        animeLink = view.getActivity().getIntent().getStringExtra("link");
        detailJson = view.getActivity().getIntent().getStringExtra("detailJson");
    }

    /**
     * 页面 onCreate 生命周期回调
     * 提交设备计数，并加载详情
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onActivityCreate() {
        // Runs on ON_CREATE and again from loadDetail. The device report and the detail load start
        // side by side, and neither waits for the other.
        view.showLoading();
        // 设备计数达到阈值时提交，完成后重置计数
        Observable.just(1)
                .flatMap(new io.reactivex.rxjava3.functions.Function<Integer, ObservableSource<ApiResult>>() {
                    @Override
                    public ObservableSource<ApiResult> apply(Integer integer) throws Throwable {
                        // Below the threshold checkDeviceChanges returns an empty source, so
                        // doOnNext fires, and the count is reset, only when a report result
                        // actually arrives.
                        return checkDeviceChanges(integer);
                    }
                })
                .doOnNext(result -> onDeviceCheckDone(result))
                .compose(createTransformer())
                .subscribe(new BaseObserver() {
                    // The report's result and any failure are ignored here; only the counter reset
                    // in doOnNext has an effect.
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResult) o);
                    }

                    public void onSuccess(ApiResult result) {
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                    }
                });

        // 优先使用预解析的数据
        if (StringUtils.isNotEmpty(detailJson) && animeLink.startsWith(ApiConfig.flixflopUrl)) {
            // Preloaded path: fields are copied from AnimeDetailResponse, and the published year
            // becomes a string by concatenation with an empty string.
            AnimeDetailResponse detailResponse = GsonUtils.getInstance().fromJson(detailJson, AnimeDetailResponse.class);
            videoDetail = new VideoDetail();
            videoDetail.setLink(animeLink);
            videoDetail.setYears(detailResponse.getPublished_year() + "");
            videoDetail.setCover(detailResponse.getCover_image());
            videoDetail.setIntro(detailResponse.getDescription());
            videoDetail.setTitle(detailResponse.getTitle());
            videoDetail.setArea(detailResponse.getArea());
            videoDetail.setTags(detailResponse.getRemarks());
            // 解析分组剧集
            List<List<Episode>> groupEpisodes = new ArrayList<>();
            // Each source becomes one episode group. Its url holds episodes separated by '#', each
            // written as name$videoUrl; for example 'Ep1$u1#Ep2$u2' gives two episodes, Ep1 with
            // video URL u1 and Ep2 with u2.
            for (AnimeDetailResponse.AnimeItem source : detailResponse.getSources()) {
                List<Episode> episodes = new ArrayList<>();
                for (String part : source.getUrl().split("#")) {
                    Episode episode = new Episode();
                    String[] split = part.split("\\$");
                    episode.setName(split[0]);
                    // The episode link is built from the path
                    // flixflopUrl/streams/{video_id}/sources/{source_id}/{name}. For example,
                    // video_id 7, source_id 3 and name Ep1 give flixflopUrl +
                    // /streams/7/sources/3/Ep1, so the name also serves as a path segment.
                    episode.setLink(ApiConfig.flixflopUrl + "/streams/" + detailResponse.getVideo_id() + "/sources/" + source.getSource_id() + "/" + split[0]);
                    episode.setVideoUrl(split[1]);
                    episodes.add(episode);
                }
                groupEpisodes.add(episodes);
            }
            videoDetail.setEpisodes(groupEpisodes);
            // This path does not go through handleDetail, so no ban-word check, cache upload or
            // cached-user read happens, and the return below skips the parser.
            view.hideLoading();
            // Called after videoDetail is assigned, because fetchCollectStatus emits nothing while
            // it is null.
            isCollect();
            view.showDetail(videoDetail);
            return;
        }
        // 通过解析模型获取详情
        model.parseDetail(animeLink).doOnNext(AnimeDetailPresenter.this::handleDetail)
                .compose(createTransformer())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object o) {
                        onSuccess((VideoDetail) o);
                    }

                    public void onSuccess(VideoDetail result) {
                        // BasePresenter.onDestroy sets view to null, so a result arriving after
                        // destruction is dropped.
                        if (view == null) return;
                        videoDetail = result;
                        view.hideLoading();
                        isCollect();
                        view.showDetail(videoDetail);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (view == null) return;
                        view.hideLoading();
                        view.clearPlayer();   // 清空播放器
                        // Only code 0 shows the generic message from this method, and the player
                        // is cleared in every failure case that still has a view.
                        if (code == 0)
                            view.showMessage("数据获取失败，请稍后重试！");
                    }
                });
    }

    /**
     * Threshold of 100: with a count of 99 nothing is sent, and at 100 or more the current count
     * is reported.
     */
    private static ObservableSource checkDeviceChanges(Integer integer) throws Throwable {
        // 计数不少于 100 时提交到服务器
        if (DeviceIdCache.getChangeCount() >= 100) {
            AccountService service = ApiClient.create(AccountService.class);
            return service.reportDeviceChange(DeviceIdCache.getChangeCount());
        }
        return Observable.empty();
    }

    /**
     * Reached only when the report emits a result, because the below-threshold branch completes
     * without emitting.
     */
    private static void onDeviceCheckDone(ApiResult result) throws Throwable {
        DeviceIdCache.resetChangeCount();
    }

    /**
     * 处理解析完成的详情数据
     * <ol>
     *   <li>获取当前登录用户</li>
     *   <li>检查标题是否包含屏蔽词</li>
     *   <li>提交详情缓存</li>
     * </ol>
     *
     * @param result 视频详情数据
     */
    private void handleDetail(VideoDetail result) throws Throwable {
        // Reads the cached user directly, unlike isCollect, which goes through the user
        // observable.
        userInfo = UserManager.getCachedUser();
        // 检查屏蔽词：标题包含屏蔽词则标记为屏蔽状态
        List<String> list = BanListCache.getList();
        // Stops at the first banned word found in the title; a list that StringUtils treats as
        // empty leaves the ban flag unchanged.
        if (StringUtils.isNotEmpty(list))
            for (String s : list) {
                if (result.getTitle().contains(s)) {
                    result.setBan(true);
                    break;
                }
            }
        // Serialised after the ban check, so the uploaded JSON carries the ban flag.
        String json = GsonUtils.getInstance().toJson(result);
        // 去掉 JSON 中链接的域名部分后提交缓存
        String domainUrl = UrlUtils.extractBaseUrl(animeLink);
        if (StringUtils.isNotEmpty(domainUrl)) {
            json = json.replace(domainUrl, "");
        }
        // The cache key is the full animeLink; only the JSON body is stripped.
        cacheDetail(animeLink, result.getTitle(), json);
    }

    // ===================== 页面状态管理 =====================

    /**
     * 更换动漫链接并重新加载详情
     */
    public void loadDetail(String link) {
        // Reruns the whole creation flow, including the device-count check. detailJson is cleared,
        // so the new link is always parsed by the model.
        this.animeLink = link;
        this.detailJson = null;
        onActivityCreate();
    }

    /**
     * 切换收藏状态
     * <ul>
     *   <li>已收藏 → 取消收藏</li>
     *   <li>未收藏 → 添加收藏</li>
     * </ul>
     */
    public void toggleCollect() {
        // Both guards return silently. checkLogin also fails when no detail is loaded, and it
        // opens LoginActivity when no user is known.
        if (videoDetail == null) {
            return;
        }

        if (!checkLogin()) {
            return;
        }

        // The button stays disabled until the request succeeds or fails, so a second tap cannot
        // start another request while one is still running.
        view.setCollectEnabled(false);
        if (collected) {
            AccountService service = ApiClient.create(AccountService.class);
            // Removal is keyed by animeLink alone, while adding also sends the title and cover.
            service.removeCollect(animeLink)
                    .compose(createTransformer())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((ApiResult) o);
                        }

                        public void onSuccess(ApiResult result) {
                            view.setCollectEnabled(true);
                            // collected changes only on success, so after a failure the next tap
                            // retries the same operation.
                            collected = false;
                            view.setCollected(false);
                            ToastUtils.showInfo("已取消收藏");
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            view.setCollectEnabled(true);
                            if (code == 0)
                                view.showMessage("操作失败!");
                        }
                    });
        } else {
            AccountService service = ApiClient.create(AccountService.class);
            service.addCollect(videoDetail.getTitle(), videoDetail.getCover(), animeLink)
                    .compose(createTransformer())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((ApiResult) o);
                        }

                        public void onSuccess(ApiResult result) {
                            view.setCollectEnabled(true);
                            collected = true;
                            view.setCollected(true);
                            ToastUtils.showSuccess("收藏成功");
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            view.setCollectEnabled(true);
                            if (code == 0)
                                view.showMessage("操作失败!");
                        }
                    });
        }
    }

    /**
     * 查询当前详情的收藏状态并更新视图
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        // Called after each detail load and on every ON_RESUME. Because fetchCollectStatus stores
        // the emitted user, returning from LoginActivity refreshes both the star and the userInfo
        // that checkLogin reads.
        UserManager.getUserObservable().flatMap(new io.reactivex.rxjava3.functions.Function<UserInfo, ObservableSource<CollectStatus>>() {
            @Override
            public ObservableSource<CollectStatus> apply(UserInfo userInfo) throws Throwable {
                return fetchCollectStatus(userInfo);
            }
        }).compose(createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((CollectStatus) o);
                    }

                    public void onSuccess(CollectStatus status) {
                        if (view == null) return;
                        collected = status.getCollect();
                        view.setCollected(collected);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Overrides onError directly, so any error, including one from the user
                        // observable, shows the item as not collected.
                        if (view == null) return;
                        // 出错时视为未收藏
                        collected = false;
                        view.setCollected(false);
                    }
                });
    }

    private ObservableSource fetchCollectStatus(UserInfo userInfo) throws Throwable {
        this.userInfo = userInfo;
        // When ON_RESUME comes before parsing finishes, no request is made and the view is left
        // unchanged; the call made after loading fills it in.
        if (videoDetail == null) return Observable.empty();
        // 查询收藏状态
        AccountService service = ApiClient.create(AccountService.class);
        return service.getCollectStatus(animeLink);
    }

    /**
     * 检查用户是否已登录
     * 未登录时自动跳转登录页面
     *
     * @return true-已登录, false-未登录
     */
    public boolean checkLogin() {
        if (videoDetail == null) {
            return false;
        }
        // The login screen is opened without waiting, so the method returns false right away and
        // toggleCollect stops.
        if (userInfo == null) {
            view.startActivity(new Intent(view.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

        // Later pauses keep the first timestamp because this write happens only while the field is
        // still 0.
        if (pauseTime == 0) {
            pauseTime = System.currentTimeMillis();
        }
    }

    /**
     * The caller subscribes to the returned stream, which emits an ErrorLog only when
     * checkUpdateInterval decides to query.
     */
    public Observable<ErrorLog> checkUpdate() {
        return Observable.just(1)
                // 检查上次更新时间，距离上次更新不足10分钟则不重复检查
                .flatMap(new io.reactivex.rxjava3.functions.Function<Integer, ObservableSource<ErrorLog>>() {
                    @Override
                    public ObservableSource<ErrorLog> apply(Integer integer) throws Throwable {
                        return checkUpdateInterval(integer);
                    }
                })
                // 记录本次检查时间
                .doOnNext(AnimeDetailPresenter::saveCheckTime)
                .compose(createTransformer());
    }

    private static ObservableSource checkUpdateInterval(Integer integer) throws Throwable {
        // A stored value of 0 is treated as never checked.
        Long lastCheckTime = CacheTimeStore.get("check");
        if (lastCheckTime == 0) {
            // 首次检查，记录时间并跳过本次
            CacheTimeStore.put("check", System.currentTimeMillis());
            // The first call only stores the time, so the earliest query happens on a later call
            // more than ten minutes afterwards.
            return Observable.empty();
        }

        // 距离上次检查超过10分钟，或时间早于上次记录时，才重新检查
        if (System.currentTimeMillis() - lastCheckTime > 10 * 60 * 1000
                || System.currentTimeMillis() - lastCheckTime < 0) {
            // Reached when more than 600000 ms have passed, or when the clock is earlier than the
            // stored time. With the last check at t, a call at t+11 min (660000 ms) queries, while
            // one at t+5 min returns empty.
            AccountService service = ApiClient.create(AccountService.class);
            return service.getErrorLog();
        }
        return Observable.empty();
    }

    /**
     * Runs only when the error log emits, so an empty result leaves the stored time unchanged and
     * the next call tests the interval again.
     */
    private static void saveCheckTime(ErrorLog errorLog) throws Throwable {
        CacheTimeStore.put("check", System.currentTimeMillis());
    }

    /**
     * 缓存视频详情到服务器
     *
     * @param link    视频链接
     * @param title   视频标题
     * @param detail  视频详情 JSON（已处理 URL 域名前缀）
     */
    private void cacheDetail(String link, String title, String detail) {
        // Reached from inside the parse stream through handleDetail, so the upload is skipped once
        // the view has been released.
        if (view == null) return;
        CacheApi service = ApiClient.create(CacheApi.class);

        // Uses explicit io and main-thread schedulers instead of createTransformer, so the upload
        // is not bound to the view lifecycle; both the result and any error are ignored.
        service.saveDetail(link, title, detail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResult) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void onSuccess(ApiResult result) {
                    }
                });
    }

    // ===================== 广告展示 =====================

    /**
     * 加载原生广告，失败时改用横幅广告
     * @param adContainer 广告容器布局
     */
    private void loadNativeAd(ViewGroup adContainer) {
        if (view == null) return;
        // A loaded native ad goes to the view through showNativeAd. On error, the container is
        // cleared and a banner is shown in it instead.
        AdManager.loadNativeAd((Activity) view.getActivity(), "YOUR_NATIVE_AD_POS_ID", new AdListener() {
            @Override
            public void onAdLoaded(NativeUnifiedADData ad) {
                nativeAd = ad;
                // view may already be null if the ad arrives after destruction, so the view call
                // is skipped then.
                if (adContainer != null && view != null) {
                    view.showNativeAd(ad);
                    AdListener.super.onAdLoaded(ad);
                }
            }

            @Override
            public boolean onAdError() {
                // 原生广告失败时改用横幅广告
                if (adContainer != null && view != null) {
                    adContainer.removeAllViews();
                    AdManager.showBannerAd(view.getActivity(), "YOUR_BANNER_AD_POS_ID", adContainer, new AdListener() {
                        @Override
                        public boolean onAdError() {
                            return AdListener.super.onAdError();
                        }

                        @Override
                        public void onAdClosed() {
                            // Closing the banner sets adShown, so later showAds calls load nothing
                            // more.
                            adShown = true;
                            if (view == null) return;
                            view.refreshAdView();
                        }
                    });
                    // After starting the banner fallback it returns AdListener's default error
                    // result; it returns false when the container or the view is missing.
                    return AdListener.super.onAdError();
                }
                return false;
            }
        });
    }

    public void showAds(ViewGroup adContainer) {
        // Once adShown is set, nothing is requested. Otherwise UserManager.checkAd decides, and
        // the native ad loads only when it emits true.
        if (adShown) return;
        UserManager.checkAd(createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((Boolean) o);
                    }

                    public void onSuccess(Boolean show) {
                        if (show) {
                            loadNativeAd(adContainer);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy has already set view to null, so late ad callbacks fall into their null
        // checks. The last native ad is then destroyed and AdManager released.
        if (nativeAd != null) nativeAd.destroy();
        AdManager.release();
    }
}
