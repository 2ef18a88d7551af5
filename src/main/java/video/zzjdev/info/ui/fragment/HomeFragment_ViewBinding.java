/*
 * Connects eleven HomeFragment view fields to views in the inflated layout by id, and routes
 * clicks on iv_score and iv_search to target.clickView. The two clickable views are kept in fields
 * so unbind can detach their listeners. unbind nulls every bound field and throws if called a
 * second time.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;

import video.zzjdev.info.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;
    /**
     * Held only so unbind can remove the click listener.
     */
    private View iv_score;
    /**
     * Held only so unbind can remove the click listener.
     */
    private View iv_search;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        target.convenientBanner = Utils.findRequiredViewAsType(
                source, R.id.convenientBanner, "field 'convenientBanner'",
                ConvenientBanner.class);
        target.ll_top = Utils.findRequiredViewAsType(
                source, R.id.ll_top, "field 'll_top'",
                LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(
                source, R.id.tv_title, "field 'tv_title'",
                TextView.class);
        target.ll_schedule = Utils.findRequiredViewAsType(
                source, R.id.ll_schedule, "field 'll_schedule'",
                LinearLayout.class);
        target.ll_category = Utils.findRequiredViewAsType(
                source, R.id.ll_category, "field 'll_category'",
                LinearLayout.class);
        target.ll_ranking = Utils.findRequiredViewAsType(
                source, R.id.ll_ranking, "field 'll_ranking'",
                LinearLayout.class);
        target.ll_recommend = Utils.findRequiredViewAsType(
                source, R.id.ll_recommend, "field 'll_recommend'",
                LinearLayout.class);
        target.mTabSegment = Utils.findRequiredViewAsType(
                source, R.id.tabSegment, "field 'mTabSegment'",
                QMUITabSegment2.class);
        target.mViewPage = Utils.findRequiredViewAsType(
                source, R.id.viewPager, "field 'mViewPage'",
                ViewPager2.class);
        // Bound as a plain View, with no type cast.
        target.view_top = Utils.findRequiredView(source, R.id.view_top, "field 'view_top'");
        target.appBarLayout = Utils.findRequiredViewAsType(
                source, R.id.appBarLayout, "field 'appBarLayout'",
                AppBarLayout.class);
        View view;
        // Fails if the view is missing; the quoted text names clickView as the method that needed
        // it.
        view = Utils.findRequiredView(source, R.id.iv_score, "method 'clickView'");
        iv_score = view;
        // DebouncingOnClickListener suppresses clicks repeated in quick succession before handing
        // the clicked view to clickView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);

            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'clickView'");
        iv_search = view;
        // Same handler as iv_score; clickView receives the clicked view in both cases.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);

            }
        });
    }


    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.convenientBanner = null;
        target.ll_top = null;
        target.tv_title = null;
        target.ll_schedule = null;
        target.ll_category = null;
        target.ll_ranking = null;
        target.ll_recommend = null;
        target.mTabSegment = null;
        target.mViewPage = null;
        target.view_top = null;
        target.appBarLayout = null;

        // Removing the listener drops the anonymous class that still captures the final target.
        iv_score.setOnClickListener(null);
        iv_score = null;

        iv_search.setOnClickListener(null);
        iv_search = null;
    }
}
