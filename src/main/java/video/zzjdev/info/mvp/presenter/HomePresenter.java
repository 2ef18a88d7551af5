/*
 * Drives the home screen's banner load and a refresh pipeline. On start it shows loading and
 * fetches banners unless items already holds data. refresh asks the model for an ApiResult only
 * when the user is not VIP and the ad timer has run out. The view's loading state is cleared on
 * banner success, on banner failure and on pause.
 */
package video.zzjdev.info.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.List;

import video.zzjdev.info.init.BaseObserver;
import video.info.mvp.model.AnimeListModel;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.Banner;
import video.zzjdev.info.mvp.contract.SourceListContract;
import video.zzjdev.info.ui.adapter.HomeAnimeAdapter;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.account.AdLoadTimer;

public class HomePresenter extends BasePresenter<SourceListContract.SourceListView> {

  HomeAnimeAdapter adapter = new HomeAnimeAdapter(null);

  private int page = 1;
  List<MultiItemEntity> items;
  AnimeListModel model = new AnimeListModel();

  public HomePresenter(SourceListContract.SourceListView view) {
    super(view);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onActivityStart() {
    // Skips reloading when the list already has content, so returning to the screen does not fetch
    // again.
    if (StringUtils.isNotEmpty(items)) return;
    view.showLoading();
    String quality = "";
    fetchBanners(quality);
  }

  public void fetchBanners(String quality) {
    model.loadBanners()
        .compose(createTransformer())
        .subscribeWith(new BaseObserver() {

          @Override
          public void onNext(Object o) {
            showBanners((List<Banner>) o);
          }

          public void showBanners(List<Banner> list) {
            if (view == null) return;
            view.hideLoading();
            view.showBanners(list);
          }

          @Override
          public void onError(Throwable e) {
            // Errors are not passed to the base observer here; the view only leaves its loading
            // state.
            if (view == null) return;
            view.hideLoading();
          }
        });
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void hideLoading() {
    view.hideLoading();
  }

  public Observable<Boolean> checkLogin() {
    // Hands this presenter's transformer to UserManager.checkAd and returns its Observable
    // unchanged.
    return UserManager.checkAd(createTransformer());
  }

  public void refresh() {
    // just(1) only starts the chain. When fetchIfNeeded returns an empty Observable, neither
    // doOnNext nor onNext runs, so AdLoadTimer.markShown is called only after a result arrives.
    Observable.just(1)
            .flatMap(this::fetchIfNeeded)
            .doOnNext(HomePresenter::onRefreshed)
            .compose(createTransformer())
            .subscribeWith(new BaseObserver() {

              @Override
              public void onNext(Object o) {
                handleResult((ApiResult) o);
              }

              @Override
              public void onError(Throwable e) {
              }

              public void handleResult(ApiResult apiResult) {
              }
            });
  }

  private ObservableSource<ApiResult> fetchIfNeeded(Integer integer) throws Throwable {
      if (model == null) return Observable.empty();
      if (UserManager.isVip()) return Observable.empty();
      // Requests the result only when no time remains on the timer; a null model, a VIP user or
      // any remaining time yields empty.
      if (AdLoadTimer.getRemaining() == 0) return model.loadApiResult();
      return Observable.empty();
  }

  private static void onRefreshed(ApiResult result) throws Throwable {
    AdLoadTimer.markShown();
  }

}
