/*
 * Supplies the holders for the home banner's pages. Every page is inflated from item_banner and
 * wrapped in HomeFragment.AdViewHolder built with AD_TYPE, so one holder class serves all pages.
 */
package video.zzjdev.info.ui.view;

import android.view.View;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.fragment.HomeFragment;

/**
 * Pages of the home banner. Every page can hold an ad (item_banner has the ad container), so each
 * holder is made as an ad holder and binds an ad or a plain banner by the banner's type.
 */
public class BannerHolderCreator implements CBViewHolderCreator {

    /**
     * The single type value handed to every holder this creator makes.
     */
    public static final int AD_TYPE = 1;

    @Override
    public Holder createHolder(View itemView) {
        return new HomeFragment.AdViewHolder(AD_TYPE, itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_banner;
    }
}
