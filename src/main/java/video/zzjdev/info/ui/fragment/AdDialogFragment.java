/*
 * Shows a full-screen dialog that requests a single native ad, renders it into the bound views and
 * closes itself when no ad can be shown. initView sets up the window and initData starts the
 * request and wires the close button. When the load returns, the SDK listener fills the title,
 * button and image or video, makes the views clickable ad areas, and passes exposure and click
 * events to the host activity when it is an AdHostActivity. An empty result and a later ad error
 * both go through onNoAD, which posts LOAD_AD_ERROR and dismisses.
 */
package video.zzjdev.info.ui.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.bumptech.glide.Priority;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.base.BaseDialogFragment;
import com.privenix.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.ui.activity.AdHostActivity;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.account.AdLoadTimer;

public class AdDialogFragment extends BaseDialogFragment {

    @BindView(R.id.iv_ad)
    ImageView iv_ad;
    @BindView(R.id.tv_button)
    TextView tv_button;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.mMediaView)
    MediaView mMediaView;
    @BindView(R.id.fl_skip)
    FrameLayout fl_skip;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.nativeAdContainer)
    NativeAdContainer nativeAdContainer;

    /**
     * Set only when a load returns at least one ad, and still null if the dialog is closed before
     * that, which is why onCloseClick checks it.
     */
    NativeUnifiedADData nativeAdData;
    ImageData imageData;
    NativeUnifiedAD unifiedAD;

    /**
     * The ImageData is stored under the "image" key, which initView reads back, so the two keys
     * must stay in step.
     */
    public static AdDialogFragment newInstance(ImageData imageData) {
        AdDialogFragment adDialogFragment = new AdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", imageData);
        adDialogFragment.setArguments(bundle);
        return adDialogFragment;
    }


    @Override
    protected void initView(View view) {
        // The fragment must be built through newInstance, otherwise getArguments() is null and
        // this line throws.
        imageData = (ImageData) getArguments().getSerializable("image");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Clearing the decor padding and using MATCH_PARENT for both sizes makes the dialog cover
        // the whole window rather than the default inset box.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(params);
        // An empty ColorDrawable is transparent, so it replaces the default dialog frame
        // background.
        window.setBackgroundDrawable(new ColorDrawable());
        // isBackKey returns true for every back key event, so the back key is consumed and cannot
        // dismiss the dialog; the close button and the no-ad path remain the ways out.
        getDialog().setOnKeyListener((dialog1, keyCode, event) -> isBackKey(dialog1, keyCode, event));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // loadAd returns at once, and the views are filled later when the SDK calls back.
        loadAd();
        iv_close.setOnClickListener(v->{
            onCloseClick(v);
        });
    }

    /**
     * Destroys the loaded ad, if there is one, before dismissing. With no ad yet it only
     * dismisses.
     */
    private void onCloseClick(View v) {
        if (nativeAdData!=null){
            nativeAdData.destroy();
        }
        dismiss();
    }


    /**
     * Returns the activity as the listener only when it is an AdHostActivity. It returns null when
     * the fragment is detached or hosted elsewhere, so each caller null-checks the result.
     */
    private AdManager.AdListener getAdListener(){
        if (getActivity() == null)
            return null;
        else if (getActivity() instanceof AdHostActivity)
            return (AdManager.AdListener)getActivity();
        return null;
    }


    private void loadAd() {
        unifiedAD = new NativeUnifiedAD(getContext(), "YOUR_NATIVE_POS_ID", new NativeADUnifiedListener() {
           @Override
           public void onADLoaded(List<NativeUnifiedADData> ads) {
               // A null or empty list is handled like no ad and goes to onNoAD; only the first ad
               // is used.
               if (ads!=null && ads.size() > 0) {
                   nativeAdData = ads.get(0);
                   // fl_skip is null once the view bindings are cleared, so an ad that arrives
                   // after the view is gone is destroyed unused and nothing is drawn.
                   if (fl_skip == null) {
                       if (nativeAdData != null)
                           nativeAdData.destroy();
                       return;
                   }
                   fl_skip.setVisibility(View.VISIBLE);
                   tv_title.setText(nativeAdData.getTitle());
                   tv_button.setText(nativeAdData.getButtonText());
                   // Reports the ad's own eCPM as the winning price before the ad is bound.
                   nativeAdData.sendWinNotification(nativeAdData.getECPM());
                   // These four views become the clickable ad area, and clicks on them are
                   // reported through onADClicked below.
                   nativeAdData.bindAdToView(getContext(), nativeAdContainer, null, new ArrayList<View>() {{
                       add(iv_ad);
                       add(tv_button);
                       add(tv_title);
                       add(fl_skip);
                   }});
                   // pattern type 2 is played in the media view, others show the image
                   if (nativeAdData.getAdPatternType() == 2) {
                       // Plays muted and automatically. The media callbacks are all empty, so
                       // video progress and errors do not change the dialog.
                       nativeAdData.bindMediaView(mMediaView,
                               new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build(),
                               new NativeADMediaListener() {
                                   @Override
                                   public void onVideoInit() {
                                   }
                                   @Override
                                   public void onVideoLoading() {
                                   }
                                   @Override
                                   public void onVideoReady() {
                                   }
                                   @Override
                                   public void onVideoLoaded(int videoDuration) {
                                   }
                                   @Override
                                   public void onVideoStart() {
                                   }
                                   @Override
                                   public void onVideoPause() {
                                   }
                                   @Override
                                   public void onVideoResume() {
                                   }
                                   @Override
                                   public void onVideoCompleted() {
                                   }
                                   @Override
                                   public void onVideoStop() {
                                   }
                                   @Override
                                   public void onVideoError(AdError adError) {
                                   }
                                   @Override
                                   public void onVideoClicked() {
                                   }
                               });
                   }else {
                       // Draws the ad image through the app's image loader at high priority with
                       // memory caching allowed; bindImageViews then registers the same iv_ad with
                       // the ad data.
                       ImageLoader.load(ImageLoadRequest.builder()
                               .imageView(iv_ad)
                               .model(nativeAdData.getImgUrl())
                               .skipMemoryCache(false)
                               .priority(Priority.HIGH)
                               .build());
                       nativeAdData.bindImageViews(new ArrayList<ImageView>(){{
                               add(iv_ad);
                       }},0);
                   }
                    // getAdListener is called again inside each callback, so a fragment that has
                    // been detached forwards nothing.
                    nativeAdData.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            if (getAdListener()!=null){
                                getAdListener().onAdOpened();
                            }
                            // Recorded even when there is no host listener, and under a different
                            // position id from the one used in the click report below.
                            AdLoadTimer.recordAdOpened("YOUR_SECOND_POS_ID");

                        }

                        @Override
                        public void onADClicked() {
                            Logger.log("onADClicked");
                            if (getAdListener()!=null){
                                getAdListener().onAdClicked("YOUR_NATIVE_POS_ID");
                            }
                        }

                        @Override
                        public void onADError(AdError adError) {
                            Logger.log("错误回调 error code :" + adError.getErrorCode());
                            // An error after loading is mapped to the no-ad path, so the host
                            // receives LOAD_AD_ERROR and the dialog closes even after the ad has
                            // been shown.
                            onNoAD(new AdError(20,"no ad"));
                        }

                        @Override
                        public void onADStatusChanged() {
                        }
                    });
                } else {
                   onNoAD(new AdError(20,"no ad"));
                }
           }
           @Override
           public void onNoAD(AdError adError) {
               // The event carries an empty string and the tag LOAD_AD_ERROR.
               EventBus.getDefault().post("","LOAD_AD_ERROR");
               dismiss();
           }
       });
        // Asks for one ad, which matches onADLoaded reading only ads.get(0).
        unifiedAD.loadData(1);
    }

    public void show(FragmentActivity activity) {
        // Exceptions from show, such as IllegalStateException after the activity has saved its
        // state, are printed and swallowed, so the dialog may simply not appear.
        try {
            show(activity.getSupportFragmentManager(),"AdDialogFragment");
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returns true for both the key-down and key-up of back, consuming it; every other key goes on
     * to default handling.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }


    @Override
    protected int getLayoutId() {
        // The layout must contain all seven ids bound in AdDialogFragment_ViewBinding.
        return R.layout.fragment_ad_dialog;
    }
}
