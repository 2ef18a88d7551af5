/*
 * Gives every callback of the ad SDK's native media listener an empty body, so a caller can
 * subclass it and override only the video events it needs, such as errors or completion.
 */
package video.zzjdev.info.util;

import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Empty implementation of {@link NativeADMediaListener} for easy use.
 */
public class EmptyNativeAdListener implements NativeADMediaListener {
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
  public void onVideoError(AdError error) {

  }

  @Override
  public void onVideoStop() {

  }

  @Override
  public void onVideoClicked() {

  }
}
