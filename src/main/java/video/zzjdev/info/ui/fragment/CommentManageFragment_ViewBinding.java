/*
 * Connects CommentManageFragment's refreshLayout and recyclerView fields to the views with
 * matching ids in the inflated layout, and clears them on unbind. Binding must happen before the
 * fragment touches either field. unbind works once: a second call throws.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

public class CommentManageFragment_ViewBinding implements Unbinder {
  private CommentManageFragment target;

  public CommentManageFragment_ViewBinding(CommentManageFragment target, View source) {
    this.target = target;

    // Fails if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommentManageFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's null checks on refreshLayout skip UI updates.
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
