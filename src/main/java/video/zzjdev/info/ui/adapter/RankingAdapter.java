/*
 * Renders a ranking list that mixes video rows (type 0) with native ad rows (type 1). Each type
 * has its own layout, but both use the ids parent, iv_cover, tv_title and tv_status. The rankType
 * given at construction picks the wording of the count label. Both row kinds ask ImageLoader for
 * cached images only, and ad covers also get low priority.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AdItem;
import video.zzjdev.info.mvp.model.entity.CloudVideo;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class RankingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Compared with "PLAY" and "COLLECTION". Any other value gets the likes wording.
     */
    String rankType;

    public RankingAdapter(List<MultiItemEntity> data, String rankType) {
        super(data);
        this.rankType = rankType;
        // bindItem casts type-0 entries to CloudVideo and type-1 entries to AdItem, so entries
        // must report these exact numbers from getItemType.
        addItemType(0, R.layout.item_ranking);
        addItemType(1, R.layout.item_ranking_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
        // Both layouts must contain these two ids, because the views are looked up before the
        // switch on item type.
        ConstraintLayout parent = helper.getView(R.id.parent);
        ImageView cover = helper.getView(R.id.iv_cover);
        switch (item.getItemType()) {
            case 0:
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) parent.getLayoutParams();
                // The first row gets 12dp above and below, and later rows only 12dp below, so
                // every gap between rows is 12dp. Both margins are set on each bind because
                // holders are recycled.
                if (getItemPosition(item) == 0) {
                    layoutParams.topMargin = DisplayUtils.dp(12);
                    layoutParams.bottomMargin = DisplayUtils.dp(12);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = DisplayUtils.dp(12);
                }
                parent.setLayoutParams(layoutParams);
                CloudVideo video = (CloudVideo) item;
                ImageLoader.load(ImageLoadRequest.builder().imageView(cover).onlyFromCache(true)
                        .url(video.getCover()).build());
                helper.setText(R.id.tv_title, video.getTitle());
                // A zero count hides the label. Otherwise, for example, a count of 120 with
                // rankType "PLAY" reads "120 次播放".
                if (video.getCount() == 0) {
                    helper.setVisible(R.id.tv_count, false);
                } else {
                    helper.setVisible(R.id.tv_count, true);
                    if (rankType.equals("PLAY")) {
                        helper.setText(R.id.tv_count, video.getCount() + " 次播放");
                    } else if (rankType.equals("COLLECTION")) {
                        helper.setText(R.id.tv_count, video.getCount() + " 人收藏");
                    } else {
                        helper.setText(R.id.tv_count, video.getCount() + " 人喜欢");
                    }
                }
                // The status badge is shown only when the video has a non-empty status.
                if (StringUtils.isEmpty(video.getStatus())) {
                    helper.setVisible(R.id.tv_status, false);
                } else {
                    helper.setVisible(R.id.tv_status, true);
                    helper.setText(R.id.tv_status, video.getStatus());
                }
                break;
            case 1:
                AdItem adItem = (AdItem) item;
                FrameLayout.LayoutParams paramsAd = (FrameLayout.LayoutParams) parent.getLayoutParams();
                // Same margin rule as video rows, so ads line up with the rows around them.
                if (getItemPosition(item) == 0) {
                    paramsAd.topMargin = DisplayUtils.dp(12);
                    paramsAd.bottomMargin = DisplayUtils.dp(12);
                } else {
                    paramsAd.topMargin = 0;
                    paramsAd.bottomMargin = DisplayUtils.dp(12);
                }
                parent.setLayoutParams(paramsAd);
                NativeAdContainer container = helper.getView(R.id.nativeAdContainer);
                NativeUnifiedADData data = adItem.getNativeUnifiedADData();
                // Ad covers load at low priority and from cache only, like video covers.
                ImageLoader.load(ImageLoadRequest.builder().imageView(cover).url(data.getImgUrl())
                        .onlyFromCache(true)
                        .priority(Priority.LOW).build());
                // For ads, the description goes into the title view and the ad title into the
                // status view, and the count view is removed with setGone.
                helper.setText(R.id.tv_title, data.getDesc());
                helper.setText(R.id.tv_status, data.getTitle());
                helper.setGone(R.id.tv_count, false);
                break;
        }
    }
}
