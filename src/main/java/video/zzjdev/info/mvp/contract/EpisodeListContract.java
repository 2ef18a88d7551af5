/*
 * View contract for an episode list screen that supplies a Context and displays a list of Banner
 * entries.
 */
package video.zzjdev.info.mvp.contract;

import android.content.Context;

import java.util.List;

import video.zzjdev.info.mvp.model.entity.Banner;

public interface EpisodeListContract {

    interface EpisodeListView extends BaseView {
        Context getContext();

        void showBanners(List<Banner> banners);
    }
}
