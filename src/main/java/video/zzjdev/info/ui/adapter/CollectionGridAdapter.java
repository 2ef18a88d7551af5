/*
 * Binds saved items to grid cells: a cover sized from the screen width, the title, and a "观看到"
 * label for the last watched episode that is hidden when none is recorded. The constructor
 * computes the cell width once for 3 columns, or 7 in landscape, and each cover is 1.3 times as
 * tall as it is wide.
 */
package video.zzjdev.info.ui.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class CollectionGridAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {

    /**
     * 0 would mean the cover keeps its layout size, though the only constructor always sets a
     * width.
     */
    int itemWidth = 0;

    @Inject
    public CollectionGridAdapter(List<CollectionItem> data) {
        super(R.layout.item_anime, data);
        int space = DisplayUtils.dp(4.0F);
        int columnSize = 3;
        if(ScreenUtils.isLandscape()){
            columnSize = 7;
        }
        // Example: a 2400 px wide landscape screen with a 12 px space gives (2400 - 12) / 7 = 341,
        // so covers are 341 by 443 px.
        itemWidth = (ScreenUtils.getScreenWidth() - space) / columnSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItem homeBean) {
        bindItem(helper, homeBean);
    }

    protected void bindItem(BaseViewHolder holder, CollectionItem history) {
        ImageView imageView = holder.getView(R.id.iv_cover);
        if(itemWidth!=0){
            // FrameLayout params are used here, which fits a cover whose parent in this item
            // layout is a FrameLayout.
            FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth*1.3));
            imageView.setLayoutParams(params);
        }
        ImageLoader.load(ImageLoadRequest.builder().imageView(imageView).model((Object) history.getCover()).build());
        holder.setText(R.id.tv_name, history.getTitle());
        // The label is shown only when a last watched title exists.
        holder.setVisible(R.id.tv_update, StringUtils.isNotEmpty(history.getLatestPlayTitle()));
        if(StringUtils.isNotEmpty(history.getLatestPlayTitle())){
            holder.setText(R.id.tv_update, "观看到「"+history.getLatestPlayTitle()+"」话");
        }else{
            // The text is cleared rather than left alone so a recycled cell cannot show the
            // previous item's episode.
            holder.setText(R.id.tv_update, "");
        }
    }
}
