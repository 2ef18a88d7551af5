/*
 * Connects the privacy screen's views to its PrivacyActivity and sends their clicks to it. The
 * constructor fills the activity's text and checkbox fields from the inflated layout. It attaches
 * one click listener each to the check row, the agree button and the exit text, and all three call
 * the same target.onClick, so that method must tell them apart by the view it gets. unbind()
 * reverses this and may run only once per binding.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  /**
   * Held only so unbind() can remove the listener it set; the other two view fields serve the same
   * purpose.
   */
  private View llCheckView;

  private View btnAgreeView;

  private View tvExitView;

  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    target.tv_privacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tv_privacy'", TextView.class);
    target.cb_check = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cb_check'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_check, "method 'onClick'");
    llCheckView = view;
    // The debouncing listener drops a click that comes right after another one, which keeps a
    // double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agree, "method 'onClick'");
    btnAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onClick'");
    tvExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    // A cleared target marks the binding as spent, so a second unbind() throws instead of quietly
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_privacy = null;
    target.cb_check = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    llCheckView.setOnClickListener(null);
    llCheckView = null;
    btnAgreeView.setOnClickListener(null);
    btnAgreeView = null;
    tvExitView.setOnClickListener(null);
    tvExitView = null;
  }
}
