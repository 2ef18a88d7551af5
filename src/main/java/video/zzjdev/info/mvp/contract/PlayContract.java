/*
 * Contract between a playback screen and its presenter: the presenter pushes the PlayDetail,
 * drives and clears the player, sets the collect button's state and availability, shows a native
 * ad and refreshes afterwards, refreshes comments and opens a report dialog.
 */
package video.zzjdev.info.mvp.contract;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import video.zzjdev.info.mvp.model.entity.PlayDetail;

public interface PlayContract {

    interface PlayView extends BaseView {
        AppCompatActivity getActivity();

        void showDetail(PlayDetail detail);

        /** Plays the current link through the page parser. */
        void reload();

        void clearPlayer();

        void setCollected(boolean collected);

        void setCollectEnabled(boolean enabled);

        void showNativeAd(NativeUnifiedADData ad);

        void refreshAfterAd();

        void refreshComments();

        void showReportDialog();
    }
}
