/*
 * A BaseView that also hands its presenter the hosting Activity.
 */
package video.zzjdev.info.mvp.contract;

import android.app.Activity;

public interface ActivityContract {

    interface ActivityView extends BaseView {
        Activity getActivity();
    }
}
