/*
 * Builds the home screen list for one content source. loadPage asks the model for home data,
 * bindHomeData stores it and buildItems flattens its sections into the shared items list of
 * headers and anime entries, and the observer then passes that list and the banners to the adapter
 * and view. A backup-line flag is shared by the tip header click and the error handler, and both
 * call loadPage again, which first cancels the previous request. The tip header is inflated and
 * attached once, on a "超清" load; later loads only change its text.
 */
package video.zzjdev.info.mvp.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseObserver;
import video.info.mvp.model.AnimeListModel;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.HomeData;
import video.zzjdev.info.mvp.model.entity.HomeHeader;
import video.zzjdev.info.mvp.contract.SourceListContract;
import video.zzjdev.info.ui.adapter.HomeAnimeAdapter;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.ConfigLoader;

public class HomeChildPresenter extends BasePresenter<SourceListContract.SourceListView> {

  private int page = 1;
  HomeAnimeAdapter adapter;

  /**
   * Reused across loads: buildItems clears and refills this same list, and the adapter is given
   * this list each time data arrives.
   */
  List<MultiItemEntity> items = new ArrayList<>();
  String quality;
  AnimeListModel model = new AnimeListModel();
  private int pageCount;
  private HomeData homeData;
  private TextView tipView;

  /**
   * The request in flight, kept so that a new loadPage call can dispose it and only the latest
   * request delivers data.
   */
  BaseObserver<HomeData> disposable;

  public HomeChildPresenter(SourceListContract.SourceListView view, HomeAnimeAdapter adapter) {
    super(view);
    this.adapter = adapter;
  }

  public void loadPage(String quality) {
    //首页加载备用线路
    if (usingBackupLine) {
      quality = "DM539";
    }
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    this.quality = quality;
    if (model == null) return;
    // bindHomeData runs in doOnNext, ahead of the subscriber's onNext, so items is already rebuilt
    // when showHomeData passes it to the adapter.
    disposable = (BaseObserver<HomeData>) model.loadHome(quality)
        .doOnNext(this::bindHomeData)
        .compose(createTransformer())
        .subscribeWith(new BaseObserver() {

          @Override
          public void onNext(Object o) {
            showHomeData((HomeData) o);
          }

          public void showHomeData(HomeData data) {
            if (view == null) return;
            view.hideLoading();
            adapter.setList(items);
            view.showBanners(data.getBanners());
            // The tip header is created only on a first "超清" load. Once tipView exists, later
            // loads only swap its text, and a first load with any other quality adds no header at
            // all.
            if (tipView == null && "超清".equals(HomeChildPresenter.this.quality)) {
              tipView = (TextView) view.getActivity3().getLayoutInflater()
                  .inflate(R.layout.header_home_nicotv, null);
              tipView.setOnClickListener(view -> {
                onTipClick(view);
              });
              adapter.addHeaderView(tipView);
            } else if (tipView != null) {
              if ("超清".equals(HomeChildPresenter.this.quality)) {
                tipView.setText("移动运营商网络可能无法打开超清源，点击切换到备用");
              } else {
                tipView.setText("当前为备用线路, 点击切换回主线路");
              }
            }
          }

          private void onTipClick(View view) {
            if (HomeChildPresenter.this.view == null) return;
            HomeChildPresenter.this.view.showLoading();
            // The tip toggles lines: from "超清" it sets the backup flag and reloads, otherwise it
            // clears the flag and reloads "超清". showLoading comes first, and hideLoading follows
            // in showHomeData or onError.
            if ("超清".equals(HomeChildPresenter.this.quality)) {
              ToastUtils.showInfoSafely("正在尝试请求备用线路，请稍后!");
              usingBackupLine = true;
              loadPage("DM84");
            } else {
              ToastUtils.showInfoSafely("正在尝试请求主线路，请稍后!");
              usingBackupLine = false;
              loadPage("超清");
            }
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            // Fallback runs once. A retryable error on the main line switches to the backup and
            // reloads. A failure on the backup reports the error through the base observer and
            // clears the flag, so the next load tries the main line again.
            if (isRetryable(e)) {
              if (!usingBackupLine) {
                ToastUtils.showError("加载失败，正在尝试请求备用线路，请稍后!");
                usingBackupLine = true;
                loadPage("DM84");
              } else {
                super.onError(e);
                usingBackupLine = false;
                if (view == null) return;
                view.hideLoading();
              }
            } else {
              super.onError(e);
              if (view == null) return;
              view.hideLoading();
            }
          }
        });
  }

  /**
   * Lives across loadPage calls and is set or cleared by the tip click and the error fallback.
   */
  boolean usingBackupLine = false;

  private void bindHomeData(HomeData data) throws Throwable {
    this.homeData = data;
    // For the "😊" quality with home sorting enabled in config, the module list is reversed in
    // place, so the stored HomeData itself keeps the reversed order.
    if (quality.equals("😊") && ConfigLoader.isSortHome()) {
      Collections.reverse(homeData.getAnimeModules());
    }
    buildItems(quality, 1);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void hideLoading() {
    view.hideLoading();
  }

  /**
   * Chooses one of three layouts: generic titled modules when the data has any, the three fixed
   * blocks for "嘀哩哩", and otherwise the four category sections, plus recently updated for "樱花".
   * setLeft marks even indexes as the left column, so indexes 0, 2 and 4 are left and 1 and 3 are
   * right.
   */
  private void buildItems(String quality, int page) {
    this.page = page;

    items.clear();

    if (StringUtils.isNotEmpty(homeData.getAnimeModules())) {
      for (HomeData.HomeSection section : homeData.getAnimeModules()) {
        if (StringUtils.isNotEmpty(section.getTitle())) {
          HomeHeader header = new HomeHeader();
          header.setTitle(section.getTitle());
          if (StringUtils.isNotEmpty(section.getMoreLink())) {
            header.setMoreLink(section.getMoreLink());
            header.setRightText("更多");
          }
          // Section headers use type 4 and module entries type 0. An untitled section adds its
          // entries without a header, and the "更多" text appears only when the section has a more
          // link.
          header.setType(4);
          items.add(header);
        }

        for (int j = 0; j < section.getAnimes().size(); j++) {
          AnimeItem item = section.getAnimes().get(j);
          item.setLeft(j % 2 == 0);
          item.setType(0);
          items.add(item);
        }
      }
    } else if (quality.equals("嘀哩哩")) {
      addRecentlyUpdate();

      addLatestContribution();

      addEditorRecommend();
    } else {
      if (quality.equals("樱花")) {
        HomeHeader header = new HomeHeader();
        header.setResId(R.drawable.empty_icon);
        header.setTitle(GsonUtils.getContext().getString(R.string.recently_update));
        items.add(header);

        for (int j = 0; j < homeData.getRecentlyUpdate().size(); j++) {
          AnimeItem item = homeData.getRecentlyUpdate().get(j);
          item.setLeft(j % 2 == 0);
          item.setType(0);
          items.add(item);
        }
      }

      HomeHeader header = new HomeHeader();
      header.setTitle(GsonUtils.getContext().getString(R.string.jp_anime));
      header.setRightText(GsonUtils.getContext().getString(R.string.more));
      header.setMoreLink(homeData.getJpAnimesMoreLink());
      header.setType(4);
      items.add(header);
      for (int j = 0; j < homeData.getJpAnimes().size(); j++) {
        AnimeItem item = homeData.getJpAnimes().get(j);
        item.setType(1);
        item.setLeft(j % 2 == 0);
        items.add(item);
      }

      header = new HomeHeader();
      header.setTitle(GsonUtils.getContext().getString(R.string.cn_anime));
      header.setRightText(GsonUtils.getContext().getString(R.string.more));
      header.setMoreLink(homeData.getCnAnimesMoreLink());
      header.setType(4);
      items.add(header);
      for (int j = 0; j < homeData.getCnAnimes().size(); j++) {
        AnimeItem item = homeData.getCnAnimes().get(j);
        item.setType(1);
        item.setLeft(j % 2 == 0);
        items.add(item);
      }

      header = new HomeHeader();
      header.setTitle(GsonUtils.getContext().getString(R.string.usa_anime));
      header.setRightText(GsonUtils.getContext().getString(R.string.more));
      header.setMoreLink(homeData.getUsaAnimesMoreLink());
      header.setType(4);
      items.add(header);
      for (int j = 0; j < homeData.getUsaAnimes().size(); j++) {
        AnimeItem item = homeData.getUsaAnimes().get(j);
        item.setType(1);
        item.setLeft(j % 2 == 0);
        items.add(item);
      }

      header = new HomeHeader();
      header.setTitle(GsonUtils.getContext().getString(R.string.movie_anime));
      header.setRightText(GsonUtils.getContext().getString(R.string.more));
      header.setMoreLink(homeData.getMovieAnimesMoreLink());
      header.setType(4);
      items.add(header);
      for (int j = 0; j < homeData.getMovieAnimes().size(); j++) {
        AnimeItem item = homeData.getMovieAnimes().get(j);
        item.setType(1);
        item.setLeft(j % 2 == 0);
        items.add(item);
      }
    }
  }

  private void addRecentlyUpdate() {
    // Each block helper returns early when its list is empty, so a missing block adds neither a
    // header nor entries.
    if (StringUtils.isEmpty(homeData.getRecentlyUpdate())) return;
    // Number of groups of six: 13 recently updated entries give ceil(13 / 6.0) = ceil(2.17) = 3,
    // and 12 give exactly 2.
    pageCount = (int) Math.ceil(homeData.getRecentlyUpdate().size() / 6.0);
    HomeHeader header = new HomeHeader();
    header.setResId(R.drawable.empty_icon);
    header.setTitle(GsonUtils.getContext().getString(R.string.recently_update));
    header.setType(0);
    items.add(header);

    for (int i = 0; i < homeData.getRecentlyUpdate().size() && i != homeData.getRecentlyUpdate().size(); i++) {
      AnimeItem item = homeData.getRecentlyUpdate().get(i);
      item.setLeft(i % 2 == 0);
      item.setType(0);
      items.add(item);
    }
  }

  private void addLatestContribution() {
    if (StringUtils.isEmpty(homeData.getLatestContribution())) return;
    HomeHeader header = new HomeHeader();
    header.setTitle(GsonUtils.getContext().getString(R.string.user_contribution));
    header.setRightText(GsonUtils.getContext().getString(R.string.more));
    header.setType(1);
    items.add(header);
    for (int i = 0; i < homeData.getLatestContribution().size(); i++) {
      AnimeItem item = homeData.getLatestContribution().get(i);
      item.setType(1);
      item.setLeft(i % 2 == 0);
      items.add(item);
    }
  }

  private void addEditorRecommend() {
    if (StringUtils.isEmpty(homeData.getEditorRecommend())) return;
    HomeHeader header = new HomeHeader();
    header.setResId(R.drawable.empty_icon);
    header.setTitle(GsonUtils.getContext().getString(R.string.editor_recommend));
    items.add(header);
    for (int i = 0; i < homeData.getEditorRecommend().size(); i++) {
      AnimeItem item = homeData.getEditorRecommend().get(i);
      item.setType(2);
      item.setLeft(i % 2 == 0);
      items.add(item);
    }
  }

  // HTTP 406 is not retried on the backup line
  private boolean isRetryable(Throwable throwable) {
    // A 406 gives false, so onError reports it without switching lines; every other error, HTTP or
    // not, counts as retryable.
    return !(throwable instanceof HttpException &&
        ((HttpException) throwable).code() == 406);
  }

}
