/*
 * Lists weekly updates, mixing WeekUpdate rows (type 0) with ad rows (type 1) that wrap a
 * NativeUnifiedADData. Both layouts share the parent, iv_cover, tv_title and tv_status ids, so
 * convert fetches those first and hides tv_count on every row. Each branch sets margins by list
 * position and loads the cover with onlyFromCache set. Update rows mark new chapters in bold, in
 * the accent colour taken when the adapter is built.
 */
package video.zzjdev.info.ui.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AdItem;
import video.zzjdev.info.mvp.model.entity.WeekUpdate;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.account.ThemeSettings;

public class WeekUpdateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Replaced in the constructor by the theme colour of that moment; this instance does not pick
     * up later theme changes.
     */
    int accentColorRes = R.color.colorToolbar;

    @Inject
    public WeekUpdateAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_ranking);
        addItemType(1, R.layout.item_ranking_ad);

        accentColorRes = ThemeSettings.getThemeColorRes();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        ConstraintLayout parent = (ConstraintLayout) helper.getView(R.id.parent);
        ImageView ivCover = helper.getView(R.id.iv_cover);
        helper.setVisible(R.id.tv_count, false);
        switch (item.getItemType()) {
            case 0: {
                // Margins are written on every bind because a recycled holder keeps the values of
                // the row it showed before.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) parent.getLayoutParams();
                WeekUpdate weekUpdate = (WeekUpdate) item;
                // Position 0 gets 12dp above and below; any other position, say 3, gets 0 above
                // and 12dp below, so the gap between rows stays 12dp.
                if (getItemPosition(item) == 0) {
                    layoutParams.topMargin = DisplayUtils.dp(12);
                    layoutParams.bottomMargin = DisplayUtils.dp(12);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = DisplayUtils.dp(12);
                }
                parent.setLayoutParams(layoutParams);

                // With no cover URL the image is hidden, so the row collapses to text only.
                if (StringUtils.isEmpty(weekUpdate.getCover())) {
                    ivCover.setVisibility(View.GONE);
                } else {
                    ivCover.setVisibility(View.VISIBLE);
                    ImageLoader.load(ImageLoadRequest.builder()
                            .imageView(ivCover)
                            .onlyFromCache(true)
                            .model((Object) weekUpdate.getCover())
                            .build());
                }

                helper.setText(R.id.tv_title, weekUpdate.getTitle());
                TextView tvChapter = helper.getView(R.id.tv_status);
                // New chapters are bold in the accent colour, others regular in the description
                // colour; both cases set typeface and colour because the TextView is reused.
                tvChapter.setTypeface(weekUpdate.isNew() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                tvChapter.setTextColor(ColorUtil.getColor(weekUpdate.isNew() ? accentColorRes : R.color.text_description));

                // An empty chapter shows fixed fallback text instead of a blank status line.
                if (StringUtils.isEmpty(weekUpdate.getChapter())) {
                    tvChapter.setText("更新失踪了~");
                } else {
                    tvChapter.setText(weekUpdate.getChapter());
                }
                break;
            }
            case 1: {
                AdItem adItem = (AdItem) item;
                // This cast requires the ad layout's parent view to carry
                // FrameLayout.LayoutParams, unlike the update rows.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
                if (getItemPosition(item) == 0) {
                    layoutParams.topMargin = DisplayUtils.dp(12);
                    layoutParams.bottomMargin = DisplayUtils.dp(12);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = DisplayUtils.dp(12);
                }
                parent.setLayoutParams(layoutParams);
                NativeAdContainer nativeAdContainer = helper.getView(R.id.nativeAdContainer);
                NativeUnifiedADData data = adItem.getNativeUnifiedADData();
                // Ad rows always show an image, loaded below at low priority.
                ivCover.setVisibility(View.VISIBLE);

                ImageLoader.load(ImageLoadRequest.builder()
                        .imageView(ivCover)
                        .model((Object) data.getImgUrl())
                        .onlyFromCache(true)
                        .priority(Priority.LOW)
                        .build());

                // The ad's description fills the title line and its title fills the status line.
                helper.setText(R.id.tv_title, data.getDesc());
                helper.setText(R.id.tv_status, data.getTitle());
                break;
            }
        }

    }

}
