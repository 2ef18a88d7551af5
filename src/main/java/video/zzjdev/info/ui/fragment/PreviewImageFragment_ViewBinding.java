/*
 * Connects PreviewImageFragment's annotated fields and click handlers to the inflated layout. The
 * constructor looks up each required view, stores it in the fragment, and sets debounced click
 * listeners: cl_parent calls onClick(View), and iv_download calls onClick(). unbind clears the
 * fragment's bound fields and both listeners, and may be called only once.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUILoadingView;

import video.zzjdev.info.R;

public class PreviewImageFragment_ViewBinding implements Unbinder {
  private PreviewImageFragment target;

  private View clParentView;

  private View downloadView;

  /**
   * Every lookup is "required", so a missing id in the layout fails here instead of leaving a null
   * field.
   */
  public PreviewImageFragment_ViewBinding(final PreviewImageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_parent, "field 'cl_parent' and method 'onClick'");
    target.cl_parent = Utils.castView(view, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    clParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_resolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tv_resolution'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", QMUILoadingView.class);
    view = Utils.findRequiredView(source, R.id.iv_download, "method 'onClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewImageFragment target = this.target;
    // A second unbind is rejected, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_parent = null;
    target.tv_resolution = null;
    target.loadingView = null;

    // The listeners are detached as well, so the views no longer hold a reference back to the
    // fragment.
    clParentView.setOnClickListener(null);
    clParentView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
