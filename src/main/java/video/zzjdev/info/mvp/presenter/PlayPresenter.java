/*
 * Drives a play-detail screen: loadPlayDetail fetches a PlayDetail through PlayDetailModel2 and
 * hands it to the view, scheduleAutoPlay runs a cancellable 3-second countdown that hides the top
 * bar, and loadPlayerInfo reports a name, episode id and source id to PlayService. Every stream
 * passes through the inherited createTransformer before it is subscribed, and results reach the
 * screen through the inherited view field. The only state kept between calls is the current
 * countdown observer.
 */
package video.zzjdev.info.mvp.presenter;

import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import video.zzjdev.info.http.api.remote.PlayService;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.DetailContract;
import video.info.mvp.model.PlayDetailModel2;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.util.ToastUtils;

public class PlayPresenter extends BasePresenter<DetailContract.DetailView> {

    PlayDetailModel2 playDetailModel = new PlayDetailModel2();
    /**
     * Holds the running countdown so the next scheduleAutoPlay call can dispose it; null until the
     * first call.
     */
    BaseObserver<Long> timerObserver;

    public PlayPresenter(DetailContract.DetailView detailView) {
        super(detailView);
    }

    public void loadPlayDetail(String link) {
        // Loading is hidden again in either onNext or onError below.
        view.showLoading();
        playDetailModel.getPlayDetail(link)
                .compose(createTransformer())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail detail) {
                        view.showPlayDetail(detail);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseObserver's handling runs first, then loading is hidden and the fixed
                        // failure toast is shown.
                        super.onError(e);
                        view.hideLoading();
                        ToastUtils.showError("数据获取失败，请稍后重试！");
                    }
                });
    }

    /**
     * Disposes any pending countdown first, so repeated calls restart the 3-second wait and
     * hideTopBar fires only once, 3 seconds after the last call.
     */
    public void scheduleAutoPlay() {
        if (null != timerObserver && !timerObserver.isDisposed()) {
            timerObserver.dispose();
        }
        // subscribeWith returns the observer itself, which is what lets it be kept in
        // timerObserver; Observable.timer emits a single 0L after 3 seconds.
        timerObserver = Observable.timer(3, TimeUnit.SECONDS)
                .compose(createTransformer())
                .subscribeWith(new BaseObserver<Long>() {
                    @Override
                    public void onNext(Long o) {
                        // The timer can fire after the view has been detached; skip hideTopBar then.
                        if (null == view) {
                            return;
                        }
                        view.hideTopBar();
                    }
                });
    }

    public void loadPlayerInfo(String name, String epId, String sourceId) {

        // The ApiResult is ignored in onNext, so nothing on screen changes; errors are left to
        // BaseObserver's default handling.
        ApiClient.create(PlayService.class)
                .submitPlay(name, epId, sourceId)
                .compose(createTransformer())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult o) {
                        // 返回结果不做处理
                    }
                });

    }
}
