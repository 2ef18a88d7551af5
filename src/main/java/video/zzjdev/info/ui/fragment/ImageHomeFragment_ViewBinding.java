/*
 * Connects ImageHomeFragment's recyclerView field, typed as CustomRecyclerView, and its
 * refreshLayout field to the views with matching ids. unbind nulls both fields and throws if the
 * bindings were already cleared. The binding must exist before the fragment uses these fields.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.CustomRecyclerView;

public class ImageHomeFragment_ViewBinding implements Unbinder {
  private ImageHomeFragment target;

  public ImageHomeFragment_ViewBinding(ImageHomeFragment target, View source) {
    this.target = target;

    // Fails if the view is missing or is not a CustomRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", CustomRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ImageHomeFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
