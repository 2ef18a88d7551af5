/*
 * Connects WebPlayActivity's three view fields to views in the inflated layout by id, and sets
 * them back to null on unbind. A missing id or wrong view type makes binding throw, naming the
 * field, and calling unbind a second time throws IllegalStateException.
 */
package video.zzjdev.info.ui.activity.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.RotateLoading;

public class WebPlayActivity_ViewBinding implements Unbinder {
  private WebPlayActivity target;

  public WebPlayActivity_ViewBinding(WebPlayActivity target, View source) {
    this.target = target;

    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
  }

  @Override
  public void unbind() {
    WebPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fl_parent = null;
    target.iv_back = null;
    target.rotateloading = null;
  }
}
