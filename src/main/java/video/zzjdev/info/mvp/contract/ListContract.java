/*
 * Paged list screen contract: the presenter pushes pages of CollectionItem, reaches the Activity
 * and signals when an operation ends.
 */
package video.zzjdev.info.mvp.contract;

import android.app.Activity;

import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;

public interface ListContract {

    interface ListView extends BaseView {
        Activity getActivity();

        void showPage(PagedResults<CollectionItem> page);

        void onOperationFinished();
    }
}
