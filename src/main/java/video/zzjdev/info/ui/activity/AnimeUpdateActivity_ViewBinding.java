/*
 * Attaches an AnimeUpdateActivity's toolbar, list and swipe-refresh layout to its fields, and
 * fails at construction if any id is absent or of another type. unbind nulls the three fields and
 * throws if called a second time. No listeners are attached here, so there is nothing else to
 * detach.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

public class AnimeUpdateActivity_ViewBinding implements Unbinder {
  private AnimeUpdateActivity target;

  public AnimeUpdateActivity_ViewBinding(AnimeUpdateActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AnimeUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
