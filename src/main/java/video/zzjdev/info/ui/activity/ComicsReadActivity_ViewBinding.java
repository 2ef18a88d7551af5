/*
 * Wires ComicsReadActivity's view fields and its back control from a root view. The constructor
 * looks up sixteen views by id, each checked for presence and type, and attaches a debouncing
 * click listener to the ll_back view that forwards to the activity's onClick. That view is held in
 * a field of this binding, since no activity field receives it, and unbind needs it to remove the
 * listener. unbind can run only once: it drops the target, nulls every bound field and detaches
 * the click listener.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.ui.view.ZoomableRecyclerView;

public class ComicsReadActivity_ViewBinding implements Unbinder {
  private ComicsReadActivity target;

  private View closeView;

  /**
   * target is final because the anonymous click listener below captures it.
   */
  public ComicsReadActivity_ViewBinding(final ComicsReadActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", ZoomableRecyclerView.class);
    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.iv_view_mode = Utils.findRequiredViewAsType(source, R.id.iv_view_mode, "field 'iv_view_mode'", ImageView.class);
    target.tv_view_mode = Utils.findRequiredViewAsType(source, R.id.tv_view_mode, "field 'tv_view_mode'", TextView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.iv_fail = Utils.findRequiredViewAsType(source, R.id.iv_fail, "field 'iv_fail'", ImageView.class);
    target.ll_status = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'll_status'", LinearLayout.class);
    target.tv_sub_title = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tv_sub_title'", TextView.class);
    target.ll_previous = Utils.findRequiredViewAsType(source, R.id.ll_previous, "field 'll_previous'", LinearLayout.class);
    target.ll_next = Utils.findRequiredViewAsType(source, R.id.ll_next, "field 'll_next'", LinearLayout.class);
    target.ll_view_mode = Utils.findRequiredViewAsType(source, R.id.ll_view_mode, "field 'll_view_mode'", LinearLayout.class);
    // The "method 'onClick'" text is used only in the error message if ll_back is missing.
    closeView = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks that arrive right after one is handled, so
    // a fast double tap on back calls onClick once.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ComicsReadActivity target = this.target;
    // A second call throws because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.fl_parent = null;
    target.tv_info = null;
    target.rl_bottom = null;
    target.rl_top = null;
    target.iv_view_mode = null;
    target.tv_view_mode = null;
    target.rotateloading = null;
    target.tv_title = null;
    target.tv_hint = null;
    target.iv_fail = null;
    target.ll_status = null;
    target.tv_sub_title = null;
    target.ll_previous = null;
    target.ll_next = null;
    target.ll_view_mode = null;

    // Removing the listener drops its captured reference to the activity before the view reference
    // itself is released.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
