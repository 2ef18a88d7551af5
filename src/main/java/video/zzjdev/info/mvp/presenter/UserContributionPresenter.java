/*
 * Loads contribution modules for a list screen and flattens them into one multi-type list.
 * loadData fetches a HomeResponse through VersionModel, and doOnNext rebuilds the lists before
 * createTransformer is applied, so by the time onNext runs, items is ready to hand to the adapter
 * along with the banners for the view. items holds each ContributionModuleTitle header followed by
 * that module's AnimeItem entries, while titles keeps only the headers. The ON_START hook loads
 * only while items is empty, so returning to the screen reuses the built list.
 */
package video.zzjdev.info.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.ContributionModuleTitle;
import video.zzjdev.info.mvp.model.entity.HomeResponse;
import video.zzjdev.info.mvp.contract.EpisodeListContract;
import video.zzjdev.info.ui.adapter.UserContributionAdapter;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.info.mvp.model.VersionModel;

public class UserContributionPresenter extends BasePresenter<EpisodeListContract.EpisodeListView> {

    UserContributionAdapter adapter;
    /**
     * One header per module, in module order, without the anime items.
     */
    public List<ContributionModuleTitle> titles = new ArrayList<>();
    /**
     * Flat list given to the adapter; each module's header is followed by its items.
     */
    List<MultiItemEntity> items = new ArrayList<>();

    VersionModel versionModel = new VersionModel();

    public UserContributionPresenter(EpisodeListContract.EpisodeListView view, UserContributionAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onActivityCreate() {
        // Once a list has been built, later ON_START events do not request again.
        if (StringUtils.isNotEmpty(items)) {
            return;
        }
        view.showLoading();
        loadData();
    }

    public void loadData() {
        versionModel.loadContributions()
                .doOnNext(this::handleResponse)
                .compose(createTransformer())
                .subscribe(new BaseObserver<HomeResponse>() {
                    @Override
                    public void onNext(HomeResponse homeResponse) {
                        view.hideLoading();
                        view.showBanners(homeResponse.getBanners());
                        // The adapter gets the same list object that buildList refills on each
                        // load.
                        adapter.setNewData(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                        // Hides loading and shows the request_error string as a toast.
                        ToastUtils.showError(view.getContext().getString(R.string.request_error));
                    }
                });
    }

    private void handleResponse(HomeResponse response) throws Throwable {
        buildList(response.getModules());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        view.hideLoading();
    }

    private void buildList(List<HomeResponse.HomeModule> modules) {
        // Both lists are cleared first, so a repeated load replaces the entries instead of
        // appending.
        items.clear();
        titles.clear();
        for (HomeResponse.HomeModule module : modules) {
            ContributionModuleTitle title = new ContributionModuleTitle();
            title.setTitle(module.getName());
            title.setLink(module.getLink());
            titles.add(title);
            items.add(title);
            for (int i = 0; i < module.getItems().size(); i++) {
                AnimeItem animeItem = module.getItems().get(i);
                // Even positions within a module are marked left: indices 0, 2, 4 are left and 1,
                // 3 are not, restarting at 0 for each module.
                animeItem.setLeft(i % 2 == 0);
                items.add(animeItem);
            }

        }
    }

}
