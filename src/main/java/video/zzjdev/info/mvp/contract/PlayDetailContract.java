/*
 * Playback-detail screen contract: besides showing a PlayDetail it covers a load-failure dialog,
 * clearing and resuming the player, the collect button's state and availability, a native ad,
 * comments and a report tip.
 */
package video.zzjdev.info.mvp.contract;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import video.zzjdev.info.mvp.model.entity.PlayDetail;

public interface PlayDetailContract {

    interface PlayDetailView extends BaseView {
        AppCompatActivity getActivity();

        void showDetail(PlayDetail playDetail);

        void showLoadFailDialog();

        void clearPlayer();

        void setCollected(boolean collected);

        void setCollectEnabled(boolean enabled);

        void showNativeAd(NativeUnifiedADData ad);

        void resumePlayback();

        void refreshComments();

        void showReportTip();
    }
}
