/*
 * Source list screen contract that shows a list of Banner and exposes the Activity through
 * getActivity3.
 */
package video.zzjdev.info.mvp.contract;

import android.app.Activity;

import java.util.List;

import video.zzjdev.info.mvp.model.entity.Banner;

public interface SourceListContract {

    interface SourceListView extends BaseView {
        Activity getActivity3();

        void showBanners(List<Banner> banners);
    }
}
