/*
 * Fills TaskActivity's score texts, toolbar and banner container, then attaches debouncing
 * listeners. Six single views each call their own no-argument method, while ten rows all call
 * exchange with the tapped row so it can branch on the id. unbind clears the activity's fields and
 * detaches every listener, and a second unbind throws.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

/**
 * Binds TaskActivity's views and wires its task and exchange buttons to their handlers.
 */
public class TaskActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind relies on this.
   */
  private TaskActivity target;

  /**
   * The private view fields exist only so unbind can remove each listener; tv_share is also stored
   * in the activity.
   */
  private View tvDissipateView;

  private View tvBindWxappView;

  private View tvShareView;

  private View tvDonateView;

  private View tvVideoView;

  private View tvAdView;

  private View rl5View;

  private View rl3View;

  private View rlCodeView;

  private View rlCollectionView;

  private View rlVip1View;

  private View rlVip3View;

  private View rlVip4View;

  private View rlUpdateEmailView;

  private View rl4View;

  private View rlQuarkView;

  /**
   * target is final because the listeners capture it.
   */
  public TaskActivity_ViewBinding(final TaskActivity target, View source) {
    this.target = target;

    View view;
    // Fields are looked up before any listener is attached; a missing id or a wrong class throws
    // Butterknife's error naming the field.
    target.tv_get_score = Utils.findRequiredViewAsType(source, R.id.tv_get_score, "field 'tv_get_score'", TextView.class);
    target.tv_score_all = Utils.findRequiredViewAsType(source, R.id.tv_score_all, "field 'tv_score_all'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", FrameLayout.class);
    target.tv_score_hint = Utils.findRequiredViewAsType(source, R.id.tv_score_hint, "field 'tv_score_hint'", TextView.class);
    // Methods without arguments get no view, so these handlers cannot tell which view was tapped,
    // and each one needs its own view.
    view = Utils.findRequiredView(source, R.id.tv_dissipate, "method 'scoreRanking'");
    tvDissipateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scoreRanking();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_wxapp, "method 'bindWxapp'");
    tvBindWxappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindWxapp();
      }
    });
    // tv_share plays both roles: castView checks that it is a TextView for the field, and the same
    // view gets the share listener.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tv_share' and method 'share'");
    target.tv_share = Utils.castView(view, R.id.tv_share, "field 'tv_share'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_donate, "method 'donate'");
    tvDonateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video, "method 'playVideo'");
    tvVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVideo();
      }
    });
    // clickBannerAd is tied to tv_ad, not to bannerContainer, which only gets a field.
    view = Utils.findRequiredView(source, R.id.tv_ad, "method 'clickBannerAd'");
    tvAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBannerAd();
      }
    });
    // From here on every row calls exchange(p0), and exchange has to branch on p0's id, so adding
    // a row needs a new id there as well as a block here.
    view = Utils.findRequiredView(source, R.id.rl_5, "method 'exchange'");
    rl5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked row itself, passed through unchanged.
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_3, "method 'exchange'");
    rl3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_code, "method 'exchange'");
    rlCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_collection, "method 'exchange'");
    rlCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    // Like every exchange row, these differ only in id, which is all exchange sees.
    view = Utils.findRequiredView(source, R.id.rl_vip_1, "method 'exchange'");
    rlVip1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_3, "method 'exchange'");
    rlVip3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_4, "method 'exchange'");
    rlVip4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update_email, "method 'exchange'");
    rlUpdateEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_4, "method 'exchange'");
    rl4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    // The last binding; the constructor stops at the first missing id, leaving the listeners
    // attached before it in place.
    view = Utils.findRequiredView(source, R.id.rl_quark, "method 'exchange'");
    rlQuarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
  }

  /**
   * Must follow a complete constructor; every private view field is dereferenced without a null
   * check.
   */
  @Override
  public void unbind() {
    TaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_get_score = null;
    target.tv_score_all = null;
    target.mToolBar = null;
    target.bannerContainer = null;
    target.tv_score_hint = null;
    // tv_share is nulled in the activity here; its listener is still reached through tvShareView
    // below.
    target.tv_share = null;

    // Removing each listener drops the reference from the view to target, so later taps reach no
    // handler.
    tvDissipateView.setOnClickListener(null);
    tvDissipateView = null;
    tvBindWxappView.setOnClickListener(null);
    tvBindWxappView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvDonateView.setOnClickListener(null);
    tvDonateView = null;
    tvVideoView.setOnClickListener(null);
    tvVideoView = null;
    tvAdView.setOnClickListener(null);
    tvAdView = null;
    rl5View.setOnClickListener(null);
    rl5View = null;
    rl3View.setOnClickListener(null);
    rl3View = null;
    rlCodeView.setOnClickListener(null);
    rlCodeView = null;
    rlCollectionView.setOnClickListener(null);
    rlCollectionView = null;
    rlVip1View.setOnClickListener(null);
    rlVip1View = null;
    rlVip3View.setOnClickListener(null);
    rlVip3View = null;
    rlVip4View.setOnClickListener(null);
    rlVip4View = null;
    rlUpdateEmailView.setOnClickListener(null);
    rlUpdateEmailView = null;
    rl4View.setOnClickListener(null);
    rl4View = null;
    rlQuarkView.setOnClickListener(null);
    // Leaves this binding holding neither views nor the activity.
    rlQuarkView = null;
  }
}
