/*
 * Connects WeekUpdateFragment's recyclerView field to the view with that id in source and nulls it
 * on unbind. A second unbind throws, because target is cleared by the first.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

public class WeekUpdateFragment_ViewBinding implements Unbinder {
  private WeekUpdateFragment target;

  public WeekUpdateFragment_ViewBinding(WeekUpdateFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WeekUpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
