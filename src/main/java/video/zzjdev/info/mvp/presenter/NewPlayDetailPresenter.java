/*
 * Drives the play-detail screen: on creation it reads link, cover, title and animeLink from the
 * launching Intent and loads the detail, fills a missing cover or animeLink from those extras,
 * then pushes the result to the view. Binding a detail starts follow-up work: a collect-status
 * check, a comment load and, for episode loads, an episode cache upload. The shared fields detail,
 * link, currentUser and collected tie the flows together: toggleCollect, checkLogin and
 * postComment need a bound detail first, and currentUser is refreshed only by isCollect. Ads go
 * through AdManager, gated by the adClosed/adFailed flags and a UserManager check, with a banner
 * fallback when the native ad fails.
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
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.CacheApi;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.PlayContract;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CollectStatus;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.PlayHistory;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.info.mvp.model.PlayDetailModel2;
import video.info.mvp.model.VideoDetailModel;
import video.zzjdev.info.ui.activity.LoginActivity;
import video.zzjdev.info.ui.adapter.CommentAdapter;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.BrowserUtils;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.rx.RetryWithDelay;

public class NewPlayDetailPresenter extends BasePresenter<PlayContract.PlayView> {
    /**
     * Current play page link, replaced by loadDetail, loadDetailByEpisode and setLink; it is the
     * key for history lookups, comment fetch and post, play reporting and the reportedLinks check.
     */
    private String link;
    private String cover;
    private String title;
    /**
     * Snapshot of the cached user, written only in isCollect; checkLogin and postComment read
     * whatever value isCollect last stored.
     */
    private UserInfo currentUser;
    private String animeLink;
    /**
     * Last bound detail; stays null until a load succeeds, and while null toggleCollect,
     * checkLogin and postComment return early.
     */
    PlayDetail detail;
    /**
     * Local play-history row for link, read from the DAO by fetchHistory or loadHistory and handed
     * out by getLastRecord; null when nothing is stored.
     */
    PlayHistory history;
    boolean collected = false; //是否收藏
    /**
     * Reset to false at the start of every load and set true only when the bound animeLink is an
     * HTTP URL, so isCollect queries the server only for a bound, collectable detail.
     */
    boolean collectable = false; //检查可收藏
    /**
     * Links whose play report succeeded; recordHistory skips these, so each link is reported at
     * most once here, while a failed report is not added and is retried on the next call.
     */
    private List<String> reportedLinks = new ArrayList<>();
    CommentAdapter commentAdapter;
    Random random = new Random();
    /**
     * Serves episode details, comments and play reports; loadDetail uses a new PlayDetailModel2
     * instead.
     */
    VideoDetailModel model = new VideoDetailModel();
    private NativeUnifiedADData nativeAd; // 原生广告对象
    /**
     * Handle to the pending clear-player timer; startTimer disposes the old one first, so at most
     * one timer is pending.
     */
    private BaseObserver<Long> timerObserver = null;
    boolean adClosed = false; // 记录是否关闭过广告
    /**
     * Once this or adClosed is true, showAd returns at once and no further ad is requested by this
     * presenter.
     */
    boolean adFailed = false; // 记录广告是否加载失败
    /**
     * The injected adapter is the one the view renders, so setNewData and addData here update the
     * on-screen comment list directly.
     */
    @Inject
    public NewPlayDetailPresenter(PlayContract.PlayView view, CommentAdapter commentAdapter) {
        super(view);
        this.commentAdapter = commentAdapter;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        // Extras must be read before loadDetail, because bindDetail falls back to cover and
        // animeLink when the server leaves them empty.
        link = view.getActivity().getIntent().getStringExtra("link");
        cover = view.getActivity().getIntent().getStringExtra("cover");
        title = view.getActivity().getIntent().getStringExtra("title");
        animeLink = view.getActivity().getIntent().getStringExtra("animeLink");
        loadDetail(link);

    }

    /**
     * Releases the native ad kept by loadNativeAd, if one loaded, and then AdManager's own
     * resources when the screen is destroyed.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if(nativeAd != null) {
            nativeAd.destroy();
        }
        AdManager.release();
    }

    /**
     * Entry point for a full detail load: clears collectable so a resume during the request cannot
     * query the old detail, shows loading, and records the link before fetching.
     */
    public void loadDetail(String link) {
        collectable = false;
        view.showLoading();
        this.link = link;
        // fetchHistory runs in doOnNext, ahead of the observer, so history already matches this
        // link when showDetail is called.
        new PlayDetailModel2().getPlayDetail(link)
                .doOnNext(detail-> fetchHistory(link, detail))
                .compose(createTransformer())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail detail) {
                        bindDetail(detail);
                    }

                    // Fills gaps from the Intent: if the server returns an empty cover but the
                    // Intent carried one, the Intent cover is kept. detail is assigned before
                    // isCollect runs, because isCollect reads detail.getAnimeLink().
                    public void bindDetail(PlayDetail res){
                        if(view == null) return;
                        if (StringUtils.isEmpty(res.getAnimeLink()) && StringUtils.isNotEmpty(animeLink)){
                            res.setAnimeLink(animeLink);
                        }
                        if (StringUtils.isEmpty(res.getCover()) && StringUtils.isNotEmpty(cover)) {
                            res.setCover(cover);
                        }
                        detail = res;
                        if (BrowserUtils.isHttpUrl(res.getAnimeLink())) {
                            collectable = true;
                            isCollect();
                        }
                        loadComments();
                        view.showDetail(detail);
                        view.hideLoading();
                        // An empty cache video URL makes the view reload, the same path used on
                        // error.
                        if (StringUtils.isEmpty(res.getCacheVideoUrl())){
                            view.reload();
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        if(view == null) return;
                        view.hideLoading();
                        view.showMessage("数据获取失败，请稍后重试！");
                        view.reload();
                    }
                });
    }


    /**
     * The declared Throwable lets this serve as an Rx consumer; only the link argument is used for
     * the DAO lookup.
     */
    private void fetchHistory(String link, PlayDetail detail) throws Throwable {
        history = GsonUtils.getDaoSession().getPlayHistoryDao().load(link);
    }

    /**
     * Emits the current link once after refreshing history, so subscribers can call getLastRecord
     * in their callback and get the fresh row.
     */
    public Observable<String> observeHistory(){
       return Observable.just(link)
                .doOnNext(this::loadHistory)
                .compose(createTransformer());
    }

    private void loadHistory(String s) throws Throwable {
        history = GsonUtils.getDaoSession().getPlayHistoryDao().load(link);//加载历史记录
    }

    /**
     * Same binding as loadDetail but fetched per episode through model; it reads no history and
     * does not reload when the cache URL is empty.
     */
    public void loadDetailByEpisode(String link, String episode) {
        collectable = false;
        view.showLoading();
        this.link = link;
        model.getDetail(link, episode)
                .compose(createTransformer())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail detail) {
                        bindDetail(detail);
                    }
                    public void bindDetail(PlayDetail res){
                        if(view == null) return;
                        if (StringUtils.isEmpty(res.getAnimeLink()) && StringUtils.isNotEmpty(animeLink)){
                            res.setAnimeLink(animeLink);
                        }
                        if (StringUtils.isEmpty(res.getCover()) && StringUtils.isNotEmpty(cover)) {
                            res.setCover(cover);
                        }
                        detail = res;
                        if (BrowserUtils.isHttpUrl(res.getAnimeLink())) {
                            collectable = true;
                            isCollect();
                        }
                        // Episodes are uploaded only when the list is non-empty and the link
                        // starts with ApiConfig.urlPrefix; the serialized JSON has every
                        // occurrence of the link's base URL removed, so stored entries are
                        // relative to that base.
                        if (StringUtils.isNotEmpty(res.getEpisodes()) && link.startsWith(ApiConfig.urlPrefix)){
                            String json = GsonUtils.getInstance().toJson(res.getEpisodes());
                            String bPrefix = UrlUtils.extractBaseUrl(link);
                            if (StringUtils.isNotEmpty(bPrefix)){
                                json = json.replace(bPrefix, "");
                            }
                            cacheEpisode(res.getAnimeLink(), json);
                        }
                        loadComments();
                        view.showDetail(detail);
                        view.hideLoading();

                    }
                    @Override
                    public void onFailure(Throwable t, int errCode) {
                        super.onFailure(t, errCode);
                        if(view == null) return;
                        view.hideLoading();
                        if (errCode == 0){
                            view.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }


    /**
     * Does nothing when comments are disabled by FeatureFlags; otherwise the fetch runs on the IO
     * scheduler with a 3-second timeout per attempt, so a slow attempt becomes an error that
     * RetryWithDelay can retry. The result replaces the adapter's whole list.
     */
    public void loadComments() {
        if (!FeatureFlags.isShowComment()) return;
        model.fetchComments(link, null)
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1))
                .compose(createTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> comments) {
                        bindComments(comments);
                    }

                    public void bindComments(List<Comment> res) {
                        commentAdapter.setNewData(res);
                    }

                    @Override
                    public void onFailure(Throwable t, int errCode) {
                        super.onFailure(t, errCode);
                        if (errCode == 0) {
                            view.showMessage("评论拉取失败!");
                        }
                    }
                });
    }

    /**
     * Upload whose result and errors are both ignored; the screen never waits on it.
     */
    private void cacheEpisode(String animeLink, String episode){
        ApiClient.create(CacheApi.class)
                .saveEpisode(animeLink, episode)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        onCached(apiResult);
                    }
                    public void onCached(ApiResult res) {
                    }
                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    /**
     * Reports a play of the current link with the Intent's title, cover and animeLink plus the
     * given episode, once per link after success.
     */
    public void recordHistory(String episode){
        if (reportedLinks.contains(link))
            return;
        model.submitPlay(title, cover, animeLink, episode, link)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        onReported(apiResult);
                    }
                    public void onReported(ApiResult res) {
                        if (reportedLinks == null) return;
                        reportedLinks.add(link);
                    }
                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }
    //收藏
    public void toggleCollect() {
        // Requires a bound detail and a cached user, and checkLogin opens the login screen when
        // the user is missing. The button stays disabled for the request and is re-enabled on both
        // success and failure.
        if (detail == null) return;
        if (!checkLogin()) return;
        view.setCollectEnabled(false);
        // Removes the favourite when already collected and adds it otherwise; collected and the
        // view flip only after the server succeeds, so a failure leaves the previous state.
        if (collected) {
           ApiClient.create(AccountService.class)
                   .removeCollect(detail.getAnimeLink())
                   .compose(createTransformer())
                   .subscribe(new BaseObserver<ApiResult>() {
                       @Override
                       public void onNext(ApiResult apiResult) {
                           onUnCollected(apiResult);
                       }
                       public void onUnCollected(ApiResult res) {
                            view.setCollectEnabled(true);
                            collected = false;
                            view.setCollected(collected);
                            ToastUtils.showInfo("已取消收藏");
                       }
                       @Override
                       public void onFailure(Throwable t, int errCode) {
                           super.onFailure(t, errCode);
                           view.setCollectEnabled(true);
                           if (errCode == 0){
                               view.showMessage("操作失败!");
                           }
                       }
                   });
        } else {
            ApiClient.create(AccountService.class)
                    .addCollect(detail.getTitle(), detail.getCover(), detail.getAnimeLink())
                    .compose(createTransformer())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult apiResult) {
                            onCollected(apiResult);
                        }
                        public void onCollected(ApiResult res) {
                            view.setCollectEnabled(true);
                            collected = true;
                            view.setCollected(true);
                            ToastUtils.showInfo("收藏成功");
                        }
                        @Override
                        public void onFailure(Throwable t, int errCode) {
                            super.onFailure(t, errCode);
                            view.setCollectEnabled(true);
                            if (errCode == 0){
                                view.showMessage("操作失败!");
                            }
                        }
                    });
        }
    }

    /**
     * Runs on every resume as well as after binding, and re-reads the cached user each time, so a
     * login finished in LoginActivity is seen on return. With no user, or when the status request
     * errors, the item is shown as not collected.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        currentUser = UserManager.getCachedUser();
        if (!collectable || view == null) return;
        if (currentUser == null){
            collected = false;
            view.setCollected(collected);
        } else {
            ApiClient.create(AccountService.class).getCollectStatus(detail.getAnimeLink())
                    .compose(createTransformer()).subscribe(new BaseObserver<CollectStatus>() {
                @Override
                public void onNext(CollectStatus collectStatus) {
                    onCollectStatus(collectStatus);
                }

                public void onCollectStatus(CollectStatus res) {
                    if (view == null)
                        return;
                    collected = res.getCollect();
                    view.setCollected(res.getCollect());
                }
                @Override
                public void onError(Throwable t) {
                    if (view == null) return;
                    collected = false;
                    view.setCollected(collected);
                }
            });
        }
    }

    /**
     * After 5 seconds the view clears its player unless cancelTimer or another startTimer disposes
     * the timer first.
     */
    public void startTimer(){
        cancelTimer();
        timerObserver = Observable.timer(5, TimeUnit.SECONDS)
                .compose(createTransformer())
                .subscribeWith(new BaseObserver<Long>() {
                    @Override
                    public void onNext(Long unused) {
                        onTick(unused);
                    }
                    public void onTick(Long unused) {
                        if (view == null) return;
                        view.clearPlayer();
                    }
                });
    }

    /**
     * Safe to call with no timer or an already finished one; only a live subscription is disposed.
     */
    public void cancelTimer(){
        if (timerObserver != null && !(timerObserver.isDisposed())) {
            timerObserver.dispose();
        }
    }

    /**
     * Rejects empty content with a message. On success a comment built from currentUser is put at
     * the top of the list instead of refetching, so the server's copy is not shown until a reload.
     */
    public void postComment(String content, Long pos, Integer replyUid, String replyNickname) {
        if (detail == null) return;
        if (StringUtils.isEmpty(content)){
            view.showMessage("请输入评论内容!");
            return;
        }
        ApiClient.create(AccountService.class)
                .addComment(link, content, pos, replyUid, false, detail.getTitle())
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        onCommentAdded(apiResult);
                    }
                    public void onCommentAdded(ApiResult res) {
                        if (view == null) return;
                        Comment comment = new Comment();
                        comment.setAvatar(currentUser.getAvatar());
                        comment.setContent(content);
                        comment.setUid(currentUser.getUid());
                        comment.setNickname(currentUser.getNickname());
                        // The creation time is the device clock, formatted locally with this
                        // pattern, not a value from the server.
                        comment.setCreateTime(DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")));
                        comment.setReplyUid(replyUid);
                        comment.setReplyNickname(replyNickname);
                        commentAdapter.addData(0, comment);
                        view.showMessage("评论成功!");
                    }
                    @Override
                    public void onFailure(Throwable t, int errCode) {
                        super.onFailure(t, errCode);
                        if (view == null) return;
                        if (errCode == 0){
                            view.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * On success the view refreshes comments rather than removing the row here, so the list
     * reflects the server after deletion.
     */
    public void deleteComment(long commentId) {
        ApiClient.create(AccountService.class)
                .deleteComment(commentId)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        onCommentDeleted(apiResult);
                    }
                    public void onCommentDeleted(ApiResult res) {
                        if (view == null) return;
                        view.refreshComments();
                    }
                    @Override
                    public void onFailure(Throwable t, int errCode) {
                        super.onFailure(t, errCode);
                        if (view == null) return;
                        if (errCode == 0){
                            view.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * On success the view shows its report dialog; only errCode 0 failures show a message.
     */
    public void reportComment(long commentId) {
        ApiClient.create(AccountService.class)
                .reportComment(commentId)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (view == null) return;
                        view.showReportDialog();
                    }
                    @Override
                    public void onFailure(Throwable t, int errCode) {
                        super.onFailure(t, errCode);
                        if (view == null) return;
                        if (errCode == 0){
                            view.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Returns false with no navigation when no detail is bound; without a cached user it opens
     * LoginActivity and returns false, and it returns true only when currentUser is set.
     */
    public boolean checkLogin() {
        if (detail == null)
            return false;
        if (currentUser == null) {
            view.startActivity(new Intent(view.getActivity(), LoginActivity.class));
        }
        return currentUser != null;
    }

    /**
     * Null when no history row exists for the link or when no load has read it yet.
     */
    public PlayHistory getLastRecord() {
        return history;
    }

    /**
     * Returns the task check without subscribing; the caller's subscription triggers the request.
     */
    public Observable<ApiResult> fetchAnimeInfo(String link){
        return ApiClient.create(AccountService.class)
                .checkTask(link)
                .compose(createTransformer());
    }

    /**
     * Changes the link without reloading, so later comment, report and history calls use the new
     * value.
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * On load the ad is kept and shown; on failure adFailed is set, the container is cleared and a
     * banner takes its place, and closing that banner sets adClosed and refreshes the view.
     */
    private void loadNativeAd(ViewGroup container) {
        if (view == null) return;
        AdManager.loadNativeAd((Activity) view.getActivity(), "YOUR_NATIVE_AD_POS_ID",
                new AdManager.AdListener() {
                    @Override
                    public void onAdLoaded(NativeUnifiedADData o) {
                        // Stored before the null checks, so onDestroy can still destroy an ad that
                        // loaded after the view or container was gone.
                        nativeAd = o;
                        if(container == null || view == null) return;
                        view.showNativeAd(o);
                        AdManager.AdListener.super.onAdLoaded(o);
                    }

                    @Override
                    public boolean onAdError() {
                        adFailed = true;
                        if(container == null || view == null) return false;
                        container.removeAllViews();
                        // 原生广告失败时改用横幅广告
                        AdManager.showBannerAd(
                                view.getActivity(),
                                "YOUR_BANNER_AD_POS_ID",
                                container, new AdManager.AdListener(){
                                    @Override
                                    public boolean onAdError() {
                                        if (container == null) return false;
                                        return AdManager.AdListener.super.onAdError();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        adClosed = true; // 记录已关闭广告
                                        if(view == null) return;
                                        view.refreshAfterAd();
                                    }
                                });
                        return AdManager.AdListener.super.onAdError();

                    }
                });
    }

    /**
     * Skips when an ad was closed or failed before; otherwise UserManager.checkAd emits a boolean,
     * and only true loads the native ad into the container.
     */
    public void showAd(ViewGroup container) {
        if(adClosed || adFailed) return;
        UserManager.checkAd(createTransformer()).subscribe(
               new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onLoginChecked(aBoolean);
                    }
                    public  void onLoginChecked(Boolean aBoolean) {
                        if(aBoolean)
                            loadNativeAd(container);
                    }
                });
    }

}
