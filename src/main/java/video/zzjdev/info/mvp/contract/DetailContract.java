/*
 * Screen contract for a detail page: it receives a loaded PlayDetail and can hide its top bar.
 */
package video.zzjdev.info.mvp.contract;

import video.zzjdev.info.mvp.model.entity.PlayDetail;

public interface DetailContract {

    interface DetailView extends BaseView {
        void showPlayDetail(PlayDetail playDetail);

        void hideTopBar();
    }
}
