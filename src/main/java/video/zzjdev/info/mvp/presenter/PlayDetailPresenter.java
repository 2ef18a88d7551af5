/*
 * Drives a video play-detail screen: on creation it reads the episode link, cover, anime link and
 * an optional serialized detail from the launching Intent and loads the detail, then checks
 * collect status, loads comments and looks up saved play history. The detail comes from the Intent
 * copy or from PlayDetailModel2 with PlayDetailModel as fallback, and the loaded playDetail and
 * current link are the shared state that collecting, commenting and feedback all read. The cached
 * userInfo is set by isCollect, which runs on resume, so canComment and addComment depend on that
 * call having happened. The remaining methods serve the view: a countdown that clears the player,
 * ad loading with a banner fallback, and resolving playable URLs from an HTML page or a JSON
 * response.
 */
package video.zzjdev.info.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.Getter;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

import video.info.mvp.model.PlayDetailModel;
import video.info.mvp.model.PlayDetailModel2;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.CacheApi;
import video.zzjdev.info.http.api.remote.HttpApi;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CollectStatus;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.PlayHistory;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.mvp.contract.PlayDetailContract;
import video.zzjdev.info.ui.activity.LoginActivity;
import video.zzjdev.info.ui.adapter.CommentAdapter;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.BrowserUtils;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.rx.RetryWithDelay;

public class PlayDetailPresenter extends BasePresenter<PlayDetailContract.PlayDetailView> {
    /**
     * Current episode link, reassigned by loadPlay and setLink; comments, feedback and the
     * feedback de-duplication are all keyed on it.
     */
    private String link;
    /**
     * Null until a detail arrives from the Intent or a load; toggleCollect, addComment and
     * canComment return early while it is null.
     */
    PlayDetail playDetail;
    @Getter
    PlayHistory history;
    /**
     * Chooses the branch in toggleCollect; it changes only after a server success or a
     * collect-status reply, so a failed request leaves it as it was.
     */
    boolean isCollected = false;
    /**
     * Reset to false at the start of each loadPlay, so isCollect never queries collect status with
     * a previous episode's anime link.
     */
    boolean hasAnimeLink = false;
    PlayDetailModel model;
    private String cover;
    private String animeLink;
    private UserInfo userInfo;
    /**
     * Links whose feedback already succeeded; recordPlayUrl skips any link found here.
     */
    private List<String> submittedLinks = new ArrayList<>();
    /**
     * The pending countdown, kept so resetRequests can cancel it; null until startCountdown first
     * runs.
     */
    private BaseObserver<Long> timerObserver = null;
    private NativeUnifiedADData nativeAd;
    CommentAdapter commentAdapter;

    /**
     * This flag and nativeAdFailed only ever go from false to true here, and once either is set,
     * showAd makes no further ad attempts for this presenter.
     */
    boolean bannerAdClosed = false;
    boolean nativeAdFailed = false;

    /**
     * The adapter is shared with the view, and comment results are written straight into it rather
     * than passed back through the view.
     */
    public PlayDetailPresenter(PlayDetailContract.PlayDetailView view, CommentAdapter commentAdapter) {
        super(view);
        model = new PlayDetailModel();
        this.commentAdapter = commentAdapter;
    }

    /**
     * Intent extras are read once here; playDetail stays null when the caller passed none, which
     * makes loadPlay fetch from the network.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        link = view.getActivity().getIntent().getStringExtra("link");
        cover = view.getActivity().getIntent().getStringExtra("cover");
        animeLink = view.getActivity().getIntent().getStringExtra("animeLink");
        playDetail = (PlayDetail) view
                .getActivity()
                .getIntent()
                .getSerializableExtra("playDetail");
        loadPlay(link);
    }

    /**
     * The native ad is kept in a field so it can be destroyed here along with the AdManager
     * resources.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        AdManager.release();
    }

    /**
     * Convenience form that enables the server-first attempt with fallback to the model.
     */
    public void loadPlay(final String url) {
        loadPlay(url,true);
    }

    public void loadPlay(final String url, final boolean retry) {
        // Links with the skip prefix return at once, without showing loading or changing link.
        if (url.startsWith(ApiConfig.skipPrefix)) return;
        hasAnimeLink = false;
        view.showLoading();
        // Set before any request so that loadComments and recordPlayUrl use the new link even
        // before the detail arrives.
        link = url;
        // playDetail may be non-null from the Intent or from an earlier load, so any later link
        // with the flixflopUrl prefix also reuses it without a request.
        if (playDetail != null && url.startsWith(ApiConfig.flixflopUrl)) {
            // Use the detail that is already loaded
            if (BrowserUtils.isHttpUrl(playDetail.getAnimeLink())) {
                hasAnimeLink = true;
                isCollect();
            }
            // The history lookup runs synchronously by link before showDetail, so getHistory
            // already holds the saved position when the view renders.
            history = GsonUtils.getDaoSession().getPlayHistoryDao().load(url);
            loadComments();
            view.showDetail(playDetail);
            view.hideLoading();
        } else {
            Observable<PlayDetail> source;
            // With retry on, the server detail is tried first and any error falls back to the
            // model. With retry off, the model is the only source.
            if (retry) {
                source = new PlayDetailModel2()
                        .getPlayDetail(url)
                        .onErrorResumeNext(e -> {
                            e.printStackTrace();
                            return model.loadDetail(url);
                        });
            } else {
                source = model.loadDetail(url);
            }
            // History is read as each detail is emitted, before onNext runs, so it is available
            // when showDetail is called.
            source.doOnNext(playDetail -> {
                        history = GsonUtils.getDaoSession().getPlayHistoryDao().load(url);
                    })
                    .compose(createTransformer())
                    .subscribe(
                            new BaseObserver<PlayDetail>() {

                                @Override
                                public void onNext(@NonNull PlayDetail playDetail) {
                                    if (view == null) {
                                        return;
                                    }
                                    // Blank fields from the server are filled from the Intent
                                    // extras; a non-blank server value always wins.
                                    if (StringUtils.isBlank(playDetail.getAnimeLink()) && StringUtils.isNotBlank(animeLink)) {
                                        playDetail.setAnimeLink(animeLink);
                                    }
                                    if (StringUtils.isBlank(playDetail.getCover()) && StringUtils.isNotBlank(cover)) {
                                        playDetail.setCover(cover);
                                    }
                                    // The field is assigned before isCollect runs because
                                    // isCollect reads playDetail.getAnimeLink() from the field,
                                    // not from this parameter.
                                    PlayDetailPresenter.this.playDetail = playDetail;
                                    if (BrowserUtils.isHttpUrl(playDetail.getAnimeLink())) {
                                        hasAnimeLink = true;
                                        isCollect();
                                    }
                                    loadComments();
                                    view.showDetail(PlayDetailPresenter.this.playDetail);
                                    view.hideLoading();
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // NICOTV links get a single retry
                                    if (url.startsWith("NICOTV") && !ApiConfig.nicotvRetried) {
                                        // The flag is static on ApiConfig and nothing here resets
                                        // it, so across all presenters only the first failing
                                        // NICOTV load retries, and it retries with the
                                        // server-first path.
                                        ApiConfig.nicotvRetried = true;
                                        loadPlay(url);
                                        return;
                                    }
                                    super.onError(e);
                                }

                                @Override
                                public void onFailure(@NonNull Throwable e, int errorCode) {
                                    super.onFailure(e, errorCode);
                                    if (view == null) {
                                        return;
                                    }
                                    view.hideLoading();
                                    view.showLoadFailDialog();
                                    // The generic message appears only for errorCode 0; the
                                    // failure dialog shows for every code.
                                    if (errorCode == 0) {
                                        view.showMessage("数据获取失败，请稍后重试！");
                                    }
                                }
                            }
                    );
        }

    }


    /**
     * Comments are skipped entirely when the feature flag is off. The 3 second timeout sits above
     * retryWhen, so each resubscription gets its own timeout, and a successful result replaces the
     * adapter's whole list.
     */
    public void loadComments() {
        if (!FeatureFlags.isShowComment()) {
            return;
        }
        model.loadComments(link, null)
                .subscribeOn(Schedulers.io())
                .timeout(3, java.util.concurrent.TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2,1))
                .compose(createTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Comment>>() {
                    @Override
                    public void onNext(@NonNull List<Comment> comments) {
                        commentAdapter.setNewData(comments);
                    }

                    @Override
                    public void onFailure(@NonNull Throwable e, int errorCode) {
                        super.onFailure(e, errorCode);
                        if (errorCode == 0) {
                            view.showMessage("评论拉取失败!");
                        }
                    }
                });
    }

    /**
     * Changes only the key used by comments and feedback; it does not reload the detail.
     */
    public void setLink(String link) {
        this.link = link;
    }

    /** The saved play position of the episode loadPlay looked up, or null. */
    public PlayHistory getHistory() {
        return history;
    }


    /**
     * The link is added only after the server accepts the feedback, so a failed submission can be
     * sent again; errors are swallowed without a message. For example, a second call for the same
     * link after a success returns at once.
     */
    public void recordPlayUrl(final String feedback) {
        if (submittedLinks.contains(link)) {
            return;
        }
        model.submitFeedback(playDetail.getTitle(),playDetail.getCover(),playDetail.getAnimeLink(),feedback,link)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(@NonNull ApiResult o) {
                        if (submittedLinks == null) {
                            return;
                        }
                        submittedLinks.add(link);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });
    }

    /**
     * The collect button is disabled until the request finishes; both success and failure
     * re-enable it.
     */
    public void toggleCollect() {
        if (playDetail == null) {
            return;
        }
        // When no cached user exists, canComment opens LoginActivity and returns false.
        if (!canComment()) {
            return;
        }
        view.setCollectEnabled(false);
        if (isCollected) {
            // Waits for the user observable, then removes the collect entry keyed by the detail's
            // anime link.
            UserManager.getUserObservable()
                    .flatMap(userInfo -> removeCollectSource(userInfo))
                    .subscribeOn(Schedulers.io())
                    .compose(createTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(@NonNull ApiResult o) {
                            view.setCollectEnabled(true);
                            isCollected = false;
                            view.setCollected(isCollected);
                            ToastUtils.showInfo("已取消收藏");
                        }

                        @Override
                        public void onFailure(@NonNull Throwable e, int errorCode) {
                            super.onFailure(e, errorCode);
                            view.setCollectEnabled(true);
                            if (errorCode == 0) {
                                view.showMessage("操作失败!");
                            }
                        }
                    });
        } else {
            // Same flow as removal, but adds an entry built from the title, cover and anime link.
            UserManager.getUserObservable()
                    .flatMap(userInfo -> addCollectSource(userInfo))
                    .compose(createTransformer())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(@NonNull ApiResult o) {
                            view.setCollectEnabled(true);
                            isCollected = true;
                            view.setCollected(isCollected);
                            ToastUtils.showSuccess("收藏成功");
                        }

                        @Override
                        public void onFailure(@NonNull Throwable e, int errorCode) {
                            super.onFailure(e, errorCode);
                            view.setCollectEnabled(true);
                            if (errorCode == 0) {
                                view.showMessage("操作失败!");
                            }
                        }
                    });
        }
    }

    /**
     * Collect entries are identified by the anime link, which is why isCollect only runs when
     * hasAnimeLink is true.
     */
    private ObservableSource<ApiResult> removeCollectSource(UserInfo userInfo) {
        return ApiClient.create(AccountService.class)
                .removeCollect(playDetail.getAnimeLink());
    }

    private ObservableSource<ApiResult> addCollectSource(UserInfo userInfo) {
        return ApiClient.create(AccountService.class)
                .addCollect(playDetail.getTitle(),
                        playDetail.getCover(),
                        playDetail.getAnimeLink());
    }

    /**
     * This also runs on every ON_RESUME. That refreshes the cached user after a return from
     * LoginActivity, so canComment and addComment see the login.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        userInfo = UserManager.getCachedUser();
        if (!hasAnimeLink || view == null) return;
        if (userInfo == null) {
            isCollected = false;
            view.setCollected(false);
        } else {
            ApiClient.create(AccountService.class)
                    .getCollectStatus(playDetail.getAnimeLink())
                    .compose(createTransformer())
                    .subscribe(
                            new BaseObserver<CollectStatus>() {
                                @Override
                                public void onNext(@NonNull CollectStatus status) {
                                    if (view == null) {
                                        return;
                                    }
                                    isCollected = status.getCollect();
                                    view.setCollected(status.getCollect());
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    if (view == null) {
                                        return;
                                    }
                                    isCollected = false;
                                    view.setCollected(false);
                                }
                            });
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one countdown is pending. For example, calls
     * at 0s and 3s clear the player at 8s, not at 5s.
     */
    public void startCountdown() {
        resetRequests();
        timerObserver = Observable
                .timer(5, TimeUnit.SECONDS)
                .compose(createTransformer())
                .subscribeWith(
                        new BaseObserver<Long>() {

                            @Override
                            public void onNext(@NonNull Long t) {
                                if (view == null) {
                                    return;
                                }
                                // The player is cleared 5 seconds after startCountdown unless
                                // resetRequests runs first.
                                view.clearPlayer();
                            }
                        });
    }

    /**
     * Safe to call when no countdown was ever started, since a null or already disposed timer is
     * skipped.
     */
    public void resetRequests() {
        if (timerObserver != null && !timerObserver.isDisposed()) {
            timerObserver.dispose();
        }
    }

    /**
     * Blank content is rejected before any request. On success the comment is built locally from
     * the cached userInfo and inserted at the top of the list instead of reloading from the
     * server, so callers are expected to pass canComment first.
     */
    public void addComment(final String content, final Long replyCid, final Integer replyUid, final String replyNickname) {
        if (playDetail == null) {
            return;
        }
        if (StringUtils.isBlank(content)) {
            view.showMessage("请输入评论内容!");
            return;
        }
        // The comment is keyed on the current link; the false argument is passed as a fixed value.
        ApiClient.create(AccountService.class)
                .addComment(link, content, replyCid, replyUid, false, playDetail.getTitle())
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(@NonNull ApiResult o) {
                        if (view == null) {
                            return;
                        }
                        Comment comment = new Comment();
                        comment.setAvatar(userInfo.getAvatar());
                        comment.setContent(content);
                        comment.setUid(userInfo.getUid());
                        comment.setNickname(userInfo.getNickname());
                        comment.setCreateTime(DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")));
                        comment.setReplyUid(replyUid);
                        comment.setReplyNickname(replyNickname);
                        commentAdapter.addData(0, comment);
                        ToastUtils.showSuccess("评论成功!");
                    }

                    @Override
                    public void onFailure(@NonNull Throwable e, int errorCode) {
                        super.onFailure(e, errorCode);
                        if (view == null) {
                            return;
                        }
                        if (errorCode == 0) {
                            view.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * On success the view is asked to refresh rather than the item being removed locally.
     */
    public void deleteComment(long id) {
        ApiClient.create(AccountService.class)
                .deleteComment(id)
                .compose(createTransformer())
                .subscribe(
                        new BaseObserver<ApiResult>() {
                            @Override
                            public void onNext(@NonNull ApiResult o) {
                                if (view == null) {
                                    return;
                                }
                                view.refreshComments();
                            }

                            @Override
                            public void onFailure(@NonNull Throwable e, int errorCode) {
                                super.onFailure(e, errorCode);
                                if (view == null) {
                                    return;
                                }
                                if (errorCode == 0) {
                                    view.showMessage("操作失败!");
                                }
                            }
                        }
                );
    }

    /**
     * A successful report only shows a tip; the comment list is left unchanged.
     */
    public void reportComment(long id) {
        ApiClient.create(AccountService.class)
                .reportComment(id)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(@NonNull ApiResult o) {
                        if (view == null) {
                            return;
                        }
                        view.showReportTip();
                    }

                    @Override
                    public void onFailure(@NonNull Throwable e, int errorCode) {
                        super.onFailure(e, errorCode);
                        if (view == null) {
                            return;
                        }
                        if (errorCode == 0) {
                            view.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Returns false without opening login when no detail is loaded; otherwise it opens
     * LoginActivity whenever no user is cached, and the login takes effect only after isCollect
     * refreshes userInfo on resume.
     */
    public boolean canComment() {
        if (playDetail == null) {
            return false;
        }
        if (userInfo == null) {
            view.startActivity(new Intent(view.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    /**
     * Returns the request without subscribing, so nothing is sent until the caller subscribes.
     */
    public Observable<ApiResult> checkTask(String taskType) {
        return ApiClient.create(AccountService.class)
                .checkTask(taskType)
                .compose(createTransformer());
    }

    /**
     * The 1 second timeout makes a slow prefetch end in an error instead of delaying the caller.
     */
    public Observable<Response<Void>> checkYunUrl(String link) {
        return ApiClient.create(CacheApi.class)
                .prefetch(link)
                .timeout(1, TimeUnit.SECONDS)
                .compose(createTransformer());
    }

    /**
     * The loaded ad is kept so onDestroy can release it. On a native ad error the container is
     * cleared and a banner is shown in its place, and closing that banner resumes playback and
     * blocks further ads.
     */
    private void loadNativeAd(final ViewGroup container) {
        if (view == null) return;
        AdManager.loadNativeAd((Activity) view.getActivity(), "YOUR_NATIVE_AD_POS_ID", new AdManager.AdListener() {

            @Override
            public void onAdLoaded(NativeUnifiedADData ad) {
                nativeAd = ad;
                if (container != null && view != null) {
                    view.showNativeAd(ad);
                    AdManager.AdListener.super.onAdLoaded(ad);
                }
            }

            @Override
            public boolean onAdError() {
                nativeAdFailed = true;
                if (container != null && view != null) {
                    container.removeAllViews();
                    // Fall back to a banner when the native ad fails
                    AdManager.showBannerAd(view.getActivity(), "YOUR_BANNER_AD_POS_ID", container, new AdManager.AdListener() {
                        @Override
                        public boolean onAdError() {
                            // Returns false when there is no container to fill; otherwise the
                            // default error handling applies.
                            if (container == null) {
                                return false;
                            }
                            return AdManager.AdListener.super.onAdError();
                        }

                        @Override
                        public void onAdClosed() {
                            bannerAdClosed = true;
                            if (PlayDetailPresenter.this.view == null) {
                                return;
                            }
                            PlayDetailPresenter.this.view.resumePlayback();
                        }
                    });
                    return AdManager.AdListener.super.onAdError();
                }
                return false;
            }
        });
    }

    /**
     * checkAd decides whether this user should see ads, and the native ad is requested only when
     * it emits true.
     */
    public void showAd(final ViewGroup container) {
        if (bannerAdClosed || nativeAdFailed) {
            return;
        }
        UserManager.checkAd(createTransformer()).subscribe(new BaseObserver<Boolean>() {

            @Override
            public void onNext(@NonNull Boolean show) {
                if (show) {
                    loadNativeAd(container);
                }
            }
        });
    }

    /**
     * Downloads the page, takes the player URL out of its script tags and fails if the whole chain
     * takes longer than 5 seconds.
     */
    public Observable<String> loadPlayUrl(final String url) {
        return DocumentLoader
                .load(url)
                .flatMap(PlayDetailPresenter::extractPlayUrl)
                .timeout(5,TimeUnit.SECONDS)
                .compose(createTransformer());
    }


    /**
     * Scans the script blocks in document order and returns the text between the start and end
     * markers in the first block whose data contains "playurl=". For example, "var playurl=
     * 'a.m3u8';" yields "a.m3u8". If no script matches, it emits an error with an empty message.
     */
    private static ObservableSource<String> extractPlayUrl(Document document) {
        String playUrl;
        Element element;
        Iterable<Element> elements = document.select("script");
        Iterator<Element> elementIterator = elements.iterator();
        String data;
        String startSign = "playurl= '";
        String endSign = "';";
        while (elementIterator.hasNext()) {
            element = elementIterator.next();
            data = element.data();
            if (data.contains("playurl=")) {
                int start = data.indexOf(startSign);
                int end = data.indexOf(endSign, start);
                playUrl = data.substring(start + startSign.length(), end);
                return Observable.just(playUrl);
            }
        }
        return Observable.error(new Exception(""));
    }
    
    /**
     * Fetches the JSON at the URL and emits its list of play URLs, failing after 5 seconds.
     */
    public Observable<List<String>> loadVideoUrls(final String url) {
        return ApiClient.create(HttpApi.class)
                .fetchJson(url)
                .flatMap(PlayDetailPresenter::parseVideoPlays)
                .timeout(5, TimeUnit.SECONDS)
                .compose(createTransformer());
    }

    /**
     * Collects the play_data string of each object in the video_plays array, in array order. For
     * example, [{"play_data":"a"},{"play_data":"b"}] gives ["a","b"], and an empty array gives an
     * empty list.
     */
    private static ObservableSource<List<String>> parseVideoPlays(JsonObject jsonObject) {
        List<String> urls = new ArrayList<>();
        for (JsonElement element : jsonObject.getAsJsonArray("video_plays")) {
            urls.add(element
                        .getAsJsonObject()
                        .get("play_data")
                        .getAsString()
            );
        }
        return Observable.just(urls);
    }
}
