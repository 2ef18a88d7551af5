/*
 * Connects WebActivity's six view fields to views in the inflated layout by id, and clears them
 * again on unbind. findRequiredViewAsType throws, naming the field, when an id is missing or the
 * view has the wrong type. Because unbind sets every field to null, WebActivity's callbacks check
 * fl_mask and ll_loading for null before using them.
 */
package video.zzjdev.info.ui.activity.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.MyWebView;
import video.zzjdev.info.ui.view.RotateLoading;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", MyWebView.class);
    target.fl_mask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'fl_mask'", FrameLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fl_parent = null;
    target.mWebView = null;
    target.fl_mask = null;
    target.ll_loading = null;
    target.rotateloading = null;
  }
}
