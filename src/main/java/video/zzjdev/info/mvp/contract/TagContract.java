/*
 * Tag filter screen contract: the presenter fills five independent string lists, from types
 * through new tags, and reaches the Activity through getActivity2.
 */
package video.zzjdev.info.mvp.contract;

import android.app.Activity;

import java.util.List;

public interface TagContract {

    interface TagView extends BaseView {
        Activity getActivity2();

        void showTypes(List<String> types);

        void showSubTypes(List<String> subTypes);

        void showRegions(List<String> regions);

        void showTopTags(List<String> years);

        void showNewTags(List<String> months);
    }
}
