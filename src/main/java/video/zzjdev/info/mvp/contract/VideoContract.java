/*
 * Video screen contract fed a VideoDetail: the presenter shows the detail, clears the player, sets
 * the collect button's state and availability, and shows and refreshes a native ad view.
 */
package video.zzjdev.info.mvp.contract;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import video.zzjdev.info.mvp.model.entity.VideoDetail;

public interface VideoContract {

    interface VideoView extends BaseView {
        AppCompatActivity getActivity();

        void showDetail(VideoDetail videoDetail);

        void clearPlayer();

        void setCollectEnabled(boolean enabled);

        void setCollected(boolean collected);

        void showNativeAd(NativeUnifiedADData ad);

        void refreshAdView();
    }
}
