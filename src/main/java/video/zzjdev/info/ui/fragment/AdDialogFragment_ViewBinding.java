/*
 * Fills the seven view fields of an AdDialogFragment from an inflated layout and clears them again
 * on unbind. Through ButterKnife's findRequiredViewAsType, the constructor throws if any id is
 * missing or has the wrong type. unbind sets the fields to null, which is what the fl_skip null
 * check in AdDialogFragment uses to detect an ad that arrives after the view is gone.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import video.zzjdev.info.R;

public class AdDialogFragment_ViewBinding implements Unbinder {
  private AdDialogFragment target;

  public AdDialogFragment_ViewBinding(AdDialogFragment target, View source) {
    this.target = target;

    target.iv_ad = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'iv_ad'", ImageView.class);
    target.tv_button = Utils.findRequiredViewAsType(source, R.id.tv_button, "field 'tv_button'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mMediaView = Utils.findRequiredViewAsType(source, R.id.mMediaView, "field 'mMediaView'", MediaView.class);
    target.fl_skip = Utils.findRequiredViewAsType(source, R.id.fl_skip, "field 'fl_skip'", FrameLayout.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.nativeAdContainer, "field 'nativeAdContainer'", NativeAdContainer.class);
  }

  @Override
  public void unbind() {
    AdDialogFragment target = this.target;
    // A second unbind throws rather than silently doing nothing, and target is cleared first so
    // the binding no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_ad = null;
    target.tv_button = null;
    target.tv_title = null;
    target.mMediaView = null;
    target.fl_skip = null;
    target.iv_close = null;
    target.nativeAdContainer = null;
  }
}
