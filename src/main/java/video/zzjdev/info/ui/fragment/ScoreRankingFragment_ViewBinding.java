/*
 * Connects ScoreRankingFragment's refreshLayout and recyclerView fields to views in the inflated
 * layout and nulls them on unbind. A null refreshLayout is what the fragment's observer checks to
 * drop late results.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

public class ScoreRankingFragment_ViewBinding implements Unbinder {
  private ScoreRankingFragment target;

  public ScoreRankingFragment_ViewBinding(ScoreRankingFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScoreRankingFragment target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
