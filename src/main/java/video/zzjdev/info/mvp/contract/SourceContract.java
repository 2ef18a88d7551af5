/*
 * Source-picker screen contract: the presenter fills four separate string lists (new sources,
 * genres, orders, top sources) and reaches the Activity through getActivity4.
 */
package video.zzjdev.info.mvp.contract;

import android.app.Activity;

import java.util.List;

public interface SourceContract {

    interface SourceView extends BaseView {
        Activity getActivity4();

        void showNewSources(List<String> sources);

        void showGenres(List<String> genres);

        void showOrders(List<String> orders);

        void showTopSources(List<String> sources);
    }
}
